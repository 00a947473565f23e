/*
 * Gives the screen a single frame and puts the gallery fragment into it.
 */
package com.obrarix;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obrarix.fragment.ImageListFragment;
import com.umeye.Wixmeye.R;

/**
 * The local gallery opened from "More": hosts ImageListFragment, which loads the files afresh.
 */
public class AcImageList extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transaction finds its container by this id.
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.fragment_content);
		setContentView(content);
		// Set before the fragment is added, so its first showing reads the files.
		ImageListFragment.needsLoad = true;
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new ImageListFragment()).commit();
	}
}
