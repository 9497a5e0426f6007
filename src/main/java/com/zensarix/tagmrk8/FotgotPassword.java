/*
 * Screen that asks for a password reset for an email address. The button checks that the field is
 * non-empty and that the network is available, then ForgotAsyncTask posts the address as username
 * to Global.FORGET in the background. Status "1" shows the server's message and closes the screen;
 * any other status shows the message and stays; no reply shows a connection toast.
 */
package com.zensarix.tagmrk8;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FotgotPassword extends AppCompatActivity {

    Typeface tf;
    ImageView iconBack;
    TextView header_text,forgottext,text;
    EditText email;
    Button forgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_forgot_activity);

        // Status bar colouring needs API 21 (Lollipop); the translucent flag is cleared and bar
        // backgrounds are enabled so that setStatusBarColor takes effect, here with black.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        tf = Typeface.createFromAsset(getAssets(), Global.fontPath);



        iconBack = (ImageView)findViewById(R.id.iconBack);
        forgottext = (TextView)findViewById(R.id.forgottext);
        text = (TextView)findViewById(R.id.text);
        header_text = (TextView)findViewById(R.id.header_text);
        email = (EditText)findViewById(R.id.email);
        forgot = (Button)findViewById(R.id.forgot);
        forgottext.setTypeface(tf, Typeface.BOLD);
        text.setTypeface(tf);
        email.setTypeface(tf);
        forgot.setTypeface(tf, Typeface.BOLD);
        header_text.setTypeface(tf, Typeface.BOLD);

        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mEmail = email.getText().toString();
                // Only an empty field is rejected; the text is neither trimmed nor checked for
                // email format, so a single space passes.
                if (mEmail.length() == 0){
                    Toast.makeText(FotgotPassword.this, "Please enter your email id", Toast.LENGTH_SHORT).show();
                }else {
                    NetworkCheck net = new NetworkCheck(FotgotPassword.this);
                    // The task starts only when NetworkCheck reports a connection; otherwise
                    // nothing is sent.
                    if (net.CheckNet()) {
                        new ForgotAsyncTask(mEmail).execute();
                    } else {
                        Toast.makeText(FotgotPassword.this, "There are some connection issue", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });




    }

        /**
         * Runs the request on a worker thread between the main-thread onPreExecute and
         * onPostExecute; Response and message carry the parsed reply from one to the other.
         */
        public class ForgotAsyncTask extends AsyncTask<Void, Void, Void>
        {
        String email;


        String Response;
        String message;
        ProgressHUD mProgressHUD;
        JSONObject jsonObject = null;

        ForgotAsyncTask(String email){
            this.email = email;

        }

        @Override
        protected void onPreExecute() {  // start progress dialog
        super.onPreExecute();
        mProgressHUD = ProgressHUD.show(FotgotPassword.this, "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("username", email));

            CommonConnection connection = new CommonConnection(FotgotPassword.this);
            // When no reply arrives, jsonObject stays null, and Response and message stay null
            // too; onPostExecute tests jsonObject before reading them.
            jsonObject = connection.PostHttpRequest(Global.FORGET, nameValuePair);
            Log.e("data", ""+jsonObject);

            if (jsonObject != null) {
                try
                {
                    // A missing status or message key throws, and the catch then sets status "0"
                    // with the generic server message.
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

            // The overlay is dismissed first in every outcome.
            mProgressHUD.dismiss();
            if (jsonObject != null) {
                // The comparison ignores case, but only the text "1" counts as success.
                if(Response.equalsIgnoreCase("1")){

                    Toast.makeText(FotgotPassword.this,message, Toast.LENGTH_SHORT).show();
                    finish();


                }else   {

                    Toast.makeText(FotgotPassword.this,message, Toast.LENGTH_SHORT).show();
                }

            }else {

                Toast.makeText(FotgotPassword.this,"There are some connection issue", Toast.LENGTH_SHORT).show();
            }

        }

    }









}
