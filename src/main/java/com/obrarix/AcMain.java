package com.obrarix;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.umeye.Wixmeye.R;
import com.obrarix.fragment.MoreFragment;

/**
 * The main screen; its pages join as their parts land.
 */
public class AcMain extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new MoreFragment()).commit();
		}
	}
}
