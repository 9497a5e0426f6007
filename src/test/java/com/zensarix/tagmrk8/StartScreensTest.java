package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartScreensTest extends AppTestBase {

    @Test
    public void startWithoutSavedLoginGoesThroughBothSplashesToLogIn() {
        Splash splash = start(Splash.class);
        idleFor(4000);
        SplashThird third = follow(splash, SplashThird.class);
        idleFor(5000);
        LoginActivity login = follow(third, LoginActivity.class);
        assertEquals("Login", text(login.getWindow().getDecorView(), R.id.login));
    }

    @Test
    public void startWithSavedLoginGoesToAutoLogin() {
        Preferences.setIsLogin(RuntimeEnvironment.getApplication(), true);
        SplashThird third = start(SplashThird.class);
        idleFor(5000);
        follow(third, AutoLogin.class);
    }

    @Test
    public void withoutNetworkTheAlertsOkStartsTheSplashAgainAndCancelCloses() {
        noNetwork();
        SplashThird third = start(SplashThird.class);
        idleFor(5000);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("There are some connection issue", text(alert.getWindow().getDecorView(), R.id.commanHeader));
        alert.findViewById(R.id.yes_comman).performClick();
        follow(third, Splash.class);
        assertTrue(third.isFinishing());

        SplashThird again = start(SplashThird.class);
        idleFor(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel_comman).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void otherSplashChainFadesThenPlaysTheGifSplashThenLogsIn() {
        SplashAnimation animation = start(SplashAnimation.class);
        assertTrue(animation.fadeout.getAnimation() != null);
        idleFor(4000);
        SplashGif gif = follow(animation, SplashGif.class);
        assertEquals(View.VISIBLE, gif.gifimagedisplaypotrait.getVisibility());
        assertEquals(View.GONE, gif.gifimagedisplay.getVisibility());
        assertTrue(gif.mp.isPlaying());
        idleFor(3800);
        follow(gif, LoginActivity.class);
    }

    @Test
    public void gifSplashWithoutNetworkAlertsAndItsOkStartsTheFadeAgain() {
        noNetwork();
        SplashGif gif = start(SplashGif.class);
        idleFor(3800);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_comman).performClick();
        follow(gif, SplashAnimation.class);
    }

    /** Takes the network away and returns it, for networkBack. */
    static NetworkInfo noNetwork() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    static void networkBack(NetworkInfo network) {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
