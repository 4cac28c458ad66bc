/*
 * Holds the panel settings in static fields that the edge provider reads when drawing. loadSetting
 * copies the default SharedPreferences into those fields and uses the same-named value in C for
 * any missing key. initializeSetting deletes stray files, writes every default into the
 * preferences and then reloads them. checkVersion compares the number stored in version.txt with
 * application_version, and on any status but TRUE it clears the files and rewrites that number.
 */
package dev.zaldavel.edgepanel.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class EdgeScreenBarSetting extends Activity {
	private static final String TAG = "EdgeScreenBarSetting";

	// for saving and getting version file
	private static final String path = "/data/data/dev.zaldavel.edgepanel.navigation/files/";
	private static final String version_file_name = "/data/data/dev.zaldavel.edgepanel.navigation/files/version.txt";

	public static Boolean is_watch_on = C.is_watch_on;
	public static Boolean is_watch_24 = C.is_watch_24;
	public static Boolean is_vibration_on = C.is_vibration_on;
	public static long how_long_vibration_duration = 70l;
	public static int application_version = C.application_version;
	
	public static int panel_back_ground_color = C.panel_back_ground_color;
	public static int click_back_ground_color = C.click_back_ground_color;
	public static int watch_font_color = C.watch_font_color;
	
	/**
	 * Per-button settings indexed [panel][button], with row 0 for page 1 and row 1 for page 2,
	 * five buttons each; entry [1][3] uses the key "pref_panel2_btn4_action".
	 */
	public static int[][] color = new int[2][5];
	public static String[][] action = new String[2][5];
	public static int[][] icon = new int[2][5];


	@SuppressLint("CommitPrefEdits")
	public static void initializeSetting(Context context) {
		Log.d(TAG, "initializeSetting");

		deleteOldSetting();

		SharedPreferences mPref;
		SharedPreferences.Editor editor;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);

		editor = mPref.edit();

		// commit writes these six keys synchronously; the same editor then collects the per-button
		// keys, which apply saves later in the background.
		editor.putBoolean            ("is_watch_on",                C.is_watch_on)
			.putBoolean              ("is_watch_24",                C.is_watch_24)
			.putInt                  ("watch_font_color",           C.watch_font_color)
			.putBoolean              ("is_vibration_on",            C.is_vibration_on)
			.putFloat                ("how_long_vibration_duration",C.how_long_vibration_duration)
			.putInt                  ("panel_back_ground_color",    C.panel_back_ground_color)
			.commit();
		
		String key_action;
		String key_color;
		String key_icon;
		
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 5; j++) {
				key_action = "pref_panel" + (i+1) + "_btn"+(j+1)+"_action";
				editor.putString(key_action, C.action[i][j]);
				key_color = "pref_panel" + (i+1) + "_btn"+(j+1)+"_color";
				editor.putInt(key_color, C.color[i][j]);
				key_icon = "pref_panel" + (i+1) + "_btn"+(j+1)+"_icon";
				editor.putInt(key_icon, C.icon[i][j]);
			}
		}

		// apply updates the in-memory preferences at once, so the loadSetting call right after
		// already reads the new defaults.
		editor.apply();
		loadSetting(context);
	}

	/**
	 * Creates the files directory if needed, then deletes every plain file in it except
	 * version.txt; subdirectories stay. Returns true in every case.
	 */
	private static Boolean deleteOldSetting() {
		File dirFile = new File(path);
		dirFile.mkdirs();
		File[] fileList = dirFile.listFiles();
		for (File tempFile : fileList) {
			if (tempFile.isFile()) {
				if (!tempFile.getName().equals("version.txt")) {
					tempFile.delete();
				}
			}
		}
		return true;
	}

	/**
	 * Replaces version.txt with a single line holding application_version; an IOException is
	 * printed and otherwise ignored.
	 */
	private static void updateVersion() {
		File file = new File(version_file_name);
		try {
			file.delete();
			file.createNewFile();
			PrintWriter pw = new PrintWriter(version_file_name);
			pw.println(application_version);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns NO_VERSION when version.txt is missing, and ERROR when its first line can't be read
	 * or isn't a number. It returns FALSE when the stored number is below application_version, and
	 * TRUE when it is equal or higher. For example, a stored 3 against version 4 yields FALSE and
	 * leaves 4 in the file.
	 */
	@SuppressWarnings("unused")
	public static String checkVersion() {
		String status = C.TRUE;
		deleteOldSetting();
		File version_file = new File(version_file_name);

		if (!version_file.isFile()) {
			status = C.NO_VERSION;
		} else {
			try {
				FileReader fileReader = new FileReader(version_file);
				BufferedReader reader = new BufferedReader(fileReader);

				String line = reader.readLine();
				reader.close();
				fileReader.close();
				int ver;
				if (C.isThisStringNumber(line)) {
					ver = Integer.parseInt(line);
				} else {
					throw new NumberFormatException(line);
				}
				if (ver < application_version) {
					status = C.FALSE;
				} else {
					status = C.TRUE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = C.ERROR;
			}
		}
		if (status.equals(C.NO_VERSION) || status.equals(C.ERROR)
				|| status.equals(C.FALSE)) {
			deleteOldSetting();
			updateVersion();
		}
		return status;
	}

	public static Boolean loadSetting(Context context) {
		Log.d(TAG, "loadSetting");
		SharedPreferences mPref;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);

		is_watch_on = mPref.getBoolean      ("is_watch_on",                 C.is_watch_on);
		is_watch_24 = mPref.getBoolean            ("is_watch_24",                 C.is_watch_24);
		watch_font_color = mPref.getInt           ("watch_font_color",            C.watch_font_color);
		is_vibration_on = mPref.getBoolean        ("is_vibration_on",             C.is_vibration_on);
		// The stored float is scaled by 200 and truncated, so 0.5 becomes 100.
		how_long_vibration_duration = (long)(200*mPref.getFloat("how_long_vibration_duration",  C.how_long_vibration_duration));
		panel_back_ground_color = mPref.getInt          ("panel_back_ground_color",     C.panel_back_ground_color);
		
		
		String key_action;
		String key_color;
		String key_icon;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 5; j++) {
				key_action = "pref_panel" + (i+1) + "_btn"+(j+1)+"_action";
				action[i][j] = mPref.getString(key_action, C.action[i][j]);
				key_color = "pref_panel" + (i+1) + "_btn"+(j+1)+"_color";
				color[i][j] = mPref.getInt(key_color, C.color[i][j]);
				key_icon = "pref_panel" + (i+1) + "_btn"+(j+1)+"_icon";
				icon[i][j] = mPref.getInt(key_icon, C.icon[i][j]);
			}
		}

		return true;
	}

}
