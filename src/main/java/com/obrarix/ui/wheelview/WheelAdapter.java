package com.obrarix.ui.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {
	int getItemsCount();

	/** The item's text, or null outside 0..getItemsCount() - 1. */
	String getItem(int index);

	/** The longest item's length in characters, for the wheel's width. */
	int getMaximumLength();
}
