/*
 * Sends the edge panel provider the broadcasts that the panel host and the system would send, and
 * reads the drawn panel back from SlookCocktailManager, which applies each RemoteViews update on
 * the main looper. Each test clears preferences and the provider's static registered_receiver, so
 * the provider registers its clock receiver again. The tests cover the clock and battery line, the
 * button broadcasts, the case where no panel is placed, and the flip gesture. Flips are counted
 * within a 200 ms window: one flip turns the page, and two lock the screen when the device admin
 * is active. The default time zone is restored after each test because localHour changes it.
 */
package dev.zaldavel.edgepanel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EdgeScreenBarProviderTest {
	/**
	 * Any panel id would do; 7 is the one that gets placed and read back.
	 */
	private static final int PANEL = 7;
	private final Context context = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void defaults() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		EdgeScreenBarProvider.registered_receiver = null;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void broadcast(Intent intent) {
		// Idling runs the receiver and the panel redraw it posts, so callers can read the panel
		// straight away.
		context.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private void placePanel(int... ids) {
		broadcast(new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE).putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, ids));
	}

	private void battery(int level, int scale) {
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	/**
	 * This is null until the provider has sent a first update for PANEL.
	 */
	private View panel() {
		return SlookCocktailManager.getInstance(context).getCocktailView(PANEL);
	}

	private String text(int id) {
		return ((TextView) panel().findViewById(id)).getText().toString();
	}

	/** Lets the 200 ms flip timer run, and the redraw it hands to the panel. */
	private void flipWindow() {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void placedPanelShowsClockBatteryAndSendsActions() {
		placePanel(PANEL);
		placePanel(PANEL);
		// Two updates still leave a single TIME_TICK receiver, so placing the panel again does not
		// register a second one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
		battery(45, 50);
		// A level of 45 on a scale of 50 shows as 90%, and hours and minutes are two digits each.
		assertTrue(text(R.id.panel_1_watch_time), text(R.id.panel_1_watch_time).matches("\\d\\dh \\d\\dm 90%"));
		assertTrue(text(R.id.panel_1_watch_date).matches("\\w{3} \\w{3} \\d\\dd"));
		assertEquals(C.watch_font_color, ((TextView) panel().findViewById(R.id.panel_1_watch_time)).getCurrentTextColor());

		panel().findViewById(R.id.panel_1_btn_4).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// With cleared preferences, panel button 4 sends the back action.
		assertEquals(C.ACTION_BACK, sent.get(sent.size() - 1).getAction());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_watch_on", false).commit();
		battery(100, 100);
		// With the watch turned off, the next redraw (here caused by a battery broadcast) leaves
		// the time text empty.
		assertEquals("", text(R.id.panel_1_watch_time));
	}

	@Test
	public void updateWithoutPlacedPanelDrawsNothing() {
		placePanel();
		// An update with no ids removes the placed panels, so the provider only shows this toast
		// and draws nothing.
		assertEquals("no Cocktail Ids are found", ShadowToast.getTextOfLatestToast());
		assertNull(panel());

		// the redraw after a flip's window shows the same toast
		broadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		ShadowToast.reset();
		flipWindow();
		assertEquals("no Cocktail Ids are found", ShadowToast.getTextOfLatestToast());
		// a second flip turns back to page 1, since the page is static and outlives this test
		broadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		flipWindow();
	}

	@Test
	public void oneFlipTurnsThePageTwoFlipsLockTheScreen() {
		placePanel(PANEL);
		// Button 5 sends a flip, and idling delivers it before the 200 ms window runs out.
		panel().findViewById(R.id.panel_1_btn_5).performClick();
		ShadowLooper.idleMainLooper();
		flipWindow();
		assertNotNull(panel().findViewById(R.id.flip_panel_2));
		broadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		flipWindow();
		assertNotNull(panel().findViewById(R.id.flip_panel_1));

		// two flips without the device admin: a toast, and the page stays
		context.sendBroadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		// The first broadcast is only queued, so both flips are delivered in one idle and fall in
		// the same window.
		broadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		flipWindow();
		assertEquals(context.getString(R.string.device_admin_not_enabled), ShadowToast.getTextOfLatestToast());
		// After the window the flip count is back to zero and the panel stays on page 1.
		assertEquals(0, EdgeScreenBarProvider.flip_count);
		assertNotNull(panel().findViewById(R.id.flip_panel_1));

		DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// With the admin active, the same double flip locks the device.
		shadowOf(policy).setActiveAdmin(new ComponentName(context, ScreenOffAdminReceiver.class));
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isDeviceLocked());
		context.sendBroadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		broadcast(new Intent(C.ACTION_COCKTAIL_FLIP));
		flipWindow();
		assertTrue(keyguard.isDeviceLocked());
	}

	/** Sets the zone so that the local time is hour:30 now. */
	private static void localHour(int hour) {
		// offset is chosen so that now plus offset falls at hour:30 modulo one day; for example,
		// hour 0 at 10:00 UTC gives (0.5 h − 10 h) mod 24 h = 14.5 h. The half hour keeps the hour
		// from turning during the test.
		long day = 24 * 3600_000L;
		long offset = Math.floorMod(hour * 3600_000L + 1800_000L - System.currentTimeMillis(), day);
		// Offsets over 12 h are shifted down by a day, so 14.5 h becomes −9.5 h and 10:00 UTC
		// reads as 00:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	@Test
	public void twelveHourClockShowsMidnightAsTwelveAmAndAfternoonAsPm() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_watch_24", false).commit();
		placePanel(PANEL);
		localHour(0);
		battery(100, 100);
		// In 12-hour mode, hour 0 shows as 12 AM, and a full battery (100 of 100) shows as FULL in
		// place of a percentage.
		assertTrue(text(R.id.panel_1_watch_time), text(R.id.panel_1_watch_time).matches("12h \\d\\dm AM FULL"));
		localHour(14);
		battery(100, 100);
		// Hour 14 shows as 02 PM.
		assertTrue(text(R.id.panel_1_watch_time), text(R.id.panel_1_watch_time).matches("02h \\d\\dm PM FULL"));
	}
}
