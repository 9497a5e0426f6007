/*
 * Lists the app's information pages and opens the one the user taps. On view creation it sets up
 * the shared header and loads a banner ad for unpaid users. If online, it starts a task that GETs
 * the pages JSON and turns each array entry into a ModelPages. On success, onPostExecute binds
 * these to the list through MoreAdapter. A tap passes the chosen page's name and description as
 * Intent extras to the Fragment_moredetails activity, which renders them.
 */
package com.zensarix.tagmrk8;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zensarix.tagmrk8.adapters.MoreAdapter;
import com.zensarix.tagmrk8.model.country_list.ModelPages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_more extends Fragment {

	 MainActivity activity;
	 JSONObject jsonobject;
	 MoreAdapter adapter;
	ListView mlistmore;
		 View rootview;
   Typeface font;
	 TextView txtback;
	 OkHttpClient client;
	String response;
	private TextView tvDisc;
	private ModelPages[] modelPages;

	private String path="https://staging.example/tagAdmin/api/Pages";
	List<ModelPages> modelpages;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=(MainActivity)getActivity();

		rootview=inflater.inflate(R.layout.fragment_more, container, false);

		MainActivity.centerHeaderMain.setTextSize(14);
		MainActivity.centerHeaderMain.setText("More");
		MainActivity.random.setVisibility(View.GONE);
		MainActivity.play.setVisibility(View.GONE);
		MainActivity.save.setVisibility(View.GONE);
		MainActivity.scrool.setVisibility(View.GONE);


		font = Typeface.createFromAsset(activity.getAssets(),
				Global.fontPath);
		mlistmore=(ListView) rootview.findViewById(R.id.mlistmore);

		// Only users whose paid flag is exactly "0" get an ad request; any other value leaves the
		// AdView unloaded.
		if(Preferences.getUserPaid(getActivity()).equals("0")){

			AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		if (new NetworkCheck(getContext()).CheckNet()) {
			new GetMoreAsyncTask().execute();
		} else {
			Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
		}

		mlistmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Despite its name, Fragment_moredetails is started as an activity, so this uses
				// an Intent rather than a fragment transaction.
				Intent i = new Intent(activity,
						Fragment_moredetails.class);
				Bundle bundel = new Bundle();
				// The item comes from the adapter bound in onPostExecute, so clicks are only
				// possible once the list has been loaded.
				ModelPages subcategory=(ModelPages)mlistmore.getAdapter().getItem(position);
				// These two extra keys must match the ones Fragment_moredetails reads in onCreate.
				i.putExtra("itemname",subcategory.getPagename());
				i.putExtra("itemdescription",subcategory.getPagedescription());
				activity.startActivity(i);
			}
		});



		return rootview;
	}

	private class GetMoreAsyncTask extends AsyncTask<Void,Void,Void> {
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

				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);

					status = jsonObject.getString("status");
					message = jsonObject.getString("message");
					// Pages are built only for status "1"; otherwise modelpages stays as it was
					// before this run.
					if (status.equals("1")) {
						modelpages = new ArrayList<>();
						JSONArray jsonAarray = jsonObject.getJSONArray("pages");

						// Each array entry maps its pageID, pageName and pageDescription onto one
						// ModelPages, in server order; an empty array yields an empty list.
						for (int i = 0; i < jsonAarray.length(); i++) {

							JSONObject resdata = jsonAarray.getJSONObject(i);
							ModelPages modelpage1 = new ModelPages();
							modelpage1.setPageid(resdata.getString("pageID"));
							modelpage1.setPagename(resdata.getString("pageName"));
							modelpage1.setPagedescription(resdata.getString("pageDescription"));

							modelpages.add(modelpage1);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Results are applied only while the progress dialog is still showing; if it was
			// dismissed elsewhere, the fetched pages are dropped.
			if(mProgressHUD.isShowing()){
				mProgressHUD.dismiss();

				// Status "1" with no pages shows the server message; any other status, including
				// null from a failed request, shows a fixed text.
				if ("1".equals(status)){

					if(modelpages!=null && modelpages.size()>0) {
						adapter = new MoreAdapter(activity, modelpages);
						mlistmore.setAdapter(adapter);
					}else {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "There are some server responce", Toast.LENGTH_SHORT).show();
				}

			}

		}
	}
}
