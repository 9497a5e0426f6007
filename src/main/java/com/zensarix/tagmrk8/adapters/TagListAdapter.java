/*
 * Shows HashMap rows in list or spinner views by writing the value under one key into the TextView
 * with id textId. getView and getDropDownView both pass through show, which subclasses extend to
 * fill more of the row.
 */
package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List rows that show each tag's tagNumber; the base of the adapters whose rows show one value of
 * a HashMap row.
 */
public class TagListAdapter extends ArrayAdapter<HashMap<String, String>> {
    int textId;
    String key;

    public TagListAdapter(Context context, ArrayList<HashMap<String, String>> rows) {
        this(context, rows, android.R.layout.simple_list_item_1, android.R.id.text1, "tagNumber");
    }

    TagListAdapter(Context context, List<HashMap<String, String>> rows, int layout, int textId, String key) {
        super(context, layout, textId, rows);
        this.textId = textId;
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return show(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return show(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * ArrayAdapter has already written the row's toString into that TextView, and this overwrites
     * it; a row without the key shows as empty.
     */
    View show(int position, View row) {
        ((TextView) row.findViewById(textId)).setText(getItem(position).get(key));
        return row;
    }
}
