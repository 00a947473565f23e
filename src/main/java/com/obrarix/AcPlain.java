package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * A declared screen that shows only its title; the issue that owns it fills it.
 */
public class AcPlain extends Activity {
	private final int title;

	protected AcPlain(int title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_plain);
		((TextView) findViewById(R.id.title_name)).setText(title);
	}
}
