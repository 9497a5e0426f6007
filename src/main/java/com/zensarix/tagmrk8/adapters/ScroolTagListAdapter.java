package com.zensarix.tagmrk8.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scrolling tag list: rows that show tagNumber.
 */
public class ScroolTagListAdapter extends TagListAdapter {
    /**
     * The rows that the list shows.
     */
    public static ArrayList<HashMap<String, String>> filteredData;

    public ScroolTagListAdapter(Context context, ArrayList<HashMap<String, String>> rows) {
        super(context, rows);
        filteredData = rows;
    }
}
