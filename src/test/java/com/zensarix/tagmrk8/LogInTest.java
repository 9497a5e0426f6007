/*
 * Robolectric tests for log in, register, forgotten password and auto login against the TagServer.
 * They check the validation toasts for each form, what Preferences holds after a successful login,
 * and how replies with missing keys (userTags, userPaid, most of users) are handled. Several tests
 * swap in a fixed reply with answerEveryCallWith, and holdTasks together with
 * ShadowPausedAsyncTask control when background work runs. Toasts are read after each tap, so
 * toast state is reset between steps that expect the same text twice.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends AppTestBase {

    /** Chooses the country and state at these positions on the register screen and fills in the rest. */
    static void fillIn(RegisterActivity register, int country, int state, String first, String last, String email, String password) {
        // The country is chosen before the state because choosing a country fills the state
        // spinner; in the register test the state list has four entries only after country 1 is
        // picked.
        choose(register.choseCoountry, country);
        choose(register.chosestate, state);
        type(register, R.id.firstName, first);
        type(register, R.id.LastName, last);
        type(register, R.id.email, email);
        type(register, R.id.password, password);
    }

    @Test
    public void logInChecksTheFieldsAndThePairThenSavesTheUserAndOpensHome() throws Exception {
        register("ann@example.com", "secret");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, "ann@example.com");
        click(login, R.id.mLogin);
        // With the password empty, the form is refused before any login is tried.
        assertEquals("Please fill all required fields", toast());
        type(login, R.id.password, "wrong");
        click(login, R.id.mLogin);
        assertEquals("Invalid email or password", toast());
        // A wrong pair stays on the login screen: no activity is started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        MainActivity main = logIn("ann@example.com", "secret");
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Preferences.getIsLogin(context));
        // The first registered user gets id 1, and the state and country ids of 1 come from the
        // registration done by register.
        assertEquals("1", Preferences.getUserId(context));
        assertEquals("1", Preferences.getUserState(context));
        assertEquals("1", Preferences.getUserCountryID(context));
        assertEquals("United States", Preferences.getUserCountryName(context));
        assertEquals("Ann", Preferences.getUserFName(context));
        assertEquals("Lee", Preferences.getUserLName(context));
        // The password is kept as typed, which the auto-login test relies on when it sets the
        // email and password directly.
        assertEquals("secret", Preferences.getPassword(context));
        assertEquals("0", Preferences.getUserPaid(context));
        // The default state image is the server url of plate 1.
        assertEquals(server.url() + "/images/plate-1.png", Preferences.getDefaultStateImage(context));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof Home);
    }

    @Test
    public void logInTakesAReplyWithoutTagsAndShowsAFailedOneAsAServerIssue() throws Exception {
        register("ann@example.com", "secret");
        Context context = RuntimeEnvironment.getApplication();
        List<NameValuePair> saveTag = Arrays.asList(new BasicNameValuePair("id", "1"),
                new BasicNameValuePair("tagId", "5"), new BasicNameValuePair("imageId", "2"));
        // Saving a tag for user 1 with imageId 2 makes the next login store a default state image
        // of "0" instead of a plate url.
        new CommonConnection(context).PostHttpRequest(Global.UPDATE_USER_TAG, saveTag);
        logIn("ann@example.com", "secret");
        assertEquals("0", Preferences.getDefaultStateImage(context));

        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("username", "ann@example.com"),
                new BasicNameValuePair("userpassword", Base64.encodeToString("secret".getBytes("UTF-8"), Base64.DEFAULT)));
        JSONObject reply = new CommonConnection(context).PostHttpRequest(Global.LOGIN, form);
        // Without userTags, login still succeeds and falls back to the plate-1 url, as checked
        // below.
        reply.getJSONObject("users").remove("userTags");
        answerEveryCallWith(reply.toString());
        // Clearing preferences first means the saved login from the earlier step cannot make the
        // next check pass.
        Preferences.clearpreferences(context);
        tapLogIn("ann@example.com", "secret");
        assertTrue(Preferences.getIsLogin(context));
        assertEquals(server.url() + "/images/plate-1.png", Preferences.getDefaultStateImage(context));

        // A reply without userPaid is treated as a server issue and no login is saved.
        reply.getJSONObject("users").remove("userPaid");
        answerEveryCallWith(reply.toString());
        Preferences.clearpreferences(context);
        LoginActivity incomplete = tapLogIn("ann@example.com", "secret");
        assertEquals("There are some server issue", toast());
        fixedReply.stop(0);
        // The toast is reset so the next assert only sees what the second tap shows.
        ShadowToast.reset();
        click(incomplete, R.id.mLogin);
        assertEquals("There are some server issue", toast());
        assertFalse(Preferences.getIsLogin(context));
    }

    @Test
    public void forgotAndNewAccountOpenTheirScreens() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot);
        // Both links are tapped on the same login screen, and each tap opens its own screen.
        follow(login, FotgotPassword.class);
        click(login, R.id.newAccount);
        follow(login, RegisterActivity.class);
    }

    @Test
    public void registerLoadsCountriesAndStatesChecksTheFieldsAndMakesAUserWhoCanLogIn() {
        RegisterActivity register = start(RegisterActivity.class);
        Spinner countries = register.findViewById(R.id.choseCoountry);
        // Position 0 of the three countries acts as no choice: with it, register refuses with
        // Please Select Country.
        assertEquals(3, countries.getAdapter().getCount());
        click(register, R.id.register);
        assertTrue(ShadowToast.showedToast("Please Select Country"));

        choose(register.choseCoountry, 1);
        Spinner states = register.findViewById(R.id.chosestate);
        // Country 1 has four state entries, again with position 0 as no choice, as the following
        // refusal shows.
        assertEquals(4, states.getAdapter().getCount());
        click(register, R.id.register);
        assertEquals("Please Select State", toast());
        choose(register.chosestate, 2);
        click(register, R.id.register);
        assertEquals("All fields are mandatory", toast());

        type(register, R.id.firstName, "Bo");
        type(register, R.id.LastName, "Ray");
        type(register, R.id.email, "bo@example.com");
        type(register, R.id.password, "pass1");
        click(register, R.id.register);
        follow(register, LoginActivity.class);
        assertTrue(register.isFinishing());
        logIn("bo@example.com", "pass1");
        // The user who registered with state position 2 is saved with state id "2" at login.
        assertEquals("2", Preferences.getUserState(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerAsksForTheStateOfANewCountryAndShowsAFailedCountryList() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        fillIn(register, 1, 2, "Bo", "Ray", "bo@example.com", "pass1");
        // With tasks held, choosing country 2 does not load its states, so the earlier state
        // choice no longer counts and register asks for a state.
        holdTasks();
        choose(register.choseCoountry, 2); // its states are still loading
        click(register, R.id.register);
        assertEquals("Please Select State", toast());

        // Runnable::run as executor makes later tasks run at once on the calling thread, so the
        // failing country list below is handled before start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        answerEveryCallWith("{\"message\":\"Countries\"}");
        RegisterActivity failed = start(RegisterActivity.class);
        assertEquals("There are some server responce", toast());
        // A failed country list shows its own toast text and leaves the spinner without an
        // adapter.
        assertEquals(null, failed.choseCoountry.getAdapter());
    }

    @Test
    public void registerRefusesATakenEmail() throws Exception {
        register("ann@example.com", "secret");
        RegisterActivity register = start(RegisterActivity.class);
        fillIn(register, 1, 1, "Ann", "Other", "ann@example.com", "x");
        click(register, R.id.register);
        assertEquals("This email is already registered", toast());
        // A taken email keeps the user on the register screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordChecksTheEmailAndClosesOnceTheLinkIsSent() throws Exception {
        register("ann@example.com", "secret");
        FotgotPassword forgot = start(FotgotPassword.class);
        click(forgot, R.id.forgot);
        assertEquals("Please enter your email id", toast());
        type(forgot, R.id.email, "nobody@example.com");
        click(forgot, R.id.forgot);
        assertEquals("This email is not registered", toast());
        type(forgot, R.id.email, "ann@example.com");
        click(forgot, R.id.forgot);
        assertEquals("A link to reset your password has been sent to your email", toast());
        // Once the reset link is reported as sent, the screen closes itself.
        assertTrue(forgot.isFinishing());

        FotgotPassword back = start(FotgotPassword.class);
        click(back, R.id.iconBack);
        assertTrue(back.isFinishing());

        // The expected text alone, without any other field, is treated as a server issue and the
        // screen stays open.
        answerEveryCallWith("{\"message\":\"A link to reset your password has been sent to your email\"}");
        FotgotPassword failed = start(FotgotPassword.class);
        type(failed, R.id.email, "ann@example.com");
        click(failed, R.id.forgot);
        assertEquals("There are some server issue", toast());
        assertFalse(failed.isFinishing());
    }

    @Test
    public void autoLoginLogsInAgainWithTheSavedLoginOrFallsBackToLogIn() throws Exception {
        register("ann@example.com", "secret");
        Context context = RuntimeEnvironment.getApplication();
        // Auto login reads the saved email and password, so they are set directly instead of
        // logging in.
        Preferences.setUserEmail(context, "ann@example.com");
        Preferences.setPassword(context, "secret");
        AutoLogin auto = start(AutoLogin.class);
        follow(auto, MainActivity.class);
        assertTrue(Preferences.getIsLogin(context));
        assertEquals(server.url() + "/images/plate-1.png", Preferences.getDefaultStateImage(context));

        // A changed saved password is refused with the login toast, and auto login falls back to
        // LoginActivity.
        Preferences.setPassword(context, "changed");
        AutoLogin refused = start(AutoLogin.class);
        assertEquals("Invalid email or password", toast());
        follow(refused, LoginActivity.class);

        // A successful status whose users object holds only userID is treated as a server issue
        // and also falls back to LoginActivity.
        answerEveryCallWith("{\"status\":\"1\",\"message\":\"Login successful\",\"users\":{\"userID\":\"1\"}}");
        AutoLogin incomplete = start(AutoLogin.class);
        assertEquals("There are some server issue", toast());
        follow(incomplete, LoginActivity.class);
    }
}
