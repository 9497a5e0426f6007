/*
 * Hosts the navigation drawer and swaps the fragment in content_main to match the tapped drawer
 * position, loading Home at start. The toolbar and its image views are exposed as public static
 * fields, and several optional toolbar icons start hidden. Positions 1 to 10 first stop Home.mp
 * when it reports playing, and onPause and onDestroy do the same. Logout clears Preferences and
 * returns to LoginActivity.
 */
package com.zensarix.tagmrk8;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends AppCompatActivity {

    /**
     * Static references to this activity's views; each run of onCreate replaces them with the
     * views of the newest instance.
     */
    public static TextView centerHeaderMain, rightHeaderMain;
    public static ImageView save, random, play, scrool;
    public static ImageView savelandscape,randomlandscape;
    public static Toolbar toolbar;
    public static int HomeCallPos = 0;
    int defaultMenu = 0;

    /**
     * Eleven icons passed to DrawerListing alongside the drawer_menu strings; SetDefalutMenu
     * handles positions 0 to 10.
     */
    int mDrawerMenuDrawable[] = {R.mipmap.home, R.mipmap.edir_profile, R.mipmap.tagcombo,R.drawable.ic_price_tag,R.mipmap.arrow_up,R.mipmap.icon_aboutus,
            R.mipmap.icon_contact, R.mipmap.icon_rateus, R.mipmap.icon_share,
              R.mipmap.icon_more, R.mipmap.logout};
    ListView listview;
    String mTestArray[] = null;

    LinearLayout rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The image loader singleton is initialised with default settings before any fragment is
        // created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clearing the toolbar's start and end insets lets the custom header layout span its full
        // width.
        toolbar.setContentInsetsAbsolute(0, 0);

        /*
         * Header & Right Text view id's
         */
        centerHeaderMain = (TextView) findViewById(R.id.centerHeaderMain);
        rightText = (LinearLayout) findViewById(R.id.rightText);

        /*
         * Right Image Button's
         */
        random = (ImageView) toolbar.findViewById(R.id.random);
        play = (ImageView) toolbar.findViewById(R.id.play);
        save = (ImageView) toolbar.findViewById(R.id.save);
        scrool = (ImageView) toolbar.findViewById(R.id.scroolTag);

        savelandscape = (ImageView) toolbar.findViewById(R.id.savelandscape);
        randomlandscape = (ImageView) toolbar.findViewById(R.id.randomlandscape);

        // Landscape and scroll icons start hidden, while the save, random and play icons keep
        // their layout visibility.
        savelandscape.setVisibility(View.GONE);
        randomlandscape.setVisibility(View.GONE);
        scrool.setVisibility(View.GONE);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as the drawer listener and synced so its indicator matches the
        // drawer's current state. The home indicator is then replaced with a custom icon.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.menu_car_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        /*CALL BACK FOR OPEN SIDE MENU TO CURRENT FRAGMENT*/
        listview = (ListView) navigationView.findViewById(R.id.drawer_listing);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The tapped row position is the menu code: row 0 is Home and row 10 is logout.
                defaultMenu = pos;
                SetDefalutMenu(defaultMenu);
            }
        });

        listview = (ListView) navigationView.findViewById(R.id.drawer_listing);
        mTestArray = getResources().getStringArray(R.array.drawer_menu);
        defaultMenu = 0;
        // Home is loaded at once, before the adapter is set; position 0 skips the Home.mp check.
        SetDefalutMenu(defaultMenu);
        listview.setAdapter(new DrawerListing(this, mTestArray, mDrawerMenuDrawable));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer; otherwise it finishes the activity, so fragments added to
        // the back stack are not popped by the back key.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /*** CONTROL SIDE MENU FRAGMENT OPEN***/
    private void SetDefalutMenu(int cal) {

        // The drawer is closed for every position before the matching block runs, so codes outside
        // 0 to 10 only close it. Fragment positions replace content_main and add the transaction
        // to the back stack.
        DrawerLayout mdi = (DrawerLayout) findViewById(R.id.drawer_layout);
        mdi.closeDrawer(GravityCompat.START);

        if (cal == 0) {
            Fragment mFragment = new Home();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }

        if (cal == 1) {

            // Every position except 0 stops Home.mp while it reports playing before switching.
            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new Profile();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }

        if (cal == 2) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new MyTag();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }
        if (cal == 3) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new Fragment_AddnewTag();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }
        if (cal == 4) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new InAppPurchase();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }

        if (cal == 5) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new Fragment_updates();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }

        if (cal == 6) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new Fragment_ContactUS();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }

        if (cal == 7) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            // Opens this app's store page through the market scheme. If no app handles it,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            Intent intentas1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intentas1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "There is no app store on this device", Toast.LENGTH_SHORT).show();
            }
        }

        if (cal == 8) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            // The share subject is the app label resource, and the text ends with a store link
            // built from the package name. The chooser lets the user pick the target app.
            int appNameId = getApplicationInfo().labelRes;
            final String appPackageName = getPackageName();
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(appNameId));
            String text = "Download TAG-MRK8 application. Get Tag Combo of you Choice";
            String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
            startActivity(Intent.createChooser(intent, "Share link:"));
        }

        if (cal == 9) {


            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            Fragment mFragment = new Fragment_more();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_main, mFragment).addToBackStack(null).commit();
        }
        if (cal == 10) {

            if (Home.mp.isPlaying()) {
                Home.mp.stop();
            }

            // Preferences are cleared before the login screen starts, and finish removes this
            // activity, so pressing back from LoginActivity does not return to the signed-in menu.
            Preferences.clearpreferences(MainActivity.this);

            // After logout redirect user to the login screen
            Intent login = new Intent(MainActivity.this, LoginActivity.class);

            startActivity(login);
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Neither orientation does any work here; only the call to super has an effect.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                break;

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops Home.mp if it still reports playing when the activity is destroyed.
        if (Home.mp.isPlaying()) {
            Home.mp.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Home.mp is also stopped on pause, so leaving the screen stops it rather than letting it
        // carry on.
        if (Home.mp.isPlaying()) {
            Home.mp.stop();
        }
    }


}
