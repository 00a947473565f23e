/*
 * Lets the user correct the address, port, user and password of a device found on the LAN, and
 * checks them by connecting before handing them back. onCreate reads the device and its list
 * position from the intent and fills the four fields. save checks the fields, writes them straight
 * into that device object, shows the loading dialog and starts a connect thread on a new
 * PlayerClient. The thread's message reaches resultHandler, which dismisses the dialog and either
 * returns the edited device with its position or shows a failure toast, leaving the page open for
 * another try.
 */
package com.obrarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.app.utils.ExtConnectThread;
import com.app.utils.SearchDeviceInfo;
import com.app.utils.SimpleConnectThread;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;
import com.umeye.Wixmeye.R;

/**
 * Edits a found device's address, port, user and password (extras node and position). Once a
 * connection with them reaches the device, it goes back with its position.
 */
public class AcModifySearchDevice extends Activity {
	/**
	 * Read from the "node" extra; save changes this same object, so after a failed attempt the
	 * edited values stay in it for the next save.
	 */
	SearchDeviceInfo device;
	/**
	 * The row index in the caller's list, sent back unchanged so the caller can replace that row;
	 * it is 0 when the extra is absent.
	 */
	int position;
	EditText ipInput;
	EditText portInput;
	EditText userNameInput;
	EditText passwordInput;
	LoadingDialog progressDialog;

	/**
	 * Both connect threads report here, and any message code other than their two success codes
	 * counts as a failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == SimpleConnectThread.MSG_CHECK_SUCCESS || msg.what == ExtConnectThread.MSG_EXT_SUCCESS) {
				// AcSearchDevice.onActivityResult reads these two keys to replace its row, so the
				// keys must match there.
				setResult(RESULT_OK, new Intent().putExtra("node", device).putExtra("position", position));
				finish();
			} else {
				Show.toast(AcModifySearchDevice.this, R.string.connect_fail);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_search_device);
		// Precondition: the starter must pass a SearchDeviceInfo under "node", because the views
		// below read it directly.
		device = (SearchDeviceInfo) getIntent().getSerializableExtra("node");
		position = getIntent().getIntExtra("position", 0);
		ipInput = findViewById(R.id.et_ip_address);
		portInput = findViewById(R.id.et_port);
		userNameInput = findViewById(R.id.et_user_name);
		passwordInput = findViewById(R.id.et_user_password);
		((TextView) findViewById(R.id.title_name)).setText(device.getDevName());
		ipInput.setText(device.sIpaddr);
		portInput.setText(String.valueOf(device.usPort));
		userNameInput.setText(device.sUser);
		passwordInput.setText(device.sPassword);
		progressDialog = new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Address, port and user must be given; a user without a password connects as such. */
	void save() {
		String ip = ipInput.getText().toString().trim();
		String port = portInput.getText().toString().trim();
		String userName = userNameInput.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces stay part of it; only the
		// other three fields are trimmed.
		String password = passwordInput.getText().toString();
		// If any of the three checks fails, the save stops before the device is touched.
		if (AcAddP2PDevice.missing(ipInput, ip) || AcAddP2PDevice.missing(portInput, port)
				|| AcAddP2PDevice.missing(userNameInput, userName)) {
			return;
		}
		device.sIpaddr = ip;
		// Integer.parseInt turns the port text into a number, e.g. "34567" becomes 34567.
		device.usPort = Integer.parseInt(port);
		device.sUser = userName;
		device.sPassword = password;
		// Shown before the thread starts; resultHandler dismisses it whether the connection
		// succeeds or fails.
		progressDialog.show();
		// An empty password picks the simple check, which sends only the user name; any other
		// password picks the extended connect, which sends both.
		if (TextUtils.isEmpty(password)) {
			new SimpleConnectThread(new PlayerClient(), device, resultHandler, userName).start();
		} else {
			new ExtConnectThread(new PlayerClient(), device, resultHandler, userName, password).start();
		}
	}
}
