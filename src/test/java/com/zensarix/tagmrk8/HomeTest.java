/*
 * Drives Home and HomeNew on the main screen after registering and logging in a new user, against
 * the server that AppTestBase starts. The tests cover the swipe hint, swipes and arrows along the
 * first page of 500 tags, random picks from buttons and from a shake, saving tags, song playback,
 * the tag list and its upgrade prompt, and the song download's file name. Touches are sent as
 * MotionEvents, so they travel through the views' touch listeners.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensarix.tagmrk8.adapters.ScroolTagListAdapter;
import com.zensarix.tagmrk8.adapters.TagListAdapter;
import com.zensarix.tagmrk8.filedownload.HttpDownloadUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HomeTest extends AppTestBase {

    /**
     * Reads the tag at the static scroolPos, which is the one the assertions expect on screen.
     */
    static String shownTag(Home home) {
        return home.tagList.get(Home.scroolPos).get("tagNumber");
    }

    static void swipe(View view, float dx, float dy) {
        // dispatchTouchEvent sends both events through the view's touch listener, as a finger
        // would: down at 200, 200, then up 10 ms later, moved by dx and dy. The 300-pixel offsets
        // used below are well beyond SwipeEvents' 100-pixel minimum.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
        idle();
    }

    /** Scrolls the list to its last row and lets the scroll come to rest there. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        // States 1 and 0 are AbsListView's touch-scroll and idle states, so the scroll listener
        // sees a scroll start and then come to rest on the last row, as after a real drag.
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, 0));
        idle();
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A user whose swipe hint was already tapped away, on Home. */
    MainActivity onHomeShowingNumbers(String email) throws Exception {
        // Stored before logging in, so Home opens on the tag number rather than the swipe hint
        // that the first test taps away.
        Preferences.setSwipeEvery(RuntimeEnvironment.getApplication(), "1");
        return newUserOnHome(email);
    }

    @Test
    public void loadShowsARandomTagOfPageOneOnTheStatePlateWithHintAndAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Home home = shown(newUserOnHome("ann@example.com"));
        // Page one holds 500 tags, and the shown tag's plate image URL points at the server that
        // AppTestBase started.
        assertEquals(500, home.tagList.size());
        assertEquals(server.url() + "/images/plate-1.png", home.tagList.get(Home.scroolPos).get("stateImage"));
        assertEquals("<- SWIPE ->", home.tagNumberText.getText().toString());
        // Tapping the hint stores "1", the same value that onHomeShowingNumbers sets up front.
        home.tagNumberText.performClick();
        assertEquals("1", Preferences.getSwipeEvery(context));

        assertEquals(View.VISIBLE, home.trailLayout.getVisibility());
        // Advancing the clock by 7000 ms lets the delayed hide of the layout run.
        idleFor(7000);
        assertEquals(View.GONE, home.trailLayout.getVisibility());
        assertTrue(Preferences.isPriviousalyInsttaled(context));
        TextView ad = home.rootView.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void swipesMoveAlongThePageStopAtTheFirstTagAndAskForTheNextPageAtItsEnd() throws Exception {
        Home home = shown(onHomeShowingNumbers("ann@example.com"));
        // scroolPos is static, so the test can set it directly. The steps show that right and up
        // both move forward while left and down both move back: 10, 11, 12, 11, 10.
        Home.scroolPos = 10;
        swipe(home.main, 300, 0);
        assertEquals(11, Home.scroolPos);
        assertEquals(shownTag(home), home.tagNumberText.getText().toString());
        swipe(home.main, 0, -300);
        assertEquals(12, Home.scroolPos);
        swipe(home.main, -300, 0);
        swipe(home.main, 0, 300);
        assertEquals(10, Home.scroolPos);
        assertEquals(shownTag(home), home.tagNumberText.getText().toString());

        // At the first tag a back swipe keeps the position and shows the gray back arrow.
        Home.scroolPos = 0;
        swipe(home.main, -300, 0);
        assertEquals(0, Home.scroolPos);
        assertEquals(R.mipmap.pri_tag_gray_arrow, imageOf(home.priviousTag));

        // At 499, the last of 500 rows, a forward swipe keeps the position and loads no new page,
        // and this unpaid user is told to upgrade instead.
        Home.scroolPos = 499;
        swipe(home.main, 300, 0);
        assertEquals(499, Home.scroolPos);
        assertEquals(500, home.tagList.size());
        assertEquals("Upgrade to see all the tag combos", toast());
    }

    @Test
    public void randomButtonsAndAShakeEachShowARandomTag() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before Home starts, so its shake registration can find one.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Home home = shown(onHomeShowingNumbers("ann@example.com"));
        for (View random : Arrays.asList(home.randomhome, MainActivity.random, MainActivity.randomlandscape)) {
            // Clearing the text first means each assertion proves the click rewrote it.
            home.tagNumberText.setText("");
            random.performClick();
            idle();
            assertEquals(shownTag(home), home.tagNumberText.getText().toString());
        }
        home.tagNumberText.setText("");
        // the sensor service delivers the reading to the registered ShakeListener (Home's own
        // registerListener call passes no listener, which only the host's stand-in records)
        assertTrue(shadowOf(sensors).hasListener(home.mShaker, accelerometer));
        // A reading of 30, 30, 30 m/s² is about 5.3 g, above the 2.5 threshold, and as the first
        // shake it also passes the interval check.
        home.mShaker.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 30}).build());
        idle();
        assertEquals(shownTag(home), home.tagNumberText.getText().toString());
    }

    @Test
    public void withNoTagsOrNoServerRandomSwipeAndSaveLeaveHomeAsItIs() throws Exception {
        MainActivity main = onHomeShowingNumbers("ann@example.com");
        // Every reply now carries an empty tag list, and reopening Home through menu entry 0 loads
        // it.
        answerEveryCallWith("{\"status\":\"1\",\"message\":\"Tags\",\"tags\":[]}");
        MainScreenTest.menu(main, 0);
        Home home = shown(main);
        assertEquals(0, home.tagList.size());
        // With no tags, random, a swipe and save each change nothing: the position stays 0 and no
        // success toast appears.
        home.randomhome.performClick();
        idle();
        swipe(home.main, 300, 0);
        MainActivity.save.performClick();
        idle();
        assertEquals(0, Home.scroolPos);
        assertFalse(ShadowToast.showedToast("Sucessfully Added"));

        // Stopping the fixed server makes the next load fail to connect, and Home then shows the
        // server-issue toast.
        fixedReply.stop(0);
        MainScreenTest.menu(main, 0);
        assertEquals("There are some server issue", toast());
    }

    @Test
    public void saveAddsTheShownTagToMyTagCombos() throws Exception {
        MainActivity main = onHomeShowingNumbers("ann@example.com");
        Home home = shown(main);
        String tag = shownTag(home);
        // The portrait and landscape save buttons each add the shown tag, so the saved grid opened
        // through menu entry 2 holds two rows and the first is that tag.
        MainActivity.save.performClick();
        idle();
        assertEquals("Sucessfully Added", toast());
        MainActivity.savelandscape.performClick();
        idle();
        assertEquals("Sucessfully Added", toast());

        MainScreenTest.menu(main, 2);
        MyTag myTag = (MyTag) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertEquals(2, myTag.tagGrid.getAdapter().getCount());
        assertEquals(tag, myTag.tagList.get(0).get("tagNumber"));
    }

    @Test
    public void playStartsTheSongThenPausesAndResumesIt() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        // Each tap toggles playback and swaps the icon between pause and play.
        MainActivity.play.performClick();
        assertTrue(Home.mp.isPlaying());
        assertEquals(R.mipmap.pause_circle, imageOf(MainActivity.play));
        MainActivity.play.performClick();
        assertFalse(Home.mp.isPlaying());
        assertEquals(R.mipmap.play, imageOf(MainActivity.play));
        MainActivity.play.performClick();
        assertTrue(Home.mp.isPlaying());
        assertEquals(R.mipmap.pause_circle, imageOf(MainActivity.play));

        // After a pause and a resume the icon is back to play, and a tap still starts the song.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the user leaves
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main); // and comes back
        assertEquals(R.mipmap.play, imageOf(MainActivity.play));
        MainActivity.play.performClick();
        assertTrue(Home.mp.isPlaying());
    }

    @Test
    public void playDoesNothingForCountryTen() throws Exception {
        // For a user registered in country 10, state 4, the play button starts nothing.
        registerIn("cal@example.com", "secret", "10", "4");
        logIn("cal@example.com", "secret");
        MainActivity.play.performClick();
        assertFalse(Home.mp.isPlaying());
        assertEquals(R.mipmap.play, imageOf(MainActivity.play));
    }

    @Test
    public void tagListShowsPageOneATappedRowAndForAnUnpaidUserTheUpgradeAtItsEnd() throws Exception {
        MainActivity main = onHomeShowingNumbers("ann@example.com");
        Home home = shown(main);
        MainActivity.scrool.performClick();
        idle();
        ListView list = home.tagListView;
        assertTrue(list.getAdapter() instanceof ScroolTagListAdapter);
        assertEquals(500, list.getAdapter().getCount());
        // performItemClick passes the row view, position 3 and id 3, as a tap on the fourth row
        // would.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(3, Home.scroolPos);
        assertEquals(ScroolTagListAdapter.filteredData.get(3).get("tagNumber"), home.tagNumberText.getText().toString());

        // Scrolling to the last row opens the upgrade dialog for this unpaid user, and its OK
        // button starts InAppActivity.
        scrollToEnd(list);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("Upgrade to see all the tag combos", text(upgrade.getWindow().getDecorView(), R.id.txtmsg));
        upgrade.findViewById(R.id.txtok).performClick();
        follow(main, InAppActivity.class);
    }

    @Test
    public void homeNewListsPageOneAndItsArrowsMoveAlongIt() throws Exception {
        MainActivity main = onHomeShowingNumbers("ann@example.com");
        HomeNew homeNew = showOn(main, new HomeNew());
        assertTrue(homeNew.tagListView.getAdapter() instanceof TagListAdapter);
        assertEquals(500, homeNew.tagListView.getAdapter().getCount());
        HomeNew.scroolPos = 0;
        // One forward tap from 0 moves to 1 and shows that row's tag; two back taps then stop at 0
        // and gray the back arrow.
        homeNew.nextTag.performClick();
        assertEquals(1, HomeNew.scroolPos);
        assertEquals(homeNew.tagList.get(1).get("tagNumber"), homeNew.tagNumberText.getText().toString());
        homeNew.priviousTag.performClick();
        homeNew.priviousTag.performClick();
        assertEquals(0, HomeNew.scroolPos);
        assertEquals(R.mipmap.pri_tag_gray_arrow, imageOf(homeNew.priviousTag));

        // A reply with neither status nor tags makes the next-page load at the end toast a server
        // issue, and the list keeps its 500 rows.
        answerEveryCallWith("{\"message\":\"Tags\"}");
        scrollToEnd(homeNew.tagListView);
        assertEquals("There are some server issue", toast());
        assertEquals(500, homeNew.tagListView.getAdapter().getCount());
    }

    @Test
    public void homeNewOpenedOfflineIgnoresItsArrowAndSave() throws Exception {
        MainActivity main = onHomeShowingNumbers("ann@example.com");
        // The network is off only while HomeNew opens. The forward arrow does nothing then, and
        // both save controls still do nothing after the network returns.
        NetworkInfo network = StartScreensTest.noNetwork();
        HomeNew homeNew = showOn(main, new HomeNew());
        homeNew.nextTag.performClick();
        assertEquals(0, HomeNew.scroolPos);
        StartScreensTest.networkBack(network);
        MainActivity.save.performClick();
        homeNew.saveText.performClick();
        assertEquals(0, HomeNew.scroolPos);
    }

    @Test
    public void downloadSavesTheSongUnderTheNameThatHomeDeletes() throws Exception {
        File dir = Files.createTempDirectory("song").toFile();
        // The served file is a WAV, so its first four bytes read RIFF. Finding them under
        // FILE_NAME shows the bytes are stored as received, whatever the extension says.
        new HttpDownloadUtility().downloadFile(server.url() + "/songs/country-1.wav", dir.getPath());
        byte[] song = Files.readAllBytes(new File(dir, "MyCountrySong.mp3").toPath());
        assertArrayEquals("RIFF".getBytes("US-ASCII"), Arrays.copyOf(song, 4));
    }
}
