/*
 * Supplies the rows of a drawer list: each position pairs the label in the string array with the
 * drawable at the same index in the int array, shown in a row inflated from R.layout.drawer_row.
 * Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DrawerListing extends BaseAdapter{
    Context mContext;
    String[] mStringArray ;
    int[] mDrawerMenuDrawable;
    ScreenHeightWidth screenHeightWidth;
    int mWidth,mHeight;
    Typeface normal;

    /**
     * The drawable array must be at least as long as the label array, because getCount uses the
     * label count and getView indexes both arrays with the same position.
     */
    DrawerListing(Context context , String[] stringArray , int[] drawerMenuDrawable) {
        mContext = context;
        mStringArray = stringArray;
        mDrawerMenuDrawable = drawerMenuDrawable;

        screenHeightWidth = new ScreenHeightWidth();
        screenHeightWidth.HeightWidth(mContext);
        mHeight = screenHeightWidth.gettingHeight();
        mWidth = screenHeightWidth.gettingWidth();

    }

    @Override
    public int getCount() {
        return mStringArray.length;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a data object.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The typeface is loaded from assets on every getView call, not once per adapter.
        normal = Typeface.createFromAsset(mContext.getAssets(), Global.fontPath);
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder saved in
        // its tag avoids repeated findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_row, null);
            viewHolder = new ViewHolder();

            viewHolder.drawerLeftImage = (ImageView) convertView.findViewById(R.id.iconimage);
            viewHolder.item = (TextView) convertView.findViewById(R.id.submenu);
            viewHolder.drawerItem = (LinearLayout) convertView.findViewById(R.id.drawerItem);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.drawerLeftImage.setImageResource(mDrawerMenuDrawable[position]);
        viewHolder.item.setText(mStringArray[position]);
        viewHolder.item.setTypeface(normal);
        return convertView;
    }
    private class ViewHolder{
        ImageView drawerLeftImage;
        TextView item;
        LinearLayout drawerItem;
    }
}
