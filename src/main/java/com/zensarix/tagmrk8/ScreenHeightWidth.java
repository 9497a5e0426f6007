/*
 * Reads the display's pixel width and height into fields. HeightWidth must run first, because
 * otherwise both getters return 0.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenHeightWidth {

	Context context;
	int Width,Height;
	public void HeightWidth(Context con){
		context=con;
		GettingHeightWidth();
	}
	
	public void  GettingHeightWidth(){
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		Width = displaymetrics.widthPixels;
		Height = displaymetrics.heightPixels;
	}
	
	
	public int gettingHeight(){
		return Height;
	}
	
	public int gettingWidth(){
		return Width;
	}
}
