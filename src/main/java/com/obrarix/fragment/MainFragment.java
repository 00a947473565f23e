package com.obrarix.fragment;

import androidx.fragment.app.Fragment;

/**
 * The main pages' shared state.
 */
public class MainFragment extends Fragment {
	/** Set when the user logs out. */
	public static boolean loggedOut;
}
