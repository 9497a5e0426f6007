/*
 * Shows a full-screen splash whose central layout zooms in with an animation chosen by the current
 * orientation, then after four seconds replaces itself with SplashThird without a transition.
 * onCreate loads the fonts, layouts and both animations before getOriantation runs, because that
 * method reads the layout field and the two animations. GetMusic is a nested background task that
 * posts a fixed user id to the music endpoint and hands the returned track name to MusicPlayer on
 * the UI thread. Back presses are ignored, so the timer is the only way forward from this screen.
 */
package com.zensarix.tagmrk8;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    TextView text,fadeout,appName;
    RelativeLayout parentLayout,layout,scrool;
    Typeface tf,harlowFont;
    Animation zoomInPortrait,zoomInLandscape;
    GetMusic getMusic;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android throws once
        // content has been added, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        harlowFont = Typeface.createFromAsset(getAssets(), Global.Harlow_fontPath);
        tf =Typeface.createFromAsset(getAssets(), Global.fontPath);

        scrool = (RelativeLayout) findViewById(R.id.scrool);
        layout = (RelativeLayout) findViewById(R.id.layout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        zoomInLandscape = AnimationUtils.loadAnimation(this, R.anim.zoom_in_landscape);
        zoomInPortrait = AnimationUtils.loadAnimation(this, R.anim.zoom_in_portrait);
        getOriantation();

        // Posted once per onCreate and run on the main thread 4000 ms later, so each new instance
        // of this screen starts its own four-second count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent splashThird = new Intent(Splash.this, SplashThird.class);
                // The zero transition and the NO_ANIMATION flag are used together so the switch to
                // SplashThird shows no animation.
                overridePendingTransition(0, 0);
                splashThird.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(splashThird);
                // Finishing removes this screen from the back stack, so leaving SplashThird does
                // not return here.
                finish();
            }
        }, 4000L);
    }

    private void AnimateSplash() {
    }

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
                Intent splash = new Intent(Splash.this, Splash.class);
                startActivity(splash);
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Not calling super swallows the back key, so the user cannot leave before the timer fires.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    /**
     * Needs layout, zoomInPortrait and zoomInLandscape already assigned, since it starts one of
     * them on layout at once; onCreate calls it only after those lookups.
     */
    private void getOriantation() {
        // Any orientation but portrait, including undefined or square, gets the landscape zoom.
        // The choice is made once, in onCreate.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            layout.startAnimation(zoomInPortrait);
        else
            layout.startAnimation(zoomInLandscape);
    }
    /**
     * doInBackground posts userId 2 to Global.GET_MUSIC through CommonConnection off the UI
     * thread, then onPostExecute passes the result to MusicPlayer on the UI thread; the Void types
     * carry nothing, so the fields below are the only link between the two steps.
     */
    public class GetMusic extends AsyncTask<Void, Void, Void> {
        /**
         * Only music gets the empty-string default, while status and message stay null until
         * parsed; if status is not "1" or a lookup throws, music is still "" when onPostExecute
         * reads it.
         */
        String message, status,music= "";
        @Override
        protected Void doInBackground(Void... voids) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userId", "2"));
            CommonConnection connection = new CommonConnection(Splash.this);
            JSONObject jsonobject = connection.PostHttpRequest(Global.GET_MUSIC, nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", jsonobject.toString());
            try {
                // getString throws JSONException when a key is missing, and the catch below
                // swallows it; for example, a reply with status but no message leaves message null
                // and music "".
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                // Case-insensitive match against "1"; any other status skips reading music.
                if (status.equalsIgnoreCase("1")) {
                    music = jsonobject.getString("music");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MusicPlayer musicPlayer = new MusicPlayer(Splash.this);
            // Always called, even when the request produced no track, so StartMusic may receive
            // the empty string.
            musicPlayer.StartMusic(music);
        }
    }

}
