/*
 * Signs the user in again without showing a form, using the email and password already held in
 * Preferences. onCreate hands them to LoginSuccess, which Base64-encodes the password and starts
 * LoginAsync. The task shows a progress overlay, posts the credentials to Global.LOGIN on a worker
 * thread, and parses the reply into lists of string maps that it also publishes through the static
 * LoginActivity.LoginAllDetails. Back on the main thread, it either copies the user's fields into
 * Preferences, resets Home's static fields and opens MainActivity, or shows a message and opens
 * LoginActivity; in each case this activity then finishes.
 */
package com.zensarix.tagmrk8;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no layout of its own: onCreate sets no content view, so only the progress overlay and toasts
 * appear before it finishes.
 */
public class AutoLogin extends AppCompatActivity {

    /**
     * Instance used for the setters after a successful login; the stored email and password are
     * read through static getters instead.
     */
    Preferences preferences;

    LoginAsync loginAsync = null;

    /**
     * Filled by LoginAsync.doInBackground: usersArray holds one map of user fields,
     * stateImagesArray one map per state image, and userTagsArray one map per tag; each run of the
     * task replaces all three with new lists.
     */
    ArrayList<HashMap<String, String>> usersArray;
    ArrayList<HashMap<String, String>> stateImagesArray;
    ArrayList<HashMap<String, String>> userTagsArray;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new Preferences();
        // Starts the login on every creation, so a recreated activity, for example after rotation,
        // sends another request.
        LoginSuccess(Preferences.getUserEmail(this),Preferences.getPassword(this));
    }

    private void LoginSuccess(String email, String password) {
        loginAsync = new LoginAsync(email, Base64Converter(password));
        loginAsync.execute();
    }

    /**
     * Returns the Base64 form of the password's UTF-8 bytes; with Base64.DEFAULT the output is
     * line-wrapped and ends in a newline, so "abc" becomes "YWJj" followed by a newline. If UTF-8
     * encoding threw, the password would be returned unchanged.
     */
    private String Base64Converter(String password){
        String convertedPassword = password;
        try {
            convertedPassword = Base64.encodeToString(convertedPassword.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertedPassword;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * the fields below carry the reply and parsed status between them.
     */
    private class LoginAsync extends AsyncTask<Void, Void, Void> {

        String email;
        String password;
        JSONObject jsonobject = null;

        /**
         * These defaults apply when no status is read; the catch block sets the same pair again.
         */
        String status = "", message = "There are some server issue";
        ProgressHUD mProgressHUD;

        LoginAsync(String email ,String password){
            this.email    = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {  // start progress dialog
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(AutoLogin.this, "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Fresh lists on each run, so a repeated login never appends to an earlier user's
            // data.
            usersArray = new ArrayList<HashMap<String,String>>();
            stateImagesArray = new ArrayList<HashMap<String,String>>();
            userTagsArray = new ArrayList<HashMap<String,String>>();

            // Replaced before parsing; afterwards index 0 holds usersArray, index 1
            // stateImagesArray, and index 2 userTagsArray, the last only when the reply has a
            // userTags array. onPostExecute reads these positions.
            LoginActivity.LoginAllDetails = new ArrayList<>();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("username", email));
            nameValuePair.add(new BasicNameValuePair("userpassword", password));
            nameValuePair.add(new BasicNameValuePair("deviceType", "Android"));
            nameValuePair.add(new BasicNameValuePair("deviceGUID", ""));
            CommonConnection connection = new CommonConnection(AutoLogin.this);
            // Blocks this worker thread until the reply arrives; a null result makes the getString
            // below throw into the catch, and onPostExecute checks for null before looking at
            // status.
            jsonobject = connection.PostHttpRequest(Global.LOGIN,nameValuePair);

            // the response carries the user's password, so only its presence is logged
            Log.i("jsonobject", jsonobject == null ? "null" : "received");

            try {

                // Any missing key makes getString throw JSONException, which the catch turns into
                // status "0" with the generic message.
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");

                // Only status "1" is parsed further; any other status keeps the server's message
                // for the toast.
                if(status.equals("1")){

                    JSONObject users = jsonobject.getJSONObject("users");

                    // Every user field is required: one absent key aborts parsing after status "1"
                    // was already read, and the catch then resets status to "0".
                    final String userID              = users.getString("userID");
                    final String userName            = users.getString("userName");
                    final String userPassword        = users.getString("userPassword");
                    final String userFirstName       = users.getString("userFirstName");
                    final String userLastName        = users.getString("userLastName");
                    final String userImage           = users.getString("userImage");
                    final String countryID           = users.getString("countryID" );
                    final String countryName         = users.getString("countryName");
                    final String stateID             = users.getString("stateID");
                    final String deviceType          = users.getString("deviceType");
                    final String deviceGUID          = users.getString("deviceGUID");
                    final String userType            = users.getString("userType");
                    final String userPaid            = users.getString("userPaid");
                    final String userStatus          = users.getString("userStatus");
                    final String forgetLink          = users.getString("forgetLink");
                    final String queryString         = users.getString("queryString");
                    final String created_by          = users.getString("created_by");
                    final String created             = users.getString("created");
                    final String modified            = users.getString("modified");
                    final String countryImage        = users.getString("countryImage");

                    HashMap<String, String> hashMap = new HashMap<String, String>();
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
                    hashMap.put("userPaid", userPaid);
                    hashMap.put("userStatus", userStatus);
                    hashMap.put("forgetLink", forgetLink);
                    hashMap.put("queryString", queryString);
                    hashMap.put("created_by", created_by);
                    hashMap.put("created", created);
                    hashMap.put("modified", modified);
                    hashMap.put("countryImage", countryImage);
                    // usersArray gets a single map per run, which onPostExecute reads as
                    // get(0).get(0).
                    usersArray.add(hashMap);

                    // Added before the state images are parsed, so a later failure can leave
                    // LoginAllDetails holding only this entry while status becomes "0".
                    LoginActivity.LoginAllDetails.add(usersArray);

                    // stateImages is required, because getJSONArray throws when it is absent,
                    // while userTags below is optional.
                    JSONArray stateImages = users.getJSONArray("stateImages");

                    for (int i = 0; i < stateImages.length(); i++) {

                        JSONObject stateImagesdata = stateImages.getJSONObject(i);
                        final String imagestateImageID                  = stateImagesdata.getString("stateImageID");
                        final String imagestateID                       = stateImagesdata.getString("stateID");
                        final String stateImage                         = stateImagesdata.getString("stateImage");

                        HashMap<String, String> imageHasmap = new HashMap<String, String>();
                        imageHasmap.put("stateImageID", imagestateImageID);
                        imageHasmap.put("stateID", imagestateID);
                        imageHasmap.put("stateImage", stateImage);

                        stateImagesArray.add(imageHasmap);
                    }

                    LoginActivity.LoginAllDetails.add(stateImagesArray);

                    // optJSONArray returns null when userTags is missing or not an array; in that
                    // case no third entry is added to LoginAllDetails.
                    JSONArray userTags = users.optJSONArray("userTags");
                    if (userTags != null) {

                        for (int i = 0; i < userTags.length(); i++) {

                            JSONObject userTagsdata = userTags.getJSONObject(i);
                            final String userTagsuserTagID     = userTagsdata.getString("userTagID");
                            final String userTagsuserID        = userTagsdata.getString("userID");
                            final String userTagsstateImageID  = userTagsdata.getString("stateImageID");
                            final String userTagstagNumber     = userTagsdata.getString("tagNumber");
                            final String userTagsstateImage    = userTagsdata.getString("stateImage");

                            HashMap<String, String> userTagsHasmap = new HashMap<String, String>();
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

            }catch (Exception e){
                // Catches the NullPointerException from a null reply as well as the JSONException
                // from missing keys.
                e.printStackTrace();
                status = "0";
                message = "There are some server issue";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The overlay is dismissed only if it is still on screen.
            if(mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }

            // A null reply is reported as a server issue whatever the status holds.
            if (jsonobject != null) {
                if(status.equalsIgnoreCase("1")) {
                    preferences.setIsLogin(AutoLogin.this,true);
                    // Each value comes from the single user map at LoginAllDetails index 0, under
                    // the keys stored in doInBackground.
                    preferences.setUserId(AutoLogin.this, LoginActivity.LoginAllDetails.get(0).get(0).get("userID"));
                    preferences.setUserState(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("stateID"));
                    preferences.setUserCountryName(AutoLogin.this, LoginActivity.LoginAllDetails.get(0).get(0).get("countryName"));
                    preferences.setUserCountryID(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("countryID"));
                    preferences.setPassword(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("userPassword"));
                    preferences.setUserEmail(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("userName"));
                    preferences.setUserFName(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("userFirstName"));
                    preferences.setUserLName(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("userLastName"));
                    preferences.setUserLCountryImage(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("countryImage"));
                    preferences.setUserPaid(AutoLogin.this,LoginActivity.LoginAllDetails.get(0).get(0).get("userPaid"));
                    // When there is no tags entry (size below 3) or it is empty, the first state
                    // image from index 1 becomes the default; otherwise "0" is stored. For
                    // example, a reply with two tags gives size 3 and a non-empty entry, so "0" is
                    // stored.
                    if (LoginActivity.LoginAllDetails.size() < 3 || LoginActivity.LoginAllDetails.get(2).isEmpty()) {
                        preferences.setDefaultStateImage(AutoLogin.this,LoginActivity.LoginAllDetails.get(1).get(0).get("stateImage"));
                    }else {
                        preferences.setDefaultStateImage(AutoLogin.this,"0");
                    }
                    // Home's static fields are reset to empty strings and 0 before MainActivity
                    // opens, so nothing left from an earlier session carries over.
                    Home.stateImageID = "";
                    Home.staticstateImage = "";
                    Home.callingClass = 0;
                    Home.staticuserTagID = "";
                    Intent main = new Intent(AutoLogin.this, MainActivity.class);
                    startActivity(main);
                    // Each branch calls finish(), so Back from the next screen does not return to
                    // this activity.
                    finish();


                } else {
                    // Shows the server's message, or the generic one set in the catch, then falls
                    // back to the manual login screen.
                    Toast.makeText(AutoLogin.this, message, Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(AutoLogin.this, LoginActivity.class);
                    startActivity(login);
                    finish();
                }
            }else {
                Toast.makeText(AutoLogin.this, "There are some server issue", Toast.LENGTH_SHORT).show();
                Intent login = new Intent(AutoLogin.this, LoginActivity.class);
                startActivity(login);
                finish();
            }
        }
    }
}
