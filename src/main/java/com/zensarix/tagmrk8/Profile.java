/*
 * Shows the signed-in user's profile and lets them change name, country and state. Loading runs as
 * a chain of AsyncTasks: GetProfile fetches the user, its onPostExecute starts CountryList, and
 * that in turn starts StateListAsync through ShowCountryList. The saved country and state IDs are
 * passed along the chain in the fragment's fields. Saving goes through a confirmation dialog and
 * then EditProfileAsync. Both the profile fetch and the edit parse the server's user record into
 * LoginActivity.LoginAllDetails and copy its fields into Preferences.
 */
package com.zensarix.tagmrk8;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.adapters.CountrySpinnerAdapter;
import com.zensarix.tagmrk8.adapters.StateSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because setRetainInstance(true) is called in onCreateView, fields and any task references here
 * survive activity recreation along with the fragment instance.
 */
public class Profile extends Fragment {
    View rootView;
    Typeface tf;
    EditText email, password, firstName, lastName;
    Button register;
    LinearLayout mainlayput;
    RelativeLayout content_login;
    TextView save;
    /**
     * Filled by CountryList and handed to the country spinner's adapter, so a spinner position
     * indexes straight into this list. It stays null until the first country fetch finishes.
     */
    List<HashMap<String, String>> countries;
    /**
     * Starts empty so that a save before any states load fails the size check in the save handler.
     * StateListAsync assigns a new list on every fetch.
     */
    List<HashMap<String, String>> getStateList = new ArrayList<>();
    /**
     * Written by CountryList.doInBackground and read in its onPostExecute to tell a missing
     * response apart from a failed status.
     */
    JSONObject jsonobject;
    Spinner choseCoountry, choseState;
    /**
     * countryId and stateId are copied from Preferences after GetProfile succeeds. countryId seeds
     * the first state fetch, and stateId picks the initial state in savedState.
     */
    String countryName, countryId, stateId, CountryName, statT, tag1, tag2, tag3, tag4;
    /**
     * Rebuilt by GetProfile and EditProfileAsync, which store them in
     * LoginActivity.LoginAllDetails as entries 0, 1 and, only when tags are present, 2.
     */
    ArrayList<HashMap<String, String>> usersArray, stateImagesArray, userTagsArray, loginDetail;
    SpinnerAdapter spinnerAdapterCountry;
    SpinnerAdapter spinnerAdapterStatey;
    EditProfileAsync editProfileAsync = null;
    GetProfile getProfile = null;
    StateListAsync stateListAsync;
    /**
     * Spinner index of the saved country, set in ShowCountryList. The country listener compares
     * each selection with it to decide whether to refetch states.
     */
    int selectedCountryPosition = 0;
    boolean isCountryselected = false;
    boolean isStateSelected = false;
    /**
     * Index chosen by savedState when the state spinner is filled.
     */
    int savedStatePosition;
    ImageView country;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_user_profile, container, false);
        MainActivity.centerHeaderMain.setTextSize(18);
        MainActivity.centerHeaderMain.setText("Profile");
        // Keeps this fragment instance across configuration changes, so the fetched lists and
        // field values are not rebuilt.
        setRetainInstance(true);
        // Hides four shared controls of MainActivity's header while this screen is shown.
        MainActivity.random.setVisibility(View.GONE);
        MainActivity.play.setVisibility(View.GONE);
        MainActivity.save.setVisibility(View.GONE);
        MainActivity.scrool.setVisibility(View.GONE);
        // tf must be loaded before setFont and the dialog code run, since both apply it.
        tf = Typeface.createFromAsset(getActivity().getAssets(), Global.fontPath);
        email = (EditText) rootView.findViewById(R.id.email);
        password = (EditText) rootView.findViewById(R.id.password);
        firstName = (EditText) rootView.findViewById(R.id.firstName);
        lastName = (EditText) rootView.findViewById(R.id.EditLastName);
        country = (ImageView) rootView.findViewById(R.id.country);
        register = (Button) rootView.findViewById(R.id.register);
        setFont();
        mainlayput = (LinearLayout) rootView.findViewById(R.id.mainlayput);
        content_login = (RelativeLayout) rootView.findViewById(R.id.content_login);
        choseCoountry = (Spinner) rootView.findViewById(R.id.choseCoountry);
        choseState = (Spinner) rootView.findViewById(R.id.chosestate);
        // Email and password are display-only. The edit request sends neither.
        email.setEnabled(false);
        password.setEnabled(false);
        // The profile fetch heads the load chain. Without a connection nothing is fetched and both
        // spinners stay without adapters.
        if (new NetworkCheck(getContext()).CheckNet()) {
            getProfile = new Profile.GetProfile();
            getProfile.execute();
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs stay empty strings when their check below fails.
                String s_id = "", c_id = "";
                String fname = firstName.getText().toString();
                String lname = lastName.getText().toString();
                // Position 0 of either spinner is treated as no choice made. An empty spinner
                // reports a negative position, which the country check also rejects.
                int pos = choseState.getSelectedItemPosition();
                int countryPos = choseCoountry.getSelectedItemPosition();
                if (countryPos <= 0) {
                    Toast.makeText(getContext(), "Please select Country", Toast.LENGTH_SHORT).show();
                } else {
                    // Works because the spinner adapter was built from countries, so the same
                    // index picks the same entry.
                    c_id = countries.get(countryPos).get("countryID");
                    Log.i("c_id", c_id);
                    Log.i("c_id", countries.get(countryPos).get("countryName"));
                }
                // An empty state list means states have not loaded, or the last fetch failed.
                if (getStateList.size() <= 0) {
                    Toast.makeText(getContext(), "Please select state", Toast.LENGTH_SHORT).show();
                } else {
                    s_id = getStateList.get(pos).get("stateID");
                    Log.i("s_id", s_id);
                }
                // Only a nonzero state with a positive country goes on to confirmation; the toasts
                // above do not stop this check. Example: country at position 3 and state at
                // position 0 sets c_id and reads s_id from entry 0, but then shows "Please select
                // State" and sends nothing.
                if (pos == 0) {
                    Toast.makeText(getContext(), "Please select State", Toast.LENGTH_SHORT).show();
                } else if (countryPos > 0) {
                    if (new NetworkCheck(getContext()).CheckNet()) {
                        // The user ID comes from Preferences, which GetProfile refreshed from the
                        // server.
                        DisplayStateAlert(Preferences.getUserId(getContext()), fname, lname, c_id, s_id);
                    } else {
                        Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Shows the flag from the saved country image URL, using the app image as placeholder for
        // an empty URL, a failure or while loading. Images are cached in memory and on disk.
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.app_image)
                .showImageOnFail(R.mipmap.app_image)
                .showImageOnLoading(R.mipmap.app_image)
                .build();
        try {
            imageLoader.displayImage(Preferences.getUserLCountryImage(getContext()), country, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Banner ads are requested only when the saved paid flag is "0".
        if (Preferences.getUserPaid(getActivity()).equals("0")) {
            AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        return rootView;
    }


    /**
     * Linear scan for the entry whose stateID equals stateId. A later match overwrites an earlier
     * one, and with no match or an empty list it returns 0. Example: IDs "0", "4", "7" with
     * stateId "7" give 2. stateId must already be set by GetProfile, since equals is called on it.
     */
    private int savedState() {
        int pos = 0;
        for (int i = 0; i < getStateList.size(); i++) {
            if (stateId.equals(getStateList.get(i).get("stateID"))) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Same scan over countries using the saved country ID, read from Preferences on every pass.
     * Example: saved ID "12" found at index 5 returns 5; an unknown ID returns 0, the placeholder
     * position.
     */
    private int saveedCountry() {
        int pos = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (Preferences.getUserCountryID(getContext()).equals(countries.get(i).get("countryID"))) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Fetches the states of one country and, on status "1", hands them to ShowStateList. Each run
     * replaces getStateList.
     */
    private class StateListAsync extends AsyncTask<Void, Void, Void> {
        /**
         * This message default is what gets shown when the response is null, because status then
         * stays null.
         */
        String status, message = "There are some server issue", countryId;
        ProgressHUD mProgressHUD;

        StateListAsync(String countryId) {
            this.countryId = countryId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list is assigned before the request, so a failed or unparsable response
            // leaves getStateList empty.
            getStateList = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            // The server selects states by the country ID sent as "id".
            nameValuePair.add(new BasicNameValuePair("id", countryId));
            CommonConnection connection = new CommonConnection(getContext());
            JSONObject jsonobject = connection.PostHttpRequest(Global.STATES, nameValuePair);
            Log.i("jsonobject", String.valueOf(jsonobject));
            if (jsonobject != null) {
                try {
                    status = jsonobject.getString("status");
                    message = jsonobject.getString("message");
                    if (status.equals("1")) {
                        // Each state is copied as strings into a map. savedState and the save
                        // handler read its "stateID" key.
                        JSONArray Countries = jsonobject.getJSONArray("states");
                        for (int i = 0; i < Countries.length(); i++) {
                            JSONObject countryObjects = Countries.getJSONObject(i);
                            String countryID = countryObjects.getString("countryID");
                            String stateID = countryObjects.getString("stateID");
                            String stateName = countryObjects.getString("stateName");
                            String stateImage = countryObjects.getString("stateImage");
                            String created_by = countryObjects.getString("created_by");
                            String created = countryObjects.getString("created");
                            String modified = countryObjects.getString("modified");
                            HashMap<String, String> hasmap = new HashMap<>();
                            hasmap.put("countryID", countryID);
                            hasmap.put("stateID", stateID);
                            hasmap.put("stateName", stateName);
                            hasmap.put("stateImage", stateImage);
                            hasmap.put("created_by", created_by);
                            hasmap.put("created", created);
                            hasmap.put("modified", modified);
                            getStateList.add(hasmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // Compared from the literal side because status is null when no response came back.
            if ("1".equals(status)) {
                ShowStateList();
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fetches every country with a GET request and, on status "1", fills the country spinner via
     * ShowCountryList.
     */
    private class CountryList extends AsyncTask<Void, Void, Void> {
        String status;
        String message;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaced before the request, so a failed fetch leaves an empty list rather than the
            // previous one.
            countries = new ArrayList<HashMap<String, String>>();
            CommonConnection connection = new CommonConnection(getContext());
            jsonobject = connection.GetHttpRequest(Global.COUNTRYRIES);
            if (jsonobject != null) {
                try {
                    status = jsonobject.getString("status");
                    message = jsonobject.getString("message");
                    if (status.equals("1")) {
                        JSONArray Countries = jsonobject.getJSONArray("countries");
                        for (int i = 0; i < Countries.length(); i++) {
                            JSONObject countryObjects = Countries.getJSONObject(i);
                            String countryID = countryObjects.getString("countryID");
                            String countryName = countryObjects.getString("countryName");
                            String countryImage = countryObjects.getString("countryImage");
                            String created_by = countryObjects.getString("created_by");
                            String created = countryObjects.getString("created");
                            String modified = countryObjects.getString("modified");
                            HashMap<String, String> hasmap = new HashMap<>();
                            hasmap.put("countryID", countryID);
                            hasmap.put("countryName", countryName);
                            hasmap.put("countryImage", countryImage);
                            hasmap.put("created_by", created_by);
                            hasmap.put("created", created);
                            hasmap.put("modified", modified);
                            countries.add(hasmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported as status "0" with a generic message.
                    status = "0";
                    message = "There are some server responce";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result handling is nested inside this check, so it runs only while the progress
            // HUD is still showing.
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                // A null response leaves status null, so the response is checked before
                // status.equals is called.
                if (jsonobject != null) {
                    if (status.equals("1")) {
                        ShowCountryList();
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "There are some server responce", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks for confirmation before every save, whether or not the state actually changed. The
     * values are captured as final parameters at click time and sent unchanged if the user taps
     * Ok. Cancel only closes the dialog.
     */
    private void DisplayStateAlert(final String userId, final String fname, final String lname,
                                   final String countryId, final String stateId) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_confirmation_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView Header = (TextView) dialog.findViewById(R.id.commanHeader);
        Header.setText("Changing your state will remove any currently saved tags on your account");
        Header.setTypeface(tf);
        TextView Cancel_comman = (TextView) dialog.findViewById(R.id.Cancel_comman);
        Cancel_comman.setText("Cancel");
        Cancel_comman.setTypeface(tf);
        TextView yes = (TextView) dialog.findViewById(R.id.yes_comman);
        yes.setText("Ok");
        yes.setTypeface(tf);
        Cancel_comman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created per confirmation, because an AsyncTask instance can be
                // executed only once.
                editProfileAsync = new EditProfileAsync(userId, fname, lname, countryId, stateId);
                editProfileAsync.execute();
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the edited name, country and state, then parses the returned user record the same way
     * GetProfile does and stores it in Preferences.
     */
    private class EditProfileAsync extends AsyncTask<Void, Void, Void> {
        String status, message, userId, countryId, stateId, fname, lname;
        ProgressHUD mProgressHUD;

        EditProfileAsync(String userId, String fname, String lname, String countryId, String stateId) {
            this.userId = userId;
            this.fname = fname;
            this.lname = lname;
            this.countryId = countryId;
            this.stateId = stateId;
            Log.i("ids", userId + " " + countryId + " " + stateId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The three lists are rebuilt on every run. LoginAllDetails itself is replaced only
            // after status "1" is read, so a rejected edit leaves the previous copy in place.
            usersArray = new ArrayList<>();
            stateImagesArray = new ArrayList<>();
            userTagsArray = new ArrayList<>();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("id", userId));
            nameValuePair.add(new BasicNameValuePair("firstName", fname));
            nameValuePair.add(new BasicNameValuePair("lastName", lname));
            // This screen always sends an empty oldimage value.
            nameValuePair.add(new BasicNameValuePair("oldimage", ""));
            nameValuePair.add(new BasicNameValuePair("country", countryId));
            nameValuePair.add(new BasicNameValuePair("state", stateId));
            CommonConnection connection = new CommonConnection(getContext());
            JSONObject jsonobject = connection.PostHttpRequest(Global.EDIT_PROFILE, nameValuePair);
            // A null response throws on the first getString and lands in the catch below as status
            // "0".
            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {
                    // From here LoginAllDetails holds entry 0 with the user map, entry 1 with the
                    // state images, and entry 2 with the tags only if the response contains
                    // userTags.
                    LoginActivity.LoginAllDetails = new ArrayList<>();
                    JSONObject users = jsonobject.getJSONObject("users");
                    String userID = users.getString("userID");
                    String userName = users.getString("userName");
                    String userPassword = users.getString("userPassword");
                    String userFirstName = users.getString("userFirstName");
                    String userLastName = users.getString("userLastName");
                    String userImage = users.getString("userImage");
                    String countryID = users.getString("countryID");
                    String countryName = users.getString("countryName");
                    String stateID = users.getString("stateID");
                    String deviceType = users.getString("deviceType");
                    String deviceGUID = users.getString("deviceGUID");
                    String userType = users.getString("userType");
                    String userStatus = users.getString("userStatus");
                    String forgetLink = users.getString("forgetLink");
                    String queryString = users.getString("queryString");
                    String created_by = users.getString("created_by");
                    String created = users.getString("created");
                    String modified = users.getString("modified");
                    String countryImage = users.getString("countryImage");

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userID", userID);
                    hashMap.put("userName", userName);
                    hashMap.put("userPassword", userPassword);
                    hashMap.put("userFirstName", userFirstName);
                    hashMap.put("userLastName", userLastName);
                    hashMap.put("userImage", userImage);
                    hashMap.put("countryID", countryID);
                    hashMap.put("countryName", countryName);
                    hashMap.put("stateID", stateID);
                    hashMap.put("deviceType", deviceType);
                    hashMap.put("deviceGUID", deviceGUID);
                    hashMap.put("userType", userType);
                    hashMap.put("userStatus", userStatus);
                    hashMap.put("forgetLink", forgetLink);
                    hashMap.put("queryString", queryString);
                    hashMap.put("created_by", created_by);
                    hashMap.put("created", created);
                    hashMap.put("modified", modified);
                    hashMap.put("countryImage", countryImage);
                    usersArray.add(hashMap);
                    LoginActivity.LoginAllDetails.add(usersArray);
                    // stateImages is read with getJSONArray, which throws if the key is missing,
                    // while userTags is optional through optJSONArray.
                    JSONArray stateImages = users.getJSONArray("stateImages");
                    for (int i = 0; i < stateImages.length(); i++) {
                        JSONObject stateImagesdata = stateImages.getJSONObject(i);
                        String imagestateImageID = stateImagesdata.getString("stateImageID");
                        String imagestateID = stateImagesdata.getString("stateID");
                        String stateImage = stateImagesdata.getString("stateImage");
                        HashMap<String, String> imageHasmap = new HashMap<>();
                        imageHasmap.put("stateImageID", imagestateImageID);
                        imageHasmap.put("stateID", imagestateID);
                        imageHasmap.put("stateImage", stateImage);
                        stateImagesArray.add(imageHasmap);
                    }
                    LoginActivity.LoginAllDetails.add(stateImagesArray);
                    // A null result skips adding entry 2, so LoginAllDetails then has just two
                    // entries.
                    JSONArray userTags = users.optJSONArray("userTags");
                    if (userTags != null) {
                        for (int i = 0; i < userTags.length(); i++) {

                            JSONObject userTagsdata = userTags.getJSONObject(i);
                            String userTagsuserTagID = userTagsdata.getString("userTagID");
                            String userTagsuserID = userTagsdata.getString("userID");
                            String userTagstagNumberID = userTagsdata.getString("tagNumberID");
                            String userTagsstateImageID = userTagsdata.getString("stateImageID");
                            String userTagstagNumber = userTagsdata.getString("tagNumber");
                            String userTagsstateImage = userTagsdata.getString("stateImage");
                            HashMap<String, String> userTagsHasmap = new HashMap<>();
                            userTagsHasmap.put("userTagID", userTagsuserTagID);
                            userTagsHasmap.put("userID", userTagsuserID);
                            userTagsHasmap.put("tagNumberID", userTagstagNumberID);
                            userTagsHasmap.put("stateImageID",userTagsstateImageID);
                            userTagsHasmap.put("tagNumber", userTagstagNumber);
                            userTagsHasmap.put("stateImage", userTagsstateImage);
                            userTagsArray.add(userTagsHasmap);
                        }
                        LoginActivity.LoginAllDetails.add(userTagsArray);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "0";
                message = "There are some server issue";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // status is never null here: it is either read from the response or set to "0" in the
            // catch.
            if (status.equals("1")) {
                Preferences.setIsLogin(getContext(), true);
                // All values come from the user map in entry 0 of LoginAllDetails, built in
                // doInBackground.
                Preferences.setUserId(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userID"));
                Preferences.setUserState(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("stateID"));
                Preferences.setUserCountryName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryName"));
                Preferences.setUserCountryID(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryID"));
                Preferences.setPassword(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userPassword"));
                Preferences.setUserEmail(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userName"));
                Preferences.setUserFName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userFirstName"));
                Preferences.setUserLName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userLastName"));
                Preferences.setUserLCountryImage(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryImage"));

                // With no saved tags, the first state image becomes the default; otherwise "0" is
                // stored. Example: a response without userTags gives two entries, so the first
                // stateImage URL is saved; three or more tags give "0".
                if (LoginActivity.LoginAllDetails.size() < 3 || LoginActivity.LoginAllDetails.get(2).isEmpty()) {
                    Preferences.setDefaultStateImage(getContext(), LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                } else {
                    Preferences.setDefaultStateImage(getContext(), "0");
                }
                // The visible form fields are not refreshed from the response after an edit.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fills the country spinner, selects the saved country and starts the first state fetch. Only
     * after that does it attach the listener that refetches states when the user picks another
     * country.
     */
    private void ShowCountryList() {
        // Must run after countries is filled, since the scan reads it.
        selectedCountryPosition = saveedCountry();
        spinnerAdapterCountry = new CountrySpinnerAdapter(getContext(), countries);
        choseCoountry.setAdapter(spinnerAdapterCountry);
        choseCoountry.setEnabled(true);
        choseCoountry.setSelection(selectedCountryPosition);
        if (new NetworkCheck(getContext()).CheckNet()) {
            // The first state fetch uses countryId from the profile, not the spinner's position.
            stateListAsync = new Profile.StateListAsync(countryId);
            stateListAsync.execute();
        } else {
            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
        }
        choseCoountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                Log.i("onItemSelected", "Selected" + pos);
                isCountryselected = true;
                // Equivalent to pos == 0 or pos differing from the saved position. Example: with
                // the saved country at 4, choosing 4 does not refetch while choosing 2 fetches the
                // states of entry 2; with the saved position 0, every selection refetches. This
                // also stops a selection callback for the saved country from starting a second
                // state fetch next to the one started above.
                if (pos == 0 || pos < selectedCountryPosition || pos > selectedCountryPosition) {
                    stateListAsync = new Profile.StateListAsync(countries.get(pos).get("countryID"));
                    stateListAsync.execute();
                }
                if (selectedCountryPosition == pos) {
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                Log.i("Nothing", "onNothingSelected");
                // isCountryselected is written by this listener but not read in this class.
                isCountryselected = false;
            }

        });
    }

    /**
     * Fetches the user record by the saved user ID, stores it in LoginActivity.LoginAllDetails and
     * Preferences, fills the form, and then starts CountryList.
     */
    public class GetProfile extends AsyncTask<Void, Void, Void> {
        JSONObject jsonobject = null;
        String status, message;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // LoginAllDetails is reset before the request, so a failed fetch leaves it empty.
            usersArray = new ArrayList<>();
            stateImagesArray = new ArrayList<>();
            userTagsArray = new ArrayList<>();
            LoginActivity.LoginAllDetails = new ArrayList<>();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("id", Preferences.getUserId(getContext())));
            CommonConnection connection = new CommonConnection(getContext());
            // Stored in this task's own field so onPostExecute can tell a null response apart from
            // a bad status.
            jsonobject = connection.PostHttpRequest(Global.PROFILE, nameValuePair);
            // A null response makes getString throw, which the catch turns into status "0".
            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
                if (status.equals("1")) {
                    JSONObject users = jsonobject.getJSONObject("users");
                    String userID = users.getString("userID");
                    String userName = users.getString("userName");
                    String userPassword = users.getString("userPassword");
                    String userFirstName = users.getString("userFirstName");
                    String userLastName = users.getString("userLastName");
                    String userImage = users.getString("userImage");
                    String countryID = users.getString("countryID");
                    String countryName = users.getString("countryName");
                    String stateID = users.getString("stateID");
                    String deviceType = users.getString("deviceType");
                    String deviceGUID = users.getString("deviceGUID");
                    String userType = users.getString("userType");
                    String userStatus = users.getString("userStatus");
                    String forgetLink = users.getString("forgetLink");
                    String queryString = users.getString("queryString");
                    String created_by = users.getString("created_by");
                    String created = users.getString("created");
                    String modified = users.getString("modified");
                    String countryImage = users.getString("countryImage");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userID", userID);
                    hashMap.put("userName", userName);
                    hashMap.put("userPassword", userPassword);
                    hashMap.put("userFirstName", userFirstName);
                    hashMap.put("userLastName", userLastName);
                    hashMap.put("userImage", userImage);
                    hashMap.put("countryID", countryID);
                    hashMap.put("countryName", countryName);
                    hashMap.put("stateID", stateID);
                    hashMap.put("deviceType", deviceType);
                    hashMap.put("deviceGUID", deviceGUID);
                    hashMap.put("userType", userType);
                    hashMap.put("userStatus", userStatus);
                    hashMap.put("forgetLink", forgetLink);
                    hashMap.put("queryString", queryString);
                    hashMap.put("created_by", created_by);
                    hashMap.put("created", created);
                    hashMap.put("modified", modified);
                    hashMap.put("countryImage", countryImage);
                    usersArray.add(hashMap);
                    LoginActivity.LoginAllDetails.add(usersArray);
                    JSONArray stateImages = users.getJSONArray("stateImages");
                    for (int i = 0; i < stateImages.length(); i++) {
                        JSONObject stateImagesdata = stateImages.getJSONObject(i);
                        String imagestateImageID = stateImagesdata.getString("stateImageID");
                        String imagestateID = stateImagesdata.getString("stateID");
                        String stateImage = stateImagesdata.getString("stateImage");
                        HashMap<String, String> imageHasmap = new HashMap<>();
                        imageHasmap.put("stateImageID", imagestateImageID);
                        imageHasmap.put("stateID", imagestateID);
                        imageHasmap.put("stateImage", stateImage);
                        stateImagesArray.add(imageHasmap);
                    }
                    LoginActivity.LoginAllDetails.add(stateImagesArray);
                    JSONArray userTags = users.optJSONArray("userTags");
                    if (userTags != null) {
                        for (int i = 0; i < userTags.length(); i++) {

                            // Tag maps built here carry no tagNumberID, unlike those built in
                            // EditProfileAsync.
                            JSONObject userTagsdata = userTags.getJSONObject(i);
                            String userTagsuserTagID = userTagsdata.getString("userTagID");
                            String userTagsuserID = userTagsdata.getString("userID");
                            String userTagsstateImageID = userTagsdata.getString("stateImageID");
                            String userTagstagNumber = userTagsdata.getString("tagNumber");
                            String userTagsstateImage = userTagsdata.getString("stateImage");
                            HashMap<String, String> userTagsHasmap = new HashMap<>();
                            userTagsHasmap.put("userTagID", userTagsuserTagID);
                            userTagsHasmap.put("userID", userTagsuserID);
                            userTagsHasmap.put("stateImageID", userTagsstateImageID);
                            userTagsHasmap.put("tagNumber", userTagstagNumber);
                            userTagsHasmap.put("stateImage", userTagsstateImage);
                            userTagsArray.add(userTagsHasmap);
                        }

                        LoginActivity.LoginAllDetails.add(userTagsArray);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "0";
                message = "There are some server issue";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // Without a response or a status key, only the generic server message is shown and the
            // chain stops.
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {
                    Preferences.setIsLogin(getContext(), true);
                    Preferences.setUserId(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userID"));
                    Preferences.setUserState(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("stateID"));
                    Preferences.setUserCountryName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryName"));
                    Preferences.setUserCountryID(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryID"));
                    Preferences.setPassword(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userPassword"));
                    Preferences.setUserEmail(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userName"));
                    Preferences.setUserFName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userFirstName"));
                    Preferences.setUserLName(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("userLastName"));
                    Preferences.setUserLCountryImage(getContext(), LoginActivity.LoginAllDetails.get(0).get(0).get("countryImage"));
                    // Same default state image rule as after an edit: the first state image when
                    // there are no tags, otherwise "0".
                    if (LoginActivity.LoginAllDetails.size() < 3 || LoginActivity.LoginAllDetails.get(2).isEmpty()) {
                        Preferences.setDefaultStateImage(getContext(), LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                    } else {
                        Preferences.setDefaultStateImage(getContext(), "0");
                    }
                    // The form is filled from Preferences just written above, so it shows the
                    // server's values.
                    email.setText(Preferences.getUserEmail(getContext()));
                    password.setText(Preferences.getPassword(getContext()));
                    firstName.setText(Preferences.getUserFName(getContext()));
                    lastName.setText(Preferences.getUserLName(getContext()));
                    // These fields must be set before CountryList starts, because ShowCountryList
                    // reads countryId and savedState reads stateId.
                    countryName = Preferences.getUserCountryName(getContext());
                    countryId = Preferences.getUserCountryID(getContext());
                    stateId = Preferences.getUserState(getContext());
                    statT = Preferences.getUserState(getContext());
                    if (new NetworkCheck(getContext()).CheckNet()) {
                        // Next step of the load chain: the country list, then the states of the
                        // saved country.
                        new CountryList().execute();
                    } else {
                        Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fills the state spinner from getStateList and selects the saved state. The listener only
     * logs, since the save handler reads the spinner position directly.
     */
    private void ShowStateList() {
        // Computed against stateId from the profile, even when the states belong to a newly chosen
        // country, in which case it usually falls back to 0.
        savedStatePosition = savedState();
        spinnerAdapterStatey = new StateSpinnerAdapter(getContext(), getStateList);
        choseState.setAdapter(spinnerAdapterStatey);
        choseState.setEnabled(true);
        choseState.setSelection(savedStatePosition);
        choseState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                Log.i("onItemSelected", "Selected" + pos);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                Log.i("Nothing", "onNothingSelected");
            }

        });
    }

    /**
     * Applies the asset typeface to the form fields and button. It needs tf and those views to be
     * set first, which onCreateView does before calling it.
     */
    private void setFont() {
        email.setTypeface(tf);
        password.setTypeface(tf);
        firstName.setTypeface(tf);
        lastName.setTypeface(tf);
        register.setTypeface(tf);
    }
}
