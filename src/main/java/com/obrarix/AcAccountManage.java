/*
 * Shows account settings: a toggle for automatic login, a toggle for a per-user "memory" flag, and
 * rows that open the user-info and change-password screens. Each flag is stored as the int 1 or 0
 * in SharedPreferences. onCreate loads both stored values into the toggles before their change
 * listeners are attached, so restoring the state writes nothing back. After that, every toggle
 * change is committed at once. Clicks on the memory toggle are also routed through a
 * storage-permission request.
 */
package com.obrarix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.Show;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;
import lib.rx.permissions.PermissionRequester;

public class AcAccountManage extends Activity implements View.OnClickListener {
	ToggleButton autoLoginToggle;
	ToggleButton memoryToggle;
	public static final String KEY_MEMORY = "memory";
	public static final String KEY_AUTO_LOGIN = "auto";
	private int autoLoginValue;
	private int memoryValue;
	SharedPreferences autoLoginPrefs;
	SharedPreferences memoryPrefs;
	private SharedPreferences.Editor autoLoginEditor;
	private SharedPreferences.Editor memoryEditor;
	/**
	 * Static so that checkStoragePermission can cast it to Activity; onCreate must assign it
	 * before calling that method.
	 */
	public static Context activityContext;
	private AppMain appMain;

	@SuppressLint("CheckResult")
	private void checkStoragePermission(View v, String permission) {
		PermissionRequester permissionRequester = new PermissionRequester((Activity) activityContext);
		// Each click on v runs the permission request through ensure. A refusal only shows a
		// toast; nothing else in this class reacts to the answer.
		RxView.clicks(v)
				.compose(permissionRequester.ensure(permission))
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) {
						if (!granted) {
							Show.toast(
									AcAccountManage.this.getApplicationContext(), R.string.permission_storage_note_2);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Both rows only start another activity; this screen stays open underneath.
		switch (v.getId()) {
		case R.id.rl_showuserinfo:
			Intent intent = new Intent(this, AcShowCountInformation.class);
			startActivity(intent);
			break;
		case R.id.rl_changepassword:
			intent = new Intent(this, AcChangPassword.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext=this;
		setContentView(R.layout.ac_account_manage);
		appMain = (AppMain) getApplicationContext();
		autoLoginToggle = findViewById(R.id.auto_login);
		memoryToggle = findViewById(R.id.ismemory);
		findViewById(R.id.rl_changepassword).setOnClickListener(this);
		findViewById(R.id.rl_showuserinfo).setOnClickListener(this);

		// The auto-login flag lives in one file named after this class, shared by every user. The
		// memory flag lives in a file named "memory" plus the user name, so each user keeps a
		// separate value; user "admin" reads "memoryadmin".
		autoLoginPrefs = getSharedPreferences(AcAccountManage.class.getSimpleName(), Context.MODE_PRIVATE);
		memoryPrefs = getSharedPreferences(
				KEY_MEMORY + appMain.getUserInfo().getUserName(),
				Context.MODE_PRIVATE);
		autoLoginEditor = autoLoginPrefs.edit();
		memoryEditor = memoryPrefs.edit();
		
		// A missing key reads as 0, so on first run the toggle starts unchecked; any stored value
		// other than 1 also counts as off.
		autoLoginValue = autoLoginPrefs.getInt(KEY_AUTO_LOGIN, 0);
		if (autoLoginValue == 1) {
			autoLoginToggle.setChecked(true);
		} else {
			autoLoginToggle.setChecked(false);
		}
		
		// Registered before the memory toggle's change listener; the listener below still stores 1
		// or 0 on every change.
		checkStoragePermission(memoryToggle, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		memoryValue = memoryPrefs.getInt(KEY_MEMORY, 0);
		if (memoryValue == 1) {
			memoryToggle.setChecked(true);
		} else {
			memoryToggle.setChecked(false);
		}
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Attached only after setChecked above, so loading the saved value does not trigger a
		// write. commit writes synchronously before returning.
		autoLoginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					autoLoginEditor.putInt(KEY_AUTO_LOGIN, 1);
				} else {
					autoLoginEditor.putInt(KEY_AUTO_LOGIN, 0);
				}
				autoLoginEditor.commit();
			}
		});
		memoryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					memoryEditor.putInt(KEY_MEMORY, 1);
				} else {
					memoryEditor.putInt(KEY_MEMORY, 0);
				}
				memoryEditor.commit();
			}
		});
	}
}
