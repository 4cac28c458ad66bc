package net.lantavik.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference that keeps a float from 0 to 1 under its key, set with a seek bar in a dialog.
 * OK stores the seek bar's position; Cancel keeps the stored value.
 */
public class SliderPreference extends DialogPreference {
	/**
	 * With 10000 steps a stored value keeps four decimals through the seek bar, so 0.35 shows as
	 * progress 3500.
	 */
	private static final int SEEKBAR_RESOLUTION = 10000;

	private float mValue;
	private SeekBar mSeekBar;

	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.slider_preference_dialog);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getFloat(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// On restore, the field's current value, 0 before any set, is the fallback when nothing is
		// stored yet.
		setValue(restoreValue ? getPersistedFloat(mValue) : (Float) defaultValue);
	}

	public void setValue(float value) {
		// Clamped to 0..1, so an out-of-range default or stored value is never kept outside that
		// range.
		mValue = Math.max(0, Math.min(value, 1));
		persistFloat(mValue);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mSeekBar = (SeekBar) view.findViewById(R.id.slider_preference_seekbar);
		mSeekBar.setMax(SEEKBAR_RESOLUTION);
		mSeekBar.setProgress((int) (mValue * SEEKBAR_RESOLUTION));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel also reaches here; the value is stored only on OK and only when the change
		// listener accepts it.
		float value = (float) mSeekBar.getProgress() / SEEKBAR_RESOLUTION;
		if (positiveResult && callChangeListener(value)) {
			setValue(value);
		}
		super.onDialogClosed(positiveResult);
	}
}
