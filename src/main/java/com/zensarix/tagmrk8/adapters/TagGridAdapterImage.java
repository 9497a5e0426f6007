package com.zensarix.tagmrk8.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of a state's plate images, each with how many saved tags use it.
 */
public class TagGridAdapterImage extends TagGridAdapter {

    public TagGridAdapterImage(Context context, ArrayList<HashMap<String, String>> images) {
        super(context, images, "totalUsed");
    }
}
