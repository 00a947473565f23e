/*
 * Shows a dialog whose seek bar runs from 0 to max - 1, while the text shows the position plus
 * one. setValue turns a value from 1 to max into the bar's position. Each move updates the text
 * and passes the raw position to the listener.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * A titled slider of the values 1 to max. The listener hears the slider's position, 0 to max - 1,
 * each time it moves.
 */
public class SliderDialog extends Dialog {
	private final SeekBar seekBar;
	private final TextView valueText;

	public interface OnValueChangeListener {
		void onValueChange(int value);
	}

	public SliderDialog(Context context, int theme, String title, int value, final OnValueChangeListener listener, int max) {
		super(context, theme);
		setContentView(R.layout.dialog_slider);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		valueText = (TextView) findViewById(R.id.tv_value);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		// With max 10, for example, the bar's positions are 0 to 9, shown as 1 to 10.
		seekBar.setMax(max - 1);
		// Runs before the change listener is attached, so the initial value doesn't reach the
		// listener.
		setValue(value);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				valueText.setText(String.valueOf(progress + 1));
				// The listener gets the 0-based position, one less than the shown value. It is
				// called without a null check, so it must be non-null.
				listener.onValueChange(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	/** Shows the value, 1 to max. */
	public void setValue(int value) {
		// A value of 1 puts the bar at position 0, its start.
		seekBar.setProgress(value - 1);
		valueText.setText(String.valueOf(value));
	}
}
