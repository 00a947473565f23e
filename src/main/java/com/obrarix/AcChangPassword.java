/*
 * Checks the three password fields, then asks the cloud client to change the password and acts on
 * its reply code on the main thread. On success the new password replaces the stored one and the
 * login config file is rewritten, keeping the password only if this user chose to be remembered.
 */
package com.obrarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.app.utils.AppConfig;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.Show;

/**
 * Changes the account's password through the cloud: the old one, and the new one twice.
 */
public class AcChangPassword extends Activity {
	EditText oldInput;
	EditText newInput;
	EditText repeatInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chang_password);
		oldInput = (EditText) findViewById(R.id.et_old_password);
		newInput = (EditText) findViewById(R.id.et_new_password);
		repeatInput = (EditText) findViewById(R.id.et_repeat_password);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	void change() {
		String oldPassword = oldInput.getText().toString();
		final String newPassword = newInput.getText().toString();
		// The repeat field is checked by its length; a mismatch with the new password is caught
		// next.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || repeatInput.length() == 0) {
			Show.toast(this, R.string.input_not_empty);
			return;
		}
		if (!newPassword.equals(repeatInput.getText().toString())) {
			Show.toast(this, R.string.password_mismatch);
			return;
		}
		// The Handler is made here on the main thread, so handleMessage can show toasts and finish
		// the screen.
		ClientCore.getInstance().modifyUserPassword(oldPassword, newPassword, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon response = (ResponseCommon) msg.obj;
				if (response.h.e == 200) {
					AppConfig.password = newPassword;
					// The remember choice is the per-user preference that AcLogin writes, where 1
					// means remembered; saveConfig reads the new password from AppConfig, so it
					// must be set first.
					AcLogin.saveConfig(getSharedPreferences(AcAccountManage.KEY_MEMORY + AppConfig.userName, MODE_PRIVATE)
							.getInt(AcAccountManage.KEY_MEMORY, 0) == 1);
					Show.toast(AcChangPassword.this, R.string.modify_success);
					finish();
				} else if (response.h.e == AcLogin.ERROR_PASSWORD) {
					Show.toast(AcChangPassword.this, R.string.passworderro);
				} else {
					Show.toast(AcChangPassword.this, R.string.modify_failed);
				}
			}
		});
	}
}
