/*
 * Shows the help center page as the whole content of the screen.
 */
package com.obrarix;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obrarix.fragment.HelpCenterFragment;

/**
 * The help pages: hosts HelpCenterFragment.
 */
public class AcHelp extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so it is added only on first
		// creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HelpCenterFragment()).commit();
		}
	}
}
