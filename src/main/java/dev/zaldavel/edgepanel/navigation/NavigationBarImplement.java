/*
 * Accessibility service that performs navigation and shortcut actions requested by broadcasts,
 * such as back, home, recents, notifications, volume, memory clearing and app launches. Once
 * connected it sets its service info and registers the broadcast receiver, which onUnbind
 * unregisters. Each broadcast action goes to globalAction, which runs one branch and then vibrates
 * if the stored settings ask for it. For recents and notifications, static counters count taps,
 * and after 200 ms the service checks whether one tap or several arrived. It then picks recents or
 * a menu toast, or the notification shade or quick settings.
 */
package dev.zaldavel.edgepanel.navigation;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import java.util.List;

public class NavigationBarImplement extends AccessibilityService {

	final static String TAG = "NavigationBarImplement";
	/**
	 * Taps received within the current 200 ms window; 0 means no window is open. Both counters are
	 * static, so any instance of the service shares them.
	 */
	static int notification_count = 0;
	static int recent_count = 0;

	@Override
	protected void onServiceConnected() {
		Log.v(TAG, "onServiceConnected");
		// Built in code and passed to setServiceInfo, which replaces the service's configured
		// info.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		
		// Service will listen to everything.
		info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK; 
		
		// Haptic Response
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_HAPTIC;
		// 1 ms between events of the same type, so events are delivered with almost no throttling.
		info.notificationTimeout = 1;
		
		// Service will listen to any incoming messages and events
		info.packageNames = null;
		
		setServiceInfo(info);

		super.onServiceConnected();

		// Registered only after setServiceInfo, so broadcasts are handled once the service is
		// connected.
		registerBroadCastReceiver();
	}
	public void onAccessibilityEvent(AccessibilityEvent event) {

		Log.v(TAG, String.format("onAccessibilityEvent: "
				+ "[type] %s [class] %s [package] %s [time] %s [text] %s",
				AccessibilityEvent.eventTypeToString(event.getEventType()),
				event.getClassName(),
				event.getPackageName(), event.getEventTime(),
				getEventText(event)
		));

		// Every listed case just breaks; events are only logged.
		switch (event.getEventType()) {

		case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
			break;

		case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END:
			break;

		case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
			break;
		}

	}

	/**
	 * Joins the event's text parts with no separator, e.g. ["Wi", "Fi"] gives "WiFi"; an empty
	 * list gives an empty string.
	 */
	private String getEventText(AccessibilityEvent event) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence s : event.getText()) {
			sb.append(s);
		}
		return sb.toString();
	}

	public void onInterrupt() {
		Log.v(TAG, "onInterrupt");
	}

	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		// Pairs with the registration in onServiceConnected.
		unregisterReceiver(mBroadcastReceiver);
		return super.onUnbind(intent);
	}

	/**
	 * Registered with no handler, so onReceive runs on the main thread, the same thread that runs
	 * the delayed checks; the counters are read and written on one thread.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.w(TAG, "mBroadcastReceiver " + action);
			globalAction(action);

		}
	};

	public void globalAction(String action) {
		// Stays false for actions that neither call performGlobalAction nor post; for recents and
		// notifications it records whether the timer was queued, and stays false for a second tap
		// within the window.
		Boolean res = false;

		// BACK
		if (action.equals(C.ACTION_BACK)) {
			res = performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

		}
		// HOME
		else if (action.equals(C.ACTION_HOME)) {
			res = performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
		}
		// RECENTLY
		else if (action.equals(C.ACTION_RECENTS)) {
			Log.i(TAG, "recent counter increment");
			// Only the first tap starts the timer; later taps within 200 ms only raise the count
			// that the timer reads.
			recent_count++;

			if (recent_count == 1) {
				Log.i(TAG, "recent or menu timer register");

				// The delayed post is made from inside a first post, so the 200 ms count starts
				// when the main thread runs that first runnable.
				res = new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "recent Timer start");
								is_it_recent_or_menu();
							}
						}, 200);
					}
				});
				Log.i(TAG, "post to main loop post was " + res);
			}
		}
		// NOTIFICATIONS
		else if (action.equals(C.ACTION_NOTIFICATIONS)) {
			Log.i(TAG, "Notification counter increment");
			notification_count++;

			if (notification_count == 1) {
				Log.i(TAG, "Notification or setting timer register");

				// setting timer
				res = new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "Notification Timer start");
								is_it_notification_or_setting();
							}
						}, 200);
					}

				});
				Log.i(TAG, "post to main loop post was " + res);
			}
			
		} 
		// COCKTAIL_FLIP
		else if (action.equals(C.ACTION_COCKTAIL_FLIP)) {
			// do nothing.
		} 
		// CLEAR MEMORY
		else if (action.equals(C.ACTION_CLEAR_MEM)) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			
			// Bytes to MB: 1048576 is 1024 * 1024, e.g. 1572864000 bytes gives 1500 MB, with any
			// remainder dropped.
			long beforeAvailableMEM = mi.availMem / 1048576L;
			
			final PackageManager pm = getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(0);
			// Every installed package without the system flag has its background processes killed.
			for (ApplicationInfo packageInfo : packages) {
			   if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) 
					   && !(packageInfo.packageName).equals("mypackage")){
				   activityManager.killBackgroundProcesses(packageInfo.packageName);
			   }
			}
			
			ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi1);
			long afterAvailableMEM 				= mi1.availMem / 1048576L;
			long memoryRelease 					= (afterAvailableMEM - beforeAvailableMEM);
			// Available memory can drop between the two readings as other processes allocate; a
			// negative difference is shown as 0 MB.
			if (memoryRelease < 0) memoryRelease = 0;
			Toast.makeText(getApplicationContext(), memoryRelease + "MB freed", Toast.LENGTH_SHORT).show();
		
		}
		// VOLUME UP
		else if (action.equals(C.ACTION_VOLUME_UP)) {
			AudioManager audioManager = (AudioManager) getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);
			// Raises the volume of the stream the system treats as active, showing the volume UI
			// and playing the feedback sound.
			audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		// CAMERA
		else if (action.equals(C.ACTION_CAMERA)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"));
			// Needed because startActivity is called from a service context, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// VOLUME DOWN
		else if (action.equals(C.ACTION_VOLUME_DOWN)) {
			AudioManager audioManager = (AudioManager) getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustVolume(AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} 
		// GALLERY
		else if (action.equals(C.ACTION_GALLERY)) {
			// Null when the gallery package isn't installed, in which case nothing is launched.
			Intent newIntent 	= 	getPackageManager().getLaunchIntentForPackage("com.sec.android.gallery3d");
			if (newIntent != null) {
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			}
		} 
		// INTERNET
		else if (action.equals(C.ACTION_INTERNET)) {
			Uri uri 			= 	Uri.parse("http://www.google.com");
			Intent in 			= 	new Intent(Intent.ACTION_VIEW, uri);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		} 
		// PHONE
		else if (action.equals(C.ACTION_PHONE)) {
			Intent phoneIntent 	= 	new Intent(Intent.ACTION_CALL_BUTTON);
			phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
		}
		
		// vibration
		EdgeScreenBarSetting.loadSetting(getApplicationContext());
		if (EdgeScreenBarSetting.is_vibration_on)
		{
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).
			vibrate(EdgeScreenBarSetting.how_long_vibration_duration);
		}

		Log.v(TAG, action + " done " + res.toString());
	}

	// Ask! Is it menu or recent?
	private Boolean is_it_recent_or_menu() {
		Log.i(TAG, "is_it_recent_or_menu running");
		// Example: two recents broadcasts within 200 ms give a count of 2 and show the menu toast;
		// a single one gives 1 and opens recents.
		if (recent_count >= 2) {
			Log.i(TAG, "this is menu clicking");
			// The toast is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "menu button\nwork in progress", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Log.i(TAG, "this is recent clicking");
			performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
		}
		// Resetting closes the window, so the next tap starts a new timer.
		recent_count = 0;
		return false;
	}

	// Ask! Is it notification or setting?
	private Boolean is_it_notification_or_setting() {
		Log.i(TAG, "is_it_notification_or_setting running");
		if (notification_count >= 2) {
			Log.i(TAG, "this is setting clicking");
			// Same timing as recents: two or more taps in the window open quick settings, one
			// opens the notification shade.
			performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
		} else {
			Log.i(TAG, "this is notification clicking");
			performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
		}
		notification_count = 0;
		return false;
	}

	private void registerBroadCastReceiver() {
		// An action not added here never reaches globalAction through this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(C.ACTION_BACK);
		filter.addAction(C.ACTION_HOME);
		filter.addAction(C.ACTION_NOTIFICATIONS);
		filter.addAction(C.ACTION_RECENTS);
		filter.addAction(C.ACTION_CLEAR_MEM);
		filter.addAction(C.ACTION_VOLUME_UP);
		filter.addAction(C.ACTION_CAMERA);
		filter.addAction(C.ACTION_VOLUME_DOWN);
		filter.addAction(C.ACTION_COCKTAIL_FLIP);
		filter.addAction(C.ACTION_GALLERY);
		filter.addAction(C.ACTION_INTERNET);
		filter.addAction(C.ACTION_PHONE);
		// Only senders holding this signature permission, so this app's own panel, reach the actions.
		registerReceiver(mBroadcastReceiver, filter, "dev.zaldavel.edgepanel.navigation.permission.GLOBAL_ACTION", null);
	}

}
