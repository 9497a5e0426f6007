/*
 * Shows the contact details screen. On view creation it retitles the shared MainActivity header,
 * hides its media controls and applies the app font. If the network check passes, it starts a
 * background task that fetches a JSON record over HTTP GET. The task parses status, message and
 * the data description off the main thread. Back on the main thread it hides the progress
 * indicator and either fills the details text or shows the server message in a toast.
 */
package com.zensarix.tagmrk8;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ContactUS extends Fragment {
	    String mtype,Response,message,description,email,clientemail,response;
		View rootview;
		Typeface font;
		 OkHttpClient client;
		TextView txt_contactdetails,txt_emaitcontact;
		MainActivity activity;
		 Button submit_contact;

	private String path="https://staging.example/tagAdmin/api/Utility?type=Contact";
	     @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootview=inflater.inflate(R.layout.fragment_contactus, container, false);
	    	// The cast requires the host to be MainActivity; the task later uses this reference
	    	// for its progress dialog and toasts.
	    	activity=(MainActivity)getActivity();

		 	// These header and control widgets are static fields on MainActivity, so this fragment
		 	// changes state that other screens of that activity also use.
		 	MainActivity.centerHeaderMain.setTextSize(14);
			MainActivity.centerHeaderMain.setText("Contact-Us");
	     	MainActivity.random.setVisibility(View.GONE);
			MainActivity.play.setVisibility(View.GONE);
		 MainActivity.save.setVisibility(View.GONE);
		 MainActivity.scrool.setVisibility(View.GONE);

			font = Typeface.createFromAsset(getContext().getAssets(),
		    Global.fontPath);
			txt_contactdetails=(TextView) rootview.findViewById(R.id.txt_contactdetails);

		 	txt_contactdetails.setTypeface(font);
			// With no connection no request is made, and the details text is left as inflated.
			if (new NetworkCheck(activity).CheckNet()) {
				new GetcontactAsync().execute();

			} else {
				Toast.makeText(activity, "There are some connection issue", Toast.LENGTH_SHORT).show();
			}
	       return rootview;
		}

	/**
	 * Runs a single GET; results reach onPostExecute through the task's status and message fields
	 * and the fragment's description field.
	 */
	public class GetcontactAsync extends AsyncTask<Void,Void,Void>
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
				response = ApiCall.GET(client, path);

				// A null response skips parsing, which leaves status null, so onPostExecute takes
				// the toast branch.
				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);

					status = jsonObject.getString("status");
					message = jsonObject.getString("message");
					JSONObject data= jsonObject.getJSONObject("data");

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
			// Calling equalsIgnoreCase on the literal keeps a null status from throwing; any
			// status other than "1" shows the server message instead of the details.
			if ("1".equalsIgnoreCase(status)) {
				txt_contactdetails.setText(description);
			} else {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}

		}
	}
	}
