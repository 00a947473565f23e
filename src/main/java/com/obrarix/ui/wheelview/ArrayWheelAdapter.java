package com.obrarix.ui.wheelview;

/**
 * The items of an array; length is the longest item's length.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index < 0 || index >= items.length ? null : items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
