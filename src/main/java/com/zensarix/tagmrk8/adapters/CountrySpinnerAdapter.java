/*
 * Fills a spinner from HashMap rows, showing the countryName value, or the key that
 * StateSpinnerAdapter passes. Both the closed spinner and its drop-down use the platform's spinner
 * layouts.
 */
package com.zensarix.tagmrk8.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Spinner rows that show each country's countryName.
 */
public class CountrySpinnerAdapter extends TagListAdapter {

    public CountrySpinnerAdapter(Context context, List<HashMap<String, String>> rows) {
        this(context, rows, "countryName");
    }

    CountrySpinnerAdapter(Context context, List<HashMap<String, String>> rows, String key) {
        super(context, rows, android.R.layout.simple_spinner_item, android.R.id.text1, key);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
