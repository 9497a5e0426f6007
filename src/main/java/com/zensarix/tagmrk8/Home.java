/*
 * Shows one tag at a time (a state image plus a tag number) from a list the server sends in pages
 * of up to 500 rows. The user moves through the list by swiping, by random picks from buttons or a
 * shake, or by picking from a scrollable list. Each fetch task posts form fields through
 * CommonConnection, parses the JSON reply off the UI thread and appends the rows to tagList on the
 * UI thread. scroolPos is then drawn into flagImage and tagNumberText. The static callingClass,
 * set by other screens, decides which image each row gets, which ids the save buttons send and
 * where the view lands after a load. Callers must start a fresh tagList before asking for page 1,
 * and must raise pageNumber before asking for a later page.
 */
package com.zensarix.tagmrk8;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.adapters.MoreAdapter;
import com.zensarix.tagmrk8.adapters.ScroolTagListAdapter;
import com.zensarix.tagmrk8.filedownload.HttpDownloadUtility;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the single-tag view and the list view in one layout, switching between them by view
 * visibility; it also drives the play, save, random and list buttons that live in MainActivity's
 * header.
 */
public class Home extends Fragment implements MediaPlayer.OnCompletionListener {
    /**
     * Inflated once per view creation; every view lookup below goes through it.
     */
    View rootView;

    TextView txt_tagformatehome;
    /**
     * Loaded from the Global.fontPath asset in onCreateView, and used for the tag number text, the
     * format label and the alert dialog texts.
     */
    Typeface font;
    /**
     * tagListLayout and content swap roles: listCall hides content to show the list, and an item
     * click in the list shows content again.
     */
    RelativeLayout tagListLayout, main, trailLayout, content;
    LinearLayout bottomLinearLayout;
    ListView tagListView, listmore;
    /**
     * Each tagList row is a map with at least tagNumberID, tagNumber and stateImage. Rows from the
     * tags service also carry categoryName, created_by, created and modified, and rows from the
     * user tag service carry userTagID and userID. randomRecord holds only one random row, and is
     * only logged.
     */
    ArrayList<HashMap<String, String>> tagList, randomRecord;
    /**
     * Index into tagList of the tag on screen. Every draw calls tagList.get(scroolPos), so it must
     * stay below tagList.size(). It is public and static, so other classes can read it, and
     * onCreateView resets it to 0.
     */
    public static int scroolPos = 0;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Filled by getOriantation; in landscape width is overwritten with the screen height, so any
     * reader of Home.width sees the height there.
     */
    public static int width, height;
    NumberPicker numberPicker;
    ScreenHeightWidth screenHeightWidth;
    TextView state, tagNumberText, saveText;
    ScroolTagListAdapter scroolTagListAdapter = null;
    // runtime storage permission
    public static int PERMISSION_REQUEST_GALLARY = 200;

    /**
     * One-based page sent as the "page" field with limit 500. setNextTag and the list's scroll
     * listener raise it, while onCreateView and listCall reset it to 1.
     */
    public static int pageNumber = 1;
    /**
     * True when tagList holds the user's saved tags. setNextTag then stops paging at the end of
     * the list, and setPriviousTag redraws the image as well as the number.
     */
    boolean hasUserTag = false;
    ImageView scroolTag, flagImage, priviousTag, nextTag, randomTag, randomhome;
    /**
     * Shared with other screens, which set them before this fragment runs. staticstateImage and
     * stateImageID feed the image of each row when callingClass is not 0. statetagNumberID picks
     * the row to jump to, and the save buttons overwrite stateImageID and statetagNumberID.
     */
    public static String statictagNumber = "", staticTagNumber = "", staticuserTagID = "", stateImageID = "", statetagNumberID = "", staticstateImage = "";

    Bundle bundle;
    Context context;
    ImageView countryImage;
    TextView countryName;
    LinearLayout interTag;
    LinearLayout tagLayput;

    // COMMOM

    TagAsysnc tagAsysnc = null;
    /**
     * The latest instance of each task is kept in these fields. flag is cleared by TagAsysnc, and
     * passedtag holds the last result of passedTagRef.
     */
    UpdateUserTag updateUserTag = null;
    ScrollTagAsync scrollTagAsync = null;
    ReScrollTagAsync reScrollTagAsync = null;
    int flag = 0,  passedtag;

    // FOR USER TAG

    public static String staticUsertagId = "";
    MyTagAsysnc myTagAsysnc = null;

    // PLAYING MUSIC VARIABLES

    Play play = null;
    /**
     * False until the first tap on play, which starts the song. Once it is true, taps toggle
     * between pause and resume. onPause clears it, so the next tap starts the song from the
     * beginning.
     */
    boolean musicFlag = false;
    /**
     * Static, so it outlives this fragment's view. onPause and onDestroyView replace it with a
     * fresh player that holds no data source, and StartPlaying releases that one and creates a
     * ready player from the raw resource.
     */
    public static MediaPlayer mp;
    boolean isplay = false;
    /**
     * OnPause stores the paused position here, but the play button resumes from
     * mp.getCurrentPosition() instead.
     */
    int musicDuration = 0;
    /**
     * Static mode flag set from outside, with values 0 to 3 branched on below. onStop and
     * onDestroy reset it to 0, so a later visit that does not set it behaves as mode 0.
     */
    public static int callingClass;
    MainActivity activity;

    // SHAKE EVENT VARIABLES

    private float xAccel;
    /**
     * The current and previous reading on each axis. On each sensor update the current values move
     * into the previous fields, and the difference per axis is then compared with shakeThreshold.
     */
    private float yAccel;
    private float zAccel;
    private float xPreviousAccel;
    private float yPreviousAccel;
    private float zPreviousAccel;
    /**
     * Makes the first reading fill the previous fields too, so the first comparison sees a
     * difference of zero rather than one measured from the initial 0.0 values.
     */
    private boolean firstUpdate = true;
    private final float shakeThreshold = 2.0f;
    /**
     * Armed by one reading over the threshold; executeShakeAction runs only if the next reading is
     * over it too.
     */
    private boolean shakeInitiated = false;
    SensorManager mySensorManager;
    SensorEventListener mySensorEventListener;

    // SHAKE EVENT LISSTENER

    ShakeListener mShaker;

    // MORE ITEMS

    String[] moreitme = new String[]{"DMV LINKS", "FAQs", "Insurance Rates"};
    String myStringMore;
    MoreAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping the instance keeps fields such as tagList and the task references across a
        // configuration change. The view is still rebuilt through onCreateView, which resets
        // scroolPos and pageNumber.
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main_dash_board, container,
                false);
        // The header views are static fields of MainActivity, so this fragment sets their text and
        // visibility directly each time its view is created.
        MainActivity.centerHeaderMain.setTextSize(18);
        MainActivity.centerHeaderMain.setText(getString(R.string.app_name));
        setRetainInstance(true);
        MainActivity.play.setVisibility(View.VISIBLE);
        MainActivity.save.setVisibility(View.VISIBLE);
        // Called for its side effect only: on API 23 and later it asks for write access to
        // external storage if that has not been granted, and the returned flag is ignored here.
        isStoragePermissionGranted();

        // SHAKE EVENT LISTENER

        mySensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mySensorManager.registerListener(mySensorEventListener, mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        font = Typeface.createFromAsset(getContext().getAssets(), Global.fontPath);
        tagListLayout = (RelativeLayout) rootView.findViewById(R.id.tagListLayout);
        trailLayout = (RelativeLayout) rootView.findViewById(R.id.trailLayout);
        bottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.bottomLinearLayout);
        content = (RelativeLayout) rootView.findViewById(R.id.content);
        tagListView = (ListView) rootView.findViewById(R.id.tagListView);
        listmore = (ListView) rootView.findViewById(R.id.moreListView);
        search_edit = (EditText) rootView.findViewById(R.id.search_edit);
        tagListLayout.setVisibility(View.VISIBLE);
        bottomLinearLayout.setVisibility(View.GONE);
        main = (RelativeLayout) rootView.findViewById(R.id.main);
        randomhome = (ImageView) rootView.findViewById(R.id.randomhome);
        txt_tagformatehome = (TextView) rootView
                .findViewById(R.id.txt_tagformatehome);
        content.setVisibility(View.VISIBLE);
        // Only the width is read here; the height is first read when getOriantation runs after a
        // load or a tag change.
        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(getContext());
        width = screenHeightWidth.gettingWidth();
        // These lists and the static position and page are reset because the statics keep the
        // values of an earlier visit.
        scrolltagList = new ArrayList<HashMap<String, String>>();
        tagList = new ArrayList<HashMap<String, String>>();
        flagImage = (ImageView) rootView.findViewById(R.id.flagImage);
        scroolPos = 0;
        pageNumber = 1;
        scroolTag = (ImageView) rootView.findViewById(R.id.scroolTag);
        priviousTag = (ImageView) rootView.findViewById(R.id.priviousTag);
        nextTag = (ImageView) rootView.findViewById(R.id.nextTag);
        randomTag = (ImageView) rootView.findViewById(R.id.randomTag);
        nextTag.setImageResource(R.mipmap.next_tag_green_arrow);
        priviousTag.setImageResource(R.mipmap.pri_red_arrow);
        tagNumberText = (TextView) rootView.findViewById(R.id.tagNumber);


        // While the SwipeEvery preference is "0", a random draw shows a swipe hint instead of the
        // tag number. Tapping the text sets the preference to "1", so later draws show numbers.
        // The listener is only attached when the preference is "0" at creation.
        if (Preferences.getSwipeEvery(getContext()).equals("0")) {
            tagNumberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Preferences.setSwipeEvery(getContext(), "1");
                }
            });
        }
        tagNumberText.setTypeface(font, Typeface.BOLD);
        saveText = (TextView) rootView.findViewById(R.id.saveText);
        // Uses the shared image loader instance, which must already be set up elsewhere for
        // displayImage to work; the options built below give every image memory and disk caching
        // and the same placeholder for empty, failed and loading states.
        imageLoader = ImageLoader.getInstance();
        // A placeholder player; with musicFlag false, the first play tap goes through StartPlaying
        // and replaces it.
        mp = new MediaPlayer();
        musicFlag = false;
        MainActivity.play.setEnabled(true);
        MainActivity.play.setImageResource(R.mipmap.play);

        // FIRST LAUNCH HINT, HIDDEN AFTER 7 SECONDS

        if (Preferences.isPriviousalyInsttaled(getContext())) {
            // The hint overlay shows only until the installed flag is set. The delayed task hides
            // it after 7000 ms and sets that flag, so later launches go straight to this branch.
            trailLayout.setVisibility(View.GONE);
        } else {

            trailLayout.setVisibility(View.VISIBLE);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    trailLayout.setVisibility(View.GONE);
                    Preferences.setPriviousalyInsttaled(getContext(), true);
                }
            }, 7000);

        }

        // SHAKE EVENT LISTENER
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.unnamed)
                .showImageOnFail(R.drawable.unnamed)
                .showImageOnLoading(R.drawable.unnamed).build();

        // Each shake picks a random index into scroolPos and lets SetRandomiser draw it. getRamdom
        // makes its own separate draw, only for the logged randomRecord, so the logged row and the
        // shown row can differ.
        mShaker = new ShakeListener(getContext());
        mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                randomRecord = new ArrayList<HashMap<String, String>>();
                randomRecord.add(getRamdom());
                scroolPos = getRandomNumber();
                Log.i("randomRecord", randomRecord.toString());
                new SetRandomiser().execute();
            }
        });
        // CALLING SERVICE
        if (new NetworkCheck(getContext()).CheckNet()) {


            // At creation the general tag list is fetched into a fresh tagList. The user id passed
            // to the constructor is only stored; the request sends userId, page and limit.
            hasUserTag = false;
            tagList = new ArrayList<HashMap<String, String>>();
            tagAsysnc = new TagAsysnc(Preferences.getUserId(getContext()));
            tagAsysnc.execute();
            MyTag.floatingClick = false;
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
        // SAVE MY TAG


        MainActivity.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list returns early, so the tagList.get(scroolPos) calls below are never
                // made on an empty list.
                if (tagList.isEmpty()) {
                    return;
                }

                if (new NetworkCheck(getContext()).CheckNet()) {

                    // Modes 0 and 1 take both ids from the shown row. Modes 2 and 3 take only the
                    // tag id and send whatever stateImageID already holds. Any other mode sends
                    // both static ids unchanged.
                    if (callingClass == 0 || callingClass == 1) {
                        stateImageID = tagList.get(scroolPos).get("stateImageID");
                        statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                    } else if (callingClass == 2 || callingClass == 3) {
                        statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                    }
                    Log.i("tagId, ImageId", tagList.get(scroolPos).get("tagNumberID") + " " + tagList.get(scroolPos).get("stateImageID"));

                    // The task posts the ids and reports the outcome only as a toast; tagList is
                    // not changed.
                    updateUserTag = new UpdateUserTag(statetagNumberID, stateImageID);
                    updateUserTag.execute();
                } else {
                    Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Does the same as the portrait save button; getOriantation shows only one of the two at a
        // time.
        MainActivity.savelandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagList.isEmpty()) {
                    return;
                }


                if (new NetworkCheck(getContext()).CheckNet()) {

                    if (callingClass == 0 || callingClass == 1) {
                        stateImageID = tagList.get(scroolPos).get("stateImageID");
                        statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                    } else if (callingClass == 2 || callingClass == 3) {
                        statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                    }
                    Log.i("tagId, ImageId", tagList.get(scroolPos).get("tagNumberID") + " " + tagList.get(scroolPos).get("stateImageID"));

                    updateUserTag = new UpdateUserTag(statetagNumberID, stateImageID);
                    updateUserTag.execute();
                } else {
                    Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                }
            }
        });
        MainActivity.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the stored user country id is "10", taps on play do nothing at all.
                if (!Preferences.getUserCountryID(getContext()).equals("10")) {

                    // if the music flag is not set, we start the music for the first time
                    if (!musicFlag) {
                        Log.i("StartPlaying", "StartPlaying");
                        StartPlaying();
                        musicFlag = true;
                        MainActivity.play.setEnabled(true);
                        MainActivity.play.setImageResource(R.mipmap.pause_circle);
                    } else if (mp != null) {
                        MainActivity.play.setEnabled(true);
                        if (mp.isPlaying()) {
                            OnPause();
                            Log.i("OnPause", "OnPause");
                            MainActivity.play.setImageResource(R.mipmap.play);
                        } else {
                            // plays if paused
                            Log.i("resume", "resume");
                            // After a pause the current position is the paused position, so
                            // playback continues from where it stopped.
                            resume(mp.getCurrentPosition());
                            MainActivity.play.setImageResource(R.mipmap.pause_circle);
                        }
                    } else {
                        MainActivity.play.setImageResource(R.mipmap.play);
                    }
                }
            }
        });

        // The home, portrait and landscape random buttons share the same steps as the shake
        // callback: pick a random index, then let SetRandomiser draw the row.
        randomhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                randomRecord = new ArrayList<HashMap<String, String>>();
                randomRecord.add(getRamdom());
                scroolPos = getRandomNumber();
                Log.i("randomRecord", randomRecord.toString());
                new SetRandomiser().execute();
            }
        });
        MainActivity.random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                randomRecord = new ArrayList<HashMap<String, String>>();
                randomRecord.add(getRamdom());
                scroolPos = getRandomNumber();
                Log.i("randomRecord", randomRecord.toString());
                new SetRandomiser().execute();
            }
        });

        MainActivity.randomlandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                randomRecord = new ArrayList<HashMap<String, String>>();
                randomRecord.add(getRamdom());
                scroolPos = getRandomNumber();
                Log.i("randomRecord", randomRecord.toString());
                new SetRandomiser().execute();
            }
        });

        // SCROOL TAG INT LIST FORMATE

        MainActivity.scrool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the list view and loads page 1 of it; see listCall.
                listCall();
            }
        });
        // SWIPE TAG

        SwipeEvents.detect(main, new SwipeEvents.SwipeCallback() {

            // Swiping up or right moves to the next tag, and swiping down or left moves back one.
            @Override
            public void onSwipeTop() {
                Log.i("onSwipeTop", "onSwipeTop");
                setNextTag();
            }

            @Override
            public void onSwipeRight() {
                Log.i("onSwipeRight", "onSwipeRight");
                setNextTag();
            }

            @Override
            public void onSwipeBottom() {
                Log.i("onSwipeBottom", "onSwipeBottom");
                setPriviousTag();
            }

            @Override
            public void onSwipeLeft() {
                Log.i("onSwipeLeft", "onSwipeLeft");
                setPriviousTag();
            }
        });
        // SHOW ADS FOR UNPAID USERS


        if (Preferences.getUserPaid(getActivity()).equals("0")) {

            // The ad banner is loaded only while the paid preference is "0"; for other values the
            // view is left without a request.
            AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }

        return rootView;
    }

    /**
     * Looked up in onCreateView; no listener or filtering is attached to it here.
     */
    EditText search_edit;

    // FIND POSITION OF TAG NUMBER

    private int passedTagRef(String tagNumnerId) {
        // Scans the whole list and keeps the last row whose tagNumber equals the argument. With
        // tag numbers A1, B2, A1, the value "A1" gives 2 and "Z9" gives 0, so no match looks the
        // same as a match at index 0. A null argument throws, because equals is called on it.
        int pos = 0;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagNumnerId.equals(tagList.get(i).get("tagNumber"))) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Posts the delayed task that hides the first-launch hint.
     */
    Handler handler;

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    // GETTING RANDOM NUMBER


    private int getRandomNumber() {
        // Math.random() is in [0, 1), so for 5 rows it gives 0 to 4. For an empty list it gives 0,
        // which only SetRandomiser's empty check keeps from being used as an index.
        return (int) (Math.random() * (tagList.size()));
    }

    private HashMap<String, String> getRamdom() {
        // Returns null for an empty list, in which case randomRecord holds a single null element.
        if (tagList.isEmpty()) {
            return null;
        }
        int ranNo = (int) (Math.random() * (tagList.size()));
        return tagList.get(ranNo);
    }

    // Rendomiser AsysnTask

    public class SetRandomiser extends AsyncTask<Void, Void, Void> {
        /**
         * The task does no work in doInBackground; it only shows the progress HUD before and draws
         * the row at scroolPos after, both on the UI thread.
         */
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The HUD is dismissed before the empty check, so it never stays up when there is
            // nothing to draw.
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (tagList.isEmpty()) {
                return;
            }
            imageLoader.displayImage(
                    tagList.get(scroolPos).get("stateImage"), flagImage, options);

            // Shows the hint instead of the number until the user taps the tag text once, which
            // sets the preference to "1".
            if (Preferences.getSwipeEvery(getContext()).equals("0")) {
                tagNumberText.setText("<- SWIPE ->");
            } else {
                tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
            }


        }
    }


    // ALERT

    private void DisplayStateAlert() {
        // Builds a one-button notice on the shared confirmation layout: Cancel is hidden, and Ok
        // dismisses the dialog.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_confirmation_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView Header = (TextView) dialog.findViewById(R.id.commanHeader);
        Header.setText("There are some connection issue");
        Header.setTypeface(font);

        final TextView Cancel_comman = (TextView) dialog
                .findViewById(R.id.Cancel_comman);

        Cancel_comman.setText("Cancel");
        Cancel_comman.setVisibility(View.GONE);
        Cancel_comman.setTypeface(font);

        TextView yes = (TextView) dialog.findViewById(R.id.yes_comman);
        yes.setText("Ok");
        yes.setTypeface(font);
        Cancel_comman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    // ORIENTATION

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes sizes and button visibility on every configuration change, so the layout
        // follows a rotation without rebuilding the view.
        getOriantation();

    }


    /**
     * Called after every rotation, tag change and load. For a 1080-pixel width in portrait the
     * flag image is 540 pixels high. In landscape width becomes the height, so with 1080 the
     * margins are 180 on each side, 54 on top and 90 below (integer division by 6, 20 and 12).
     * Only one of each save and random button pair is left visible.
     */
    private void getOriantation() {
        int orientation = getResources().getConfiguration().orientation;
        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(getContext());
        width = screenHeightWidth.gettingWidth();
        height = screenHeightWidth.gettingHeight();
        int margine = width * 3 / 4;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // do portrait stuff
            MainActivity.random.setVisibility(View.GONE);
            MainActivity.save.setVisibility(View.VISIBLE);
            MainActivity.scrool.setVisibility(View.VISIBLE);
            MainActivity.randomlandscape.setVisibility(View.GONE);
            MainActivity.savelandscape.setVisibility(View.GONE);
            tagListLayout.setVisibility(View.VISIBLE);
            randomhome.setVisibility(View.VISIBLE);
            txt_tagformatehome.setTypeface(font);
            txt_tagformatehome.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (width / 2));
            flagImage.setLayoutParams(layoutParams);

        } else {
            // From here on width holds the height, and the margin values below are computed from
            // it.
            width = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(width / 6, width / 20, width / 6, width / 12);
            flagImage.setLayoutParams(layoutParams);
            MainActivity.random.setVisibility(View.GONE);
            MainActivity.randomlandscape.setVisibility(View.VISIBLE);
            MainActivity.save.setVisibility(View.GONE);
            MainActivity.savelandscape.setVisibility(View.VISIBLE);
            MainActivity.scrool.setVisibility(View.GONE);
            tagListLayout.setVisibility(View.GONE);
            bottomLinearLayout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            randomhome.setVisibility(View.GONE);
            txt_tagformatehome.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, this shows a toast and changes nothing. Online, pageNumber and tagList are reset
     * before ScrollTagAsync runs, because that task appends its rows to tagList.
     */
    private void listCall() {
        if (new NetworkCheck(getContext()).CheckNet()) {

            pageNumber = 1;
            tagList = new ArrayList<HashMap<String, String>>();
            tagListLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
            randomhome.setVisibility(View.GONE);
            txt_tagformatehome.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            scrollTagAsync = new ScrollTagAsync();
            scrollTagAsync.execute();
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the static mode, so the next visit that does not set it behaves as mode 0.
        callingClass = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callingClass = 0;
    }

    ArrayList<HashMap<String, String>> scrolltagList;

    // PLAY MUSIC

    public void PlayMusic() {
        // Builds a separate local player for a remote MP3 file. prepare() blocks the calling
        // thread until the stream is ready, and any exception is swallowed, so a failure is
        // silent.
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource("https://media.tagserver.example/tagAdmin/countryImages/fhCgEzGwjB_United - States.mp3");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * At the last row the position stays put and the next page is requested, unless hasUserTag is
     * set. With 500 rows and scroolPos 499, pageNumber becomes 2 and TagAsysnc appends rows 500 to
     * 999, so the next swipe shows row 500. In user-tag mode pageNumber still rises, but nothing
     * is fetched.
     */
    public void setNextTag() {
        Log.i("scroolPos", scroolPos + "");
        if (tagList.isEmpty()) {
            return;
        }
        if (scroolPos == tagList.size() - 1) {
            scroolPos = tagList.size() - 1;
            pageNumber++;

            if (!hasUserTag) {
                if (new NetworkCheck(getContext()).CheckNet()) {
                    // For page 2 and later, TagAsysnc's onPostExecute moves the position only in
                    // modes 1 and 2, so after a page load the last row stays on screen.
                    tagAsysnc = new TagAsysnc(Preferences.getUserState(getContext()));
                    tagAsysnc.execute();
                } else {
                    Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            scroolPos = scroolPos + 1;
            if (hasUserTag) {
                imageLoader.displayImage(
                        tagList.get(scroolPos).get("stateImage"), flagImage, options);
                tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
            } else {
                tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                imageLoader.displayImage(
                        tagList.get(scroolPos).get("stateImage"), flagImage, options);
            }
            // Reapplies sizes and button visibility after each forward move.
            getOriantation();
        }

    }

    /**
     * At index 0 only the arrow icons change. Otherwise the position drops by one: in user-tag
     * mode both the image and the number are redrawn, while for the general list only the number
     * text is set.
     */
    public void setPriviousTag() {
        Log.i("scroolPos", scroolPos + "");
        if (scroolPos == 0) {
            priviousTag.setImageResource(R.mipmap.pri_tag_gray_arrow);
            nextTag.setImageResource(R.mipmap.next_tag_green_arrow);

        } else {
            scroolPos = scroolPos - 1;
            if (hasUserTag) {

                imageLoader.displayImage(
                        tagList.get(scroolPos).get("stateImage"), flagImage, options);
                tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                getOriantation();
            } else {
                tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
            }
        }

    }

    // PLAY MUSIC METHODS

    public void StartPlaying() {
        // The previous player is released first. That includes the placeholder left by
        // onCreateView, onPause or onDestroyView. MediaPlayer.create returns a prepared player, so
        // start can be called at once.
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(getContext(), R.raw.rise_n_shine);
        MediaPlayer.create(getContext(), R.raw.rise_n_shine).release();
        mp.start();
        isplay = true;
    }

    /**
     * Acts only while the song is playing. Then mp is stopped and set to null, so a later play tap
     * reaches the branch that resets the icon.
     */
    public void StopPlaying() {
        if (mp.isPlaying()) {
            mp.stop();
            mp = null;
            isplay = false;
        }
    }

    /**
     * isplay stays true while paused; isPlaying() recomputes it from the player itself.
     */
    public void OnPause() {

        if (mp != null && mp.isPlaying()) {
            mp.pause();
            isplay = true;
            musicDuration = mp.getCurrentPosition();
        }

    }

    /**
     * Updates isplay from the player and returns it; this needs mp to be non-null.
     */
    public boolean isPlaying() {

        if (mp.isPlaying()) {
            isplay = true;
        } else {
            isplay = false;
        }
        return isplay;

    }

    /**
     * Seeks to the given position in milliseconds before restarting playback.
     */
    public void resume(int pos) {

        mp.seekTo(pos);
        mp.start();
    }


    /**
     * Views are rebuilt on recreation, so the player is released here and mp is replaced. mp is
     * static and can outlive this view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (mp != null)
            mp.release();
        // onPause always runs before onDestroyView in the fragment lifecycle, so musicFlag is
        // already false when this placeholder is installed.
        mp = new MediaPlayer();
    }

    // Lifecycles

    @Override
    public void onPause() {
        // Leaving the screen releases the player and swaps in a fresh MediaPlayer. musicFlag is
        // cleared with it, so play starts the song again.
        super.onPause();
        // Pairs with mShaker.resume in onResume, so shake picks are handled only between resume
        // and pause.
        mShaker.pause();
        if (mp != null)
            mp.release();
        mp = new MediaPlayer();
        musicFlag = false;
        MainActivity.play.setImageResource(R.mipmap.play);
    }

    @Override
    public void onResume() {
        super.onResume();
        mShaker.resume();

    }

    // PERMISSION

    public boolean isStoragePermissionGranted() {
        // Below API 23 the permission is granted at install, so true is returned. On newer
        // versions a missing grant triggers the request and returns false at once, without waiting
        // for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Grant", "Permission is granted");
                return true;
            } else {
                Log.v("Revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_GALLARY);
                return false;
            }
        } else {
            Log.v("Granted", "Permission is granted");
            return true;
        }
    }

    // MUSIC CLASS
    public class GetMusic extends AsyncTask<Void, Void, Void> {
        /**
         * Posts the user id to the music service. Status "1" with a non-empty music value
         * downloads it into the tagMrk folder on external storage. Status "1" with an empty value
         * disables the play button and deletes MyCountrySong.mp3 from that folder.
         */
        String status, message;
        JSONObject jsonobject = null;
        String music = "";
        ProgressHUD mProgressHUD;
        String saveDir = "";

        public GetMusic() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));


            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.GET_MUSIC, nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", jsonobject.toString());

            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equalsIgnoreCase("1")) {
                    music = jsonobject.getString("music");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (jsonobject != null) {
                if (status.equalsIgnoreCase("1")) {


                    if (music.length() > 0) {


                        HttpDownloadUtility httpDownloadUtility = new HttpDownloadUtility();
                        try {
                            boolean success = true;
                            // The download runs only if the folder already exists or mkdirs
                            // succeeds in creating it; any exception is printed and skipped.
                            File folder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "tagMrk");
                            if (!folder.exists()) {
                                success = folder.mkdirs();
                            }
                            if (success) {
                                saveDir = Environment.getExternalStorageDirectory() + java.io.File.separator + "tagMrk";
                                httpDownloadUtility.downloadFile(music, saveDir);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {


                        mp = new MediaPlayer();
                        StopPlaying();
                        MainActivity.play.setEnabled(false);
                        MainActivity.play.setImageResource(R.mipmap.play);


                        // Both branches delete the same file. On API 23 and later the delete waits
                        // on isStoragePermissionGranted, which may ask for the permission and skip
                        // the delete this time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isStoragePermissionGranted()) {
                                String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/tagMrk";
                                File f2 = new File(MEDIA_PATH);
                                if (f2.exists()) {
                                    String myFile = "MyCountrySong.mp3";
                                    String myPath = MEDIA_PATH + "/" + myFile;
                                    File f = new File(myPath);
                                    // delete returns false when the file is absent; the result is
                                    // only logged.
                                    Boolean del = f.delete();
                                    Log.i("del", del + "");
                                }
                            }
                        } else {
                            String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/tagMrk";
                            File f2 = new File(MEDIA_PATH);
                            if (f2.exists()) {
                                String myFile = "MyCountrySong.mp3";
                                String myPath = MEDIA_PATH + "/" + myFile;
                                File f = new File(myPath);
                                Boolean del = f.delete();
                                Log.i("del", del + "");
                            }
                        }

                    }

                }
            }
        }
    }

    // SHAKE EVENT LISTENER

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Reports a shake when at least two axes changed by more than 2.0 since the previous reading.
     * Differences of 3.0, 2.5 and 0.1 give true through x and y, while 3.0, 0.5 and 0.5 give
     * false.
     */
    private boolean isAccelerationChanged() {
        float deltaX = Math.abs(xPreviousAccel - xAccel);
        float deltaY = Math.abs(yPreviousAccel - yAccel);
        float deltaZ = Math.abs(zPreviousAccel - zAccel);
        return (deltaX > shakeThreshold && deltaY > shakeThreshold)
                || (deltaX > shakeThreshold && deltaZ > shakeThreshold)
                || (deltaY > shakeThreshold && deltaZ > shakeThreshold);
    }

    /**
     * Moves the current reading into the previous fields and stores the new one, except on the
     * first call, when both pairs get the new values.
     */
    private void updateAccelParameters(float xNewAccel, float yNewAccel,
                                       float zNewAccel) {
        if (firstUpdate) {
            xPreviousAccel = xNewAccel;
            yPreviousAccel = yNewAccel;
            zPreviousAccel = zNewAccel;
            firstUpdate = false;
        } else {
            xPreviousAccel = xAccel;
            yPreviousAccel = yAccel;
            zPreviousAccel = zAccel;
        }
        xAccel = xNewAccel;
        yAccel = yNewAccel;
        zAccel = zNewAccel;
    }

    private void executeShakeAction() {
    }

    /**
     * One reading over the threshold arms shakeInitiated, a second in a row runs
     * executeShakeAction, and a reading under the threshold disarms it.
     */
    public void onSensorChanged(SensorEvent se) {
        updateAccelParameters(se.values[0], se.values[1], se.values[2]);
        if ((!shakeInitiated) && isAccelerationChanged()) {
            shakeInitiated = true;
        } else if ((shakeInitiated) && isAccelerationChanged()) {
            executeShakeAction();
        } else if ((shakeInitiated) && (!isAccelerationChanged())) {
            shakeInitiated = false;
        }
    }

    // COMMON ASYSN TASK
    // UPDATE USER TAGS SERVICES


    private class UpdateUserTag extends AsyncTask<Void, Void, Void> {
        /**
         * Field defaults of "" make status compare as not "1" when the reply cannot be parsed, so
         * the message toast is shown instead of success.
         */
        ProgressHUD mProgressHUD;
        JSONObject jsonobject = null;
        String tagId = "", status = "", message = "", ImgaeId = "";


        UpdateUserTag(String tagId, String ImgaeId) {
            Log.i("tagId + ImgaeId", tagId + " " + ImgaeId);
            this.tagId = tagId;
            this.ImgaeId = ImgaeId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("id", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("tagId", tagId));
            nameValuePair.add(new BasicNameValuePair("imageId", ImgaeId));


            // Modes 1 and 2 send MyTag's user tag id, and all other modes send an empty string.
            // The static staticuserTagID is written here, from the background thread.
            if (callingClass == 1 || callingClass == 2) {
                staticuserTagID = MyTag.staticuserTagID;
            } else {
                staticuserTagID = "";
            }
            nameValuePair.add(new BasicNameValuePair("userTagId", staticuserTagID));

            Log.i("userTagID", staticuserTagID);
            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.UPDATE_USER_TAG, nameValuePair);


            // A null reply throws inside the try and is caught, but onPostExecute then shows the
            // server-issue toast, because it checks jsonobject for null first.
            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
            } catch (Exception e) {
                message = "There are some server issue";
            }
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", String.valueOf(jsonobject));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (jsonobject != null) {

                // Only status "1" counts as success; any other value shows the server's message.
                if (status.equals("1")) {
                    Toast.makeText(getContext(),
                            "Sucessfully Added", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(),
                        "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // GET TAGS SERVICES


    public class TagAsysnc extends AsyncTask<Void, Void, Void> {
        /**
         * The constructor argument is kept in stateId only; the request itself carries userId,
         * page and limit.
         */
        String stateId = "", status = "", message = "",
                stateImage = "";
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;
        /**
         * Rows are collected here off the UI thread and merged into tagList only in onPostExecute.
         */
        ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

        TagAsysnc(String stateId) {
            this.stateId = stateId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            // Each call asks for up to 500 rows of the page given by the static pageNumber when
            // the task runs.
            nameValuePair.add(new BasicNameValuePair("page", pageNumber + ""));
            nameValuePair.add(new BasicNameValuePair("limit", "500"));

            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.TAGS, nameValuePair);


            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", String.valueOf(jsonobject));
            // A missing key throws and ends the loop. Rows parsed before that point stay in loaded
            // and are still appended.
            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {

                    JSONArray tags = jsonobject.getJSONArray("tags");
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tagsObject = tags.getJSONObject(i);
                        String tagNumberID = tagsObject.getString("tagNumberID");
                        String categoryName = tagsObject.getString("categoryName");
                        String tagNumber = tagsObject.getString("tagNumber");
                        String created_by = tagsObject.getString("created_by");
                        String created = tagsObject.getString("created");
                        String modified = tagsObject.getString("modified");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tagNumberID", tagNumberID);
                        map.put("categoryName", categoryName);
                        map.put("tagNumber", tagNumber);
                        map.put("created_by", created_by);
                        map.put("created", created);
                        map.put("modified", modified);
                        // Mode 0 takes the first entry of the second group in
                        // LoginActivity.LoginAllDetails. Modes 1, 2 and 3 take staticstateImage
                        // and stateImageID. Any other value sets only stateImage, so
                        // get("stateImageID") on those rows returns null.
                        if (callingClass == 0) {
                            map.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                            map.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));
                        } else if (callingClass == 1 || callingClass == 2) {
                            map.put("stateImage", staticstateImage);
                            map.put("stateImageID", stateImageID);
                        } else if (callingClass == 3) {
                            map.put("stateImage", staticstateImage);
                            map.put("stateImageID", stateImageID);

                        } else {
                            map.put("stateImage", staticstateImage);
                        }
                        // Rows are appended to tagList on the UI thread, so callers start a fresh
                        // list before requesting the first page and keep it for later pages.
                        loaded.add(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }

            // Appended whatever the status, so a failed page adds nothing, and earlier pages stay
            // in place.
            tagList.addAll(loaded);
            flag = 0;
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {

                    // For 1 the view jumps to the row matching statetagNumberID, for 2 it shows
                    // the current scroolPos, and every other value shows a random row of the
                    // first page; a later page leaves the position where the swipe stopped.
                    if (callingClass == 1) {
                        // A result of 0 is treated as no match and leaves scroolPos as it was; a
                        // real match at index 0 is handled the same way.
                        passedtag = passedTagRef(statetagNumberID);
                        if (passedtag > 0) {
                            scroolPos = passedtag;

                        }
                        // Draws the row at scroolPos, which must lie within the list after the
                        // append.
                        imageLoader.displayImage(
                                tagList.get(scroolPos).get("stateImage"), flagImage,
                                options);

                        tagNumberText
                                .setText(tagList.get(scroolPos).get("tagNumber"));
                    } else if (callingClass == 2) {
                        imageLoader.displayImage(
                                tagList.get(scroolPos).get("stateImage"), flagImage,
                                options);
                        tagNumberText
                                .setText(tagList.get(scroolPos).get("tagNumber"));

                    } else if (pageNumber == 1) {
                        // Only the first page triggers a random pick; later pages leave the view
                        // where it was.
                        randomRecord = new ArrayList<HashMap<String, String>>();
                        randomRecord.add(getRamdom());
                        scroolPos = getRandomNumber();
                        Log.i("randomRecord", randomRecord.toString());
                        new SetRandomiser().execute();
                    }
                    // Reapplies sizes and button visibility once the first row is drawn.
                    getOriantation();
                } else {
                    Toast.makeText(getContext(),
                            message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(),
                        "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // USER TAGS SERVICES


    public class MyTagAsysnc extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the user's saved tags. If the service does not answer with status "1", it falls
         * back to the general list through TagAsysnc, using a fresh tagList.
         */
        String userId, status, message, tagNumberID = "", stateImageIDD = "",
                tagNumber = "", stateImage = "";
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            // tagList is replaced and filled here on the background thread, unlike the other
            // loaders, which collect into a local list first.
            tagList = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("id", Preferences.getUserId(getContext())));

            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.USER_TAG, nameValuePair);


            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", jsonobject.toString());
            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {

                    JSONArray tags = jsonobject.getJSONArray("userTags");
                    if (tags.length() >= 0) {

                        for (int i = 0; i < tags.length(); i++) {
                            JSONObject tagsObject = tags.getJSONObject(i);
                            String userTagID = tagsObject.getString("userTagID");
                            String userID = tagsObject.getString("userID");
                            tagNumber = tagsObject.getString("tagNumber");
                            tagNumberID = tagsObject.getString("tagNumberID");
                            // These are task fields, so in modes other than 0, 1 and 2 each row
                            // keeps the image values of the row before it, or "" for the first
                            // row.
                            if (callingClass == 0) {
                                stateImageIDD = tagsObject.getString("stateImageID");
                                stateImage = tagsObject.getString("stateImage");
                            } else if (callingClass == 1 || callingClass == 2) {
                                stateImageIDD = stateImageID;
                                stateImage = staticstateImage;
                            }


                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userTagID", userTagID);
                            map.put("userID", userID);
                            map.put("tagNumberID", tagNumberID);
                            map.put("stateImageID", stateImageIDD);
                            map.put("tagNumber", tagNumber);
                            map.put("stateImage", stateImage);

                            tagList.add(map);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (jsonobject.has("status")) {
                if (status.equals("1")) {
                    // Marks the list as user tags, so setNextTag stops at the end instead of
                    // paging.
                    hasUserTag = true;
                    if (callingClass == 0) {
                        imageLoader.displayImage(
                                tagList.get(scroolPos).get("stateImage"), flagImage,
                                options);
                        tagNumberText
                                .setText(tagList.get(scroolPos).get("tagNumber"));
                    } else if (callingClass == 1) {
                        // Mode 1 jumps to the matching row, or to 0 when none matches.
                        scroolPos = passedTagRef(statetagNumberID);
                        imageLoader.displayImage(
                                tagList.get(scroolPos).get("stateImage"), flagImage,
                                options);
                        tagNumberText
                                .setText(tagList.get(scroolPos).get("tagNumber"));
                    } else if (callingClass == 2) {
                        imageLoader.displayImage(
                                tagList.get(scroolPos).get("stateImage"), flagImage,
                                options);
                        tagNumberText
                                .setText(tagList.get(scroolPos).get("tagNumber"));
                    }
                    getOriantation();
                } else {
                    // The fallback starts from a fresh list, because TagAsysnc appends to tagList.
                    hasUserTag = false;
                    tagList = new ArrayList<HashMap<String, String>>();
                    tagAsysnc = new TagAsysnc(Preferences.getUserId(getContext()));
                    tagAsysnc.execute();
                }
            } else {
                Toast.makeText(getContext(),
                        "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // RE SCROOL TAG SERVICES


    private class ReScrollTagAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the next page for the list view. Every row gets the login image and image id,
         * whatever callingClass holds.
         */
        String stateId, status, message;
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;
        ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("page", pageNumber + ""));
            nameValuePair.add(new BasicNameValuePair("limit", "500"));


            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.TAGS, nameValuePair);


            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", String.valueOf(jsonobject));
            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {

                    JSONArray tags = jsonobject.getJSONArray("tags");
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tagsObject = tags.getJSONObject(i);
                        String tagNumberID = tagsObject.getString("tagNumberID");
                        String tagNumber = tagsObject.getString("tagNumber");
                        String created_by = tagsObject.getString("created_by");
                        String created = tagsObject.getString("created");
                        String modified = tagsObject.getString("modified");
                        String categoryName = tagsObject.getString("categoryName");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tagNumberID", tagNumberID);
                        map.put("categoryName", categoryName);
                        map.put("tagNumber", tagNumber);
                        map.put("created_by", created_by);
                        map.put("created", created);
                        map.put("modified", modified);
                        map.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                        map.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));
                        loaded.add(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            tagList.addAll(loaded);
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {

                    // The adapter is rebuilt over the grown list, and the row just above the
                    // previous last visible one is moved to the top. If row 499 was the last
                    // visible, row 498 becomes the top row, with the new rows below it.
                    int position = tagListView.getLastVisiblePosition();
                    scroolTagListAdapter = new ScroolTagListAdapter(getContext(),
                            tagList);
                    tagListView.setAdapter(scroolTagListAdapter);
                    tagListView.setSelectionFromTop(position - 1, 0);
                } else {
                    // On a failed status, the alert's OK button opens InAppActivity.
                    DisplayAlertmsg(message);

                }
            } else {
                Toast.makeText(getContext(),
                        "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // SCROLL TAG SERVICE


    private class ScrollTagAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Loads page 1 for the list view. Modes other than 0, 1 and 2 give rows no image keys, so
         * their stateImage and stateImageID read as null.
         */
        String stateId, status, message;
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;
        ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false,
                    null);
        }

        @Override
        protected Void doInBackground(Void... aurl) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("page", pageNumber + ""));
            nameValuePair.add(new BasicNameValuePair("limit", "500"));


            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.TAGS, nameValuePair);


            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", String.valueOf(jsonobject));
            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {

                    JSONArray tags = jsonobject.getJSONArray("tags");
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tagsObject = tags.getJSONObject(i);
                        String tagNumberID = tagsObject.getString("tagNumberID");
                        String categoryName = tagsObject.getString("categoryName");
                        String tagNumber = tagsObject.getString("tagNumber");
                        String created_by = tagsObject.getString("created_by");
                        String created = tagsObject.getString("created");
                        String modified = tagsObject.getString("modified");


                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tagNumberID", tagNumberID);
                        map.put("categoryName", categoryName);
                        map.put("tagNumber", tagNumber);
                        map.put("created_by", created_by);
                        map.put("created", created);
                        map.put("modified", modified);
                        if (callingClass == 0) {

                            map.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                            map.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));
                        } else if (callingClass == 1 || callingClass == 2) {
                            map.put("stateImage", staticstateImage);
                            map.put("stateImageID", stateImageID);
                        }
                        loaded.add(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // Appended to the list that listCall has just reset, so after this the list holds only
            // page 1.
            tagList.addAll(loaded);
            if (jsonobject != null && jsonobject.has("status")) {

                if (status.equals("1")) {

                    // The adapter is built over tagList. Its filteredData is read back on item
                    // click.
                    scroolTagListAdapter = new ScroolTagListAdapter(getContext(),
                            tagList);
                    tagListView.setAdapter(scroolTagListAdapter);

                    // pos indexes the adapter's rows. passedTagRef looks that row's tag number up
                    // in the current tagList, and only then is tagList replaced by the adapter's
                    // filtered rows, which are indexed with the result.
                    tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                                long arg3) {
                            // close the soft keyboard after an item click
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            scroolPos = passedTagRef(tagList
                                    .get(pos).get("tagNumber"));
                            hasUserTag = false;

                            tagListLayout.setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                            bottomLinearLayout.setVisibility(View.GONE);
                            tagList = scroolTagListAdapter.filteredData;

                            imageLoader.displayImage(
                                    tagList.get(scroolPos).get("stateImage"),
                                    flagImage, options);


                            tagNumberText.setText(tagList
                                    .get(scroolPos).get("tagNumber"));
                            getOriantation();
                        }
                    });

                    // When scrolling stops with the last row visible, the next page is requested.
                    // With 500 rows and last visible position 499, 499 >= 500 - 1 holds and page 2
                    // is loaded. Each stop at the bottom starts another request.
                    tagListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView arg0, int arg1) {
                            int threshold = 1;
                            int count = tagListView.getCount();

                            if (arg1 == SCROLL_STATE_IDLE) {
                                if (tagListView.getLastVisiblePosition() >= count
                                        - threshold) {
                                    // load the next page of tags
                                    pageNumber = pageNumber + 1;
                                    reScrollTagAsync = new ReScrollTagAsync();
                                    reScrollTagAsync.execute();
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                        }
                    });

                } else {
                    Toast.makeText(getContext(),
                            message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(),
                        "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // DISPLAY MESSAGE

    public void DisplayAlertmsg(String Messgae) {
        // Shows a message with a single OK action that opens InAppActivity and then dismisses the
        // dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        TextView text = (TextView) dialog.findViewById(R.id.txtmsg);
        TextView check_ok = (TextView) dialog.findViewById(R.id.txtok);
        text.setText(Messgae);
        dialog.show();
        check_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inApp = new Intent(getContext(), InAppActivity.class);
                startActivity(inApp);
                dialog.dismiss();

            }
        });
    }
}
