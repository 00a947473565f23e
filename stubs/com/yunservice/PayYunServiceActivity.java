package com.yunservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the cloud-storage payment screen (billing, not rebuilt): it takes no payment and
 * answers unpaid (RESULT_CANCELED) for the "umid" asked.
 */
public class PayYunServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Cloud storage for " + getIntent().getStringExtra("umid") + ": unpaid");
		setContentView(text);
		setResult(RESULT_CANCELED);
	}
}
