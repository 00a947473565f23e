package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeye.Wixmeye.R;

/**
 * How to set a camera's Wi-Fi through its own hotspot: a help text.
 */
public class AcApWifiSetting extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_wifi_setting);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
