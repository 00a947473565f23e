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

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.FileUtils;
import com.app.utils.ConnectThread;
import com.app.utils.LoginThread;
import com.app.utils.SearchDeviceInfo;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;
import com.umeye.Wixmeye.R;

/**
 * Adds a P2P device by UMID to the account, once a connection with the user and password given
 * reaches it. The LAN search fills the form; IP devices and folders have their own add screens.
 * RESULT_OK tells the device list to reload.
 */
public class AcAddP2PDevice extends Activity implements View.OnClickListener {
	/** The connection mode of a device reached by its UMID. */
	public static final int CONN_MODE_P2P = 1;
	public static final int MAX_CHANNELS = 32;
	static final int REQUEST_SEARCH = 1;
	static final int REQUEST_ADD = 2;
	/** New devices and folders go to the top of the list. */
	static final String PARENT_ID = "0";
	EditText umidInput;
	EditText nameInput;
	EditText userNameInput;
	EditText passwordInput;
	EditText channelsInput;
	LoadingDialog progressDialog;
	AppMain appMain;
	/** The device that the LAN search filled the form with. */
	SearchDeviceInfo foundDevice;
	String umid;
	String name;
	String userName;
	String password;
	int channels;

	/** 2 and 3 come from ConnectThread, 10 and 11 from LoginThread, 0 is the cloud's answer to the add. */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
				case LoginThread.MSG_LOGIN_SUCCESS:
					int type = channels > 1 ? 1 : 2;
					DevItemInfo info = FileUtils.toDevItemInfo(name, PARENT_ID, type, CONN_MODE_P2P, 0, "", umid, "", 0,
							userName, password, channels, 0, 0, type == 1 ? 1 : 0, null);
					ClientCore.getInstance().addNodeInfo(info, this);
					return;
				case 3:
				case LoginThread.MSG_LOGIN_FAILED:
					Show.toast(AcAddP2PDevice.this, R.string.connect_fail);
					break;
				case 0:
					if (((ResponseCommon) msg.obj).h.e == 200) {
						Show.toast(AcAddP2PDevice.this, R.string.add_success);
						setResult(RESULT_OK);
						finish();
					} else {
						Show.toast(AcAddP2PDevice.this, R.string.add_failed);
					}
					break;
			}
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_p2p_device);
		appMain = (AppMain) getApplication();
		umidInput = findViewById(R.id.et_umid);
		nameInput = findViewById(R.id.et_user_alias);
		userNameInput = findViewById(R.id.et_user_name);
		passwordInput = findViewById(R.id.et_user_password);
		channelsInput = findViewById(R.id.et_channels);
		progressDialog = new LoadingDialog(this);
		for (int id : new int[]{R.id.back_btn, R.id.btn_add_device, R.id.search_btn, R.id.btn_add_direct, R.id.btn_add_dir}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_add_device:
				addDevice();
				break;
			case R.id.search_btn:
				startActivityForResult(new Intent(this, AcSearchDevice.class), REQUEST_SEARCH);
				break;
			case R.id.btn_add_direct:
				startActivityForResult(new Intent(this, AcAddDirectDevice.class).putExtra("parentId", PARENT_ID), REQUEST_ADD);
				break;
			case R.id.btn_add_dir:
				startActivityForResult(new Intent(this, AcAddDir.class).putExtra("currentParent", PARENT_ID), REQUEST_ADD);
				break;
		}
	}

	/** UMID, name and user must be given, and 1 to MAX_CHANNELS channels; then the device is connected to. */
	void addDevice() {
		umid = umidInput.getText().toString().trim();
		name = nameInput.getText().toString().trim();
		userName = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString();
		String channelStr = channelsInput.getText().toString();
		channels = TextUtils.isEmpty(channelStr) ? 0 : Integer.parseInt(channelStr);
		if (missing(umidInput, umid) || missing(nameInput, name) || missing(userNameInput, userName)) {
			return;
		}
		if (channels < 1 || channels > MAX_CHANNELS) {
			Show.toast(this, R.string.over_maxchannel);
			return;
		}
		progressDialog.show();
		if (foundDevice != null && umid.equals(foundDevice.getUmid())) {
			new LoginThread(appMain.getPlayerClient(), foundDevice, resultHandler, userName, password, name, true).start();
		} else {
			new ConnectThread(this, appMain.getPlayerClient(),
					DevItemInfo.toConnectParams(0, umid, "", 0, userName, password, channels, 0, 0), resultHandler).start();
		}
	}

	static boolean missing(EditText input, String value) {
		if (TextUtils.isEmpty(value)) {
			input.setError(input.getContext().getString(R.string.input_not_empty));
			input.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_ADD) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == REQUEST_SEARCH) {
			// The search's "add" hands back the found device, as SearchDeviceAdapter puts it.
			foundDevice = (SearchDeviceInfo) data.getSerializableExtra("node");
			umidInput.setText(data.getStringExtra("umid"));
			nameInput.setText(data.getStringExtra("deviceName"));
			channelsInput.setText(String.valueOf(data.getIntExtra("channels", 1)));
			userNameInput.setText(foundDevice.sUser);
			passwordInput.setText(foundDevice.sPassword);
		}
	}
}
