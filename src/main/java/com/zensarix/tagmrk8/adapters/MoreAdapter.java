package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensarix.tagmrk8.model.country_list.ModelPages;

import java.util.List;

/**
 * List rows that show each page's name; the items are the pages.
 */
public class MoreAdapter extends BaseAdapter {
    Context context;
    List<ModelPages> pages;

    public MoreAdapter(Context context, List<ModelPages> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(pages.get(position).getPagename());
        return convertView;
    }
}
