/*
 * Shows a grid of state images for the user's stored state and, on a tap, records the chosen image
 * in Home's static fields and opens MainActivity. onCreateView sets MainActivity's shared header
 * and button views, shows the country flag, binds an empty list and starts MyStateImageAsync. That
 * task posts the state ID to Global.STATE_IMAGE off the main thread and parses the stateImages
 * array into maps. Its onPostExecute then makes the loaded list tagList and rebinds the grid with
 * a new click listener. onConfigurationChanged rebinds whatever tagList holds.
 */
package com.zensarix.tagmrk8;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.adapters.TagGridAdapterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyStateImage extends Fragment {


    View rootView;
    GridView tagGrid;
    ImageView flagImage;
    TagGridAdapterImage tagGridAdapterImage;
    ArrayList<HashMap<String, String>> tagList;
    MyStateImageAsync myStateImageAsync = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.my_tag_page, container, false);
        // MainActivity exposes these views as static fields, so this fragment relies on
        // MainActivity having created them before it is shown.
        MainActivity.centerHeaderMain.setTextSize(13);
        MainActivity.centerHeaderMain.setText("Choose State Tag");
        // Retaining the instance keeps this fragment object, and its tagList, across activity
        // re-creation.
        setRetainInstance(true);

        MainActivity.random.setVisibility(View.INVISIBLE);
        MainActivity.play.setVisibility(View.GONE);
        MainActivity.save.setVisibility(View.INVISIBLE);

        tagGrid = (GridView) rootView.findViewById(R.id.tagGrid);
        flagImage = (ImageView) rootView.findViewById(R.id.flagImage);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Memory and disk caching avoid refetching the flag; the app image stands in while
        // loading, for an empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.app_image)
                .showImageOnFail(R.mipmap.app_image)
                .showImageOnLoading(R.mipmap.app_image).build();


        try {
            // Any exception while starting the display is printed and layout continues without the
            // flag.
            imageLoader.displayImage(Preferences.getUserLCountryImage(getContext()), flagImage, options);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This empty list gives the first adapter something to bind. onPostExecute replaces
        // tagList with the loaded list, so this adapter never sees the results.
        tagList = new ArrayList<>();
        myStateImageAsync = new MyStateImageAsync();
        // The task runs while the rest of setup continues; its onPostExecute needs tagGrid, which
        // is already found above.
        myStateImageAsync.execute();


        tagGridAdapterImage = new TagGridAdapterImage(getContext(), tagList);
        tagGrid.setAdapter(tagGridAdapterImage);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in effect until a successful load installs the listener in onPostExecute;
                // it reads tagList at tap time, by the tapped position.
                Home.callingClass = 3;

                Intent main = new Intent(getContext(), MainActivity.class);
                Home.staticTagNumber = tagList.get(position).get("stateImageID");
                Home.staticstateImage = tagList.get(position).get("stateImage");
                Home.staticuserTagID = tagList.get(position).get("userTagID");


                startActivity(main);
            }
        });
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



        // A new adapter over the current tagList makes the grid build its cells again for the new
        // configuration.
        tagGridAdapterImage = new TagGridAdapterImage(getContext(), tagList);
        tagGrid.setAdapter(tagGridAdapterImage);
    }

    private class MyStateImageAsync extends AsyncTask<Void, Void, Void> {
        String status, message;
        JSONObject jsonobject = null;
        ProgressHUD mProgressHUD;
        ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable by the user; onPostExecute dismisses it.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each run builds a new list; the grid keeps showing the old one until onPostExecute
            // takes it as tagList and rebinds.
            loaded = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("stateID", Preferences.getUserState(getContext())));
            CommonConnection connection = new CommonConnection(getContext());
            // Blocks this background thread until the response arrives; a null result makes
            // getString throw, which the catch below absorbs, leaving loaded empty.
            jsonobject = connection.PostHttpRequest(Global.STATE_IMAGE, nameValuePair);
            Log.i("nameValuePair", nameValuePair.toString());
            Log.i("jsonobject", String.valueOf(jsonobject));


            try {

                status = jsonobject.getString("status");
                message = jsonobject.getString("message");


                // Only status "1" is parsed; other statuses leave loaded empty and onPostExecute
                // shows the server message.
                if (status.equals("1")) {
                    JSONArray tags = jsonobject.getJSONArray("stateImages");
                    // Each element becomes one map keyed by its field names; a missing field
                    // throws and ends parsing, keeping the maps already added.
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tagsObject = tags.getJSONObject(i);

                        String stateImageID = tagsObject.getString("stateImageID");
                        String stateID = tagsObject.getString("stateID");
                        String stateImage = tagsObject.getString("stateImage");
                        String created_by = tagsObject.getString("created_by");
                        String created = tagsObject.getString("created");
                        String modified = tagsObject.getString("modified");
                        String totalUsed = tagsObject.getString("totalUsed");

                        HashMap<String, String> hashMap = new HashMap<String, String>();


                        hashMap.put("stateImageID", stateImageID);
                        hashMap.put("stateID", stateID);
                        hashMap.put("stateImage", stateImage);
                        hashMap.put("created_by", created_by);
                        hashMap.put("created", created);
                        hashMap.put("modified", modified);
                        hashMap.put("totalUsed", totalUsed);

                        loaded.add(hashMap);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // tagList becomes the loaded list whatever the outcome, so after a failure it is the
            // empty or partial list.
            tagList = loaded;

            // No JSON, or JSON without status, means the request failed and gives the generic
            // toast; status "1" rebinds the grid, any other status toasts the message.
            if (jsonobject != null && jsonobject.has("status")) {
                if (status.equals("1")) {

                    tagGridAdapterImage = new TagGridAdapterImage(getContext(), tagList);
                    tagGrid.setAdapter(tagGridAdapterImage);
                    tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {






                            Home.staticstateImage = tagList.get(position).get("stateImage");
                            // Unlike a tap in MyTag, this sends no tag number: statetagNumberID is
                            // cleared and HomeCallPos is 0 where MyTag uses 1.
                            Home.statetagNumberID = "";
                            Home.callingClass = 3;
                            MainActivity.HomeCallPos = 0;
                            Home.stateImageID = tagList.get(position).get("stateImageID");
                            Intent main = new Intent(getContext(), MainActivity.class);

                            startActivity(main);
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
}
