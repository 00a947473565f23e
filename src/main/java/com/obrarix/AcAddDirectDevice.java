/*
 * Adds a directly addressed camera, or edits an existing one, using the name, IP, port, user,
 * password, channel count and stream type entered on the form. In add mode, addDirectDevice checks
 * the fields and calls UMEye_AddDirectCamera on a new thread. In modify mode,
 * validateAndFillInputs writes the fields into devInfo (loaded in onCreate), and ModifyThread
 * sends devInfo through modifyDirectDevice. Both paths reload the node list on success and report
 * through resultHandler, which shows a toast and dismisses the loading dialog on the main thread.
 * The stream type is chosen in AcStreamSelect and returned under request code 1.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.AlarmHelper;

public class AcAddDirectDevice extends Activity implements AdapterView.OnItemSelectedListener{
	private EditText aliasInput;
	private EditText portInput;
	private EditText ipInput;
	private EditText userNameInput;
	private EditText passwordInput;
	private EditText channelsInput;
	private final int MSG_CONNECT_FAILED = 3;
	private final int MSG_MODIFY_SUCCESS = 2;
	private LoadingDialog progressDialog;
	private TextView titleView;
	Spinner channelSpinner;
	private ArrayAdapter<Integer> channelAdapter;
	private TextView streamView;
	/**
	 * 1 is shown as the sub stream; any other value is shown as the main stream.
	 */
	int streamType = 1;
	private TextView channelLabel;
	private CheckBox channelsCheck;
	boolean isModify;
	PlayNode node;
	/**
	 * Only loaded in modify mode; the add path never reads it.
	 */
	private TDevNodeInfor devInfo;
	AppMain appMain;
	
	/**
	 * Replaced in onCreate by the "parentId" extra, which may be null; an id that matches no node
	 * gives a null parent.
	 */
	String parentId = "";
	/**
	 * Codes 0 and 1 report an add and MSG_MODIFY_SUCCESS reports an edit; both successes set
	 * RESULT_OK. MSG_CONNECT_FAILED covers any failed edit. Every message dismisses the loading
	 * dialog.
	 */
	@SuppressLint("HandlerLeak") public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					Show.toast(AcAddDirectDevice.this, R.string.add_success);
					setResult(RESULT_OK);
					finish();
					break;
				case 1 :
					Show.toast(AcAddDirectDevice.this, R.string.add_failed);
					break;
				case MSG_MODIFY_SUCCESS :
					Show.toast(AcAddDirectDevice.this, R.string.modify_success);
					setResult(RESULT_OK);
					finish();
					break;
				case MSG_CONNECT_FAILED:
					Show.toast(AcAddDirectDevice.this, R.string.modify_connect_fail);	
					break;
			}
			progressDialog.dismiss();
		}
	};
	
	
	/**
	 * Runs on ModifyThread and expects validateAndFillInputs to have filled devInfo first. A
	 * return value above 0 counts as success. The channel number sent is the one loaded from the
	 * device, because the form's channel field is not copied into devInfo.
	 */
	public boolean modifyDirectDevice(){
		boolean result = false;
		if(appMain.getPlayerClient().UMEye_ModifyDirectCamera(
				node.node, 
				devInfo.sNodeName, 
				devInfo.dwVendorId, 
				devInfo.pAddress, 
				devInfo.devport, 
				devInfo.pDevUser, 
				devInfo.pDevPwd, 
				devInfo.iChNo, 
				0, 
				devInfo.streamtype) > 0){
			result = true;
		}
		// The node list is reloaded only on success, so after a failure appMain keeps its previous
		// entries.
		if(result)
			AlarmHelper.reloadNodeList(appMain.getPlayerClient(), appMain);
		return result;		
	}
	
	/**
	 * Checks run in this order: channel count, name, IP and port together, then user name; the
	 * first failure shows a toast and returns. The password may be empty. For example, channel
	 * text "abc" parses to 0 and stops at the over_maxchannel toast, before the empty-name check.
	 */
	void addDirectDevice(){
		String name = aliasInput.getText().toString();
		String ip = ipInput.getText().toString();
		String port = portInput.getText().toString();
		String userName = userNameInput.getText().toString();
		String passwordStr = passwordInput.getText().toString();
		String channelStr = channelsInput.getText().toString();
		// The spinner fills this field, starting at 1 for position 0. Text typed by hand that is
		// empty or not a number counts as 0.
		int typed = 0;
		try {
			typed = Integer.parseInt(channelStr);
		} catch (NumberFormatException e) {
		}
		int channels = typed;
		if(channels == 0){
			Show.toast(this, getString(R.string.over_maxchannel));
			return;
		}
		if(TextUtils.isEmpty(name)) {
			Show.toast(this, R.string.input_not_empty);
			return;
		}
		if(TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)){
			Show.toast(this, R.string.input_not_empty);
			return;
		}
		if(TextUtils.isEmpty(userName)){
			Show.toast(this, R.string.enter_user_name);			
			return;
		}
		progressDialog.show();
		// The parent lookup runs on the main thread; its result is captured as final for the
		// worker thread. The worker reads streamType when it runs.
		PlayNode parentNode = AlarmHelper.getNodeById(parentId, 
				appMain.getNodeList());
		final TFileListNode parent = parentNode == null ? null : parentNode.node;
		new Thread() {
			@Override
			public void run() {
				if (appMain.getPlayerClient().UMEye_AddDirectCamera(parent, name, 0, ip, Integer.parseInt(port),
						userName, passwordStr, channels, streamType) > 0) {
					AlarmHelper.reloadNodeList(appMain.getPlayerClient(), appMain);
					resultHandler.sendEmptyMessage(0);
				} else {
					resultHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Trims every field, then checks them in this order: name, user, port, IP. The first empty
	 * field gets an error and the focus, and the method returns false. The password may be blank.
	 * Only after all checks pass does it overwrite devInfo, so a refused form leaves devInfo as
	 * loaded.
	 */
	public boolean validateAndFillInputs(){
		String name = aliasInput.getText().toString().trim();
		String userName = userNameInput.getText().toString().trim();
		String passwordStr = passwordInput.getText().toString().trim();
		String ip = ipInput.getText().toString().trim();
		String port = portInput.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			aliasInput.setError(getString(R.string.input_not_empty));
			aliasInput.requestFocus();
			return false;
		}
		if(TextUtils.isEmpty(userName)){
			userNameInput.setError(getString(R.string.input_not_empty));
			userNameInput.requestFocus();
			return false;			
		}
		if(TextUtils.isEmpty(port)){
			portInput.setError(getString(R.string.input_not_empty));
			portInput.requestFocus();
			return false;	
		}
		if(TextUtils.isEmpty(ip)){
			ipInput.setError(getString(R.string.input_not_empty));
			ipInput.requestFocus();
			return false;	
		}	
		devInfo.pDevUser = userName;
		devInfo.sNodeName = name;
		devInfo.pDevPwd = passwordStr;
		devInfo.pAddress = ip;
		devInfo.devport = Integer.parseInt(port);
		devInfo.streamtype = streamType;
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the stream picker started from streamView. A result without a
		// "stream" extra falls back to 1, the sub stream.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			streamType = data.getIntExtra("stream", 1);
			if(streamType == 1){
				streamView.setText(getString(R.string.subtype));
			}else{
				streamView.setText(getString(R.string.maintype));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_direct_device);
		parentId = getIntent().getStringExtra("parentId");
		isModify = getIntent().getBooleanExtra("isModify", false);
		titleView = findViewById(R.id.title_name);
		appMain = (AppMain)getApplication();
		aliasInput = findViewById(R.id.et_user_alias);
		portInput = findViewById(R.id.et_port);
		ipInput = findViewById(R.id.et_ip_address);
		userNameInput = findViewById(R.id.et_user_name);
		passwordInput = findViewById(R.id.et_user_password);
		channelsInput = findViewById(R.id.et_channels);
		channelSpinner = findViewById(R.id.sp_channels);
		streamView = findViewById(R.id.et_stream);
		channelLabel = findViewById(R.id.et6);
		channelsCheck = findViewById(R.id.ck_channels);

		// The device id string and the node's connection mode are converted into devInfo. The form
		// is then prefilled from devInfo; the "" + prefix turns values such as devport into text.
		if (isModify) {
			String currentId = getIntent().getStringExtra("currentId");
			node = AlarmHelper.getNodeById(currentId, appMain.getNodeList());
			devInfo = TDevNodeInfor.changeToTDevNodeInfor(node.getDeviceId(), node.node.iConnMode);
			streamType = devInfo.streamtype;
			streamView.setText(streamType == 1 ? R.string.subtype : R.string.maintype);
			titleView.setText(getString(R.string.modify_device_paramete));

			aliasInput.setText(""+node.getName());
			ipInput.setText(""+devInfo.pAddress);
			portInput.setText(""+devInfo.devport);
			userNameInput.setText(""+devInfo.pDevUser);
			passwordInput.setText(""+devInfo.pDevPwd);
		}
		progressDialog = new LoadingDialog(this);
		// Checking the box shows the preset spinner and changes the label. Unchecking it hides the
		// spinner, but the typed channel field stays in use either way.
		channelsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					channelLabel.setText(getString(R.string.maxchannel_dev));
					channelSpinner.setVisibility(View.VISIBLE);					
				}else{
					channelLabel.setText(getString(R.string.maxchannel_num));
					channelSpinner.setVisibility(View.GONE);					
				}				
			}
		});
		streamView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcAddDirectDevice.this, AcStreamSelect.class);
				intent.putExtra("stream", streamType);
				startActivityForResult(intent, 1);				
			}
		});
		
		findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Modify mode validates before showing the dialog; add mode does its own checks
				// inside addDirectDevice.
				if(isModify){
					if(validateAndFillInputs()){
						progressDialog.show();
						new ModifyThread().start();
					}
				}else{
					addDirectDevice();
				}				
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Presets 1, 4, 8, 16 and 32 in this order. onItemSelected maps positions by hand, so both
		// lists must change together. Selecting position 0 writes "1" into the channel field.
		channelAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelAdapter.add(1);
		channelAdapter.add(4);
		channelAdapter.add(8);
		channelAdapter.add(16);
		channelAdapter.add(32);
		channelSpinner.setAdapter(channelAdapter);
		channelSpinner.setOnItemSelectedListener(this);
		channelSpinner.setSelection(0);
	}

	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 3 writes "16". A position outside 0 to 4 leaves the field unchanged.
		switch (position) {
			case 0:
				channelsInput.setText(String.valueOf(1));
				break;
			case 1:
				channelsInput.setText(String.valueOf(4));
				break;
			case 2:
				channelsInput.setText(String.valueOf(8));
				break;
			case 3:
				channelsInput.setText(String.valueOf(16));
				break;
			case 4:
				channelsInput.setText(String.valueOf(32));
				break;							
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	class ModifyThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Any false result, whatever the cause, is reported with the connect-failure message.
			if (modifyDirectDevice()) {
				resultHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
			} else {
				resultHandler.sendEmptyMessage(MSG_CONNECT_FAILED);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
