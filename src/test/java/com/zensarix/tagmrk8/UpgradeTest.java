package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import java.util.List;

import com.appstore.billing.PaidStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends AppTestBase {

    @After
    public void storeAnswersUnpaidAgain() {
        PaidStore.completePurchases(false);
    }

    /** Buys the upgrade, then goes Home and swipes past the last tag of page 1. */
    static Home buyThenSwipePastPageOne(MainActivity main) {
        MainScreenTest.menu(main, 4);
        InAppPurchase upgrade = (InAppPurchase) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertEquals("Upgrade", MainActivity.centerHeaderMain.getText().toString());
        upgrade.buy.performClick();
        idle();
        MainScreenTest.menu(main, 0);
        Home home = shown(main);
        Home.scroolPos = 499;
        HomeTest.swipe(home.main, 300, 0);
        return home;
    }

    @Test
    public void anUnpaidAnswerLeavesTheUserUnpaid() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        Home home = buyThenSwipePastPageOne(main);
        assertTrue(ShadowToast.showedToast("The purchase was not completed"));
        assertEquals("0", Preferences.getUserPaid(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, home.rootView.findViewById(R.id.adView).getVisibility());
        assertEquals(500, home.tagList.size());
        assertEquals("Upgrade to see all the tag combos", toast());
    }

    @Test
    public void aCompletedPurchaseMakesTheUserPaidWithNoAdsAndPageTwo() throws Exception {
        PaidStore.completePurchases(true);
        MainActivity main = newUserOnHome("ann@example.com");
        Home home = buyThenSwipePastPageOne(main);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", Preferences.getUserPaid(context));
        assertEquals(View.GONE, home.rootView.findViewById(R.id.adView).getVisibility());
        assertEquals(600, home.tagList.size());
    }

    @Test
    public void aPaidUserScrollingToTheEndOfHomeNewsListGetsPageTwo() throws Exception {
        PaidStore.completePurchases(true);
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 4);
        ((InAppPurchase) shown(main)).buy.performClick();
        idle();
        HomeNew homeNew = showOn(main, new HomeNew());
        List<Runnable> held = holdTasks();
        HomeTest.scrollToEnd(homeNew.tagListView);
        held.remove(0).run(); // page 2 arrives in the background
        assertEquals(homeNew.tagListView.getCount(), homeNew.tagListView.getAdapter().getCount());
        idle();
        assertEquals(600, homeNew.tagListView.getAdapter().getCount());
        homeNew.tagListView.setSelection(599);
        idle();
        assertEquals(599, homeNew.tagListView.getLastVisiblePosition());
    }

    @Test
    public void inAppActivityShowsTheUpgrade() throws Exception {
        newUserOnHome("ann@example.com");
        InAppActivity inApp = start(InAppActivity.class);
        assertTrue(inApp.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof InAppPurchase);
        assertEquals("Upgrade", MainActivity.centerHeaderMain.getText().toString());
    }
}
