/*
 * Gives every app test a fresh TagServer and points CommonConnection at it through the server
 * property, so the app's own requests reach it. Before each test it also clears the app's statics
 * and makes background tasks run inline. After each test it removes the property and stops both
 * servers. The helpers drive screens through Robolectric and idle after each step, because the
 * main looper is paused and posted work such as onPostExecute runs only when it is idled.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tagserver.TagServer;

/**
 * Starts the server stand-in for each test, points the app at it, and resets the app's statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TagServer server;
    HttpServer fixedReply;

    @Before
    public void startServer() throws Exception {
        // dataFile can be overridden by a subclass so a test starts from other data.
        server = TagServer.start(0, dataFile());
        System.setProperty(CommonConnection.SERVER_PROPERTY, server.url());
        // These statics keep their values from one test to the next, so each one is reset before
        // the app starts.
        Preferences.driveApp_preference = null;
        LoginActivity.LoginAllDetails = null;
        Home.callingClass = 0;
        Home.stateImageID = Home.statetagNumberID = Home.staticstateImage = Home.staticuserTagID = "";
        MyTag.staticuserTagID = "";
        // An AsyncTask's background work now runs on the calling thread during execute, but its
        // onPostExecute is still posted to the main looper and needs idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 1000 ms duration and no preparation delay, so the app's
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopServer() {
        System.clearProperty(CommonConnection.SERVER_PROPERTY);
        server.stop();
        if (fixedReply != null) {
            fixedReply.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this JSON. */
    protected void answerEveryCallWith(String json) throws IOException {
        // A second call replaces the first fixed server instead of running two.
        if (fixedReply != null) {
            fixedReply.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back below for the property. The
        // "/" context matches every request path.
        fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedReply.createContext("/", exchange -> {
            // Every request gets the same JSON, with its exact byte length sent as the
            // Content-Length.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fixedReply.start();
        // From here on, requests go to this server instead of TagServer until stopServer clears
        // the property. Stopping fixedReply early makes them fail to connect, which
        // CommonConnection turns into null.
        System.setProperty(CommonConnection.SERVER_PROPERTY, "http://127.0.0.1:" + fixedReply.getAddress().getPort());
    }

    /** Holds the app's background tasks until the test runs them. */
    protected static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // Each execute now only adds its task to the returned list. The test runs those tasks
        // later and then idles for onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    protected String dataFile() {
        return TagServer.DATA_FILE;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by this many milliseconds and runs everything that falls
     * due, including delayed posts.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, and idle
        // then runs what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second follow from the same
        // activity sees the start that came after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity(); // the host's permission dialog
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Shows this fragment on the main screen, as the side menu does. */
    protected static <T extends Fragment> T showOn(MainActivity main, T fragment) {
        // commit only schedules the transaction; idle carries it out and creates the fragment's
        // view.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();
        idle();
        return fragment;
    }

    /** The fragment that the main screen shows. */
    protected static <T> T shown(MainActivity main) {
        // The cast is unchecked, so the caller's T decides the type, and a wrong T fails where the
        // result is used.
        @SuppressWarnings("unchecked")
        T fragment = (T) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        return fragment;
    }

    protected static void choose(Spinner spinner, int position) {
        // The idle call runs any work the new selection posted before this returns.
        spinner.setSelection(position);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers a user through the app's own connection, in state 1 (California) of country 1. */
    protected static void register(String email, String password) throws Exception {
        registerIn(email, password, "1", "1");
    }

    protected static void registerIn(String email, String password, String country, String state) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("username", email));
        form.add(new BasicNameValuePair("firstName", "Ann"));
        form.add(new BasicNameValuePair("lastName", "Lee"));
        // The password is sent as Base64 with the DEFAULT flag, whose output ends in a newline.
        form.add(new BasicNameValuePair("userpassword", android.util.Base64.encodeToString(password.getBytes("UTF-8"), android.util.Base64.DEFAULT)));
        form.add(new BasicNameValuePair("country", country));
        form.add(new BasicNameValuePair("state", state));
        // Posts straight through CommonConnection rather than the registration screen. A null
        // reply throws before the status check and fails the test.
        JSONObject reply = new CommonConnection(RuntimeEnvironment.getApplication()).PostHttpRequest(Global.RESIGSTER, form);
        assertEquals("1", reply.getString("status"));
    }

    /** Opens LoginActivity and taps Login with this email and password. */
    protected static LoginActivity tapLogIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.mLogin);
        return login;
    }

    /** Logs in through LoginActivity and opens the MainActivity that it starts. */
    protected static MainActivity logIn(String email, String password) {
        return follow(tapLogIn(email, password), MainActivity.class);
    }

    /** Registers a user, logs in, and opens the main screen on Home. */
    protected static MainActivity newUserOnHome(String email) throws Exception {
        register(email, "secret");
        return logIn(email, "secret");
    }
}
