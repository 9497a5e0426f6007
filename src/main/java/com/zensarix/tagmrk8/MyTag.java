/*
 * Lists the signed-in user's saved tag combos in a grid and opens MainActivity for the tapped one.
 * onCreateView configures MainActivity's shared header and buttons and starts MyTagAsysnc only
 * when NetworkCheck reports a connection. It also shows the country flag and loads a banner ad for
 * unpaid users. The task posts the user ID to Global.USER_TAG and fills tagList from the userTags
 * array; on success it binds a TagGridAdapter, and an error status leads to DisplayAlert.
 * onDestroyView cancels a running task and onConfigurationChanged rebinds once an adapter exists.
 */
package com.zensarix.tagmrk8;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.adapters.TagGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyTag extends Fragment {
    View rootView;
    GridView tagGrid;
    ImageView flagImage;
    TagGridAdapter tagGridAdapter;
    FloatingActionButton addTag;
    ArrayList<HashMap<String,String>>tagList;
    /**
     * Public and static, so it outlives this fragment; each grid tap overwrites it with the tapped
     * combo's userTagID.
     */
    public  static  String staticuserTagID = "";
    public static  boolean floatingClick= false;
    MyTagAsysnc  myTagAsysnc = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            rootView =  inflater.inflate(R.layout.my_tag_page, container,false);

        // MainActivity's header and buttons are static fields, so this fragment needs MainActivity
        // to have created them; every extra button is hidden here.
        MainActivity.centerHeaderMain.setTextSize(14);
        MainActivity.centerHeaderMain.setText("My Tag Combo's");
            MainActivity.scrool.setVisibility(View.GONE);
        MainActivity.random.setVisibility(View.GONE);
        MainActivity.play.setVisibility(View.GONE);
        MainActivity.save.setVisibility(View.GONE);

        tagGrid = (GridView)rootView.findViewById(R.id.tagGrid);
        flagImage = (ImageView)rootView.findViewById(R.id.flagImage);


                    // Without a connection no task starts and the grid gets no adapter, so
                    // onConfigurationChanged later returns early.
                    if(new NetworkCheck(getContext()).CheckNet()) {
                       Log.i("userID",Preferences.getUserId(getContext()));
                        myTagAsysnc = new MyTagAsysnc(Preferences.getUserId(getContext()));
                        myTagAsysnc.execute();
                    }
                    else
                    {
                        Toast.makeText(getContext(),"There are some connection issue",Toast.LENGTH_SHORT).show();
                    }

        // Reads tagList at tap time; taps can only happen once onPostExecute has bound an adapter
        // over it.
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent main = new Intent(getContext(),MainActivity.class);
                // callingClass 1 with HomeCallPos 1 marks a saved combo, where MyStateImage uses 3
                // and 0; the combo's image, tag number and image ID travel through Home's static
                // fields.
                Home.callingClass =1;
                MainActivity.HomeCallPos =1;
                Home.staticstateImage = tagList.get(position).get("stateImage");
                Home.statetagNumberID = tagList.get(position).get("tagNumber");
                Home.stateImageID = tagList.get(position).get("stateImageID");

                staticuserTagID = tagList.get(position).get("userTagID");
                Log.i("userTagID",Home.staticuserTagID);
                Log.i("userTagID",tagList.get(position).get("userTagID"));

                startActivity(main);
            }
        });



        ImageLoader imageLoader = ImageLoader.getInstance();
        // The unnamed drawable shows while loading, for an empty URI and on failure; the image is
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.unnamed)
                .showImageOnFail(R.drawable.unnamed)
                .showImageOnLoading(R.drawable.unnamed).build();


        // Any exception while starting the flag load is printed and setup continues.
        try {
            imageLoader.displayImage(Preferences.getUserLCountryImage(getContext()), flagImage, options);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The ad loads only when the stored paid flag is exactly "0"; any other value leaves the
        // ad view unloaded.
        if(Preferences.getUserPaid(getActivity()).equals("0"))
        {
            AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }




        return rootView;
    }

    /**
     * The server message gets a question appended, so the dialog reads as a prompt. The Yes button
     * opens MainActivity with a plain intent; the No button has no listener and only closes the
     * dialog.
     */
    public  void  DisplayAlert(String mesg)
    {
        new AlertDialog.Builder(getContext())
                .setMessage(mesg+", want to choose ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent mainIntent = new Intent(getContext(), MainActivity.class);
                        startActivity(mainIntent);

                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }


    /**
     * Does nothing until onPostExecute has set tagGridAdapter after a successful load. The new
     * adapter makes the grid cells be created again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tagGridAdapter == null) {
            return;
        }

        tagGridAdapter.notifyDataSetChanged();



        tagGridAdapter = new TagGridAdapter(getContext(), tagList);
        tagGrid.setAdapter(tagGridAdapter);
    }

    /**
     * A load still running when the view goes is cancelled; the next onCreateView loads again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myTagAsysnc != null) {
            // Passing true also allows the thread running the request to be interrupted.
            myTagAsysnc.cancel(true);
        }
    }

    public class MyTagAsysnc extends AsyncTask<Void,Void,Void> {
        String status,message,userId;
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;

        /**
         * The stored userId is not what gets posted: doInBackground reads the user ID from
         * Preferences again.
         */
        MyTagAsysnc(String userId)
        {
            this.userId= userId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable by the user; onPostExecute, or onCancelled, dismisses it.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);

        }


        @Override
        protected Void doInBackground(Void... params) {

            // Each run starts tagList over, and items are added to it on this background thread.
            tagList = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("id",Preferences.getUserId(getContext())));
            CommonConnection connection = new CommonConnection(getContext());
            // Blocks this background thread until the response arrives; a null response makes
            // getString throw, which the catch absorbs, leaving tagList empty.
            jsonobject= connection.PostHttpRequest(Global.USER_TAG,nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject",String.valueOf(jsonobject));


            try {

                status = jsonobject.getString("status");
                message  = jsonobject.getString("message");


                if(status.equals("1"))
                {
                    JSONArray tags = jsonobject.getJSONArray("userTags");
                      // Each userTags element becomes one map; a missing field throws and stops
                      // the loop, keeping the maps already added.
                      for(int i=0; i<tags.length(); i++)
                    {
                           JSONObject tagsObject = tags.getJSONObject(i);

                        String userTagID = tagsObject.getString("userTagID");
                        String userID = tagsObject.getString("userID");
                        String stateImageID = tagsObject.getString("stateImageID");
                        String tagNumber = tagsObject.getString("tagNumber");
                        String stateImage = tagsObject.getString("stateImage");

                        HashMap<String ,String> hashMap = new HashMap<String, String>();


                        hashMap.put("userTagID",userTagID);
                        hashMap.put("userID",userID);
                        hashMap.put("stateImageID",stateImageID);
                        hashMap.put("stateImage",stateImage);
                        hashMap.put("tagNumber",tagNumber);
                        hashMap.put("stateImage",stateImage);

                        tagList.add(hashMap);

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first, so it does not stay up whichever branch follows.
            if(mProgressHUD.isShowing()){
                mProgressHUD.dismiss();
            }

            // A null or status-less response means the request failed and gives the generic toast;
            // status "1" binds the list, any other status asks via DisplayAlert.
            if(jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {
                    // This is the only place tagGridAdapter is set, which is what lets
                    // onConfigurationChanged and taps work.
                    tagGridAdapter = new TagGridAdapter(getContext(), tagList);
                    tagGrid.setAdapter(tagGridAdapter);
                } else {
                    DisplayAlert(message);
                }
            }
            else
            {
                Toast.makeText(getContext(),"There are some server issue",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // cancel(true) skips onPostExecute, so the progress dialog is dismissed here instead.
            mProgressHUD.dismiss();
        }


    }



}
