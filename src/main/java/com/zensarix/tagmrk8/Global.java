/*
 * Holds app-wide static strings: font asset paths passed to Typeface.createFromAsset, and server
 * endpoint URLs. The fields are public and not final, so any code can read or reassign them.
 */
package com.zensarix.tagmrk8;

public class Global {
	/**
	 * Resolved relative to the assets folder; every screen in this document applies this font to
	 * its text views.
	 */
	public static String fontPath ="font/HelveticaNeueLTStd Lt.otf";
	public static String Harlow_fontPath ="font/Harlow Solid Italic Italic.ttf";
    public static String COUNTRYRIES="https://api.example/tagAdmin/api/Countries";
	public static String STATES="https://api.example/tagAdmin/api/States";
	public static String RESIGSTER="https://api.example/tagAdmin/api/Register";
	public static String LOGIN="https://api.example/tagAdmin/api/Login";
	public static String EDIT_PROFILE="https://api.example/tagAdmin/api/EditProfile";
	public static String USER_TAG="https://api.example/tagAdmin/api/UserTags";
	public static String TAGS="https://api.example/tagAdmin/api/Tags";
	public static String UPDATE_USER_TAG="https://api.example/tagAdmin/api/UpdateUserTags";
	public static String FORGET="https://api.example/tagAdmin/api/Forget";
    public static String STATE_IMAGE="https://api.example/tagAdmin/api/StateImages";
	public static String PROFILE="https://api.example/tagAdmin/api/Profile";
	public static String GET_MUSIC="https://api.example/tagAdmin/api/GetMusic";
	public static String Submit_NewTag = "https://api.example/tagAdmin/api/TagSuggestion";
	/**
	 * Fragment_Developer_bio POSTs to this URL with a type form parameter that selects which
	 * utility record is returned.
	 */
	public static String Get_Updatesdeveloper = "https://api.example/tagAdmin/api/Utility";
	/**
	 * Fragment_more fetches pages from its own path string rather than this field.
	 */
	public static String Get_Pages= "https://api.example/tagAdmin/api/Pages";
	public static String PAY = "https://api.example/tagAdmin/api/Pay";



}
