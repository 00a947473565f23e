/*
 * A down press while the first row is visible records its y. The matching up press starts a
 * refresh if the finger moved down more than 60 dp and no refresh is running. refreshing stays
 * true until the caller calls onRefreshComplete, which blocks further pulls in the meantime.
 */
package com.obrarix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * A list whose first row is a header: pulling the list down from its top asks the listener to
 * refresh, and onRefreshComplete puts the header back.
 */
public class PullListView extends ListView {
	static final int PULL_DISTANCE_DP = 60;
	private final TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * A value of -1 marks a press that did not start at the top, and every up press resets it.
	 */
	private float downY = -1;
	private boolean refreshing;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Converts 40 dp to pixels using the screen density.
		header.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
		header.setText(R.string.pull_to_refresh);
		addHeaderView(header);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// On a density-2 screen the threshold is 120 px, so a press at y=50 released at y=200
			// has pulled 150 and starts a refresh.
			float pulled = event.getY() - downY;
			if (downY >= 0 && !refreshing && refreshListener != null
					&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				refreshing = true;
				header.setText(R.string.refreshing);
				refreshListener.onRefresh();
			}
			downY = -1;
		}
		// The event still reaches ListView, so the list scrolls and handles taps as usual.
		return super.onTouchEvent(event);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh);
	}
}
