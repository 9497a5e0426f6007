/*
 * Shows an updates text on a screen headed "About-Us". On view creation it adjusts the shared
 * MainActivity header and controls and fonts both text views. If online, it starts a task that
 * GETs the update record and reads status, message, title and description. On the main thread,
 * onPostExecute hides the progress dialog and fills both views when the status is "1"; otherwise
 * it shows the server message in a toast.
 */
package com.zensarix.tagmrk8;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_updates extends Fragment {
	    String mtype,Response,message,title,description,response;
		View rootview;
		Typeface font;
		OkHttpClient client;
		TextView txtupdatetitle,txtupdatedescription;
		MainActivity activity;
         private  String path="https://staging.example/tagAdmin/api/Utility?type=Update";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootview=inflater.inflate(R.layout.fragment_updates, container, false);
	    	activity=(MainActivity)getActivity();
		  	MainActivity.centerHeaderMain.setTextSize(14);
			// The header text differs from the name of the data being fetched; change it here if
			// the screen title must change.
			MainActivity.centerHeaderMain.setText("About-Us");
		 	MainActivity.scrool.setVisibility(View.GONE);
			MainActivity.random.setVisibility(View.GONE);
			MainActivity.play.setVisibility(View.GONE);
			MainActivity.save.setVisibility(View.GONE);

			font = Typeface.createFromAsset(activity.getAssets(),
		    Global.fontPath);
			txtupdatetitle=(TextView) rootview.findViewById(R.id.txt_headingupdates);
			txtupdatedescription=(TextView) rootview.findViewById(R.id.txt_updatedetails);

			txtupdatetitle.setTypeface(font);
			txtupdatedescription.setTypeface(font);
		   if (new NetworkCheck(activity).CheckNet()) {
			   new GetUpdatesAsync().execute();

		   } else {
			   Toast.makeText(activity, "There are some connection issue", Toast.LENGTH_SHORT).show();
		   }
	       return rootview;
		}

	   public class GetUpdatesAsync extends AsyncTask<Void,Void,Void>
	   {
		   String status;
		   String message;
		   ProgressHUD mProgressHUD;
		   @Override
		   protected void onPreExecute() {
			   super.onPreExecute();
			   mProgressHUD = ProgressHUD.show(activity, "Loading", true, false, null);
		   }

		   @Override
		   protected Void doInBackground(Void... params) {
			   try {
				   client = new OkHttpClient();
				   // A new OkHttpClient is built on each run and kept in the fragment field.
				   response= ApiCall.GET(client,path);

				   // A null response skips parsing, so status stays null and onPostExecute shows
				   // the toast branch.
				   if (response != null) {
					   JSONObject jsonObject = new JSONObject(response);

					   status = jsonObject.getString("status");
					   message = jsonObject.getString("message");

					   JSONObject data= jsonObject.getJSONObject("data");

					   // The key "utitlityTitle" is read exactly as spelled; it must match the
					   // server's field name.
					   title=data.getString("utitlityTitle");
					   description=data.getString("utilityDescription");

				   }

			   } catch (JSONException e) {
				   e.printStackTrace();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
			   return null;
		   }

		   @Override
		   protected void onPostExecute(Void aVoid) {
			   super.onPostExecute(aVoid);

			   mProgressHUD.dismiss();
			   // Calling the comparison on the literal tolerates a null status; both views are set
			   // only for "1", case ignored.
			   if ("1".equalsIgnoreCase(status))
			   {
				   txtupdatetitle.setText(title);
				   txtupdatedescription.setText(description);
			   }
			   else
			   {
				   Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			   }

		   }
	   }
}
