package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/** Stand-in for HappyBubble's BubbleLayout (not served): a rounded, coloured frame. */
public class BubbleLayout extends FrameLayout {
	private final GradientDrawable background = new GradientDrawable();
	private int lookLength;
	private int lookWidth;
	private int shadowColor;

	public BubbleLayout(Context context) {
		super(context);
		setBackground(background);
	}

	public void setBubbleColor(int color) {
		background.setColor(color);
	}

	public void setBubbleRadius(int radius) {
		background.setCornerRadius(radius);
	}

	/** The pointer's length: room kept around the content. */
	public void setLookLength(int length) {
		lookLength = length;
		setPadding(length / 2, length / 2, length / 2, length / 2);
	}

	/**
	 * Stored only: unlike HappyBubble, no pointer or shadow is drawn from these values.
	 */
	public void setLookWidth(int width) {
		lookWidth = width;
	}

	public void setShadowColor(int color) {
		shadowColor = color;
	}
}
