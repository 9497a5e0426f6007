package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of saved tags: the plate image with the tag number on it.
 */
public class TagGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> tags;
    String textKey;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.unnamed)
            .showImageOnFail(R.drawable.unnamed)
            .showImageOnLoading(R.drawable.unnamed).build();

    public TagGridAdapter(Context context, ArrayList<HashMap<String, String>> tags) {
        this(context, tags, "tagNumber");
    }

    TagGridAdapter(Context context, ArrayList<HashMap<String, String>> tags, String textKey) {
        this.context = context;
        this.tags = tags;
        this.textKey = textKey;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_grid_item, parent, false);
        }
        ImageLoader.getInstance().displayImage(tags.get(position).get("stateImage"),
                (ImageView) convertView.findViewById(R.id.gridImage), options);
        ((TextView) convertView.findViewById(R.id.gridText)).setText(tags.get(position).get(textKey));
        return convertView;
    }
}
