package com.obrarix;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obrarix.fragment.NativeSettingFragment;

/**
 * The local settings: hosts NativeSettingFragment.
 */
public class AcNativeSetting extends FragmentActivity {
	/** The stream head type that the start hands to the stream parser. */
	public static int headType = 1;
	/** Fluent (low-latency) playing, from the "fluent" setting. */
	public static int fluentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new NativeSettingFragment()).commit();
		}
	}
}
