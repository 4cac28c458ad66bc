/*
 * Opens the start screen through Robolectric and checks its five edge icons, the update notice
 * with the version file behind it, and the reset of all settings. Each test deletes the version
 * file and its folder and clears preferences, so the screen sees a first launch.
 * EdgeScreenBarSetting.checkVersion compares the file with version 11. It reports a missing, older
 * or unreadable file once and rewrites it, so the next call reports TRUE.
 */
package dev.zaldavel.edgepanel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EdgeScreenBarStartupTest {
	/**
	 * The version file sits in the app's files folder, and the tests write and delete it directly.
	 */
	static final File VERSION_FILE = new File("/data/data/dev.zaldavel.edgepanel.navigation/files/version.txt");

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void firstLaunch() {
		VERSION_FILE.delete();
		// The folder is deleted as well, after the file, since File.delete does not remove a
		// folder that still holds files.
		VERSION_FILE.getParentFile().delete();
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
	}

	private static void writeVersion(String line) throws Exception {
		// mkdirs recreates the folder that the setup deleted, before the single line is written.
		VERSION_FILE.getParentFile().mkdirs();
		try (PrintWriter pw = new PrintWriter(VERSION_FILE)) {
			pw.println(line);
		}
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startScreenShowsTheEdgeIconsAndRunsThem() throws Exception {
		EdgeScreenBarStartup activity = Robolectric.buildActivity(EdgeScreenBarStartup.class).setup().get();
		TextView mainText = activity.findViewById(R.id.main_text);
		assertEquals(activity.getString(R.string.main_description), mainText.getText().toString());
		ViewGroup subView = activity.findViewById(R.id.sub_view_layout);
		// The sub view holds five images, img01 to img05, and each has a drawable set.
		assertEquals(5, subView.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertNotNull(((ImageView) subView.getChildAt(i)).getDrawable());
		}

		// first launch: the update notice, and the version file written
		AlertDialog notice = latestDialog();
		assertTrue(notice.isShowing());
		assertEquals(activity.getString(R.string.update_title), shadowOf(notice).getTitle().toString());
		// Showing the notice has already written the current version, 11, to the file.
		assertEquals("11", new String(Files.readAllBytes(VERSION_FILE.toPath())).trim());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// the stored vibration time is used: 0.5 of 200 ms
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("how_long_vibration_duration", 0.5f).commit();
		activity.findViewById(R.id.img04).performClick();
		assertEquals("Going to Customization Settings.", mainText.getText().toString());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EdgeNaviPreference.class.getName(), started.getComponent().getClassName());
		// A fraction of 0.5 of 200 ms gives 100 ms.
		assertEquals(100L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		// Once the settings screen returns, even when cancelled, the main text goes back to the
		// description.
		assertEquals(activity.getString(R.string.main_description), mainText.getText().toString());

		activity.findViewById(R.id.img02).performClick();
		// img02 opens the accessibility settings and img03 opens the security settings.
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.img03).performClick();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// the next launch shows no notice
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(EdgeScreenBarStartup.class).setup();
		// The version file now holds the current version, so a second launch shows no notice.
		assertNull(latestDialog());
	}

	@Test
	public void resetAsksAndWritesTheDefaultsOnlyWhenConfirmed() {
		EdgeScreenBarStartup activity = Robolectric.buildActivity(EdgeScreenBarStartup.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("is_watch_on", false).putString("pref_panel1_btn1_action", C.ACTION_CAMERA).commit();

		// img05 asks before resetting, and the answer decides whether the defaults are written.
		activity.findViewById(R.id.img05).performClick();
		AlertDialog ask = latestDialog();
		assertEquals(activity.getString(R.string.reset_settings_confirm), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling leaves the changed value as it was.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_watch_on", true));

		activity.findViewById(R.id.img05).performClick();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_watch_on", false));
		// Confirming writes the defaults and reloads the tables, so panel 1 button 1 is back to
		// the notifications action in place of the camera action stored above.
		assertEquals(C.ACTION_NOTIFICATIONS, EdgeScreenBarSetting.action[0][0]);
		assertEquals(activity.getString(R.string.reset_settings_report), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckRewritesAMissingOldOrBrokenVersion() throws Exception {
		// With no file, the call reports NO_VERSION and writes the file, so the next call reports
		// TRUE.
		assertEquals(C.NO_VERSION, EdgeScreenBarSetting.checkVersion());
		assertEquals(C.TRUE, EdgeScreenBarSetting.checkVersion());
		writeVersion("10");
		// An older number reports FALSE and is rewritten.
		assertEquals(C.FALSE, EdgeScreenBarSetting.checkVersion());
		assertEquals(C.TRUE, EdgeScreenBarSetting.checkVersion());
		writeVersion("eleven");
		// A line that is not a number reports ERROR and is rewritten too.
		assertEquals(C.ERROR, EdgeScreenBarSetting.checkVersion());
		assertEquals(C.TRUE, EdgeScreenBarSetting.checkVersion());
	}
}
