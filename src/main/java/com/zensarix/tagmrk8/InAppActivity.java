/*
 * Runs the main screen's own setup first, then replaces its content area with the upgrade
 * fragment.
 */
package com.zensarix.tagmrk8;

import android.os.Bundle;

/**
 * The main screen opened on the upgrade.
 */
public class InAppActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new InAppPurchase()).commit();
    }
}
