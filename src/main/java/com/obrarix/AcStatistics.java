/*
 * Shows the total number of bytes received, read once from AppMain.getDataCount when the page
 * opens, and formatted by Formatter.formatFileSize into a readable size.
 */
package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * The data that the live and playback pages have received in all.
 */
public class AcStatistics extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_statistics);
		long count = ((AppMain) getApplicationContext()).getDataCount();
		((TextView) findViewById(R.id.tv_data_count)).setText(Formatter.formatFileSize(this, count));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
