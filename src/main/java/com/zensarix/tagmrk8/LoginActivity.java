/*
 * Signs a user in: the button handler checks that both fields are filled and that the network
 * check passes, then starts LoginAsync with the email and a Base64 form of the password.
 * LoginAsync posts the credentials on a background thread and flattens the JSON reply into lists
 * of string maps held in the static LoginAllDetails. Back on the main thread it saves the user's
 * fields through Preferences, resets the Home statics and opens MainActivity. Failures appear as
 * toasts, built from the server message or from a fixed server-issue text. The sign-up and forgot
 * links only start other activities.
 */
package com.zensarix.tagmrk8;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView login, forgot, newAccount;
    EditText email, password;
    Button mLogin;
    ImageView home;
    boolean click = false;
    Typeface font;
    /**
     * Holds the most recent login task; a new one is built for each tap because an AsyncTask
     * instance can be executed only once.
     */
    LoginAsync loginAsync;

    ArrayList<HashMap<String, String>> usersArray;
    ArrayList<HashMap<String, String>> stateImagesArray;
    ArrayList<HashMap<String, String>> userTagsArray;
    /**
     * Filled by LoginAsync in a fixed order: index 0 holds a one-element list with the user map,
     * index 1 holds the state image maps, and index 2 holds the user tag maps only when the reply
     * has a userTags array. Being static, it outlives this activity and is replaced on every login
     * attempt.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> LoginAllDetails;

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_page);

        // Colouring the status bar needs API 21, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // setFont applies this typeface to every view, so it must load before setFont runs.
        font = Typeface.createFromAsset(getAssets(), Global.fontPath);
        login = (TextView) findViewById(R.id.login);
        forgot = (TextView) findViewById(R.id.forgot);
        newAccount = (TextView) findViewById(R.id.newAccount);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.mLogin);

        setFont();

mLogin.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        String mEmail = email.getText().toString();
        String mPassword = password.getText().toString();


        // An empty email or password stops here with a toast. No trimming is done, so a field of
        // only spaces passes this check.
        if(mEmail.length()==0|| mPassword.length()==0)
        {
            Toast.makeText(LoginActivity.this, "Please fill all required fields", Toast.LENGTH_SHORT).show();
        }
        else {

            NetworkCheck mConnection = new NetworkCheck(LoginActivity.this);

            // A request is sent only when NetworkCheck reports a connection; otherwise only a
            // toast is shown.
            if (mConnection.CheckNet()) {

                LoginSuccess(mEmail,mPassword);

            } else {
                Toast.makeText(LoginActivity.this, "There are some connection issue", Toast.LENGTH_SHORT).show();
            }

        }
    }
});

        newAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUp();

            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent forgotPassword = new Intent(LoginActivity.this,FotgotPassword.class);
                startActivity(forgotPassword);

            }
        });

    }

    /**
     * Titles and the button get the bold style, while the two input fields use the plain face.
     */
    private void setFont() {

        login.setTypeface(font,Typeface.BOLD);
        forgot.setTypeface(font,Typeface.BOLD);
        newAccount.setTypeface(font,Typeface.BOLD);
        email.setTypeface(font);
        password.setTypeface(font);
        mLogin.setTypeface(font,Typeface.BOLD);

    }

    /**
     * The password is encoded before the task is built, so the request carries the Base64 text
     * rather than the typed string. For example, "abc" is sent as "YWJj" followed by a newline.
     */
    private void LoginSuccess(String email, String password) {

        loginAsync = new LoginAsync(email, Base64Converter(password));
        loginAsync.execute();

    }

    private void SignUp() {

        Intent signupActivity = new Intent(LoginActivity.this,RegisterActivity.class);

        startActivity(signupActivity);

    }


    /**
     * Runs one login round trip. onPreExecute shows a progress HUD on the main thread, and
     * doInBackground makes the network call and parses the reply. onPostExecute then dismisses the
     * HUD and acts on status and message, which doInBackground leaves in fields for it.
     */
    private class LoginAsync extends AsyncTask<Void, Void, Void> {
        ProgressHUD mProgressHUD;
        String status;
        String message;
        /**
         * Stays null when the request returns nothing, and onPostExecute uses that to choose the
         * generic server-issue toast.
         */
        JSONObject jsonobject=null;
        String email;
        String password;

        LoginAsync(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(LoginActivity.this, "Loading", true, false, null);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // All four lists are recreated on every run, so a retry after a failed login never
            // appends to data left by an earlier attempt.
            usersArray = new ArrayList<>();
            stateImagesArray = new ArrayList<>();
            userTagsArray = new ArrayList<>();
            LoginAllDetails = new ArrayList<>();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("username", email));
            nameValuePair.add(new BasicNameValuePair("userpassword", password));
            nameValuePair.add(new BasicNameValuePair("deviceType", "Android"));
            nameValuePair.add(new BasicNameValuePair("deviceGUID", ""));

            CommonConnection connection = new CommonConnection(LoginActivity.this);

            // This blocking call is allowed here because doInBackground runs off the main thread.
            jsonobject = connection.PostHttpRequest(Global.LOGIN, nameValuePair);

            // Any failure below lands in the catch, which forces status to 0 with a fixed message.
            // This includes a null reply, where getString on null throws NullPointerException, and
            // a missing key.
            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");

                // status is compared as a string. Any value other than "1" skips parsing and
                // leaves the server's message for the toast.
                if (status.equals("1")) {

                    JSONObject users = jsonobject.getJSONObject("users");

                    // getString throws JSONException for any absent key, so the reply must carry
                    // all twenty fields or the whole login is treated as a server issue.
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
                    String userPaid = users.getString("userPaid");
                    String userStatus = users.getString("userStatus");
                    String forgetLink = users.getString("forgetLink");
                    String queryString = users.getString("queryString");
                    String created_by = users.getString("created_by");
                    String created = users.getString("created");
                    String modified = users.getString("modified");
                    String countryImage = users.getString("countryImage");


                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("userID", userID);
                    hashMap.put("userName",userName);
                    hashMap.put("userPassword",userPassword);
                    hashMap.put("userFirstName",userFirstName);
                    hashMap.put("userLastName",userLastName);
                    hashMap.put("userImage",userImage);
                    hashMap.put("countryID",countryID);
                    hashMap.put("countryName",countryName);
                    hashMap.put("stateID",stateID);
                    hashMap.put("deviceType",deviceType);
                    hashMap.put("deviceGUID",deviceGUID);
                    hashMap.put("userType",userType);
                    hashMap.put("userPaid",userPaid);
                    hashMap.put("userStatus",userStatus);
                    hashMap.put("forgetLink",forgetLink);
                    hashMap.put("queryString",queryString);
                    hashMap.put("created_by",created_by);
                    hashMap.put("created",created);
                    hashMap.put("modified",modified);
                    hashMap.put("countryImage",countryImage);

                    usersArray.add(hashMap);
                    // The user list must go in first, because onPostExecute reads every preference
                    // from LoginAllDetails.get(0).get(0).
                    LoginAllDetails.add(usersArray);


                    // getJSONArray makes stateImages mandatory, unlike the optJSONArray used for
                    // userTags.
                    JSONArray stateImages = users.getJSONArray("stateImages");

                    for (int i = 0; i < stateImages.length(); i++) {
                        JSONObject stateImagesdata = stateImages.getJSONObject(i);

                        String imagestateImageID = stateImagesdata.getString("stateImageID");
                        String imagestateID = stateImagesdata.getString("stateID");
                        String stateImage = stateImagesdata.getString("stateImage");

                        // Temp HashMap for add all data in this arraylist
                        HashMap<String, String> imageHasmap = new HashMap<>();

                        imageHasmap.put("stateImageID", imagestateImageID);
                        imageHasmap.put("stateID", imagestateID);
                        imageHasmap.put("stateImage",stateImage);


                        stateImagesArray.add(imageHasmap);
                    }

                    // Added even when empty, so index 1 exists after any parse that reaches this
                    // line.
                    LoginAllDetails.add(stateImagesArray);


                    // optJSONArray returns null when userTags is absent or is not an array. In
                    // that case index 2 is never added and LoginAllDetails keeps two entries.
                    JSONArray userTags = users.optJSONArray("userTags");

                    if(userTags!=null) {

                        for (int i = 0; i < userTags.length(); i++) {
                            JSONObject userTagsdata = userTags.getJSONObject(i);

                            String userTagsuserTagID = userTagsdata.getString("userTagID");
                            String userTagsuserID = userTagsdata.getString("userID");
                            String userTagsstateImageID = userTagsdata.getString("stateImageID");
                            String userTagstagNumber = userTagsdata.getString("tagNumber");
                            String userTagsstateImage = userTagsdata.getString("stateImage");


                            HashMap<String, String> userTagsHasmap = new HashMap<>();


                            userTagsHasmap.put("userTagID",userTagsuserTagID);
                            userTagsHasmap.put("userID", userTagsuserID);
                            userTagsHasmap.put("stateImageID", userTagsstateImageID);
                            userTagsHasmap.put("tagNumber", userTagstagNumber);
                            userTagsHasmap.put("stateImage", userTagsstateImage);
                            userTagsArray.add(userTagsHasmap);
                        }

                        // Added even for an empty array, giving three entries with an empty third
                        // list.
                        LoginAllDetails.add(userTagsArray);
                    }

                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // Resetting status keeps onPostExecute from reading a stale or null status. When a
                // reply object exists, onPostExecute shows this message.
                status = "0";
                message = "There are some server issue";
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Get back to the main thread
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }

           // A null reply, or one without status, goes to the generic toast; otherwise status
           // decides between success and showing message. Example: a reply with status "1" but no
           // users object sets status to "0" in the catch, yet still has "status", so the toast
           // reads "There are some server issue".
           if(jsonobject != null && jsonobject.has("status"))
           {
               if (status.equals("1")) {

                   // Each value is copied from the user map at LoginAllDetails index 0.
                   // userPassword comes from the server reply, not from the typed text.
                   Preferences.setIsLogin(LoginActivity.this, true);
                   Preferences.setUserId(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userID"));
                   Preferences.setUserState(LoginActivity.this, LoginAllDetails.get(0).get(0).get("stateID"));
                   Preferences.setUserCountryName(LoginActivity.this, LoginAllDetails.get(0).get(0).get("countryName"));
                   Preferences.setUserCountryID(LoginActivity.this, LoginAllDetails.get(0).get(0).get("countryID"));
                   Preferences.setPassword(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userPassword"));
                   Preferences.setUserEmail(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userName"));

                   Preferences.setUserFName(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userFirstName"));
                   Preferences.setUserLName(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userLastName"));
                   Preferences.setUserLCountryImage(LoginActivity.this, LoginAllDetails.get(0).get(0).get("countryImage"));

                   Preferences.setUserPaid(LoginActivity.this, LoginAllDetails.get(0).get(0).get("userPaid"));
                   // When there is no tag list, or it is empty, the first state image's stateImage
                   // is stored, which needs at least one entry at index 1. When the user has any
                   // tags, "0" is stored instead. Example: with two entries, size 2 < 3, so the
                   // first state image is used.
                   if (LoginAllDetails.size() < 3 || LoginAllDetails.get(2).isEmpty()) {

                       Preferences.setDefaultStateImage(LoginActivity.this, LoginAllDetails.get(1).get(0).get("stateImage"));

                   } else {

                       Preferences.setDefaultStateImage(LoginActivity.this, "0");
                   }

                   // Clears the Home statics so the next Home fragment starts from empty values
                   // instead of those left by a previous session.
                   Home.stateImageID = "";
                   Home.statetagNumberID = "";
                   Home.staticstateImage = "";
                   Home.callingClass=0;

                   Intent main = new Intent(LoginActivity.this, MainActivity.class);
                   main.putExtra("call", "0");
                   startActivity(main);
                   // finish removes the login screen, so pressing back from MainActivity does not
                   // return here.
                   finish();


                      }  else {


                   Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
               }


            }
            else {

                Toast.makeText(LoginActivity.this, "There are some server issue" , Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which ends the text with a newline. The catch
     * would return the raw password unchanged, but Java always supports UTF-8.
     */
    private String Base64Converter(String password) {

        String base64Converter=password;

        try {
            byte[] data = base64Converter.getBytes("UTF-8");
            base64Converter = Base64.encodeToString(data, Base64.DEFAULT);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return base64Converter;

    }


    /**
     * On API 23 and above, returns true only if WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests the permission with request code 1 and returns false at once, and the
     * user's answer arrives later in onRequestPermissionsResult. Below API 23 the permission is
     * granted at install, so it returns true.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LoginActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.v("Grant","Permission is granted");
                return true;

            } else {

                Log.v("Revoked","Permission is revoked");
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {

            Log.v("Granted","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs a grant of the first requested permission; requestCode is not checked and a
        // denial does nothing.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("Reslt","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }
}
