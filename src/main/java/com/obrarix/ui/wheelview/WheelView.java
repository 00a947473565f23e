/*
 * Draws a vertical picker of five rows centred on the current item, the middle row in black and
 * the others grey, with an optional label at the right of the middle row. Items and their widest
 * length come from a WheelAdapter. Every change of current item, whether by code or by dragging,
 * goes through setCurrentItem, which ignores or wraps an out-of-range index and tells each
 * listener before redrawing.
 */
package com.obrarix.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current one in the middle, its neighbours above and below. Dragging up or
 * down turns it one item per item height; a cyclic wheel runs on past its ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** The items' text size in pixels. */
	public int textSize = 24;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** A shorter adapter than the last keeps the current item on its last one. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// If the new adapter has no items, setCurrentItem returns at once and currentItem keeps
		// its old value.
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Outside the items, a cyclic wheel wraps round and another one ignores the index. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both ways: with 24 items, -1 becomes (-1 % 24 + 24) % 24 = 23 and 25 becomes
			// 1.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes, with the old and new index; setting the same index
		// does nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is one textSize per character: a widest item of 2 plus label "h" (one character
		// and one gap) gives 4 × 24 = 96 px; height is 5 rows of 48 px = 240 px.
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length() + 1);
		setMeasuredDimension(resolveSize(chars * textSize, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int middle = getHeight() / 2;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			// A non-cyclic wheel asks the adapter for indexes past its ends too; those return null
			// and their rows are skipped.
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, middle + i * itemHeight() + textSize / 2f, paint);
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label, getWidth(), middle + textSize / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps the parent from intercepting the rest of this gesture, so the moves below
			// reach this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero: with textSize 24, a 100 px upward drag gives 2
			// steps, lastY moves 96 px and the 4 px left over count toward the next step; dragging
			// up moves to later items.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				lastY -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			return true;
		}
	}
}
