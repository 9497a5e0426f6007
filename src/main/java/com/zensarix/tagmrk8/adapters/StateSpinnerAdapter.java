package com.zensarix.tagmrk8.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Spinner rows that show each state's stateName.
 */
public class StateSpinnerAdapter extends CountrySpinnerAdapter {

    public StateSpinnerAdapter(Context context, List<HashMap<String, String>> rows) {
        super(context, rows, "stateName");
    }
}
