/*
 * Shows the privacy-policy page by placing WebProtocolFragment over the whole content area; the
 * savedInstanceState check keeps a recreated activity from adding a second copy.
 */
package com.obrarix;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obrarix.fragment.WebProtocolFragment;

/**
 * The privacy policy: hosts WebProtocolFragment.
 */
public class AcProtocol extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WebProtocolFragment()).commit();
		}
	}
}
