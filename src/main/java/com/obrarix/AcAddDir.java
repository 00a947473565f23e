/*
 * Adds a new directory node, or renames an existing one, in the application's node list. onCreate
 * reads the mode and ids from the intent extras. The save button checks the name and calls
 * addDirectory or modifyDirectory. Each of these runs the AlarmHelper call on a new thread,
 * reloads the node list on success, and reports back through resultHandler. The handler shows a
 * toast and closes the dialog on the main thread.
 */
package com.obrarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.app.utils.AlarmHelper;

public class AcAddDir extends Activity {

	public static final int MSG_MODIFY_SUCCESS = 2;
	public static final int MSG_MODIFY_FAILED = 3;
	EditText nameInput;
	AppMain appMain;
	TextView titleView;
	boolean isModify;
	PlayNode node;
	private String parentId;
	private ProgressDialog progressDialog;
	/**
	 * Codes 0 and 1 report an add; MSG_MODIFY_SUCCESS and MSG_MODIFY_FAILED report a rename. Only
	 * an add success sets RESULT_OK. Every message, even an unknown code, dismisses the progress
	 * dialog shown before the work thread started.
	 */
	@SuppressLint("HandlerLeak") public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					Show.toast(AcAddDir.this, R.string.add_success);
					setResult(RESULT_OK);
					finish();
					break;
				case 1 :
					Show.toast(AcAddDir.this, R.string.add_failed);
					break;
				case MSG_MODIFY_SUCCESS :
					Show.toast(AcAddDir.this, R.string.modify_success);
					finish();
					break;
				case MSG_MODIFY_FAILED:
					Show.toast(AcAddDir.this, R.string.modify_failed);
					break;
			}
			progressDialog.dismiss();
		}
	};
	
	/**
	 * When parentId matches no node in the list, a null parent is passed to
	 * AlarmHelper.addDirectory.
	 */
	void addDirectory(final String dirName) {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				PlayNode parentNode = AlarmHelper.getNodeById(parentId,
						appMain.getNodeList());
				TFileListNode parent = parentNode == null ? null : parentNode.node;
				if (AlarmHelper.addDirectory(appMain.getPlayerClient(),
						parent, dirName)) {
					// The reload runs before the success message, so appMain's node list already
					// holds the new directory when the caller receives RESULT_OK.
					AlarmHelper.reloadNodeList(appMain.getPlayerClient(), appMain);
					resultHandler.sendEmptyMessage(0);
				} else {
					resultHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Uses node, which is only set when isModify is true; the save button calls this method only
	 * in that mode.
	 */
	void modifyDirectory(final String name) {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				if (AlarmHelper.modifyNodeName(appMain.getPlayerClient(),
						node.node, name)) {
					AlarmHelper.reloadNodeList(appMain.getPlayerClient(), appMain);
					resultHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
				} else {
					resultHandler.sendEmptyMessage(MSG_MODIFY_FAILED);
				}
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_dir);
		appMain = (AppMain) getApplicationContext();
		nameInput = findViewById(R.id.et_user_alias);
		titleView = findViewById(R.id.title_name);

		// Extras read here: isModify, currentId (the node to rename) and currentParent (the parent
		// for a new directory).
		isModify = getIntent().getBooleanExtra("isModify", false);
		if (isModify) {
			String currentId = getIntent().getStringExtra("currentId");
			node = AlarmHelper.getNodeById(currentId, appMain.getNodeList());
			nameInput.setText(node.getName());
			titleView.setText(getString(R.string.modify_user));
		}
		progressDialog = new ProgressDialog(this);
		parentId = getIntent().getStringExtra("currentParent");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString();
				// The text is not trimmed, so only a zero-length name is refused.
				if (TextUtils.isEmpty(name)) {
					Show.toast(AcAddDir.this, R.string.input_not_empty_directory);
					return;
				}
				if (isModify)
					modifyDirectory(name);
				else
					addDirectory(name);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
