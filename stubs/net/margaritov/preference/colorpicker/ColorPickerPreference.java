/*
 * Small replacement for the colour-picker library's preference (not served by any registry). It
 * keeps a colour as an int under its key, takes its XML default as "#AARRGGBB", and when tapped
 * lets the user type a new colour as "#AARRGGBB"; an entry that is not a colour changes nothing.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ColorPickerPreference extends DialogPreference {
	private int mValue = Color.BLACK;
	private EditText mHexText;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
		if (!restorePersistedValue) {
			persistInt(mValue);
		}
		setSummary(convertToARGB(mValue));
	}

	@Override
	protected View onCreateDialogView() {
		mHexText = new EditText(getContext());
		mHexText.setText(convertToARGB(mValue));
		return mHexText;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			return;
		}
		int color;
		try {
			color = Color.parseColor(mHexText.getText().toString().trim());
		} catch (IllegalArgumentException e) {
			return;
		}
		if (callChangeListener(color)) {
			mValue = color;
			persistInt(color);
			setSummary(convertToARGB(color));
		}
	}

	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}
}
