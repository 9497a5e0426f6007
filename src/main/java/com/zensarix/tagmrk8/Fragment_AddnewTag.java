/*
 * Fragment inside MainActivity where the signed-in user submits a tag number. onCreateView
 * retitles and trims MainActivity's static header controls, shows the stored country flag through
 * Universal Image Loader, wires the submit button, and loads a banner ad for unpaid users.
 * SubmitNewTagAsync posts the user ID from Preferences and the entered number to
 * Global.Submit_NewTag, then shows the server's message and clears the field on success.
 */
package com.zensarix.tagmrk8;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Fragment_AddnewTag extends Fragment
{
    EditText edittagnumber;
    Button tagsubmit;
    Typeface tf;

    View rootview;
    MainActivity activity;
    ImageView flagImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_addnewtag, container, false);
        // The cast requires the host to be MainActivity; activity is then used as the Context for
        // the font, toasts, the network check and the request.
        activity = (MainActivity) getActivity();

        tf = Typeface.createFromAsset(activity.getAssets(), Global.fontPath);
        // The header and toolbar controls are static views on MainActivity; this screen hides
        // scrool and play with GONE (no space kept) and random and save with INVISIBLE (space
        // kept).
        MainActivity.centerHeaderMain.setTextSize(14);
        MainActivity.centerHeaderMain.setText("Add New Tag");

        // Keeps this fragment instance across configuration changes such as rotation instead of
        // recreating it.
        setRetainInstance(true);
        MainActivity.scrool.setVisibility(View.GONE);
        MainActivity.random.setVisibility(View.INVISIBLE);
        MainActivity.play.setVisibility(View.GONE);
        MainActivity.save.setVisibility(View.INVISIBLE);

        edittagnumber = (EditText)rootview.findViewById(R.id.edittagnumber);
        tagsubmit = (Button)rootview.findViewById(R.id.tagsubmit);
        edittagnumber.setTypeface(tf);
        tagsubmit.setTypeface(tf);

        flagImage = (ImageView) rootview.findViewById(R.id.flagImage);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;
        // The app image shows while the flag loads, when the URL is empty and when loading fails;
        // loaded images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.app_image)
                .showImageOnFail(R.mipmap.app_image )
                .showImageOnLoading(R.mipmap.app_image)
                .build();
        try {
            // The flag URL is the country image that AutoLogin stores in Preferences on login;
            // exceptions from the loader are only printed.
            imageLoader.displayImage(Preferences.getUserLCountryImage(getContext()), flagImage, options);
        }catch (Exception e){
            e.printStackTrace();
        }

        tagsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mtagnumber = edittagnumber.getText().toString();
                // Only an empty entry is rejected; any other text is sent exactly as typed.
                if (mtagnumber.length() ==0){
                    Toast.makeText(activity, "Please Enter Tag", Toast.LENGTH_SHORT).show();
                }else {
                    NetworkCheck net = new NetworkCheck(activity);
                    if (net.CheckNet()) {
                        new SubmitNewTagAsync(mtagnumber).execute();

                    } else {
                        Toast.makeText(activity, "There are some connection issue", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The ad loads only when the stored paid flag is exactly "0"; any other value leaves the
        // ad view without a request.
        if (Preferences.getUserPaid(activity).equals("0")) {
            AdView mAdView = (AdView)rootview.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        return rootview;
    }
    /**
     * Sends one tag number on a worker thread; Response and message carry the parsed reply to
     * onPostExecute on the main thread.
     */
    public class SubmitNewTagAsync extends AsyncTask<Void, Void, Void>
    {
        String tagnumber;


        String Response;
        String message;
        ProgressHUD mProgressHUD;
        JSONObject jsonObject = null;

        SubmitNewTagAsync(String tag){
            tagnumber = tag;

        }

        @Override
        protected void onPreExecute() {  // start progress dialog
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(activity, "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The user ID is the one stored in Preferences at login.
            nameValuePair.add(new BasicNameValuePair("userID", Preferences.getUserId(activity)));
            nameValuePair.add(new BasicNameValuePair("tagNumber", tagnumber));

            CommonConnection connection = new CommonConnection(activity);
            jsonObject = connection.PostHttpRequest(Global.Submit_NewTag, nameValuePair);
            Log.e("data", ""+jsonObject);

            if (jsonObject != null) {
                try
                {
                    // Missing keys throw and become status "0" with the generic server message;
                    // when the reply is null both fields stay null, and onPostExecute takes the
                    // connection-issue branch first.
                    Response = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Response = "0";
                    message = "There are some server issue";
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            mProgressHUD.dismiss();
            if (jsonObject != null) {
                if(Response.equalsIgnoreCase("1")){

                    Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
                    // The field is cleared only on success, so a rejected number stays in place
                    // for editing.
                    edittagnumber.setText("");

                }else   {

                    Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
                }

            }else {

                Toast.makeText(activity,"There are some connection issue", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
