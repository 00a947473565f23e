/*
 * Draws one dot for each page, centred across the view's width. setPages stores the count and the
 * current index and invalidates the view, so onDraw repaints with the new highlight.
 */
package com.obrarix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under the video grid, one a page; the current page's dot is white. */
public class PageIndicatorView extends View {
	int pages = 1;
	int current;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPages(int pages, int current) {
		this.pages = pages;
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot's radius is a quarter of the height, and each dot takes a slot three radii
		// wide. For example, a height of 20 and 4 pages give radius 5 and a row 60 wide, centred
		// by left = (width - 60) / 2.
		float radius = getHeight() / 4f;
		float left = (getWidth() - pages * radius * 3) / 2;
		for (int i = 0; i < pages; i++) {
			// A current value outside 0 to pages - 1 leaves every dot grey.
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2f, radius, paint);
		}
	}
}
