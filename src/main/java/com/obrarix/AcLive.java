package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;

/**
 * The live page for the node handed in the "node" extra; the live view issue fills it.
 */
public class AcLive extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_plain);
		PlayNode node = (PlayNode) getIntent().getSerializableExtra("node");
		((TextView) findViewById(R.id.title_name)).setText(getString(R.string.main_category_live) + ": " + node.getName());
	}
}
