/*
 * Runs the sign-up screen. It loads countries from the server when the screen opens, loads that
 * country's states whenever a country is picked, and posts the filled form to the register
 * endpoint. Three AsyncTasks do the network work off the main thread and hand their results back
 * through shared activity fields: countries and getStateList hold the fetched rows, and the
 * selection flags and positions record what the two spinners show. Position 0 in either spinner is
 * treated as no choice. A successful registration opens LoginActivity and closes this screen, and
 * failures are reported with a toast.
 */
package com.zensarix.tagmrk8;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zensarix.tagmrk8.adapters.CountrySpinnerAdapter;
import com.zensarix.tagmrk8.adapters.StateSpinnerAdapter;
import com.zensarix.tagmrk8.model.country_list.CountryListResponce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity{

	SignupAsync signupAsync=null;
	TextView header_text;
	ImageView iconBack;
	Typeface font;
	EditText lastName,firstName,email,password;
	Spinner choseCoountry,chosestate;
	Button register;
	/**
	 * Written on CountryList's background thread and read by its onPostExecute; SignupAsync and
	 * StateListAsync use their own objects instead.
	 */
	JSONObject jsonobject;
	CountryList countryList;
	StateListAsync stateListAsync;
	/**
	 * Rows for the state spinner, each keyed by stateID, stateName and related fields. It is
	 * replaced with a fresh list when a state fetch starts or when the country goes back to
	 * position 0.
	 */
	List<HashMap<String, String>>getStateList=new ArrayList<HashMap<String, String>>();
	TextView go, centerHeader, rightHeader;
	/**
	 * Country rows keyed by countryID, countryName and similar fields. It is null until
	 * CountryList runs and is rebuilt empty at the start of each fetch.
	 */
	List<HashMap<String, String>> countries;
	SpinnerAdapter spinnerAdapterCountry;
	SpinnerAdapter spinnerAdapterStatey;
	/**
	 * Set by the spinner listeners; together with the two positions, these flags gate the register
	 * button.
	 */
	boolean isCountryselected;
	boolean isStateSelected;
	int selectedCountryPosition;
	int selectedStatePosition;
	ProgressDialog mProgressHUD;
	ArrayList<CountryListResponce>respondCountries=new ArrayList<CountryListResponce>();
	ArrayList<CountryListResponce>staticCountries=new ArrayList<CountryListResponce>();
	ArrayList<ArrayList<CountryListResponce>>clubCountry=new ArrayList<ArrayList<CountryListResponce>>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_singup_activity);
		font = Typeface.createFromAsset(getAssets(), Global.fontPath);
		isStateSelected=false;
		isCountryselected=false;

		// Colouring the status bar needs API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#000000"));
		}

		header_text=(TextView)findViewById(R.id.header_text);
		iconBack=(ImageView)findViewById(R.id.iconBack);
		lastName=(EditText)findViewById(R.id.LastName);
		firstName=(EditText)findViewById(R.id.firstName);
		email=(EditText)findViewById(R.id.email);
		password=(EditText)findViewById(R.id.password);
		choseCoountry=(Spinner)findViewById(R.id.choseCoountry);
		chosestate=(Spinner)findViewById(R.id.chosestate);
		register=(Button)findViewById(R.id.register);
		go=(TextView) findViewById(R.id.go);
		setFont();

		// Without a connection only a toast is shown, and the country spinner gets no adapter.
		if(new NetworkCheck(this).CheckNet()){
			countryList=new CountryList();
			countryList.execute();
		}else{
			Toast.makeText(this, "There are some connection issue", Toast.LENGTH_SHORT).show();
		}

		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String mEmail=email.getText().toString();
				String fName=firstName.getText().toString();
				String lName=lastName.getText().toString();
				String mPassword=password.getText().toString();

				if(isCountryselected==false || (isCountryselected==true && selectedCountryPosition==0)){
					Toast.makeText(RegisterActivity.this,"Please Select Country",Toast.LENGTH_SHORT).show();	
				}

				// This state check is what blocks submission. selectedStatePosition starts at 0
				// and is reset to 0 on every country pick, so a request is only built after a
				// state at position 1 or later has been chosen for the current country.
				if((isCountryselected==true && isStateSelected==false) || selectedStatePosition==0){ 
					Toast.makeText(RegisterActivity.this,"Please Select State",Toast.LENGTH_SHORT).show();	
				}else{

					if(mEmail.length()==0 || fName.length()==0 || lName.length()==0 || mPassword.length()==0){
						Toast.makeText(RegisterActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
					}else{
						if(new NetworkCheck(RegisterActivity.this).CheckNet()){
							// The country and state ids are looked up by the spinners' selected
							// positions, so these positions index countries and getStateList
							// directly.
							signupAsync=new SignupAsync(mEmail, fName, lName, mPassword,countries.get(selectedCountryPosition).get("countryID"), getStateList.get(selectedStatePosition).get("stateID"));

							signupAsync.execute();
						}else{
							Toast.makeText(RegisterActivity.this, "There are some connection issue", Toast.LENGTH_SHORT).show();
						}

					}

				}

			}
		});

		iconBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Applies the asset font loaded in onCreate, so font must be set before this runs.
	 */
	private void setFont(){
		email.setTypeface(font);
		password.setTypeface(font);
		lastName.setTypeface(font);
		firstName.setTypeface(font);
		password.setTypeface(font);
		register.setTypeface(font,Typeface.BOLD);
		header_text.setTypeface(font,Typeface.BOLD);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Posts the registration form and routes the result: status "1" goes to the login screen, and
	 * anything else shows the server's message.
	 */
	private class SignupAsync extends AsyncTask<Void, Void, Void>{

		ProgressHUD mProgressHUD;
		JSONObject jsonobject = null;
		String status,message;
		String email,fName,lName,passowrd,selcetedCountry,selectedState,Password_Base64;

		SignupAsync(String email,String fName,String lName,String passowrd,String selcetedCountry,String selectedState){
			this.email=email;
			this.fName=fName;
			this.lName=lName;
			this.passowrd=passowrd;
			this.selcetedCountry=selcetedCountry;
			this.selectedState=selectedState;
			// The password is Base64-encoded once here, on the main thread, and only the encoded
			// form is sent.
			Password_Base64=Base64Converter(this.passowrd);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(RegisterActivity.this,"Loading",true, false,null);

		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("username", email));
			nameValuePair.add(new BasicNameValuePair("firstName", fName));
			nameValuePair.add(new BasicNameValuePair("lastName", lName));
			nameValuePair.add(new BasicNameValuePair("userpassword",  Password_Base64));
			nameValuePair.add(new BasicNameValuePair("deviceType", "Android"));
			nameValuePair.add(new BasicNameValuePair("deviceGUID",""));
			nameValuePair.add(new BasicNameValuePair("userImage", ""));
			nameValuePair.add(new BasicNameValuePair("country", selcetedCountry));
			nameValuePair.add(new BasicNameValuePair("state", selectedState));

			CommonConnection connection=new CommonConnection(RegisterActivity.this);
			jsonobject=connection.PostHttpRequest(Global.RESIGSTER, nameValuePair);
			// A null response makes getString throw inside this try. The exception is caught and
			// status and message stay null; onPostExecute then falls back to the generic
			// server-error toast because it checks the object itself.
			try{
				status=jsonobject.getString("status");
				message=jsonobject.getString("message");
			}catch(Exception exception){
				exception.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mProgressHUD.isShowing()){
				mProgressHUD.dismiss();
			}

			// This also guards the status.equals call, since status is non-null only when the
			// response had a status key.
			if(jsonobject!=null && jsonobject.has("status")){

				if(status.equals("1")){
					Intent login=new Intent(RegisterActivity.this,LoginActivity.class);
					startActivity(login);
					RegisterActivity.this.finish();
				}else{
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
				}

			}else{
				Toast.makeText(RegisterActivity.this, "There are some server issue", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches every country once when the screen opens and, on success, binds them to the country
	 * spinner.
	 */
	private class CountryList extends AsyncTask<Void, Void, Void>{
		ProgressHUD mProgressHUD;
		String status,message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(RegisterActivity.this,"Loading",true, false,null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaced before the request, so a failed or partial parse leaves only the rows read
			// before the error.
			countries=new ArrayList<HashMap<String,String>>();
			CommonConnection connection=new CommonConnection(RegisterActivity.this);
			jsonobject=connection.GetHttpRequest(Global.COUNTRYRIES);

			if(jsonobject!=null){
				try{
					status=jsonobject.getString("status");
					message=jsonobject.getString("message");
					if(status.equals("1")){
						JSONArray Countries=jsonobject.getJSONArray("countries");
						for(int i=0;i<Countries.length();i++){
							JSONObject countryObjects=Countries.getJSONObject(i);
							String countryID=countryObjects.getString("countryID");
							String countryName=countryObjects.getString("countryName");
							String countryImage=countryObjects.getString("countryImage");
							String created_by=countryObjects.getString("created_by");
							String created=countryObjects.getString("created");
							String modified=countryObjects.getString("modified");

							HashMap<String, String>hasmap=new HashMap<String, String>();
							hasmap.put("countryID", countryID);
							hasmap.put("countryName", countryName);
							hasmap.put("countryImage", countryImage);
							hasmap.put("created_by", created_by);
							hasmap.put("created", created);
							hasmap.put("modified", modified);
							countries.add(hasmap);

						}

					}
				}catch(Exception exception){
					exception.printStackTrace();
					// A malformed response is turned into a failure status, so onPostExecute shows
					// a toast instead of filling the spinner.
					status="0";
					message="There are some server responce";
				}


			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The spinner setup or error toast only follows if the progress dialog is still
			// showing when the task ends.
			if(mProgressHUD.isShowing()){
				mProgressHUD.dismiss();
				if(jsonobject!=null){
					if(status.equals("1")){
						ShowCountryList();
					}else{
						Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "There are some server responce", Toast.LENGTH_SHORT).show();
				}


			}
		}

	}

	/**
	 * Fetches one country's states by POSTing its id, then binds them to the state spinner.
	 */
	private class StateListAsync extends AsyncTask<Void,Void, Void>{

		ProgressHUD mProgressHUD;
		String status,message;
		String countryId;
		StateListAsync(String countryId){
			this.countryId=countryId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(RegisterActivity.this,"Loading",true, false,null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			getStateList=new ArrayList<HashMap<String,String>>();
			List<NameValuePair>nameValuePair=new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("id", this.countryId));
			CommonConnection connection=new CommonConnection(RegisterActivity.this);
			// Unlike CountryList, this task keeps the response in a local variable and leaves the
			// activity's jsonobject untouched.
			JSONObject jsonobject=connection.PostHttpRequest(Global.STATES, nameValuePair);
			Log.i("jsonobject", String.valueOf(jsonobject));
			if(jsonobject!=null){
				try{
					status=jsonobject.getString("status");
					message=jsonobject.getString("message");
					if(status.equals("1")){
						JSONArray Countries=jsonobject.getJSONArray("states");
						for(int i=0;i<Countries.length();i++){
							JSONObject countryObjects=Countries.getJSONObject(i);
							String countryID=countryObjects.getString("countryID");
							String stateID=countryObjects.getString("stateID");
							String stateName=countryObjects.getString("stateName");
							String stateImage=countryObjects.getString("stateImage");
							String created_by=countryObjects.getString("created_by");
							String created=countryObjects.getString("created");
							String modified=countryObjects.getString("modified");

							HashMap<String, String>hasmap=new HashMap<String, String>();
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
				}catch(Exception exception){
					exception.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(mProgressHUD.isShowing()){
				mProgressHUD.dismiss();	
			}

			// Written this way so that a null status, from a null or unparsable response, goes to
			// the toast branch instead of throwing.
			if("1".equals(status)){
				ShowStateList();
			}else{
				Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}


	}


	/**
	 * Binds countries to the country spinner and installs the listener that drives state loading.
	 */
	private void ShowCountryList(){
		spinnerAdapterCountry=new CountrySpinnerAdapter(RegisterActivity.this, countries);
		choseCoountry.setAdapter(spinnerAdapterCountry);
		choseCoountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				Log.i("onItemSelected", "Selected"+position);
				isCountryselected=true;
				// Every pick resets the state position to 0, so a state chosen for the previous
				// country never carries over into the submitted form.
				selectedCountryPosition=position;
				selectedStatePosition=0;
				// Position 0 is the no-country choice. A real country starts a fresh state fetch,
				// while position 0 empties the state list and attaches an empty adapter so that no
				// stale states stay visible.
				if(selectedCountryPosition>0){
					stateListAsync=new StateListAsync(countries.get(position).get("countryID"));
					stateListAsync.execute();
				}

				if(selectedCountryPosition==0){
					getStateList=new ArrayList<HashMap<String,String>>();
					spinnerAdapterStatey=new CountrySpinnerAdapter(RegisterActivity.this, getStateList);
					chosestate.setAdapter(spinnerAdapterStatey);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				Log.i("Nothing","onNothingSelected");
				isCountryselected=false;
			}


		});

	}


	/**
	 * Binds the fetched states and records the chosen position, which both the register check and
	 * the id lookup read.
	 */
	private void ShowStateList(){
		spinnerAdapterStatey=new StateSpinnerAdapter(this, getStateList);
		chosestate.setAdapter(spinnerAdapterStatey);
		chosestate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				Log.i("onItemSelected", "Selected"+position);
				isStateSelected=true;
				selectedStatePosition=position;
				if(selectedStatePosition>0){
				}

				if(selectedStatePosition==0){

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				Log.i("Nothing","onNothingSelected");
				isStateSelected=false;
			}

		});
	}


	/**
	 * Encodes the password's UTF-8 bytes as Base64. Base64.DEFAULT appends a line break, so for
	 * example "abc" becomes "YWJj\n". If UTF-8 is reported as unsupported, the plain password is
	 * returned unchanged.
	 */
	private String Base64Converter(String password){
		String convertedPassword=password;
		try {
			convertedPassword=Base64.encodeToString(convertedPassword.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertedPassword;
	}

}
