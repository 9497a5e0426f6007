/*
 * Robolectric tests for the main screen's side menu: its eleven rows with their icons, the screen
 * each row opens, back handling with the drawer open, the rate and share intents, logout, and the
 * separate dashboard screen. The static menu helper is shared with the other test classes, which
 * reach each screen by its row index. Each test starts from a new user on Home and reads what the
 * activity shows or starts after a tap.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {

    /**
     * Taps the drawer row at this position, using the position as the row id too; the indexes
     * follow the names below, so 1 is Edit Profile, 2 My Tag Combo's, 5 About Us, 9 More and 10
     * Logout.
     */
    static void menu(MainActivity main, int item) {
        ListView list = main.findViewById(R.id.drawer_listing);
        list.performItemClick(null, item, item);
        idle();
    }

    @Test
    public void sideMenuListsItsElevenItemsAndOpensEachScreen() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        assertNotNull(main.getSupportActionBar());
        assertTrue(shown(main) instanceof Home);
        ListView list = main.findViewById(R.id.drawer_listing);
        String[] names = {"Home", "Edit Profile", "My Tag Combo's", "Add New Tag", "Upgrade", "About Us",
                "Contact Us", "Rate Us", "Share", "More", "Logout"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.submenu));
            ImageView icon = row.findViewById(R.id.iconimage);
            // Each row's icon is created from the resource at the same index of
            // mDrawerMenuDrawable, so names and icons must stay in the same order.
            assertEquals(main.mDrawerMenuDrawable[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        Class<?>[] screens = {Home.class, Profile.class, MyTag.class, Fragment_AddnewTag.class, InAppPurchase.class,
                Fragment_updates.class, Fragment_ContactUS.class};
        // Walks the first seven rows in reverse and ends back on Home; rows 7, 8 and 10 open no
        // fragment, and row 9 is checked on its own below.
        for (int i = screens.length - 1; i >= 0; i--) {
            menu(main, i);
            assertEquals(screens[i], shown(main).getClass());
        }
        menu(main, 9);
        assertTrue(shown(main) instanceof Fragment_more);
    }

    @Test
    public void backClosesAnOpenMenuFirst() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation before the listener is added, so only the state
        // changes caused by back are recorded.
        drawer.openDrawer(GravityCompat.START, false);
        final List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        main.onBackPressed();
        // Back with the drawer open only starts closing it, a single settling change, and the
        // activity stays open.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // With the drawer closed, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateUsOpensTheStorePageAndShareOffersTheAppsLink() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        menu(main, 7);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate Us views the market details url for this package id.
        assertEquals("market://details?id=com.zensarix.tagmrk8", rate.getDataString());

        menu(main, 8);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent inside a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("TAG-MRK8", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Download TAG-MRK8 application. Get Tag Combo of you Choice "
                + "https://play.google.com/store/apps/details?id=com.zensarix.tagmrk8", share.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes Robolectric refuse intents that no activity can handle, and
        // the app then answers Rate Us with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store here
        menu(main, 7);
        assertEquals("There is no app store on this device", toast());
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensLogIn() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        menu(main, 10);
        assertFalse(Preferences.getIsLogin(RuntimeEnvironment.getApplication()));
        // Logout resets the saved user id to "0" as well as clearing the login flag.
        assertEquals("0", Preferences.getUserId(RuntimeEnvironment.getApplication()));
        assertTrue(main.isFinishing());
        follow(main, LoginActivity.class);
    }

    @Test
    public void dashboardShowsChangeStateAndItsProfileIconOpensTheProfile() throws Exception {
        register("ann@example.com", "secret");
        logIn("ann@example.com", "secret");
        MainDashBoard board = start(MainDashBoard.class);
        assertNotNull(board.getSupportActionBar());
        // The dashboard title reads Change state, and its home icon is visible and opens the
        // profile.
        assertEquals("Change state", text(board.findViewById(R.id.toolbar), R.id.centerHeader));
        assertEquals(View.VISIBLE, board.findViewById(R.id.home).getVisibility());
        click(board, R.id.home);
        UserProfileActivity profile = follow(board, UserProfileActivity.class);
        assertTrue(shown(profile) instanceof Profile);
        assertEquals("Profile", ((TextView) profile.findViewById(R.id.centerHeaderMain)).getText().toString());
        // The profile reached from the dashboard is filled from the saved login, as its email
        // field shows.
        assertEquals("ann@example.com", text(profile.findViewById(R.id.content_main), R.id.email));
    }
}
