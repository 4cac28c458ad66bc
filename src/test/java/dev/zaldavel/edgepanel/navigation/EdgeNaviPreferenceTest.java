/*
 * Drives the settings screen through Robolectric: it taps rows of the preference list, answers the
 * dialogs and the icon picker they open, and checks what gets stored. Each test starts from
 * cleared preferences, so the screen shows its defaults. Stored values are read back in two ways:
 * through EdgeScreenBarSetting.loadSetting, which fills its static action and icon tables, and
 * through the vibration time, which is the stored fraction times 200 ms.
 */
package dev.zaldavel.edgepanel.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EdgeNaviPreferenceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private EdgeNaviPreference activity;

	@Before
	public void openScreen() {
		// Preferences are cleared before the activity is built so that every preference starts
		// from its default value.
		prefs.edit().clear().commit();
		activity = Robolectric.buildActivity(EdgeNaviPreference.class).setup().get();
	}

	/** Taps the preference's row in the screen's list, as a user does. */
	@SuppressWarnings("deprecation")
	private Preference tap(String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		Preference preference = activity.findPreference(key);
		// The row is found by identity in the root adapter, so the click goes through the list as
		// a real tap would; a key that is not on the screen clicks nothing.
		for (int position = 0; position < screen.getRootAdapter().getCount(); position++) {
			if (screen.getRootAdapter().getItem(position) == preference) {
				activity.getListView().performItemClick(null, position, position);
			}
		}
		// Idling runs the dialog or activity start that the click posted, before the caller
		// inspects it.
		ShadowLooper.idleMainLooper();
		return preference;
	}

	@Test
	public void chosenActionAndPickedIconReachTheSettings() {
		Preference action = tap("pref_panel1_btn2_action");
		// Item 7 of the action list is the camera action, which then shows as the preference's
		// summary.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		ShadowLooper.idleMainLooper();
		assertEquals("Camera", action.getSummary().toString());

		Preference icon = tap("pref_panel1_btn3_icon");
		assertEquals("이미지 로딩중입니다\n 잠시만 기다려 주세요", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EdgeNaviPrefIconActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is started for a result with request code 13, and its reply carries the
		// drawable id and name under the iconId and iconString extras.
		assertEquals(13, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
				.putExtra("dev.zaldavel.edgepanel.navigation.iconId", R.drawable.ic_photo_camera_white_48dp)
				.putExtra("dev.zaldavel.edgepanel.navigation.iconString", "photo_camera"));
		assertEquals("photo_camera", icon.getSummary().toString());

		// a cancelled pick changes nothing
		tap("pref_panel1_btn3_icon");
		pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("photo_camera", icon.getSummary().toString());

		EdgeScreenBarSetting.loadSetting(context);
		// A key pref_panelP_btnB lands at index [P-1][B-1], so panel 1 button 2 is action[0][1]
		// and panel 1 button 3 is icon[0][2].
		assertEquals(C.ACTION_CAMERA, EdgeScreenBarSetting.action[0][1]);
		assertEquals(R.drawable.ic_photo_camera_white_48dp, EdgeScreenBarSetting.icon[0][2]);
	}

	@Test
	public void subWindowTapsTintTheMiddleIconAndVibrateWhenOn() {
		prefs.edit().putFloat("how_long_vibration_duration", 0.25f).commit();
		// A fraction of 0.25 of 200 ms gives the 50 ms vibration; tapping img01 also tints the
		// middle image, img03, red with MULTIPLY.
		activity.findViewById(R.id.img01).performClick();
		assertEquals(50L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY),
				((ImageView) activity.findViewById(R.id.img03)).getDrawable().getColorFilter());

		prefs.edit().putBoolean("is_vibration_on", false).putFloat("how_long_vibration_duration", 1f).commit();
		activity.findViewById(R.id.img02).performClick();
		// The vibrator still reports the earlier 50 ms, not 200 ms from the new 1f, so with
		// vibration off this tap did not vibrate.
		assertEquals(50L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	private SeekBar openSlider() {
		tap("how_long_vibration_duration");
		return ShadowDialog.getLatestDialog().findViewById(R.id.slider_preference_seekbar);
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sliderStoresOnOkAndKeepsOnCancel() {
		SeekBar seekBar = openSlider();
		// The seek bar runs to 10000, so the default fraction 0.35 shows as 3500.
		assertEquals(3500, seekBar.getProgress());
		seekBar.setProgress(5000);
		press(DialogInterface.BUTTON_POSITIVE);
		// OK stores 5000 / 10000 = 0.5.
		assertEquals(0.5f, prefs.getFloat("how_long_vibration_duration", 0), 0);

		seekBar = openSlider();
		assertEquals(5000, seekBar.getProgress());
		seekBar.setProgress(9000);
		press(DialogInterface.BUTTON_NEGATIVE);
		EdgeScreenBarSetting.loadSetting(context);
		// Cancel keeps 0.5 rather than 0.9, so the loaded time is 0.5 × 200 = 100 ms.
		assertEquals(100L, EdgeScreenBarSetting.how_long_vibration_duration);
	}
}
