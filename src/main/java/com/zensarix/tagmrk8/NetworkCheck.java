/*
 * Asks the ConnectivityManager for the active network and answers true only when one exists and
 * reports itself connected; no active network gives false.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkCheck {
    Context context;

    NetworkCheck(Context context) {
        this.context = context;
    }

    public boolean CheckNet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
