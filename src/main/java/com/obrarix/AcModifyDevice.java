/*
 * Loads the node by id from the app's node list, splits its device id into login details and fills
 * the form. On save it checks the fields and sends the whole device record, old values plus edits,
 * to the cloud. The reply closes the screen on success or leaves it open on failure. Non-P2P
 * devices never reach the form.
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

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.FileUtils;
import com.app.utils.AlarmHelper;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.umeye.Wixmeye.R;

/**
 * Edits a P2P device's name, user, password and channel count in the account (extras iConnMode,
 * iChNo and position, the node id); a device reached by its address goes to AcAddDirectDevice.
 * RESULT_OK tells the device list to reload.
 */
public class AcModifyDevice extends Activity {
	EditText nameInput;
	EditText userNameInput;
	EditText passwordInput;
	EditText channelsInput;
	int connMode;
	int channelNo;
	PlayNode node;
	TDevNodeInfor devInfo;

	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (((ResponseCommon) msg.obj).h.e == 200) {
				Show.toast(AcModifyDevice.this, R.string.modify_success);
				setResult(RESULT_OK);
				finish();
			} else {
				Show.toast(AcModifyDevice.this, R.string.modify_failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The node id travels in the "position" extra as a string.
		String nodeId = getIntent().getStringExtra("position");
		connMode = getIntent().getIntExtra("iConnMode", AcAddP2PDevice.CONN_MODE_P2P);
		channelNo = getIntent().getIntExtra("iChNo", 0);
		if (connMode != AcAddP2PDevice.CONN_MODE_P2P) {
			// FLAG_ACTIVITY_FORWARD_RESULT passes the pending result on, so AcAddDirectDevice
			// replies to whoever opened this screen.
			startActivity(new Intent(this, AcAddDirectDevice.class).putExtra("isModify", true).putExtra("currentId", nodeId)
					.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			finish();
			// Returns before the layout is set, since this screen closes at once.
			return;
		}
		setContentView(R.layout.ac_modify_device);
		node = AlarmHelper.getNodeById(nodeId, ((AppMain) getApplication()).getNodeList());
		// User, password, channel count, vendor, address, port and stream type are read from the
		// device id string for this connection mode.
		devInfo = TDevNodeInfor.changeToTDevNodeInfor(node.getDeviceId(), connMode);
		nameInput = findViewById(R.id.et_user_alias);
		userNameInput = findViewById(R.id.et_user_name);
		passwordInput = findViewById(R.id.et_user_password);
		channelsInput = findViewById(R.id.et_channels);
		nameInput.setText(node.getName());
		userNameInput.setText(devInfo.pDevUser);
		passwordInput.setText(devInfo.pDevPwd);
		channelsInput.setText(String.valueOf(devInfo.iChNum));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDevice();
			}
		});
	}

	/** Name and user must be given, and 1 to AcAddP2PDevice.MAX_CHANNELS channels. */
	void modifyDevice() {
		String name = nameInput.getText().toString().trim();
		String userName = userNameInput.getText().toString().trim();
		String channelStr = channelsInput.getText().toString();
		// An empty channel field counts as 0, which the range check then refuses.
		int channels = TextUtils.isEmpty(channelStr) ? 0 : Integer.parseInt(channelStr);
		if (AcAddP2PDevice.missing(nameInput, name) || AcAddP2PDevice.missing(userNameInput, userName)) {
			return;
		}
		// For example, 0 or MAX_CHANNELS + 1 is refused with the over-maximum message.
		if (channels < 1 || channels > AcAddP2PDevice.MAX_CHANNELS) {
			Show.toast(this, R.string.over_maxchannel);
			return;
		}
		// Parent, node type, vendor, node id, device id, address, port and stream type are sent
		// unchanged, and the password is sent untrimmed. The multi-channel flag is 1 for more than
		// one channel, so 4 channels give 1 and 1 channel gives 0.
		ClientCore.getInstance().modifyNodeInfo(FileUtils.toDevItemInfo(name, node.getParentId(), node.node.iNodeType, connMode,
				devInfo.dwVendorId, node.node.dwNodeId, devInfo.pDevId, devInfo.pAddress, devInfo.devport, userName,
				passwordInput.getText().toString(), channels, channelNo, devInfo.streamtype, channels > 1 ? 1 : 0, null), resultHandler);
	}
}
