/*
 * Portrait-locked, full-screen splash that shows the portrait GIF view and plays a start sound,
 * then after 3.8 seconds routes by network and login state: LoginActivity when online and logged
 * out, AutoLogin when online and logged in, or a connection dialog when offline. The activity
 * holds the MediaPlayer in mp for its whole life; each exit path stops it and onDestroy releases
 * it. In the dialog, Ok restarts the sequence through SplashAnimation, which returns to this
 * screen four seconds later, so an offline user loops until the network returns or Cancel is
 * pressed.
 */
package com.zensarix.tagmrk8;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import pl.droidsonroids.gif.GifTextView;

public class SplashGif extends AppCompatActivity {
    GifTextView gifimagedisplay,gifimagedisplaypotrait;
    VideoView myvid;
    MediaPlayer mp;
    Typeface tf ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With the orientation fixed to portrait, only the portrait GIF view is made visible
        // below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_gif);
        tf =Typeface.createFromAsset(getAssets(), Global.fontPath);
        gifimagedisplay = (GifTextView)findViewById(R.id.gifimagedisplay);
        gifimagedisplay.setVisibility(View.GONE);
        gifimagedisplaypotrait = (GifTextView)findViewById(R.id.gifimagedisplaypotrait);
        gifimagedisplaypotrait.setVisibility(View.VISIBLE);
        gifimagedisplay.setVisibility(View.GONE);
        gifimagedisplaypotrait.setBackgroundResource(R.drawable.thumbnailpotrait);
        // MediaPlayer.create returns an already prepared player, so start can follow with no
        // prepare call.
        mp = MediaPlayer.create(this, R.raw.tagsongstart);
        MediaPlayer.create(this,R.raw.rise_n_shine).release();
        mp.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // CheckNet is evaluated on the main thread when the delay expires, not when the
                // screen opens.
                if (new NetworkCheck(SplashGif.this).CheckNet()) {
                    if (!Preferences.getIsLogin(SplashGif.this)) {
                        Intent login = new Intent(SplashGif.this, LoginActivity.class);
                        startActivity(login);
                        finish();
                        // finish only schedules destruction, so this stop still runs; the release
                        // happens later in onDestroy.
                        mp.stop();

                    } else {
                        // The network is checked a second time here; if this check now fails,
                        // nothing is started and the activity stays on screen with mp still
                        // playing.
                        if (new NetworkCheck(SplashGif.this).CheckNet()){
                            Intent autoLogin = new Intent(SplashGif.this, AutoLogin.class);
                            startActivity(autoLogin);
                            finish();
                            mp.stop();
                        }
                    }
                } else {
                    // On the offline path the dialog is shown over this activity, which stays
                    // alive until a dialog button finishes it.
                    DisplayStateAlert();
                    mp.stop();
                }
            }
        }, 3800);



    }

    /**
     * Builds and shows a title-less, full-width dialog; findViewById can reach the three TextViews
     * because the dialog's content view was set first.
     */
    private void DisplayStateAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_confirmation_dialog);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView Header = (TextView) dialog.findViewById(R.id.commanHeader);
        Header.setText("There are some connection issue");
        Header.setTypeface(tf);
        TextView Cancel_comman = (TextView) dialog.findViewById(R.id.Cancel_comman);
        Cancel_comman.setText("Cancel");
        Cancel_comman.setTypeface(tf);
        TextView yes = (TextView) dialog.findViewById(R.id.yes_comman);
        yes.setText("Ok");
        yes.setTypeface(tf);

    /** click listener for cancel**/
        Cancel_comman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    /** click listener for ok**/
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart loop: SplashAnimation hands off to a fresh SplashGif after four seconds,
                // which checks the network again.
                Intent splashAnimation = new Intent(SplashGif.this, SplashAnimation.class);
                startActivity(splashAnimation);
                dialog.dismiss();
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }
}
