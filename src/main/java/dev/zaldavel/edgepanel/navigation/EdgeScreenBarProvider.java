/*
 * Draws a two-page edge (cocktail) panel from the stored settings and switches pages on taps.
 * Every action the runtime receiver hears, every broadcast this provider gets and every flip-timer
 * run ends in updateCocktailBarManager. That method reloads the settings, builds the RemoteViews
 * for the page in flip_page and pushes them to each cocktail id of this provider. A flip broadcast
 * opens a 200 ms window on the main looper: one tap in it toggles flip_page, and two or more lock
 * the screen through the device policy service. Static fields carry the page, tap count and
 * battery text between calls, because each broadcast may reach a new provider instance.
 */
package dev.zaldavel.edgepanel.navigation;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.util.Calendar;

public class EdgeScreenBarProvider extends SlookCocktailProvider {
	private static final String TAG = "EdgeScreenBarProvider";

	/**
	 * Selects the layout: 1 draws flip_panel_1 with the clock and 2 draws flip_panel_2;
	 * is_it_flip_or_sleep only ever swaps between these two values.
	 */
	private static int flip_page = 1;
	private static String battery_level = "??%";
	/**
	 * Counts flip broadcasts since the first one of the current 200 ms window; the window's timer
	 * sets it back to 0.
	 */
	static int flip_count = 0;
	/** The receiver that the first onUpdate registered; later updates leave it in place. */
	static BroadcastReceiver registered_receiver = null;

	private SlookCocktailManager mCocktailBarManager = null;
	private int[] mCocktailIds = null;

	/**
	 * Runtime receiver for the actions filtered in onUpdate. The time, configuration and screen-on
	 * branches change no state and only lead to the redraw at the end, while the battery branch
	 * refreshes battery_level first.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("mBroadcastReceiver", "OnReceive " + intent.getAction());

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				// ensure to update the time when the time changes
			} else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				// ensure to re-load the layout when density,
				// orientation or language changes
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Integer percent, truncated: level 45 with scale 50 gives 4500 / 50 = 90, shown
				// as "90%"; only exactly 100 becomes "FULL".
				int battery_percent = level * 100 / scale;
				if (battery_percent == 100) {
					battery_level = "FULL";
				} else {
					battery_level = String.valueOf(battery_percent) + "%";
				}
			}
			updateCocktailBarManager(context);
		}
	};

	@Override
	public void onUpdate(Context context, SlookCocktailManager cocktailBarManager,
			int[] cocktailIds) {
		Log.v(TAG, "OnUpdate");

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Registered once, on the application context, so the receiver outlives this broadcast call.
		// These system actions are delivered to runtime-registered receivers.
		if (registered_receiver == null) {
			registered_receiver = mBroadcastReceiver;
			// ACTION_BATTERY_CHANGED is sticky, so this registration delivers the current battery
			// intent at once and fills battery_level without waiting for a change.
			context.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
		}

		updateCocktailBarManager(context);

	}

	private void setPendingIntent(Context context, int rscId, Intent intent, RemoteViews rv) {
		// Every button uses request code 0, so PendingIntents are told apart by their Intent
		// actions; FLAG_UPDATE_CURRENT keeps an existing match but replaces its extras.
		PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		rv.setOnClickPendingIntent(rscId, itemClickPendingIntent);
	}

	/**
	 * Receives messages when the visibility of a cocktail changes.
	 * 
	 * @param context
	 *            The context of the receiver.
	 * @param cocktailId
	 *            Cocktail ID value.
	 * @param visibility
	 *            Whether the cocktail is visible or hidden.
	 */
	@Override
	public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
		String isVisible = null;
		// Any value other than COCKTAIL_VISIBILITY_SHOW is logged as invisible; nothing reacts to
		// the change beyond the log.
		if (visibility == SlookCocktailManager.COCKTAIL_VISIBILITY_SHOW) {
			isVisible = "visible";
		} else {
			isVisible = "invisible";
		}
		Log.v(TAG, "OnVisibilityChanged of " + cocktailId + " to " + isVisible + " on "
				+ context.toString());
	}

	/**
	 * Scales the view to 130% from its top-left corner while moving it up and left by 15% of its
	 * own size, so the growth spreads evenly around the center. For example, a view 100 px wide
	 * ends up spanning -15 to 115 px, still centered on 50, after 150 ms.
	 */
	public static void playClickAnim(View targetView) {
		
		float SCALE_FACTOR = 0.3f;

		AnimationSet animSet = new AnimationSet(true);
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -SCALE_FACTOR / 2, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -SCALE_FACTOR / 2);

		animSet.addAnimation(translateAnim);

		ScaleAnimation anim = new ScaleAnimation(1f, 1f + SCALE_FACTOR, 1f, 1f + SCALE_FACTOR);

		animSet.addAnimation(anim);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(150);
		targetView.startAnimation(animSet);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String TAG = "OnReceive ";
		Log.d("EdgeScreenBarProvider", TAG + intent.getAction());
		// The base provider handles the intent first, before the flip counting and the redraw
		// below.
		super.onReceive(context, intent);

		String action = intent.getAction();
		if (action.equals(C.ACTION_COCKTAIL_FLIP)) {
			Log.i(TAG, "flip counter increment");
			// Only the first tap of a window schedules the timer; later taps only raise the count
			// that the timer reads.
			flip_count++;
			if (flip_count == 1) {
				Log.i(TAG, "flip or sleep timer register");
				// The timer is scheduled from a main-looper post, and its callback then runs on
				// the main looper after 200 ms, where the flips that it counts arrive too.
				Handler handler = new Handler(Looper.getMainLooper());
				Runnable r = new Runnable() {
					public void run() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.i("EdgeScreenBarProvider", "flip Timer start");
								is_it_flip_or_sleep(context);
							}
						}, 200);
					}
				};
				Boolean bool = handler.post(r);
				Log.i(TAG, "post to main loop post was " + bool);

			}
		}

		else {
			Log.d("EdgeScreenBarProvider", TAG + "intent no match : " + action);
		}
		// broadcast message got received
		// update the time of course
		updateCocktailBarManager(context);

	}

	/**
	 * Runs once per window, 200 ms after the first tap. Two or more flips lock the screen, and a
	 * single flip toggles flip_page; in both cases the count is cleared and the panel redrawn. For
	 * example, taps at 0 ms and 120 ms leave flip_count at 2 and lock the screen, while a lone tap
	 * turns page 1 into page 2.
	 */
	private Boolean is_it_flip_or_sleep(final Context context) {
		Log.d("EdgeScreenBarProvider", "is_it_flip_or_sleep running");

		if (flip_count >= 2) {
			Log.d("EdgeScreenBarProvider", "this is sleep clicking");
			turnScreenOff(context);
		} else {
			Log.d("EdgeScreenBarProvider", "this is flip clicking");
			if (flip_page == 1) {
				flip_page = 2;
			} else if (flip_page == 2) {
				flip_page = 1;
			}

		}
		flip_count = 0;
		updateCocktailBarManager(context);
		return true;
	}

	/**
	 * Fills the two clock lines of page 1, or blanks them when the watch setting is off.
	 */
	private void setTime(Context context, RemoteViews rv) {
		if (!EdgeScreenBarSetting.is_watch_on) {
			rv.setTextViewText(R.id.panel_1_watch_time, "");
			rv.setTextViewText(R.id.panel_1_watch_date, "");
		} else {
			String TAG = "setTime ";
			Log.d("EdgeScreenBarProvider", TAG);
			// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so after splitting on
			// spaces [0] is the weekday, [1] the month, [2] the day of month and [3] the time; the
			// date line keeps the first three.
			String[] data = (Calendar.getInstance().getTime().toString()).split(" ");
			String Time = null;
			String Date1 = data[0] + " " + data[1] + " " + data[2];

			Time = data[3];

			data = Time.split(":");


			{
				String t1 = null;
				String t2 = null;
				String ampm = null;
				
				// Only hours and minutes are shown. Battery text follows the time on the same line.
				t1 = data[0] + "h";
				t2 = data[1] + "m";
				if (EdgeScreenBarSetting.is_watch_24) {
					Time = t1 + " " + t2 + " " + battery_level;
				} else {
					// For example, "14:07:33" gives h = 14, which is reduced to 2 and padded to
					// "02h", so the line reads "02h 07m PM 90%". Noon stays 12 and is PM; the
					// 24-hour branch would give "14h 07m 90%".
					int h = Integer.parseInt(data[0]);
					if (h >= 12) {
						if (h > 12) {
							h = h - 12;
						}
						t1 = (h < 10 ? ("0" + h) : h) + "h";
						ampm = " PM ";
					} else {
						// midnight is shown as 12 AM
						if (h == 0) {
							h = 12;
						}
						t1 = (h < 10 ? ("0" + h) : h) + "h";
						ampm = " AM ";
					}
					Time = t1 + " " + t2 + ampm + battery_level;
				}
				Date1 = Date1 + "d";
			}

		
			
			rv.setTextViewText(R.id.panel_1_watch_time, Time);
			rv.setTextViewText(R.id.panel_1_watch_date, Date1);

		}
	}

	/**
	 * Applies row 0 of the setting arrays to page 1: the clock colors, the background, and for
	 * each of the five buttons its broadcast action, icon and icon tint, with button n using index
	 * n-1.
	 */
	public void setCustomizationFlipPanel1(Context context, RemoteViews rv) {

		// set panel object color
		rv.setTextColor(R.id.panel_1_watch_time, EdgeScreenBarSetting.watch_font_color);
		rv.setTextColor(R.id.panel_1_watch_date, EdgeScreenBarSetting.watch_font_color);

		// RemoteViews invokes the named view method with the int argument, here setBackgroundColor
		// on the panel root.
		rv.setInt(R.id.flip_panel_1, "setBackgroundColor", EdgeScreenBarSetting.panel_back_ground_color);

		// Call the buttons and implement the chosen action
		setPendingIntent(context, R.id.panel_1_btn_1, new Intent(
				EdgeScreenBarSetting.action[0][0]), rv);

		setPendingIntent(context, R.id.panel_1_btn_2, new Intent(
				EdgeScreenBarSetting.action[0][1]), rv);

		setPendingIntent(context, R.id.panel_1_btn_3, new Intent(
				EdgeScreenBarSetting.action[0][2]), rv);

		setPendingIntent(context, R.id.panel_1_btn_4, new Intent(
				EdgeScreenBarSetting.action[0][3]), rv);

		setPendingIntent(context, R.id.panel_1_btn_5, new Intent(
				EdgeScreenBarSetting.action[0][4]), rv);

		// set icons
		rv.setInt(R.id.panel_1_btn_1, "setImageResource",
				EdgeScreenBarSetting.icon[0][0]);

		rv.setInt(R.id.panel_1_btn_2, "setImageResource",
				EdgeScreenBarSetting.icon[0][1]);

		rv.setInt(R.id.panel_1_btn_3, "setImageResource",
				EdgeScreenBarSetting.icon[0][2]);

		rv.setInt(R.id.panel_1_btn_4, "setImageResource",
				EdgeScreenBarSetting.icon[0][3]);

		rv.setInt(R.id.panel_1_btn_5, "setImageResource",
				EdgeScreenBarSetting.icon[0][4]);

		// set icon colors
		rv.setInt(R.id.panel_1_btn_1, "setColorFilter",
				EdgeScreenBarSetting.color[0][0]);

		rv.setInt(R.id.panel_1_btn_2, "setColorFilter",
				EdgeScreenBarSetting.color[0][1]);

		rv.setInt(R.id.panel_1_btn_3, "setColorFilter",
				EdgeScreenBarSetting.color[0][2]);

		rv.setInt(R.id.panel_1_btn_4, "setColorFilter",
				EdgeScreenBarSetting.color[0][3]);

		rv.setInt(R.id.panel_1_btn_5, "setColorFilter",
				EdgeScreenBarSetting.color[0][4]);

	}

	/**
	 * Works like page 1 but reads row 1 of the setting arrays, and sets no clock text colors
	 * because page 2 has no clock.
	 */
	public void setCustomizationFlipPanel2(Context context, RemoteViews rv) {

		rv.setInt(R.id.flip_panel_2, "setBackgroundColor", EdgeScreenBarSetting.panel_back_ground_color);

		// Call the buttons and implement the chosen action
		setPendingIntent(context, R.id.panel_2_btn_1, new Intent(
				EdgeScreenBarSetting.action[1][0]), rv);

		setPendingIntent(context, R.id.panel_2_btn_2, new Intent(
				EdgeScreenBarSetting.action[1][1]), rv);

		setPendingIntent(context, R.id.panel_2_btn_3, new Intent(
				EdgeScreenBarSetting.action[1][2]), rv);

		setPendingIntent(context, R.id.panel_2_btn_4, new Intent(
				EdgeScreenBarSetting.action[1][3]), rv);

		setPendingIntent(context, R.id.panel_2_btn_5, new Intent(
				EdgeScreenBarSetting.action[1][4]), rv);

		// set icon
		rv.setInt(R.id.panel_2_btn_1, "setImageResource",
				EdgeScreenBarSetting.icon[1][0]);

		rv.setInt(R.id.panel_2_btn_2, "setImageResource",
				EdgeScreenBarSetting.icon[1][1]);

		rv.setInt(R.id.panel_2_btn_3, "setImageResource",
				EdgeScreenBarSetting.icon[1][2]);

		rv.setInt(R.id.panel_2_btn_4, "setImageResource",
				EdgeScreenBarSetting.icon[1][3]);

		rv.setInt(R.id.panel_2_btn_5, "setImageResource",
				EdgeScreenBarSetting.icon[1][4]);

		// set icon colors
		rv.setInt(R.id.panel_2_btn_1, "setColorFilter",
				EdgeScreenBarSetting.color[1][0]);

		rv.setInt(R.id.panel_2_btn_2, "setColorFilter",
				EdgeScreenBarSetting.color[1][1]);

		rv.setInt(R.id.panel_2_btn_3, "setColorFilter",
				EdgeScreenBarSetting.color[1][2]);

		rv.setInt(R.id.panel_2_btn_4, "setColorFilter",
				EdgeScreenBarSetting.color[1][3]);

		rv.setInt(R.id.panel_2_btn_5, "setColorFilter",
				EdgeScreenBarSetting.color[1][4]);

	}

	/**
	 * Reloads the preferences on every redraw, so saved changes appear on the next tick or tap. If
	 * loading reports failure, it resets to the defaults and draws nothing this time; otherwise it
	 * builds only the current page.
	 */
	public void updateCocktailBarManager(Context context) {
		String TAG = "updateCocktailBarManager ";
		Log.d("EdgeScreenBarProvider", TAG);
		if (!EdgeScreenBarSetting.loadSetting(context)) {
			Log.e("EdgeScreenBarProvider", TAG + "loading settings failed");
			Toast.makeText(
					context.getApplicationContext(),
					"#Edge Navi Error\nSomething went wrong while loading settings.\nAutomatically reset the settings. Cocktail",
					Toast.LENGTH_SHORT).show();
			EdgeScreenBarSetting.initializeSetting(context);
		} else {

			RemoteViews rv = null;
			if (flip_page == 1) {
				rv = new RemoteViews(context.getPackageName(), R.layout.flip_panel_1);
				setCustomizationFlipPanel1(context, rv);
				setTime(context, rv);
			}

			else if (flip_page == 2) {
				rv = new RemoteViews(context.getPackageName(), R.layout.flip_panel_2);
				setCustomizationFlipPanel2(context, rv);
			}

			mCocktailBarManager = SlookCocktailManager.getInstance(context);
			ComponentName CN = new ComponentName("dev.zaldavel.edgepanel.navigation",
					"dev.zaldavel.edgepanel.navigation.EdgeScreenBarProvider");
			// Every instance of this provider gets the same RemoteViews; a null id array only
			// produces a toast.
			mCocktailIds = mCocktailBarManager.getCocktailIds(CN);

			if (mCocktailIds != null) {
				for (int i = 0; i < mCocktailIds.length; i++) {
					mCocktailBarManager.updateCocktail(mCocktailIds[i], rv);
				}
			} else {
				Toast.makeText(context.getApplicationContext(), "no Cocktail Ids are found", Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Locking requires ScreenOffAdminReceiver to be an active device admin, and lockNow then locks
	 * the device at once. Without admin rights nothing is locked, and a toast tells the user.
	 */
	static void turnScreenOff(final Context context) {

		DevicePolicyManager policyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminReceiver = new ComponentName(context, ScreenOffAdminReceiver.class);
		String TAG = "turnScreenOff ";
		boolean admin = policyManager.isAdminActive(adminReceiver);
		if (admin) {
			Log.i("EdgeScreenBarProvider", TAG + "Going to sleep now.");

			policyManager.lockNow();
		} else {
			Log.i("EdgeScreenBarProvider", TAG + "Not an admin");
			// The toast is posted to the main looper, after the flip's redraw.
			Handler main = new Handler(Looper.getMainLooper());
			main.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.device_admin_not_enabled, Toast.LENGTH_LONG)
							.show();
				}
			}, 0);
		}

	}

}
