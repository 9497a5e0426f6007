/*
 * Full-screen splash that zooms in its central layout, then after five seconds routes by network
 * and login state: LoginActivity when online and logged out, AutoLogin when online and logged in,
 * and a connection dialog otherwise. Unlike Splash, this screen uses the landscape animation
 * whatever the orientation. In the dialog, Ok starts Splash, which forwards back here four seconds
 * later, so an offline user cycles between Splash and this screen until the network returns or
 * Cancel closes the activity. Back presses are ignored throughout.
 */
package com.zensarix.tagmrk8;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashThird extends AppCompatActivity {
    RelativeLayout scrool, layout, parentLayout;
    Animation zoomInPortrait, zoomInLandscape;
    ImageView flagImage;
    public int width, height;
    ScreenHeightWidth screenHeightWidth;
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_third);
        flagImage = (ImageView) findViewById(R.id.flagImage);
        tf = Typeface.createFromAsset(getAssets(), Global.fontPath);
        layout = (RelativeLayout) findViewById(R.id.layout);
        scrool = (RelativeLayout) findViewById(R.id.scrool);

    zoomInLandscape = AnimationUtils.loadAnimation(this, R.anim.tag_zoom_in_landscape);
    zoomInPortrait = AnimationUtils.loadAnimation(this, R.anim.zoom_in_portrait);
    // The landscape zoom runs in every orientation.
    layout.startAnimation(zoomInLandscape);

        // Fires once, on the main thread, 5000 ms after creation; network and login state are read
        // at that moment, not when the screen opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new NetworkCheck(SplashThird.this).CheckNet()) {
                    if (!Preferences.getIsLogin(SplashThird.this)) {
                        Intent loginActivity = new Intent(SplashThird.this, LoginActivity.class);
                        startActivity(loginActivity);
                        // Finishing after each start removes this splash from the back stack.
                        finish();

                    } else {
                        // Repeated network check; if it fails now, no activity is started, no
                        // dialog appears and this screen stays open.
                        if (new NetworkCheck(SplashThird.this).CheckNet()){
                            Intent autoLogin = new Intent(SplashThird.this, AutoLogin.class);
                            startActivity(autoLogin);
                            finish();
                        }
                    }
                } else
                    DisplayStateAlert();
            }
        }, 5000);
    }

    /**
     * Not calling super swallows the back key, so only the timer or a dialog button can leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void getOriantation() {
        int Orientation = getResources().getConfiguration().orientation;
        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(SplashThird.this);
        width = screenHeightWidth.gettingWidth();
        height = screenHeightWidth.gettingHeight();
        if (Orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (width / 2));
            flagImage.setLayoutParams(layoutParams);
        } else {
            width = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (width / 2));
            flagImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Texts and font are applied after show; findViewById finds the three TextViews because the
     * content view was set earlier.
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
                // Cancel closes both the dialog and the activity, ending the splash chain with
                // nothing started.
                dialog.dismiss();
                finish();
            }
        });
         /** click listener for ok**/
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ok goes back to Splash, whose four-second timer leads here again for a new
                // five-second wait and network check.
                Intent splash = new Intent(SplashThird.this, Splash.class);
                startActivity(splash);
                dialog.dismiss();
                finish();
            }
        });

    }
}
