/*
 * Shows the developer biography. On view creation it retitles the shared header, hides the media
 * controls and fonts both text views. If the network check passes, it starts a task that POSTs a
 * type parameter through CommonConnection. The task reads status and message, and reads title and
 * description only when the status is "1". On the main thread, onPostExecute reports one of three
 * outcomes: no JSON, success or server failure.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Fragment_Developer_bio extends Fragment {

	String mtype,Response,message,title,description;
	View rootview;
	MainActivity activity;
	Typeface font;
	TextView txt_headingdeveloper,txt_developerdetails;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_developerbio, container,
				false);
		MainActivity.centerHeaderMain.setText("Biography");
		
		activity=(MainActivity)getActivity();
		
		font = Typeface.createFromAsset(activity.getAssets(),
				Global.fontPath);
		
		MainActivity.random.setVisibility(View.GONE);
		MainActivity.play.setVisibility(View.GONE);
		MainActivity.save.setVisibility(View.GONE);
		txt_headingdeveloper=(TextView)rootview.findViewById(R.id.txt_headingdeveloper);
		txt_developerdetails=(TextView)rootview.findViewById(R.id.txt_developerdetails);

		txt_headingdeveloper.setTypeface(font);
		txt_developerdetails.setTypeface(font);

		if(new NetworkCheck(activity) .CheckNet())
		{
			// The "Developer" value goes through the constructor into the fragment's mtype field
			// and becomes the type form parameter of the request.
			new GetDeveloperbioAsync("Developer") .execute();

		}
		else {
			Toast.makeText(activity, "There are some connection issue", Toast.LENGTH_SHORT).show();
		}


		return rootview;
		

	}

	public class GetDeveloperbioAsync extends AsyncTask<Void, Void, Void> {
		JSONObject   jsonObject = null;
		ProgressHUD mProgressHUD;

		GetDeveloperbioAsync(String type) {
			// Stored on the enclosing fragment rather than on the task, which is where
			// doInBackground reads it.
			mtype = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(activity, "Loading", true, false, null);
		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("type", mtype));
			CommonConnection mCon = new CommonConnection(activity);

			// Unlike the GET-based screens, this request goes through CommonConnection; the code
			// treats a null result as a connection failure.
			jsonObject = mCon.PostHttpRequest(Global.Get_Updatesdeveloper,
					nameValuePair);

			Log.e("data",jsonObject+"" );
			
			if (jsonObject != null) {
				
				try {
				
					Response = jsonObject.getString("status");

					message=jsonObject.getString("message");

					// Title and description are read only on status "1"; for any other status they
					// keep whatever values they held before.
					if(Response.equals("1"))
					{
						JSONObject Data= jsonObject.getJSONObject("data");
						title=Data.getString("utitlityTitle");
						description=Data.getString("utilityDescription");

					}
					
				

				} catch (Exception e) {
					// Any exception while reading the JSON, such as a missing key, forces Response
					// to "0" and sets a fallback message, so the screen reports a server issue
					// instead of partial data.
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

			// Response is non-null whenever jsonObject is, because the try block either reads it
			// or the catch sets it to "0".
			if (jsonObject != null) {
				if (Response.equalsIgnoreCase("1")) {

					Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();

					txt_headingdeveloper.setText(title);
					txt_developerdetails.setText(description);
				} else {
					Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity,
						"There are some connection issue",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
