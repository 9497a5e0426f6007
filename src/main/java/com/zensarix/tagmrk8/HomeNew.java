/*
 * Shows a catalogue of tags fetched from the server, either as a scrolling list or as a single tag
 * with its state flag image, and lets the user step through it, jump to a random entry and save
 * one tag to their account. Every view reads one shared tagList and the static index scroolPos.
 * TagAsysnc and ReScrollTagAsync fetch 500-row pages keyed by the static pageNumber and append
 * them to tagList, MyTagAsysnc replaces tagList with the user's own tags, and UpdateUserTag posts
 * the chosen tag. The static callingClass is reset to 0 in onStop and onDestroy, and it decides
 * which state image each row carries and which IDs a save sends. Every task shows a ProgressHUD in
 * onPreExecute and dismisses it in onPostExecute, and only onPostExecute touches views.
 */
package com.zensarix.tagmrk8;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.adapters.ScroolTagListAdapter;
import com.zensarix.tagmrk8.adapters.TagListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The root layout holds two panels: tagListLayout holds the list, while content and
 * bottomLinearLayout hold the single-tag view. The code switches between them only by changing
 * their visibility.
 */
public class HomeNew extends Fragment{
    View rootView;
    LinearLayout bottomLinearLayout;
    RelativeLayout tagListLayout, content;
    ListView tagListView;
    /**
     * Mode flag read by every task and by the save dialog. 0 uses LoginActivity's state image for
     * catalogue rows and the server's image for user tags. 1 and 2 use the static stateImageID and
     * staticstateImage, and 1 also preselects statetagNumberID. Reset to 0 in onStop and
     * onDestroy.
     */
    public static int callingClass;
    EditText search_edit;
    ScreenHeightWidth screenHeightWidth;
    /**
     * Screen width in pixels as read by ScreenHeightWidth. getOriantation overwrites it with the
     * height in landscape, and the arrow handlers size the flag from it.
     */
    public static int width, height;
    /**
     * tagList backs both the list adapter and the single-tag view. scroolPos indexes into it, and
     * each task either replaces it or appends a page to it.
     */
    ArrayList<HashMap<String, String>> tagList, scrolltagList, randomRecord;
    /**
     * Index of the entry shown in the single-tag view and of the entry a save uses. It is static,
     * so it outlives the fragment, and onCreateView resets it to 0.
     */
    public static int scroolPos = 0;
    /**
     * 1-based page sent to Global.TAGS. It is incremented before each follow-up fetch, so that
     * request asks for the page after the last one loaded.
     */
    public static int pageNumber = 1;
    ImageView scroolTag, priviousTag, nextTag, randomTag, flagImage;
    TextView tagNumberText, saveText, state;
    public static String statictagNumber = "";
    public static String staticTagNumber = "";
    public static String staticuserTagID = "";
    /**
     * stateImageID, statetagNumberID and staticstateImage carry a state image ID, a tag number to
     * preselect and a state image URL between screens. SavetagAlert also writes the first two just
     * before UpdateUserTag sends them.
     */
    public static String stateImageID = "";
    public static String statetagNumberID = "";
    public static String staticstateImage = "";
    public static String staticUsertagId = "";
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Typeface font;
    TagAsysnc tagAsysnc = null;
    UpdateUserTag updateUserTag = null;
    int flag = 0;
    int passedtag;
    ScrollTagAsync scrollTagAsync = null;
    ReScrollTagAsync reScrollTagAsync = null;
    ScroolTagListAdapter scroolTagListAdapter = null;
    /**
     * True while tagList holds the user's own tags from MyTagAsysnc. In that mode the next arrow
     * stops at the end instead of fetching another catalogue page.
     */
    boolean hasUserTag = false;
    MyTagAsysnc myTagAsysnc = null;
    TagListAdapter tagListAdapter = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields and task references survive
        // a rotation. onCreateView still runs again for the new views.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_dash_board, container, false);
        // The host activity's header and its random, play and save buttons serve this screen, so
        // their listeners are replaced below each time the view is created.
        MainActivity.centerHeaderMain.setText(getString(R.string.app_name));
        setRetainInstance(true);
        MainActivity.random.setVisibility(View.VISIBLE);
        MainActivity.play.setVisibility(View.VISIBLE);
        MainActivity.save.setVisibility(View.VISIBLE);
        // Loaded once per view creation and reused for the tag number text and every dialog's
        // text.
        font = Typeface.createFromAsset(getContext().getAssets(), Global.fontPath);
        tagListLayout = (RelativeLayout) rootView.findViewById(R.id.tagListLayout);
        bottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.bottomLinearLayout);
        content = (RelativeLayout) rootView.findViewById(R.id.content);
        tagListView = (ListView) rootView.findViewById(R.id.tagListView);
        search_edit = (EditText) rootView.findViewById(R.id.search_edit);
        // Starts in the single-tag view; the network branch below switches to the list at once.
        tagListLayout.setVisibility(View.GONE);
        bottomLinearLayout.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(getContext());
        // Cached for the arrow handlers, which size the flag as width by width / 2.
        width = screenHeightWidth.gettingWidth();
        scrolltagList = new ArrayList();
        tagList = new ArrayList();
        flagImage = (ImageView) rootView.findViewById(R.id.flagImage);

        // The static position and page may hold values from an earlier instance, so they are reset
        // for the new list.
        scroolPos = 0;
        pageNumber = 1;
        scroolTag = (ImageView) rootView.findViewById(R.id.scroolTag);
        priviousTag = (ImageView) rootView.findViewById(R.id.priviousTag);
        nextTag = (ImageView) rootView.findViewById(R.id.nextTag);
        randomTag = (ImageView) rootView.findViewById(R.id.randomTag);
        nextTag.setImageResource(R.mipmap.next_tag_green_arrow);
        priviousTag.setImageResource(R.mipmap.pri_red_arrow);
        tagNumberText = (TextView) rootView.findViewById(R.id.tagNumber);
        tagNumberText.setTypeface(font, Typeface.BOLD);
        saveText = (TextView) rootView.findViewById(R.id.saveText);

        imageLoader = ImageLoader.getInstance();
        // Caches images in memory and on disk, and shows the same placeholder while loading, on an
        // empty URI and on failure. The old bitmap is cleared first, so the flag does not keep the
        // previous tag's image while the next one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.unnamed)
                .showImageOnFail(R.drawable.unnamed)
                .showImageOnLoading(R.drawable.unnamed).build();
        // With a connection, shows the list and loads page 1 of the catalogue. Without one, only a
        // toast appears and tagList stays empty, which makes the save and next handlers return
        // early.
        if (new NetworkCheck(getContext()).CheckNet()) {
            pageNumber = 1;
            tagList = new ArrayList<HashMap<String, String>>();
            tagListLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            hasUserTag = false;
            tagList = new ArrayList();
            tagAsysnc = new TagAsysnc(Preferences.getUserId(getContext()));
            tagAsysnc.execute();
            MyTag.floatingClick = false;
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
        priviousTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("scroolPos", "" + scroolPos);
                // At the first entry nothing moves; only the arrow images change to show there is
                // no previous tag.
                if (scroolPos == 0) {
                    priviousTag.setImageResource(R.mipmap.pri_tag_gray_arrow);
                    nextTag.setImageResource(R.mipmap.next_tag_green_arrow);
                } else {
                    scroolPos = scroolPos - 1;
                    priviousTag.setImageResource(R.mipmap.pri_red_arrow);
                    nextTag.setImageResource(R.mipmap.next_tag_green_arrow);
                    // In user-tag mode each entry has its own state image, so the flag is reloaded
                    // and resized to width by width / 2, e.g. 720 by 360 pixels. Catalogue rows
                    // only change the number text.
                    if (hasUserTag) {
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 2);
                        flagImage.setLayoutParams(layoutParams);
                    } else {
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                    }
                }
            }
        });
        nextTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("scroolPos", "" + scroolPos);
                // Nothing to step through before the first page arrives.
                if (tagList.isEmpty()) {
                    return;
                }
                // At the last loaded entry the position stays put and the next page is requested.
                // For example, with 500 rows and scroolPos 499, page 2 is fetched and appended, so
                // the following click moves to entry 500. In user-tag mode only pageNumber
                // advances and nothing is fetched.
                if (scroolPos == tagList.size() - 1) {
                    scroolPos = tagList.size() - 1;
                    nextTag.setImageResource(R.mipmap.next_tag_gray_arrow);
                    pageNumber = pageNumber + 1;
                    if (!hasUserTag) {
                        if (new NetworkCheck(getContext()).CheckNet()) {
                            tagAsysnc = new TagAsysnc(Preferences.getUserState(getContext()));
                            tagAsysnc.execute();
                        } else {
                            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    scroolPos = scroolPos + 1;
                    priviousTag.setImageResource(R.mipmap.pri_red_arrow);
                    nextTag.setImageResource(R.mipmap.next_tag_green_arrow);
                    // Both modes reload the flag here, unlike the previous arrow, and the flag is
                    // resized afterwards.
                    if (hasUserTag) {
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                    } else {
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 2);
                    flagImage.setLayoutParams(layoutParams);
                }
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagList.isEmpty()) {
                    return;
                }
                if (new NetworkCheck(getContext()).CheckNet()) {
                    // The tag offered for saving is the bottom row currently visible in the list
                    // view, not necessarily the one last shown in the single-tag view.
                    scroolPos = tagListView.getLastVisiblePosition();
                    SavetagAlert();
                } else {
                    Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                }
            }
        });
        randomTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        scroolTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to the list panel; listCall shows what is reset.
                listCall();
            }
        });

        // The activity's save button does the same as saveText, and also logs the visible
        // position.
        MainActivity.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagList.isEmpty()) {
                    return;
                }
                Log.i("Visible Pos", "" + tagListView.getLastVisiblePosition());
                if (new NetworkCheck(getContext()).CheckNet()) {
                    scroolPos = tagListView.getLastVisiblePosition();
                    SavetagAlert();
                } else {
                    Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                }
            }
        });
        MainActivity.random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks an index in 0 .. size - 1 and scrolls the list to it; with an empty list
                // the index is 0.
                scroolPos = getRandomNumber();
                tagListView.setSelection(scroolPos);
            }
        });
        return rootView;
    }
    /**
     * Loads the tags saved by the current user from Global.USER_TAG and shows one of them in the
     * single-tag view. tagList is replaced with a fresh list on the background thread before the
     * request. When the response status is not "1", the task falls back to the catalogue through
     * TagAsysnc.
     */
    public class MyTagAsysnc extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        /**
         * These fields are reused across loop iterations and start as empty strings. For a
         * callingClass other than 0, 1 or 2, each row therefore keeps the state image values left
         * by the row before it.
         */
        String status, tagNumberID = "", stateImageIDD = "", tagNumber = "", stateImage = "", message;
        String userId;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and dismissed in onPostExecute whatever the outcome, as in
            // every task here.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            tagList = new ArrayList<>();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("id", Preferences.getUserId(getContext())));
            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.USER_TAG, nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", jsonobject.toString());
            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                // Status "1" marks success; any other value leaves tagList as the fresh empty
                // list. A missing key makes getString throw, the exception is printed, and the
                // rows parsed so far stay in tagList.
                if (status.equals("1")) {
                    JSONArray tags = jsonobject.getJSONArray("userTags");
                    if (tags.length() >= 0) {
                        for (int i = 0; i < tags.length(); i++) {
                            JSONObject tagsObject = tags.getJSONObject(i);
                            String userTagID = tagsObject.getString("userTagID");
                            String userID = tagsObject.getString("userID");
                            tagNumber = tagsObject.getString("tagNumber");
                            tagNumberID = tagsObject.getString("tagNumberID");
                            // Mode 0 keeps each tag's own state image from the server; modes 1 and
                            // 2 give every row the image passed from the calling screen.
                            if (callingClass == 0) {
                                stateImageIDD = tagsObject.getString("stateImageID");
                                stateImage = tagsObject.getString("stateImage");
                            } else if (callingClass == 1 || callingClass == 2) {
                                stateImageIDD = stateImageID;
                                stateImage = staticstateImage;
                            }
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("userTagID", userTagID);
                            hashMap.put("userID", userID);
                            hashMap.put("tagNumberID", tagNumberID);
                            hashMap.put("stateImageID", stateImageIDD);
                            hashMap.put("tagNumber", tagNumber);
                            hashMap.put("stateImage", stateImage);
                            tagList.add(hashMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // A response without "status" is shown as a server issue. With status "1", user-tag
            // mode starts and the entry at scroolPos is displayed, so tagList.get(scroolPos) needs
            // at least scroolPos + 1 rows.
            if (jsonobject.has("status")) {
                if (status.equals("1")) {
                    hasUserTag = true;
                    if (callingClass == 0) {
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                    } else if (callingClass == 1) {
                        // For mode 1 the position comes from matching statetagNumberID against
                        // each row's tagNumber; an unmatched value falls back to row 0.
                        scroolPos = passedTagRef(statetagNumberID);
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));

                    } else if (callingClass == 2) {
                        imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                        tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));

                    }
                    // Sizes the flag for the current orientation now that an image is shown.
                    getOriantation();
                } else {
                    // Leaves user-tag mode and loads the catalogue page for the current pageNumber
                    // into a new empty tagList.
                    hasUserTag = false;
                    tagList = new ArrayList();
                    tagAsysnc = new TagAsysnc(Preferences.getUserId(getContext()));
                    tagAsysnc.execute();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans every row and returns the index of the last one whose "tagNumber" equals the argument,
     * or 0 when none matches, so a miss and a match at row 0 look the same. For example, rows A,
     * B, A searched for A give 2.
     */
    private int passedTagRef(String tagNumnerId) {
        int pos = 0;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagNumnerId.equals(tagList.get(i).get("tagNumber"))) {
                pos = i;
            }
        }
        return pos;
    }
    /**
     * Math.random() is in [0, 1), so the product truncates to 0 .. size - 1. With 10 rows, 0.73
     * gives 7; an empty list gives 0.
     */
    private int getRandomNumber(){
        return (int) (Math.random() * tagList.size());
    }
    /**
     * Uses the same index rule as getRandomNumber but returns the row itself, so an empty tagList
     * makes get(0) throw IndexOutOfBoundsException.
     */
    private HashMap<String, String> getRamdom() {
        int randNumber = (int) (Math.random() * tagList.size());
        return tagList.get(randNumber);
    }

    /**
     * Builds a notice in the shared confirmation layout. Cancel is hidden, so Ok, which only
     * dismisses the dialog, is the only button shown.
     */
    private void DisplayStateAlert() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_confirmation_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView header = (TextView) dialog.findViewById(R.id.commanHeader);
        header.setText("There are some connection issue");
        header.setTypeface(font);
        TextView cancel = (TextView) dialog.findViewById(R.id.Cancel_comman);
        cancel.setText("Cancel");
        cancel.setVisibility(View.GONE);
        cancel.setTypeface(font);
        TextView ok = (TextView) dialog.findViewById(R.id.yes_comman);
        ok.setText("Ok");
        ok.setTypeface(font);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the host activity receives the configuration change itself, so the flag is
        // resized in place rather than through a recreated view.
        getOriantation();
    }

    /**
     * Sizes flagImage for the current orientation and refreshes the static width and height. In
     * portrait the flag fills the parent width and is width / 2 tall, so a 1080 px wide screen
     * gives a 540 px tall flag.
     */
    private void getOriantation() {
        int oritation = getResources().getConfiguration().orientation;
        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(getContext());
        width = screenHeightWidth.gettingWidth();
        height = screenHeightWidth.gettingHeight();
        int h = width * 3 / 4;
        if (oritation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);
            flagImage.setLayoutParams(layoutParams);
        } else {
            // In landscape the static width becomes the height, so later arrow clicks size the
            // flag as height by height / 2. Here the flag is height + 150 wide, e.g. 1230 px for a
            // height of 1080, and fills the parent's height.
            width = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width + 150, RelativeLayout.LayoutParams.MATCH_PARENT);
            flagImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the list panel and resets pageNumber and tagList without starting a request. tagList
     * stays empty until a task fills it, and meanwhile the save and next handlers return early.
     * Offline, only a toast appears and nothing is reset.
     */
    private void listCall() {
        if (new NetworkCheck(getContext()).CheckNet()) {
            pageNumber = 1;
            tagList = new ArrayList<HashMap<String, String>>();
            tagListLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
    }

    public void onStop() {
        super.onStop();
        // Returning to this screen uses mode 0 unless the caller sets callingClass again first.
        callingClass = 0;
    }

    public void onDestroy() {
        super.onDestroy();
        callingClass = 0;
    }

    /**
     * Plays a fixed remote audio file with a new MediaPlayer. prepare() blocks the calling thread
     * until the stream is ready, and any failure is dropped without a message.
     */
    public void PlayMusic() {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource("https://media.example/tagAdmin/countryImages/fhCgEzGwjB_United - States.mp3");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation before saving the tag at scroolPos. Cancel is hidden, so Ok is the only
     * button shown.
     */
    public void SavetagAlert() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_confirmation_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView header = (TextView) dialog.findViewById(R.id.commanHeader);
        // Reads the row at scroolPos, so scroolPos must be within tagList here; both save handlers
        // set it from the list's last visible row just before.
        header.setText("You realy want to save Tag: " + tagList.get(scroolPos).get("tagNumber"));
        header.setTypeface(font);
        TextView cancel = (TextView) dialog.findViewById(R.id.Cancel_comman);
        cancel.setText("Cancel");
        cancel.setVisibility(View.GONE);
        cancel.setTypeface(font);
        TextView ok = (TextView) dialog.findViewById(R.id.yes_comman);
        ok.setText("Ok");
        ok.setTypeface(font);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Modes 0 and 1 send the row's own state image ID. Modes 2 and 3 change only the
                // tag ID and send whatever stateImageID already holds. Any other mode sends both
                // static values unchanged.
                if (callingClass == 0 || callingClass == 1) {
                    stateImageID = tagList.get(scroolPos).get("stateImageID");
                    statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                } else if (callingClass == 2 || callingClass == 3) {
                    statetagNumberID = tagList.get(scroolPos).get("tagNumberID");
                }
                Log.i("tagId, ImageId", tagList.get(scroolPos).get("tagNumberID") + " " + tagList.get(scroolPos).get("stateImageID"));
                // UpdateUserTag posts the static values rather than the row, so they must be
                // written before this call.
                updateUserTag = new UpdateUserTag(statetagNumberID, stateImageID);
                updateUserTag.execute();
            }
        });
    }

    /**
     * Loads a catalogue page into tagList for a ScroolTagListAdapter. Unlike TagAsysnc, it appends
     * rows to tagList directly inside doInBackground. Tapping a row opens that tag in the
     * single-tag view, and reaching the end of the list loads another page.
     */
    private class ScrollTagAsync extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;
        String status, message, stateId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("page", "" + pageNumber));
            nameValuePair.add(new BasicNameValuePair("limit", "500"));
            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.TAGS, nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", jsonobject.toString());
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
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tagNumberID", tagNumberID);
                        hashMap.put("categoryName", categoryName);
                        hashMap.put("tagNumber", tagNumber);
                        hashMap.put("created_by", created_by);
                        hashMap.put("created", created);
                        hashMap.put("modified", modified);
                            // Mode 0 takes the state image from the first entry of the second
                            // group in LoginActivity.LoginAllDetails, so every row shares one
                            // image. Modes 1 and 2 use the calling screen's values, and other
                            // modes leave both keys unset.
                            if (callingClass == 0) {
                                hashMap.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                                hashMap.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));
                            } else if (callingClass == 1 || callingClass == 2) {
                                hashMap.put("stateImage", staticstateImage);
                                hashMap.put("stateImageID", stateImageID);
                            }
                        tagList.add(hashMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success the list gets a fresh ScroolTagListAdapter over tagList plus click and paging
         * listeners; any other status shows the server's message.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (jsonobject.has("status")) {
                if (status.equals("1")) {
                    scroolTagListAdapter = new ScroolTagListAdapter(getContext(), tagList);
                    tagListView.setAdapter(scroolTagListAdapter);
                    tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Hides the soft keyboard before switching to the single-tag view.
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            // scroolPos is found by matching the tapped row's tagNumber in
                            // tagList. Then tagList is swapped for the adapter's static
                            // filteredData, and the entry at scroolPos in that list is shown in
                            // catalogue mode.
                            scroolPos = passedTagRef(tagList.get(position).get("tagNumber"));
                            hasUserTag = false;
                            tagListLayout.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            bottomLinearLayout.setVisibility(View.VISIBLE);
                            tagList = ScroolTagListAdapter.filteredData;
                            imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
                            tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
                            getOriantation();
                        }
                    });
                    tagListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Fires only when scrolling stops with the last row on screen. With
                            // 500 rows, a last visible position of 499 meets 499 >= 500 - 1 and
                            // requests the next page, so each such stop requests one more page.
                            int threshold = 1;
                            int count = tagListView.getCount();

                            if (scrollState == SCROLL_STATE_IDLE) {
                                if (tagListView.getLastVisiblePosition() >= count - threshold) {
                                    // Load the next page once the end of the list is reached
                                    pageNumber = pageNumber + 1;
                                    reScrollTagAsync = new ReScrollTagAsync();
                                    reScrollTagAsync.execute();
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Posts the chosen tag and image IDs for the current user to Global.UPDATE_USER_TAG and
     * reports the result as a toast.
     */
    private class UpdateUserTag extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        String tagId = "";
        String status = "";
        ProgressHUD mProgressHUD;
        String ImgaeId = "", message = "";

        /**
         * Takes the tag number ID and the state image ID to post; either is an empty string if the
         * static it came from was never set.
         */
        UpdateUserTag(String tagId, String ImgaeId) {
            Log.i("tagId + ImgaeId", tagId + " " + ImgaeId);
            this.tagId = tagId;
            this.ImgaeId = ImgaeId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("id", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("tagId", tagId));
            nameValuePair.add(new BasicNameValuePair("imageId", ImgaeId));
            // Modes 1 and 2 forward MyTag.staticuserTagID, and other modes send an empty string.
            // The value is also kept in this fragment's static staticuserTagID.
            if (callingClass == 1 || callingClass == 2) {
                staticuserTagID = MyTag.staticuserTagID;
            } else {
                staticuserTagID = "";
            }
            nameValuePair.add(new BasicNameValuePair("userTagId", staticuserTagID));
            Log.i("userTagID", staticuserTagID);
            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.PostHttpRequest(Global.UPDATE_USER_TAG, nameValuePair);
            // status starts as "", so a response that does not parse takes the failure branch with
            // the server-issue message.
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

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // A null response is shown as a server issue. Otherwise status "1" means success, and
            // any other status shows the server's message or the fallback set in doInBackground.
            if (jsonobject != null) {
                if (status.equals("1")) {
                    Toast.makeText(getContext(), "Sucessfully Added", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches catalogue page pageNumber (500 rows) into its own loaded list and appends it to
     * tagList in onPostExecute, so this task changes tagList only on the main thread. It then
     * rebuilds the TagListAdapter over the whole list and chooses which row to scroll to.
     */
    public class TagAsysnc extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        String status = "";
        ProgressHUD mProgressHUD;
        String message = "", stateImage = "";
        String stateId = "";
        ArrayList<HashMap<String, String>> loaded = new ArrayList<>();
        TagAsysnc(String userId) {
            stateId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override

        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("page", "" + pageNumber));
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
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tagNumberID", tagNumberID);
                        hashMap.put("categoryName", categoryName);
                        hashMap.put("tagNumber", tagNumber);
                        hashMap.put("created_by", created_by);
                        hashMap.put("created", created);
                        hashMap.put("modified", modified);
                            // Mode 0 copies the state image from LoginActivity.LoginAllDetails,
                            // and modes 1 to 3 use the calling screen's image and ID. Any other
                            // mode gets only the image URL, with no stateImageID key.
                            if (callingClass == 0) {
                                hashMap.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                                hashMap.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));

                            } else if (callingClass == 1 || callingClass == 2 || callingClass == 3) {
                                hashMap.put("stateImage", staticstateImage);
                                hashMap.put("stateImageID", stateImageID);
                                hashMap.put("stateImage", staticstateImage);
                            } else {
                                hashMap.put("stateImage", staticstateImage);
                            }
                        loaded.add(hashMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // Appended before the status check. A failed page adds nothing, but rows parsed before
            // an exception are still kept.
            tagList.addAll(loaded);
            flag = 0;
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {
                    tagListAdapter = new TagListAdapter(getContext(), tagList);
                    tagListView.setAdapter(tagListAdapter);
                    // In mode 1 the list scrolls to the row whose tagNumber equals
                    // statetagNumberID. Both branches end with scroolPos equal to passedtag, since
                    // a miss already yields 0. Other modes scroll to a random row without changing
                    // scroolPos.
                    if (callingClass == 1) {
                        passedtag = passedTagRef(statetagNumberID);
                        if(passedtag>0) {
                            scroolPos = passedtag;
                            tagListView.setSelection(scroolPos);
                        }
                        else{
                                scroolPos=0;
                            tagListView.setSelection(scroolPos);
                                }
                    } else {
                        tagListView.setSelection(getRandomNumber());
                    }
                    Log.i("visible pos",""+tagListView.getFirstVisiblePosition());
                    // Uses the same end-of-list paging as ScrollTagAsync: stopping with the last
                    // row visible increments pageNumber and starts ReScrollTagAsync.
                    tagListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            int threshold = 1;
                            int count = tagListView.getCount();

                            if (scrollState == SCROLL_STATE_IDLE) {
                                if (tagListView.getLastVisiblePosition() >= count - threshold) {
                                    // Load the next page once the end of the list is reached
                                    pageNumber = pageNumber + 1;
                                    reScrollTagAsync = new ReScrollTagAsync();
                                    reScrollTagAsync.execute();
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the page given by the already-incremented pageNumber and appends it to tagList on
     * the UI thread.
     * Every row here gets the login state image, whatever callingClass is.
     */
    private class ReScrollTagAsync extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        String status, message, stateId;
        ProgressHUD mProgressHUD;
        ArrayList<HashMap<String, String>> loaded = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            nameValuePair.add(new BasicNameValuePair("page", "" + pageNumber));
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
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tagNumberID", tagNumberID);
                        hashMap.put("categoryName", categoryName);
                        hashMap.put("tagNumber", tagNumber);
                        hashMap.put("created_by", created_by);
                        hashMap.put("created", created);
                        hashMap.put("modified", modified);
                            hashMap.put("stateImage", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                            hashMap.put("stateImageID", LoginActivity.LoginAllDetails.get(1).get(0).get("stateImageID"));
                        loaded.add(hashMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // As in TagAsysnc, rows join tagList only here on the main thread, before the status
            // check.
            tagList.addAll(loaded);
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {
                    // The old last visible row is captured before the adapter is replaced, then
                    // the list is placed with the row before it at the top. For example, 499 puts
                    // row 498 first, with the new page's rows following below.
                    int currentposition = tagListView.getLastVisiblePosition();
                    tagListAdapter = new TagListAdapter(getContext(), tagList);
                    tagListView.setAdapter(tagListAdapter);
                    tagListView.setSelectionFromTop((currentposition - 1), 0);
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs no background work: it shows the loading indicator briefly, then displays the entry at
     * scroolPos, which must be within tagList.
     */
    public class SetRandomiser extends AsyncTask<Void, Void, Void> {

        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            imageLoader.displayImage(tagList.get(scroolPos).get("stateImage"), flagImage, options);
            tagNumberText.setText(tagList.get(scroolPos).get("tagNumber"));
        }
    }
}
