/*
 * Shows the upgrade screen and runs its purchase. The buy button starts a billing purchase of
 * PRODUCT_ID. If that purchase completes while a network is connected, PayAsync posts the user id
 * to the pay endpoint off the main thread. Only a reply whose status is "1" marks the user as paid
 * in Preferences, and every path ends in a toast.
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

import com.appstore.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The upgrade: buying it through the app store's billing makes the user paid (all the tag combos,
 * no ads) once the server has been told with Pay.
 */
public class InAppPurchase extends Fragment {
    public static final String PRODUCT_ID = "tagmrk8_upgrade";
    View rootView;
    TextView txt_upgrade;
    Button buy;
    Typeface font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inapp, container, false);
        // The header and the four controls are static views of the main screen, which this
        // fragment fills; they are set here so those controls are hidden while the upgrade shows.
        MainActivity.centerHeaderMain.setTextSize(14);
        MainActivity.centerHeaderMain.setText("Upgrade");
        MainActivity.random.setVisibility(View.GONE);
        MainActivity.play.setVisibility(View.GONE);
        MainActivity.save.setVisibility(View.GONE);
        MainActivity.scrool.setVisibility(View.GONE);
        font = Typeface.createFromAsset(getActivity().getAssets(), Global.fontPath);
        txt_upgrade = (TextView) rootView.findViewById(R.id.txt_upgrade);
        buy = (Button) rootView.findViewById(R.id.buy);
        txt_upgrade.setTypeface(font);
        buy.setTypeface(font, Typeface.BOLD);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.purchase(getActivity(), PRODUCT_ID, new BillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(String productId, boolean completed) {
                        // Checks run in order: an incomplete purchase stops with a toast, and a
                        // completed one is reported to the server only when a network is
                        // connected; otherwise it only gets a connection toast.
                        if (!completed) {
                            Toast.makeText(getContext(), "The purchase was not completed", Toast.LENGTH_SHORT).show();
                        } else if (new NetworkCheck(getContext()).CheckNet()) {
                            new PayAsync().execute();
                        } else {
                            Toast.makeText(getContext(), "There are some connection issue", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        return rootView;
    }

    /**
     * Tells the server that the user has paid.
     */
    private class PayAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Written by doInBackground and read by onPostExecute; it stays null when the request or
         * its parse failed.
         */
        JSONObject jsonobject = null;
        String status = "", message = "";
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, false, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userId", Preferences.getUserId(getContext())));
            jsonobject = new CommonConnection(getContext()).PostHttpRequest(Global.PAY, nameValuePair);
            // status is read before message, so a reply without status leaves both as empty
            // strings, while one with status but no message keeps the status and toasts an empty
            // message.
            try {
                status = jsonobject.getString("status");
                message = jsonobject.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            // A null reply means CommonConnection failed. Any other reply toasts its message,
            // whether or not the status was "1".
            if (jsonobject == null) {
                Toast.makeText(getContext(), "There are some server issue", Toast.LENGTH_SHORT).show();
                return;
            }
            if (status.equals("1")) {
                Preferences.setUserPaid(getContext(), "1");
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
