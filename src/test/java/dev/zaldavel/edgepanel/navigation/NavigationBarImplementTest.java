/*
 * Runs the accessibility service through Robolectric, sends it the panel's action broadcasts, and
 * checks the global actions it performs, the vibration, and the app-level actions. Each test
 * clears preferences, so vibration is on with the default fraction 0.35, and calls
 * onServiceConnected by hand after setup. Recents and notifications wait 200 ms for a second
 * press, which tells a single tap from a double one.
 */
package dev.zaldavel.edgepanel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarImplementTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private NavigationBarImplement service;

	@Before
	public void connect() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		service = Robolectric.setupService(NavigationBarImplement.class);
		service.onServiceConnected();
	}

	private void press(String action) {
		// Sending and then idling delivers the broadcast to the service's receiver before the
		// caller checks anything.
		context.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	private List<Integer> actions() {
		return shadowOf(service).getGlobalActionsPerformed();
	}

	/** Lets the 200 ms double-tap timer run. */
	private void awaitTimer() {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private long vibrated() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void panelButtonsBecomeGlobalActionsAndVibrateWhenOn() throws Exception {
		press(C.ACTION_BACK);
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), actions());
		// A fraction of 0.35 of 200 ms gives the 70 ms vibration.
		assertEquals(70L, vibrated());

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("is_vibration_on", false).putFloat("how_long_vibration_duration", 1f).commit();
		press(C.ACTION_HOME);
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME), actions());
		// The vibrator still reports 70 ms rather than 200 ms, so with vibration off this press
		// did not vibrate.
		assertEquals(70L, vibrated());

		// another app's broadcast presses nothing
		shadowOf(context.getPackageManager()).installPackage(app("other.app", 0));
		// The broadcast comes from another installed package's context, and no action is added for
		// it.
		context.createPackageContext("other.app", 0).sendBroadcast(new Intent(C.ACTION_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals(2, actions().size());
	}

	@Test
	public void recentsAndNotificationsOnceOrTwice() {
		press(C.ACTION_RECENTS);
		awaitTimer();
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS), actions());

		context.sendBroadcast(new Intent(C.ACTION_RECENTS));
		press(C.ACTION_RECENTS);
		awaitTimer();
		// Two recents presses within the window show this toast and perform no action.
		assertEquals("menu button\nwork in progress", ShadowToast.getTextOfLatestToast());
		assertEquals(1, actions().size());

		press(C.ACTION_NOTIFICATIONS);
		awaitTimer();
		context.sendBroadcast(new Intent(C.ACTION_NOTIFICATIONS));
		press(C.ACTION_NOTIFICATIONS);
		awaitTimer();
		// One notifications press opens notifications, and two presses within the window open
		// quick settings.
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
				AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS), actions());
	}

	/**
	 * Flags of 0 make a user app, and FLAG_SYSTEM marks a system app.
	 */
	private static PackageInfo app(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		return info;
	}

	@Test
	public void clearMemoryKillsOnlyUserAppsAndReportsWhatWasFreed() {
		shadowOf(context.getPackageManager()).installPackage(app("zy.user.app", 0));
		shadowOf(context.getPackageManager()).installPackage(app("zz.system.app", ApplicationInfo.FLAG_SYSTEM));
		press(C.ACTION_CLEAR_MEM);
		// The background kill falls on the user app, and the toast reports the freed memory as
		// 0MB.
		assertEquals("zy.user.app", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertEquals("0MB freed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryStartsNothingWhenNotInstalledWhereCameraStartsItsActivity() {
		press(C.ACTION_GALLERY);
		// With no gallery app installed, nothing is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		press(C.ACTION_CAMERA);
		assertEquals("com.sec.android.app.camera.Camera",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
