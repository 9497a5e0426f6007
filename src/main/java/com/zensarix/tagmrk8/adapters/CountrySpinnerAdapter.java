package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Spinner rows that show each country's countryName.
 */
public class CountrySpinnerAdapter extends BaseAdapter {
    Context context;
    List<HashMap<String, String>> rows;
    String key;

    public CountrySpinnerAdapter(Context context, List<HashMap<String, String>> rows) {
        this(context, rows, "countryName");
    }

    CountrySpinnerAdapter(Context context, List<HashMap<String, String>> rows, String key) {
        this.context = context;
        this.rows = rows;
        this.key = key;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(rows.get(position).get(key));
        return convertView;
    }
}
