/*
 * Holds the app's shared constants: the action strings a panel button can trigger, default look
 * and behaviour settings, and the default colour, action and icon for each of the five buttons on
 * each of two panels. The three public tables color, action and icon are indexed the same way,
 * [panel - 1][button - 1], so one pair of indices picks a matching colour, action and drawable. A
 * small helper checks whether a string holds only decimal digits.
 */
package dev.zaldavel.edgepanel.navigation;

import java.util.regex.Pattern;

public class C {
	
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	
	public static final String ERROR = "error";
	public static final String NO_VERSION = "no_version";
	
	/**
	 * Identifiers for what a panel button does; they are the values stored in the action table
	 * below, one per button.
	 */
	public static final String ACTION_NOTIFICATIONS = "android.intent.action.NOTIFICATIONS"; 
	public static final String ACTION_RECENTS = "android.intent.action.RECENTS"; 
	public static final String ACTION_HOME = "android.intent.action.HOME"; 
	public static final String ACTION_BACK = "android.intent.action.BACK"; 
	public static final String ACTION_PHONE = "android.intent.action.PHONE";
	public static final String ACTION_INTERNET = "android.intent.action.INTERNET";
	public static final String ACTION_GALLERY = "android.intent.action.GALLERY";
	public static final String ACTION_CAMERA = "android.intent.action.CAMERA";
	public static final String ACTION_CLEAR_MEM = "android.intent.action.CLEAR_MEMORY";
	public static final String ACTION_VOLUME_UP = "android.intent.action.VOLUME_UP";
	public static final String ACTION_VOLUME_DOWN = "android.intent.action.VOLUME_DOWN";
	public static final String ACTION_COCKTAIL_FLIP = "com.samsung.android.cocktail.action.COCKTAIL_FLIP";
	
	/**
	 * Default vibration time as a fraction of 200 ms, as stored in the settings; 0.35 gives 70 ms.
	 */
	public static final float how_long_vibration_duration = 0.35f;
	/**
	 * Colours are packed ARGB ints; the leading 0xFF byte makes this dark grey fully opaque.
	 */
	public static final int click_back_ground_color = 0xFF444444 ;
	public static final int watch_font_color = 0xFFCCCCCC ; 	// it's little grey
	public static final Boolean is_watch_on = true;
	public static final Boolean is_watch_24 = true;
	public static final Boolean is_vibration_on = true;
	/**
	 * An alpha byte of 0 makes this fully transparent whatever the RGB part.
	 */
	public static final int panel_back_ground_color = 0x00000000 ; // transparent

	public static final int application_version = 11;
	
	/* Default button colors, actions and icons of panel 1 and panel 2 */
	private static final int panel_1_btn_1_color = 0xFFFF0000;
	private static final int panel_1_btn_2_color = 0xFFFFFF00;
	private static final int panel_1_btn_3_color = 0xFF0000FF;
	private static final int panel_1_btn_4_color = 0xFF00FF00;
	private static final int panel_1_btn_5_color = 0xFFFFFFFF;
	private static final String panel_1_btn_1_action = ACTION_NOTIFICATIONS;  
	private static final String panel_1_btn_2_action = ACTION_RECENTS;  
	private static final String panel_1_btn_3_action = ACTION_HOME;  
	private static final String panel_1_btn_4_action = ACTION_BACK; 
	private static final String panel_1_btn_5_action = ACTION_COCKTAIL_FLIP;
	private static final int panel_1_btn_1_icon = R.drawable.ic_storage_white_48dp ;
	private static final int panel_1_btn_2_icon = R.drawable.ic_style_white_48dp ;
	private static final int panel_1_btn_3_icon = R.drawable.ic_home_white_48dp ;
	private static final int panel_1_btn_4_icon = R.drawable.ic_backspace_white_48dp ;
	private static final int panel_1_btn_5_icon = R.drawable.ic_lock_open_white_48dp ;
	
	private static final int panel_2_btn_1_color = 0xFFFF0000;
	private static final int panel_2_btn_2_color = 0xFFFFFF00;
	private static final int panel_2_btn_3_color = 0xFF0000FF;
	private static final int panel_2_btn_4_color = 0xFF00FF00;
	private static final int panel_2_btn_5_color = 0xFFFFFFFF;
	private static final String panel_2_btn_1_action = ACTION_CLEAR_MEM; 
	private static final String panel_2_btn_2_action = ACTION_VOLUME_UP;  
	private static final String panel_2_btn_3_action = ACTION_CAMERA;  
	private static final String panel_2_btn_4_action = ACTION_VOLUME_DOWN;
	private static final String panel_2_btn_5_action = ACTION_COCKTAIL_FLIP;
	private static final int panel_2_btn_1_icon = R.drawable.ic_layers_clear_white_48dp ;
	private static final int panel_2_btn_2_icon = R.drawable.ic_file_upload_white_48dp ;
	private static final int panel_2_btn_3_icon = R.drawable.ic_photo_camera_white_48dp ;
	private static final int panel_2_btn_4_icon = R.drawable.ic_file_download_white_48dp ;
	private static final int panel_2_btn_5_icon = R.drawable.ic_lock_outline_white_48dp ;
	
	/**
	 * Two rows of five: the row is the panel and the column is the button, so color[1][2] is the
	 * default for panel 2 button 3 (0xFF0000FF, opaque blue). The same index pair gives the
	 * matching entry in action and icon.
	 */
	public static final int[][] color = {
	   {panel_1_btn_1_color, panel_1_btn_2_color, panel_1_btn_3_color, panel_1_btn_4_color, panel_1_btn_5_color}
	 , {panel_2_btn_1_color, panel_2_btn_2_color, panel_2_btn_3_color, panel_2_btn_4_color, panel_2_btn_5_color}
	};
	
	/**
	 * Each entry is one of the ACTION_ constants above.
	 */
	public static final String[][] action = {
		{panel_1_btn_1_action, panel_1_btn_2_action, panel_1_btn_3_action, panel_1_btn_4_action, panel_1_btn_5_action}
	  , {panel_2_btn_1_action, panel_2_btn_2_action, panel_2_btn_3_action, panel_2_btn_4_action, panel_2_btn_5_action}
	};
	
	/**
	 * Drawable resource ids for each panel button's default icon, laid out the same [panel -
	 * 1][button - 1] way as color and action.
	 */
	public static final int[][] icon = {
		{panel_1_btn_1_icon, panel_1_btn_2_icon, panel_1_btn_3_icon, panel_1_btn_4_icon, panel_1_btn_5_icon}
	  , {panel_2_btn_1_icon, panel_2_btn_2_icon, panel_2_btn_3_icon, panel_2_btn_4_icon, panel_2_btn_5_icon}
	};
	
	/**
	 * Returns true only when the whole string is one or more digits 0-9: "007" gives true, while
	 * "", "-5" and "1.0" give false. It does not check that the number fits in an int.
	 */
	public static Boolean isThisStringNumber(String checkword) { 
		return Pattern.matches("^[0-9]+$", checkword); 
	} 
}
