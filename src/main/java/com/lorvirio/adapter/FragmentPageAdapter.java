/*
 * Backs a FragmentPagerAdapter with a fragment list kept by reference. The page count tracks the
 * list size, and each position returns the element at that index.
 */
package com.lorvirio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {

	
	private ArrayList<Fragment> fragments;
	
	/**
	 * Starts with an empty fragment list.
	 */
	public FragmentPageAdapter(FragmentManager fragmentManager){
		this(fragmentManager, new ArrayList<Fragment>());
	}
	
	public FragmentPageAdapter(FragmentManager fragmentManager,ArrayList<Fragment> fragments){
		super(fragmentManager);
		this.fragments = fragments;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Called by FragmentPagerAdapter only when it has no fragment attached for this position
		// yet.
		return fragments.get(position);
	}

}
