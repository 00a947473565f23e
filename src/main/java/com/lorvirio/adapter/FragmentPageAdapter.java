package com.lorvirio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentPageAdapter extends androidx.fragment.app.k {

	
	private ArrayList<Fragment> fragments;
	
	/**
	 * Leaves the fragment list null; getCount and getItem need the two-argument constructor.
	 */
	public FragmentPageAdapter(FragmentManager fragmentManager){
		super(fragmentManager);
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
		return fragments.get(position);
	}

}
