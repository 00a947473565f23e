/*
 * Shows the logged-in account's user name and email, read from the record that
 * UserInfo.getUserInfo returns; when there is no record, the fields keep their layout text and
 * only the back button works.
 */
package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Player.web.response.UserInfo;
import com.umeye.Wixmeye.R;

/**
 * The logged-in account as the login record holds it.
 */
public class AcShowCountInformation extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_show_count_information);
		UserInfo record = UserInfo.getUserInfo(this);
		if (record != null) {
			((TextView) findViewById(R.id.tv_user_name)).setText(record.getUserName());
			((TextView) findViewById(R.id.tv_email)).setText(record.getEmail());
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
