/*
 * Shows the app's settings screen from an XML preference resource and, on an edge-screen device, a
 * sub window of image buttons. Each "pref_panel<row>_btn<button>_icon" preference opens
 * EdgeNaviPrefIconActivity with a request code made from its row and button digits;
 * onActivityResult turns that code back into the key, shows the chosen icon and label, and saves
 * the drawable id as an int under the key. Action preferences get a listener that keeps their
 * summary in step with the chosen value. Taps on the sub window's images animate them, tint img03,
 * and vibrate when the setting loaded from EdgeScreenBarSetting allows it.
 */
package dev.zaldavel.edgepanel.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class EdgeNaviPreference extends PreferenceActivity {
	private static final String TAG = "EdgeNaviPreference";
	
	private Preference.OnPreferenceClickListener onPreferenceClickListener = new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			Toast.makeText(getApplicationContext(), "이미지 로딩중입니다\n 잠시만 기다려 주세요", Toast.LENGTH_SHORT).show();
			
			// "pref_panel<row>_btn<button>_icon" -> request code <row><button>
			int requestCode = Integer.parseInt(
								preference.getKey()
								.replace("pref_panel", "")
								.replace("_btn", "")
								.replace("_icon", "")
							);
			
			// The key format makes the request code two digits: "pref_panel2_btn4_icon" becomes
			// "24", i.e. 24, which onActivityResult splits back into row 2 and button 4.
			Intent intent = new Intent( EdgeNaviPreference.this, EdgeNaviPrefIconActivity.class );
		    startActivityForResult(intent, requestCode );
			// Returning false leaves the click to the framework's own handling.
			return false;
		}
	};
	
	private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			// Sets the summary from the new value: the raw text for text fields, the display entry
			// matching the value for lists, and an ARGB string for colour pickers.
			Log.d(TAG, preference.toString() + " // " +value.toString() );
			String stringValue = value.toString();

			if (preference instanceof EditTextPreference) {
				preference.setSummary(stringValue);
			} else if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);

				// A value not found among the list's values gives index -1, and the summary is
				// cleared.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
			} else if (preference instanceof ColorPickerPreference) {
				preference.setSummary(
						ColorPickerPreference.convertToARGB( 
								Integer.valueOf(String.valueOf(value))
						)
				);
			}
			// Returning true lets the framework store the new value.
			return true;
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.edge_navi_pref);
		// Must run after the preferences are loaded, because it looks them up by key with
		// findPreference.
		setOnClickChangeListener();
		
		Slook slook = new Slook();
        try {
            slook.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // Without the Samsung SDK the settings screen stays, but no sub window or sub window
            // listeners are set up.
            return;
        }
        
		// 6: cocktail sub window feature
		if (slook.isFeatureEnabled(6)) {
			/* Note Edge environment */
			SlookCocktailSubWindow.setSubContentView(this, R.layout.sub_view);
		} else {
			String message = "This is not a Galaxy Note Edge device.\n"
			 		        +"Terminating the app.";
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			finish();
		}

		/**
		 * To use onClickListener, you must declare the View ID for 
		 * the subwindow's corresponding View object, and set its listener. 
		 */
		ViewGroup subLayout = (ViewGroup)findViewById(R.id.sub_view_layout);
		
		// Listeners are attached only when the sub layout is found, and only to its ImageView
		// children.
		if ( subLayout != null ) {
			int subCount = subLayout.getChildCount();
			for (int i = 0; i < subCount; i++) {
				if ( subLayout.getChildAt(i) instanceof ImageView ) {
					subLayout.getChildAt(i).setOnClickListener(mSubViewOnClickListener);
				}
			}
		}
	}

	/**
	 * Attaches the change listener to each button action preference and
	 * the click listener to each button icon preference.
	 */
	protected void setOnClickChangeListener() {
		/* 
		 * Preference keys follow the format "pref_panel<row>_btn<button>_action"
		 * and "pref_panel<row>_btn<button>_icon".
		 */
		int count_for_panel = 2;
		int row, i;
		
		// Visits two panels with five buttons each, matching the two-by-five tables in C.
		for ( row = 1; row <= count_for_panel; row++ ) { 
			for ( i = 1; i <= 5; i++ ) {
				String action_key = "pref_panel" + row + "_btn" + i + "_action";
				String icon_key = "pref_panel" + row + "_btn" + i + "_icon";
				
				Preference pf = findPreference(action_key);
				if ( pf != null )
					pf.setOnPreferenceChangeListener(onPreferenceChangeListener);
				
				pf = findPreference(icon_key);
				if ( pf != null ) 
					pf.setOnPreferenceClickListener(onPreferenceClickListener);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (resultCode == Activity.RESULT_OK) {
    		
	    	// Reverses the request code from the icon click listener: 13 gives 13 / 10 = 1 and 13
	    	// % 10 = 3, i.e. "pref_panel1_btn3_icon". This holds only while the button number is
	    	// one digit.
	    	String key = "pref_panel" + (requestCode / 10) + "_btn" + (requestCode % 10) + "_icon";
	        
	    	String return_string = data.getStringExtra("dev.zaldavel.edgepanel.navigation.iconString");
	    	// Falls back to the question-answer drawable when the result has no icon id extra.
	    	int return_id = data.getIntExtra("dev.zaldavel.edgepanel.navigation.iconId", R.drawable.ic_question_answer_white_48dp);
	    	
    		Preference pf = findPreference(key);
    		pf.setSummary(return_string);
    		pf.setIcon(return_id);
    		// The drawable id is stored as an int under the same key the preference uses; apply()
    		// writes it without waiting for the disk.
    		SharedPreferences.Editor editor = pf.getEditor(); 
		     
		    editor.putInt( key, return_id );
		    editor.apply();
	    }
	}
	
	/**
	 * An OnClickListener for the SubView.
	 */
	private View.OnClickListener mSubViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The save and init buttons do not play the click animation.
			if ( v.getId() != R.id.save_btn
				 && v.getId() != R.id.init_btn) 
				playClickAnim(v);
			
			switch (v.getId()) {
				case R.id.img01 :
					Log.i(TAG, "clicked iamge icon 01.");
					((ImageView)findViewById(R.id.img03))
						.getDrawable()
						.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
					break;
					
				case R.id.img02 :
					Log.i(TAG, "clicked iamge icon 02.");
					((ImageView)findViewById(R.id.img03))
						.getDrawable()
						.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
					break;
					
				case R.id.img03 :
					Log.i(TAG, "clicked iamge icon 03.");
					((ImageView)findViewById(R.id.img03))
						.getDrawable()
						.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
					break;

				case R.id.img04 :
					Log.i(TAG, "clicked iamge icon 04.");
					((ImageView)findViewById(R.id.img03))
						.getDrawable()
						.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
					break;
					
				case R.id.img05 :
					Log.i(TAG, "clicked iamge icon 05.");
					((ImageView)findViewById(R.id.img03))
						.getDrawable()
						.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
					break;

				default :
					break;
			}
			// Reloads the settings on each tap so a change to the vibration switch or duration
			// applies straight away.
			EdgeScreenBarSetting.loadSetting(getApplicationContext());
			if ( EdgeScreenBarSetting.is_vibration_on ) {
				Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				mVibrator.vibrate(EdgeScreenBarSetting.how_long_vibration_duration );
			}
		}
	};
	
	public static void playClickAnim(View view) {
		float SCALE_FACTOR = 0.3F;

		AnimationSet animSet = new AnimationSet(true);
		// Scales to 1.3 times size around the view's top-left corner while shifting up and left by
		// 0.15 of its own size, so the growth is centred: a 100 px view becomes 130 px and moves
		// 15 px, spreading 15 px past each edge.
		Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF,
				-SCALE_FACTOR / 2, TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, -SCALE_FACTOR / 2);
		animSet.addAnimation(translate);

		// scale
		Animation scale = new ScaleAnimation(1, 1 + SCALE_FACTOR, 1,
				1 + SCALE_FACTOR);
		animSet.addAnimation(scale);

		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// The set lasts 150 ms, and since it does not fill after, the view returns to its normal
		// size when it ends.
		animSet.setDuration(150);
		view.startAnimation(animSet);
	}
}
