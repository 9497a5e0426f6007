/*
 * Robolectric tests for editing the profile, the saved tag combos, the state plates and Add New
 * Tag. Tags are saved through the static save button on MainActivity, at the position held in the
 * static Home.scroolPos. Home's statics (scroolPos, callingClass, stateImageID) carry the chosen
 * tag or plate into the MainActivity that a tap opens, and the tests check them there. A change of
 * state in the profile empties the saved tags, which later steps rely on.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileAndTagsTest extends AppTestBase {

    /** Saves the tag that Home shows, and answers it. */
    static String saveShownTag(MainActivity main) {
        Home home = shown(main);
        // Home.scroolPos is a static index into this Home's tagList, so the tag read here is the
        // one that the save button acts on.
        String tag = home.tagList.get(Home.scroolPos).get("tagNumber");
        MainActivity.save.performClick();
        idle();
        return tag;
    }

    @Test
    public void editProfileLoadsTheUserAndSavesTheNamesOnceConfirmed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String plate = server.url() + "/images/plate-1.png";
        MainActivity main = newUserOnHome("ann@example.com");
        // Clearing the default state image before opening the profile shows that loading the
        // profile fills it again from the server.
        Preferences.setDefaultStateImage(context, "");
        MainScreenTest.menu(main, 1);
        Profile profile = shown(main);
        assertEquals(plate, Preferences.getDefaultStateImage(context));
        assertEquals("ann@example.com", profile.email.getText().toString());
        // Email and password are shown but cannot be edited on this screen.
        assertFalse(profile.email.isEnabled());
        assertFalse(profile.password.isEnabled());
        assertEquals("Lee", profile.lastName.getText().toString());
        // Country and state spinners start on the user's saved choices at position 1.
        assertEquals(1, profile.choseCoountry.getSelectedItemPosition());
        assertEquals(1, profile.choseState.getSelectedItemPosition());

        profile.firstName.setText("Anna");
        profile.register.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The warning about saved tags shows on every save, even when only the first name changed.
        assertEquals("Changing your state will remove any currently saved tags on your account",
                text(confirm.getWindow().getDecorView(), R.id.commanHeader));
        // Cancel closes the dialog without saving.
        confirm.findViewById(R.id.Cancel_comman).performClick();
        assertFalse(confirm.isShowing());
        profile.register.performClick();
        // Cleared again so the check at the end proves that saving refreshes the default state
        // image.
        Preferences.setDefaultStateImage(context, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_comman).performClick();
        idle();
        assertEquals("Your profile has been updated", toast());
        assertEquals("Anna", Preferences.getUserFName(context));
        assertEquals(plate, Preferences.getDefaultStateImage(context));
    }

    @Test
    public void editProfileAsksForCountryAndStateAndANewStateEmptiesTheSavedTags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = newUserOnHome("ann@example.com");
        saveShownTag(main);
        MainScreenTest.menu(main, 1);
        Profile profile = shown(main);
        // State position 0 counts as no choice and is refused before any confirmation dialog.
        choose(profile.choseState, 0);
        profile.register.performClick();
        assertEquals("Please select State", toast());

        choose(profile.choseState, 3);
        profile.register.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_comman).performClick();
        idle();
        // Confirming state position 3 saves state id "3", which also empties the tag saved above.
        assertEquals("3", Preferences.getUserState(context));

        choose(profile.choseCoountry, 2);
        // Country 2 has three state entries.
        assertEquals(3, profile.choseState.getAdapter().getCount());
        choose(profile.choseState, 1);
        // Moving the country back to position 0 after a state was picked is refused, and the
        // dialog count shows no confirmation opened.
        choose(profile.choseCoountry, 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        profile.register.performClick();
        assertTrue(ShadowToast.showedToast("Please select Country"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        MainScreenTest.menu(main, 2);
        // The state change above removed the saved tag, so My Tag Combo's offers to choose one.
        assertEquals("You have not saved any tag combo, want to choose ?", alertMessage());
    }

    @Test
    public void profileShowsAFailedLoadStatesListOrSaveAsAServerIssue() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 1);
        Profile profile = shown(main);
        // A reply with a success status and message but no user data counts as a server issue.
        answerEveryCallWith("{\"status\":\"1\",\"message\":\"Your profile has been updated\"}");
        profile.register.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_comman).performClick();
        idle();
        assertEquals("There are some server issue", toast());

        fixedReply.stop(0);
        ShadowToast.reset();
        profile.register.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_comman).performClick();
        idle();
        assertEquals("There are some server issue", toast());
        ShadowToast.reset();
        choose(profile.choseCoountry, 2);
        // When loading the states of country 2 fails, the spinner keeps the four entries of
        // country 1.
        assertEquals("There are some server issue", toast());
        assertEquals(4, profile.choseState.getAdapter().getCount());
        ShadowToast.reset();
        MainScreenTest.menu(main, 1);
        assertEquals("There are some server issue", toast());
    }

    @Test
    public void myTagCombosSurviveTurningWithNoneLoadedAndLeavingWhileTheyLoad() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        // noNetwork returns the network info that networkBack later restores.
        NetworkInfo network = StartScreensTest.noNetwork();
        MainScreenTest.menu(main, 2);
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(turned);
        // Turning the screen while no tags were loaded leaves the grid without an adapter.
        assertEquals(null, ((MyTag) shown(main)).tagGrid.getAdapter());

        StartScreensTest.networkBack(network);
        List<Runnable> held = holdTasks();
        MainScreenTest.menu(main, 2);
        MyTag loading = shown(main);
        // Only the first held task is run, then the activity is destroyed before the rest run, as
        // when the user leaves while tags load; the progress display must end up dismissed.
        held.remove(0).run();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main); // the user leaves
        idle();
        assertFalse(loading.myTagAsysnc.mProgressHUD.isShowing());
    }

    @Test
    public void myTagCombosShowTheSavedTagsAndATappedOneOpensHomeOnIt() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        String saved = saveShownTag(main);
        MainScreenTest.menu(main, 2);
        MyTag myTag = shown(main);
        GridView grid = myTag.tagGrid;
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved, text(grid.getAdapter().getView(0, null, grid), R.id.gridText));

        grid.performItemClick(null, 0, 0);
        // Tapping a saved tag sets callingClass to 1 and opens a new MainActivity whose Home shows
        // that tag on the plate-1 image.
        assertEquals(1, Home.callingClass);
        Home home = shown(follow(main, MainActivity.class));
        assertEquals(saved, home.tagNumberText.getText().toString());
        assertEquals(server.url() + "/images/plate-1.png", home.tagList.get(Home.scroolPos).get("stateImage"));
    }

    @Test
    public void saveFromTheMenuAddsATagAndFromMyTagCombosChangesTheTappedOne() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        saveShownTag(main);
        MainScreenTest.menu(main, 2);
        ((MyTag) shown(main)).tagGrid.performItemClick(null, 0, 0);
        MainActivity fromMyTag = follow(main, MainActivity.class);
        Home home = shown(fromMyTag);
        // Moves to the next tag and wraps with the modulo, so with five tags position 4 becomes 0,
        // and a one-tag list stays at 0.
        Home.scroolPos = (Home.scroolPos + 1) % home.tagList.size();
        String changed = saveShownTag(fromMyTag);
        // Saving from Home opened through My Tag Combo's still shows Sucessfully Added, though it
        // replaces the tapped tag.
        assertEquals("Sucessfully Added", toast());

        MainScreenTest.menu(fromMyTag, 2);
        MyTag myTag = shown(fromMyTag);
        // One tag remains and it is the changed one, so the save replaced the tapped tag instead
        // of adding a second.
        assertEquals(1, myTag.tagList.size());
        assertEquals(changed, myTag.tagList.get(0).get("tagNumber"));
    }

    @Test
    public void withNoSavedTagMyTagCombosOffersToChooseOne() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 2);
        assertEquals("You have not saved any tag combo, want to choose ?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        follow(main, MainActivity.class);
    }

    @Test
    public void statePlatesShowTheStateImagesAndATappedOneOpensHomeOnThatPlate() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        saveShownTag(main);
        MyStateImage plates = showOn(main, new MyStateImage());
        GridView grid = plates.tagGrid;
        // Three plates are listed, each labelled by its id, starting at "1".
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("1", text(grid.getAdapter().getView(0, null, grid), R.id.gridText));
        grid.performItemClick(null, 1, 1);
        assertEquals(3, Home.callingClass);
        // Tapping plate position 1 sets callingClass to 3 and stateImageID to "2", and Home then
        // shows the plate-2 image.
        assertEquals("2", Home.stateImageID);
        Home home = shown(follow(main, MainActivity.class));
        assertEquals(server.url() + "/images/plate-2.png", home.tagList.get(Home.scroolPos).get("stateImage"));
    }

    @Test
    public void addNewTagChecksTheFieldAndKeepsOnlyNewTags() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 3);
        Fragment_AddnewTag add = shown(main);
        add.tagsubmit.performClick();
        // An empty field is refused without a request.
        assertEquals("Please Enter Tag", toast());
        add.edittagnumber.setText("NEWTAG1");
        add.tagsubmit.performClick();
        idle();
        assertEquals("Thank you, your tag has been submitted", toast());
        // A submitted tag clears the field; a refused one below keeps the text so it can be
        // edited.
        assertEquals("", add.edittagnumber.getText().toString());
        // ZOOM1 is already in the server's list and NEWTAG1 was just submitted, so both count as
        // already listed.
        for (String known : new String[]{"ZOOM1", "NEWTAG1"}) {
            add.edittagnumber.setText(known);
            add.tagsubmit.performClick();
            idle();
            assertEquals("This tag is already listed", toast());
            assertEquals(known, add.edittagnumber.getText().toString());
        }
        // A reply with only the success message counts as a server issue and the typed tag is
        // kept.
        answerEveryCallWith("{\"message\":\"Thank you, your tag has been submitted\"}");
        add.edittagnumber.setText("NEWTAG2");
        add.tagsubmit.performClick();
        idle();
        assertEquals("There are some server issue", toast());
        assertEquals("NEWTAG2", add.edittagnumber.getText().toString());
    }

    static String alertMessage() {
        // Reads the message text of the newest dialog through the platform message id in its
        // window.
        Dialog alert = ShadowDialog.getLatestDialog();
        return text(alert.getWindow().getDecorView(), android.R.id.message);
    }
}
