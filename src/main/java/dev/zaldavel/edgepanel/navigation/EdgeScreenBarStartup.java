/*
 * Launcher activity for the edge panel app: it checks that the Slook cocktail panel is available,
 * shows the main screen and puts a row of icons on the edge sub-window. Clicking an icon animates
 * it, shows a status line and may vibrate, depending on EdgeScreenBarSetting. It then either opens
 * a settings screen with startActivityForResult or asks whether to reset the stored settings. When
 * the launched screen returns, onActivityResult restores the description text. A version check at
 * startup may show a notice dialog that can only be closed with its button.
 */
package dev.zaldavel.edgepanel.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;

public class EdgeScreenBarStartup extends Activity {
	private static final String TAG = "EdgeScreenBarSetup";
	
	static int mirrors_edge_counter = 0;
	
	private TextView mainText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// With readAgain false, defaults from the preference XML are written only the first time,
		// so values the user already changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.edge_navi_pref, false);
		
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		Slook slook = new Slook();
		// If the SDK is unsupported on this device, onCreate returns before any content view is
		// set.
		try {
			slook.initialize(this);
		} catch (SsdkUnsupportedException e) {
			return;
		}
		// 6: cocktail panel feature of the Slook SDK
		if (slook.isFeatureEnabled(6)) {
			setContentView(R.layout.activity_immersive_mode);
			// The sub_view layout is shown on the edge screen, separate from the main layout.
			SlookCocktailSubWindow.setSubContentView(this, R.layout.sub_view);
		} else {
			String toast_msg = "This is not a Galaxy Note Edge device.\nTerminating the app.";
			Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		mainText = (TextView) findViewById(R.id.main_text);
		mainText.setText(R.string.main_description);
		
		// Only ImageView children get the click listener; other children are skipped, and so is
		// the whole loop when the layout is not found (null).
		ViewGroup v = (ViewGroup) findViewById(R.id.sub_view_layout);
		if (v != null) {
			int childCount = v.getChildCount();
			for (int index = 0; index < childCount; index++) {
				if (v.getChildAt(index) instanceof ImageView) {
					v.getChildAt(index).setOnClickListener(mSubViewOnClickListener);
				}
			}
		}
		
		String versionStr = EdgeScreenBarSetting.checkVersion();
		// Any of the three C results shows the notice; any other returned string skips it.
		if (versionStr.equals(C.FALSE)
				|| versionStr.equals(C.NO_VERSION)
				|| versionStr.equals(C.ERROR)) 
		{
				String message_title = getString(R.string.update_title);
				String message_body = getString(R.string.update_description);
				// Not cancelable, so back or tapping outside won't close it; the positive button,
				// whose handler does nothing, is the only way out.
				AlertDialog.Builder update_notice = new AlertDialog.Builder(
						EdgeScreenBarStartup.this)
						.setTitle(message_title)
						.setMessage(message_body)
						.setPositiveButton(getString(R.string.sure_thing),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
									}
								})
						.setCancelable(false);
				update_notice.create().show();
	
		}

		
	}  //END ONCREATE
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every request and result code, replacing the "Going to ..." line set when a
		// screen was launched.
		mainText.setText(R.string.main_description);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by every ImageView in the sub view layout; it branches on the view id, so an icon
	 * with an unlisted id only gets the animation and vibration.
	 */
	View.OnClickListener mSubViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// Stays null for the reset icon and for unknown ids, which skips the launch at the
			// end.
			Intent launchIntent = null;

			playClickAnim(v);

			switch (v.getId()) {
			case R.id.img01:
				Log.i(TAG, "clicked iamge icon 01.");

				mainText.setText("Going to Edge Pannel Settings.");
				launchIntent = new Intent(Intent.ACTION_MAIN);
				// Opens the edge panel settings screen of the system cocktail bar service by
				// explicit component.
				launchIntent.setComponent(new ComponentName(
						"com.samsung.android.app.cocktailbarservice", 
						"com.samsung.android.app.cocktailbarservice.settings.EdgeScreenSettingsMain")
				);
				break;

			case R.id.img02:
				Log.i(TAG, "clicked iamge icon 02.");

				mainText.setText("Going to Accessibility Settings.");
				launchIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
				break;

			case R.id.img03:
				Log.i(TAG, "clicked iamge icon 03.");

				mainText.setText("Going to Device Admin Settings.");
				launchIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
				break;

			case R.id.img04:
				Log.i(TAG, "clicked iamge icon 04.");
				
				mainText.setText("Going to Customization Settings.");
				launchIntent = new Intent(EdgeScreenBarStartup.this, EdgeNaviPreference.class);
				break;
				
			case R.id.img05:
				Log.i(TAG, "clicked iamge icon 05.");
				
				String message_title = getString(R.string.title_warning);
				String message_body = getString(R.string.reset_settings_confirm);
				AlertDialog.Builder reset_confirm = new AlertDialog.Builder(EdgeScreenBarStartup.this)
						.setTitle(message_title)
						.setMessage(message_body)
						.setPositiveButton(getString(R.string.sure_thing),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// Runs only on confirmation; the settings are reset
										// through EdgeScreenBarSetting with the application
										// context.
										EdgeScreenBarSetting.initializeSetting(getApplicationContext());
										String toast_msg = getString(R.string.reset_settings_report);
										Toast.makeText(EdgeScreenBarStartup.this, toast_msg, Toast.LENGTH_SHORT)
										.show();

									}
								})
						.setNegativeButton(getString(R.string.nah_thangs),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {}});
				reset_confirm.create().show();
				break;
			default:
				break;
			}		


			// Settings are reloaded on each click so a changed vibration setting applies right
			// away; the vibration happens for every icon, including the reset one before its
			// dialog is answered.
			EdgeScreenBarSetting.loadSetting(getApplicationContext());
			if (EdgeScreenBarSetting.is_vibration_on)
			{
				((Vibrator)getSystemService(VIBRATOR_SERVICE))
				.vibrate(EdgeScreenBarSetting.how_long_vibration_duration);
			}

			if (launchIntent != null) {
				// Request code 1 is not checked in onActivityResult.
				startActivityForResult(launchIntent, 1);
			}
		}
	};

	/**
	 * Public and static so any view can get the same pop effect; it changes only how the view is
	 * drawn during the animation, not its layout.
	 */
	public static void playClickAnim(View v) {

		// how much the view grows during the click animation

		final float SCALE_FACTOR = 0.3f;
		final long duration = 150;

		// true makes the set's interpolator apply to both child animations.
		AnimationSet set = new AnimationSet(true);

		// shift by half the growth so the view stays centered while scaling

		TranslateAnimation t = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, - SCALE_FACTOR /2.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, - SCALE_FACTOR /2.0f
		);

		// For a 100 px icon: the scale, pivoting at the top-left corner, grows it to 130 px, and
		// the shift of -0.15 of its own size moves it 15 px left and up, so 15 px sticks out on
		// each side.
		set.addAnimation(t);

		// grow the view by SCALE_FACTOR at the same time
		ScaleAnimation a = new ScaleAnimation(1f, 1f + SCALE_FACTOR, 1f, 1f
				+ SCALE_FACTOR);

		set.addAnimation(a);

		set.setInterpolator(new AccelerateDecelerateInterpolator());

		// Set on the whole set, so both animations run for the same 150 ms and end together;
		// without fillAfter the view snaps back to normal size afterwards.
		set.setDuration(duration);

		// now run the animation
		v.startAnimation(set);
	}

}
