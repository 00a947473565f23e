/*
 * Pages a fixed array of views. instantiateItem adds the view at a position to the pager and
 * returns that same view as the page key, isViewFromObject matches by identity, and destroyItem
 * removes the view again.
 */
package com.lorvirio.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerAdapter extends PagerAdapter {

	private View[] views;

	public ViewPagerAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views[position]);
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// The base PagerAdapter returns POSITION_UNCHANGED, so the pager keeps existing pages
		// where they are when the data changes.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views[position]);
		return views[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
