package com.lorvirio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentAdapter extends androidx.fragment.app.k {

	
	private ArrayList<Fragment> fragments;
	
	/**
	 * Leaves the fragment list null; only the two-argument constructor sets what getCount and
	 * getItem read.
	 */
	public FragmentAdapter(FragmentManager fragmentManager){
		super(fragmentManager);
	}
	
	public FragmentAdapter(FragmentManager fragmentManager,ArrayList<Fragment> fragments){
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
