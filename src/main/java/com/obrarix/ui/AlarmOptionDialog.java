/*
 * Inflates the given layout into a bubble dialog. setOptionIds then gives each listed view a click
 * handler that passes that view's id on. Each click reads the listener field when the tap happens,
 * so the listener can be set before or after setOptionIds.
 */
package com.obrarix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/** A bubble over an alarm output's row with its options; a tap on one reaches the listener. */
public class AlarmOptionDialog extends BubbleDialog {
	private final View content;
	private OnOptionClickListener listener;

	public interface OnOptionClickListener {
		void onOptionClick(int id);
	}

	public AlarmOptionDialog(Context context, int layoutId) {
		super(context);
		content = LayoutInflater.from(context).inflate(layoutId, null);
		addContentView(content);
	}

	public void setOnOptionClickListener(OnOptionClickListener listener) {
		this.listener = listener;
	}

	public void setOptionIds(int... ids) {
		for (final int id : ids) {
			// findViewById returns null for an id the inflated layout lacks, so every id passed
			// must exist there or this line throws.
			content.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, a tap is simply dropped.
					if (listener != null) {
						listener.onOptionClick(id);
					}
				}
			});
		}
	}
}
