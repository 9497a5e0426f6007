/*
 * Keeps the app's user details and settings in one private SharedPreferences file, reached through
 * static getter and setter pairs. getDefaultPref opens the file once and caches it in a static
 * field, so every accessor shares that one instance. Each setter opens an editor, writes a single
 * key and commits. Each getter reads a single key and falls back to "0" for strings or false for
 * booleans when the key is absent. clearpreferences wipes every key at once, after which all
 * getters return those defaults.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Preferences {

	/**
	 * Name of the preference file. The key strings below, not the constant names, identify values
	 * on disk, so changing any of these strings leaves previously stored data unreachable.
	 */
	public final static String KEY_DEFAULT_PREFERENCE="com.zensarix.driveapp";
	public final static String IS_LOGIN="isLogin";
	public final static String DRIVEAPP_PASSWORD="password";
	public final static String DRIVEAPP_USER_NAME="userName";
	public final static String DRIVEAPP_USER_STATE="userState";
	public final static String DRIVEAPP_USER_EMAIL="userEmail";
	public final static String DRIVEAPP_USER_ID="userId";
	public final static String DRIVEAPP_USER_COUNTRY_ID="countryId";
	public final static String DRIVEAPP_USER_COUNTRY_NAME="countyName";
	public final static String DRIVEAPP_USER_COUNTRY_IMAGE="countyImage";
	public final static String DRIVEAPP_USER_COUTRY_SONGS="songs";
	public final static String DRIVEAPP_USER_FNAME="userFName";
	public final static String DRIVEAPP_USER_LNAME="userLName";
	public final static String DRIVEAPP_USER_STATE_IMAGE="defaultImage";
	public final static String IS_PRIVIOUSALY_INSTTALLED="isInsttaled";
	public final static String USER_PAID="paid";
	public final static String DRIVEAPP_Swipe_Every="swipeevery";


	/**
	 * Cached handle shared by all accessors; it stays null until the first getDefaultPref call.
	 */
	static SharedPreferences driveApp_preference=null;

	/**
	 * Builds the handle from the context given on the first call only; later calls return the
	 * cached instance and ignore their context argument. MODE_PRIVATE keeps the file readable only
	 * by this app.
	 */
	static public SharedPreferences getDefaultPref(Context context){
		if(driveApp_preference==null)
			driveApp_preference=context.getSharedPreferences(KEY_DEFAULT_PREFERENCE,
					Context.MODE_PRIVATE);
		return driveApp_preference;
	}

	/**
	 * Removes every key in one commit, so afterwards each string getter returns "0" and each
	 * boolean getter returns false, including the login and previous-install flags.
	 */
	static public void clearpreferences(Context context){
		Editor editor = Preferences.getDefaultPref(context).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Defaults to false when nothing has been stored, so a fresh install or a cleared file reads
	 * as logged out.
	 */
	static public boolean getIsLogin(Context context){
		return getDefaultPref(context).getBoolean(IS_LOGIN,false);
	}

	static public void setIsLogin(Context context,boolean value){
		Editor editor=getDefaultPref(context).edit();
		editor.putBoolean(IS_LOGIN, value);
		// commit writes to disk on the calling thread before returning; its boolean result is not
		// checked here or in the other setters.
		editor.commit();
	}

	/**
	 * Returns the stored string, or "0" if there is none. A stored "0" cannot be told apart from a
	 * missing value, and the same holds for every string getter in this class.
	 */
	static public String getPassword(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_PASSWORD, "0");
	}

	static public void setPassword(Context context,String password){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_PASSWORD, password);
		editor.commit();
	}

	static public String getUserName(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_NAME, "0");
	}

	static public void setUserName(Context context,String userName){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_NAME, userName);
		editor.commit();
	}

	static public String getUserState(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_STATE, "0");
	}

	static public void setUserState(Context context,String state){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_STATE, state);
		editor.commit();
	}


	static public String getUserEmail(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_EMAIL, "0");
	}

	static public void setUserEmail(Context context,String email){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_EMAIL, email);
		editor.commit();
	}

	static public String getUserFName(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_FNAME, "0");
	}

	static public void setUserFName(Context context,String name){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_FNAME, name);
		editor.commit();
	}

	static public String getUserLName(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_LNAME, "0");
	}

	static public void setUserLName(Context context,String name){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_LNAME, name);
		editor.commit();
	}

	/**
	 * The id is kept as a string, so a numeric id comes back as text and an absent id reads as
	 * "0".
	 */
	static public String getUserId(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_ID, "0");
	}

	static public void setUserId(Context context,String UserId){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_ID, UserId);
		editor.commit();
	}

	static public String getUserCountryID(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_COUNTRY_ID, "0");
	}

	static public void setUserCountryID(Context context,String country){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_COUNTRY_ID, country);
		editor.commit();
	}

	static public String getUserCountryName(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_COUNTRY_NAME, "0");
	}

	static public void setUserCountryName(Context context,String Countryname){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_COUNTRY_NAME, Countryname);
		editor.commit();
	}


	static public String getUserLCountryImage(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_COUNTRY_IMAGE, "0");
	}

	static public void setUserLCountryImage(Context context,String image){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_COUNTRY_IMAGE, image);
		editor.commit();
	}

	static public String getDefaultStateImage(Context context){
		return getDefaultPref(context).getString(DRIVEAPP_USER_STATE_IMAGE,"0");
	}

	static public void setDefaultStateImage(Context context,String defaultimage){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_STATE_IMAGE,defaultimage);
		editor.commit();
	}

	static public void setDefaultCountrySong(Context context,String defaultimage){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_USER_COUTRY_SONGS,defaultimage);
		editor.commit();	
	}

	/**
	 * Reads the value written by setDefaultCountrySong under the songs key.
	 */
	static public String getDefaultCotrySong(Context context)
	{
		return getDefaultPref(context).getString(DRIVEAPP_USER_COUTRY_SONGS,"0");
	}

	static public void setPriviousalyInsttaled(Context context,boolean insttaled){
		Editor editor=getDefaultPref(context).edit();
		editor.putBoolean(IS_PRIVIOUSALY_INSTTALLED,insttaled);
		editor.commit();	
	}

	/**
	 * Reads false until setPriviousalyInsttaled(true) has been committed, and false again after
	 * clearpreferences.
	 */
	static public boolean isPriviousalyInsttaled(Context context)
	{
		return getDefaultPref(context).getBoolean(IS_PRIVIOUSALY_INSTTALLED,false);
	}
	
	/**
	 * The paid flag is kept as a string rather than a boolean, so callers compare text; it reads
	 * "0" when never set.
	 */
	static public void setUserPaid(Context context,String paid){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(USER_PAID,paid);
		editor.commit();
	}


	static public String getUserPaid(Context context)
	{
		return getDefaultPref(context).getString(USER_PAID,"0");
	}
	
	/**
	 * Also stored as text, so a caller that needs a number has to parse it; the unset default is
	 * the string "0".
	 */
	static public void setSwipeEvery(Context context,String swipeevery){
		Editor editor=getDefaultPref(context).edit();
		editor.putString(DRIVEAPP_Swipe_Every,swipeevery);
		editor.commit();
	}


	static public String getSwipeEvery(Context context)
	{
		return getDefaultPref(context).getString(DRIVEAPP_Swipe_Every,"0");
	}
}
