/*
 * Shows the animated splash layout and fades out a single text view, then after four seconds
 * starts SplashGif without a transition and finishes itself so it leaves the back stack.
 */
package com.zensarix.tagmrk8;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class SplashAnimation extends AppCompatActivity {
    TextView fadeout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.animated_splash);

        fadeout = (TextView) findViewById(R.id.fadeout);
        Animation Fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeout.startAnimation(Fadeout);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent splashGif = new Intent(SplashAnimation.this, SplashGif.class);
                overridePendingTransition(0, 0);
                splashGif.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(splashGif);
                finish();
            }
        }, 4000);
    }
    /**
     * Leaving super uncalled swallows the back key, so the four-second hand-off to SplashGif
     * cannot be cut short.
     */
    @Override
    public void onBackPressed() {
    }
}
