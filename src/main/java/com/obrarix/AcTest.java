/*
 * Tests whether the cloud host in AppConfig.serverHost can be reached. The test button shows a
 * running message, resolves the host with DomainParser on a background thread, and posts the
 * answer back through a handler created on the main thread, where the views may be changed. An
 * empty or null address shows the no-answer text; any other address fills the answer string.
 */
package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Player.web.websocket.DomainParser;
import com.app.utils.AppConfig;
import com.umeye.Wixmeye.R;

/**
 * Tests the way to the cloud: resolves the cloud host and shows the address that answers first,
 * or that none does.
 */
public class AcTest extends Activity {
	DomainParser parser = new DomainParser();
	TextView resultText;
	/**
	 * Created with the activity on the main thread, so the work posted to it updates the views on
	 * that thread.
	 */
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test);
		resultText = (TextView) findViewById(R.id.tv_result);
		((TextView) findViewById(R.id.tv_host)).setText(AppConfig.serverHost);
		findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultText.setText(R.string.test_running);
				// Each tap starts its own thread; if the user taps several times quickly, each
				// thread posts a result and the last one to finish is what stays shown.
				new Thread() {
					@Override
					public void run() {
						final String ip = parser.parser(AppConfig.serverHost);
						handler.post(new Runnable() {
							@Override
							public void run() {
								resultText.setText(TextUtils.isEmpty(ip) ? getString(R.string.test_none) : getString(R.string.test_answer, ip));
							}
						});
					}
				}.start();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
