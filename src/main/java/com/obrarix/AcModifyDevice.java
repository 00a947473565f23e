package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcModifyDevice extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_plain);
		((TextView) findViewById(R.id.title_name)).setText(R.string.title_modify_device);
	}
}
