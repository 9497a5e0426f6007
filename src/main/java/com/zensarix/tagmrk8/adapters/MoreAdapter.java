/*
 * Lists info pages by name in single-line rows.
 */
package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensarix.tagmrk8.model.country_list.ModelPages;

import java.util.List;

/**
 * List rows that show each page's name; the items are the pages.
 */
public class MoreAdapter extends ArrayAdapter<ModelPages> {

    public MoreAdapter(Context context, List<ModelPages> pages) {
        super(context, android.R.layout.simple_list_item_1, pages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform row is a bare TextView that ArrayAdapter fills with the item's toString.
        // The page name then replaces that text, and a null name shows as empty.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getPagename());
        return row;
    }
}
