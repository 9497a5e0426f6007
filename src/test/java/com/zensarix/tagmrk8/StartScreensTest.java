package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
}
