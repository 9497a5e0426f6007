/*
 * Sets up a dashboard screen. It inflates the layout, installs the toolbar as the action bar,
 * loads one typeface from assets for the header and save labels, and wires two clicks. The home
 * image opens UserProfileActivity, and tapping the right header ends the whole process. The other
 * image fields are looked up but given no behaviour here.
 */
package com.zensarix.tagmrk8;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainDashBoard extends AppCompatActivity {
    ImageView home,scroolTag,priviousTag,nextTag,randomTag;
    TextView centerHeader,rightHeader,saveText;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dash_board);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Removes the toolbar's start and end insets so its content reaches both edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        // Global.fontPath is read as an asset path; setFont uses this typeface, so it must be
        // loaded before setFont runs.
        font = Typeface.createFromAsset(getAssets(),Global.fontPath);

        this.home = (ImageView) findViewById(R.id.home);
        this.priviousTag= (ImageView) findViewById(R.id.priviousTag);
        this.nextTag = (ImageView) findViewById(R.id.nextTag);
        this.scroolTag = (ImageView) findViewById(R.id.scroolTag);
        this.randomTag= (ImageView) findViewById(R.id.randomTag);
        this.home.setVisibility(View.VISIBLE);
        this.home.setImageResource(R.drawable.ic_man_user);
        this.centerHeader = (TextView) findViewById(R.id.centerHeader);
        this.rightHeader = (TextView) findViewById(R.id.rightHeader);
        this.saveText = (TextView) findViewById(R.id.saveText);
        this.centerHeader.setText("Change state");

        setFont();
        this.home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToProfile();
            }
        });

        this.rightHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process with status 1 rather than finishing only this activity.
                System.exit(1);
            }
        });



    }


    private void setFont()
    {
        centerHeader.setTypeface(font, Typeface.BOLD);
        saveText.setTypeface(font, Typeface.BOLD);

    }
    private void goToProfile(){
        Intent userProfile = new Intent(this,UserProfileActivity.class);
        startActivity(userProfile);
    }


}
