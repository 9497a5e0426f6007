/*
 * Fills grid cells whose image comes from each row's stateImage URL and whose text comes from the
 * key column, tagNumber by default.
 */
package com.zensarix.tagmrk8.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensarix.tagmrk8.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of saved tags: the plate image with the tag number on it.
 */
public class TagGridAdapter extends TagListAdapter {
    /**
     * A missing URL, a failed load and a load in progress all show the same placeholder drawable,
     * and loaded images are kept in memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.unnamed)
            .showImageOnFail(R.drawable.unnamed)
            .showImageOnLoading(R.drawable.unnamed).build();

    public TagGridAdapter(Context context, ArrayList<HashMap<String, String>> tags) {
        this(context, tags, "tagNumber");
    }

    TagGridAdapter(Context context, ArrayList<HashMap<String, String>> tags, String key) {
        super(context, tags, R.layout.tag_grid_item, R.id.gridText, key);
    }

    @Override
    View show(int position, View cell) {
        // The global ImageLoader must be initialised before this runs. The base show then sets the
        // cell's text.
        ImageLoader.getInstance().displayImage(getItem(position).get("stateImage"),
                (ImageView) cell.findViewById(R.id.gridImage), options);
        return super.show(position, cell);
    }
}
