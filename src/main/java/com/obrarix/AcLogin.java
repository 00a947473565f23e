/*
 * Checks the typed name and password and logs in to the cloud. On success it records the user's
 * choices and login record, then builds and logs in a PlayerClient. It loads the device list, from
 * the client in local mode or from the cloud otherwise, and then opens one of the two main
 * screens. Preferences live in one shared file for auto-login and local mode, and in one file per
 * user for the remember flag. saveConfig is also called from the password-change screen.
 */
package com.obrarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseLogin;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.FileUtils;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.Config;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.entity.UserInfo;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.AlarmHelper;
import com.app.utils.AppConfig;
import com.app.utils.DeviceUtil;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Log-in screen. A log-in goes through the cloud; then the camera client logs in, the account's
 * device list is loaded, PushService starts and the main screen opens.
 */
public class AcLogin extends Activity implements View.OnClickListener {
	/** The cloud's refusals, the same codes the player states use. */
	public static final int ERROR_USER = -101;
	/**
	 * AcChangPassword tests its reply against this code too.
	 */
	public static final int ERROR_PASSWORD = -102;
	/**
	 * A boolean in the shared account preferences; false when it was never saved.
	 */
	public static final String KEY_LOCAL = "LOGIN_isLocal";
	/** Where the live view keeps the nodes it played. */
	public static String savePath;

	EditText userNameInput;
	EditText passwordInput;
	CheckBox rememberBox;
	CheckBox autoLoginBox;
	CheckBox localModeBox;
	SharedPreferences accountPrefs;
	LoadingDialog loadingDialog;
	AppMain app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		app = (AppMain) getApplicationContext();
		// Set on each creation of this screen, under the app's private files directory.
		savePath = getFilesDir().getPath() + "/NodeMemory";
		// One file for all users, named after AcAccountManage, holding the auto-login and
		// local-mode flags.
		accountPrefs = getSharedPreferences(AcAccountManage.class.getSimpleName(), Context.MODE_PRIVATE);
		userNameInput = (EditText) findViewById(R.id.et_user_name);
		passwordInput = (EditText) findViewById(R.id.et_user_password);
		rememberBox = (CheckBox) findViewById(R.id.ismemory);
		autoLoginBox = (CheckBox) findViewById(R.id.auto_login);
		localModeBox = (CheckBox) findViewById(R.id.cb_local);
		findViewById(R.id.btn_login).setOnClickListener(this);

		userNameInput.setText(AppConfig.userName);
		// The remember flag is stored per user name; the password field is filled only when that
		// flag is 1.
		rememberBox.setChecked(memoryPrefs(AppConfig.userName).getInt(AcAccountManage.KEY_MEMORY, 0) == 1);
		if (rememberBox.isChecked()) {
			passwordInput.setText(AppConfig.password);
		}
		autoLoginBox.setChecked(accountPrefs.getInt(AcAccountManage.KEY_AUTO_LOGIN, 0) == 1);
		localModeBox.setChecked(accountPrefs.getBoolean(KEY_LOCAL, false));
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loadingText);

		// Auto-login starts only when the box is set and a password is filled in, which needs the
		// remember flag.
		if (autoLoginBox.isChecked() && passwordInput.length() > 0) {
			login();
		}
	}

	SharedPreferences memoryPrefs(String userName) {
		return getSharedPreferences(AcAccountManage.KEY_MEMORY + userName, Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		login();
	}

	@SuppressLint("HandlerLeak")
	void login() {
		// The user name is trimmed, but the password is kept as typed.
		final String userName = userNameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Show.toast(this, R.string.enter_user_name);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Show.toast(this, R.string.input_not_empty);
			return;
		}
		loadingDialog.show();
		ClientCore.getInstance().loginServer(userName, password, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseLogin response = (ResponseLogin) msg.obj;
				// On 200 the loading dialog stays up; openMain dismisses it once the device list
				// is in.
				if (response.h.e == 200) {
					loggedIn(userName, password, response.b.user_email);
					return;
				}
				loadingDialog.dismiss();
				if (response.h.e == ERROR_USER) {
					Show.toast(AcLogin.this, R.string.usererro);
				} else if (response.h.e == ERROR_PASSWORD) {
					Show.toast(AcLogin.this, R.string.passworderro);
				} else {
					// Any other code shows the connection-failure message.
					Show.toast(AcLogin.this, R.string.connectserverfail);
				}
			}
		});
	}

	/** Keeps the choices and the login record, then logs in the camera client as PushService does. */
	void loggedIn(String userName, String password, String email) {
		boolean remember = rememberBox.isChecked();
		boolean isLocal = localModeBox.isChecked();
		// commit() writes at once, so the choices are on disk before the next screen starts.
		memoryPrefs(userName).edit().putInt(AcAccountManage.KEY_MEMORY, remember ? 1 : 0).commit();
		accountPrefs.edit().putInt(AcAccountManage.KEY_AUTO_LOGIN, autoLoginBox.isChecked() ? 1 : 0)
				.putBoolean(KEY_LOCAL, isLocal).commit();
		// saveConfig reads AppConfig, so these are set before it runs.
		AppConfig.userName = userName;
		AppConfig.password = password;
		saveConfig(remember);
		String imsi = DeviceUtil.getImsi(this);
		com.Player.web.response.UserInfo.setUserInfo(this, new com.Player.web.response.UserInfo(email, "",
				userName, password, imsi, isLocal, autoLoginBox.isChecked()));

		UserInfo userInfo = new UserInfo(AppConfig.serverHost, userName, password, imsi, 0, isLocal);
		app.setUserInfo(userInfo);
		Config.InitUserDir(this, userInfo.getAddress(), userInfo.getUserName(), "");
		AppConfig.saveDirPath = new File(getFilesDir(), AppConfig.saveDirName).getPath();
		PlayerClient client = new PlayerClient();
		// Address and port come from the UserInfo just built from AppConfig.serverHost.
		client.InitParam(userInfo.getAddress(), userInfo.getPort(), userName, password, imsi, new PushService().buildLoginParam(this));
		// Save mode is 1 in local mode and 0 otherwise.
		client.SetSaveMode(isLocal ? 1 : 0);
		client.SetVendorClientFlag("def", getString(R.string.custom_name));
		client.SetSaveDirName(AppConfig.saveDirPath);
		// A LoginEx result above 0 attaches the client to alarm handling; the app stores the
		// client either way.
		if (client.LoginEx() > 0) {
			AlarmHelper.attachClient(client, app);
		}
		app.setPlayerClient(client);

		// In local mode the node list is reloaded from the client and the main screen opens at
		// once; otherwise the cloud list is awaited.
		if (isLocal) {
			AlarmHelper.reloadNodeList(client, app);
			openMain();
		} else {
			loadNodeList();
		}
	}

	@SuppressLint("HandlerLeak")
	void loadNodeList() {
		ClientCore.getInstance().getNodeList("", 0, 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseDevList data = (ResponseDevList) msg.obj;
				List<PlayNode> nodes = new ArrayList<PlayNode>();
				// On any code but 200 the list stays empty, yet the main screen still opens.
				if (data.h.e == 200) {
					for (DevItemInfo dev : data.b.nodes) {
						nodes.add(PlayNode.ChangeData(dev));
					}
				}
				// The nodes are prepared before the app stores them.
				AlarmHelper.prepareNodes(nodes);
				app.setNodeList(nodes);
				openMain();
			}
		});
	}

	void openMain() {
		loadingDialog.dismiss();
		startService(new Intent(this, PushService.class));
		// A main style of 1 opens the tab-mode screen.
		Class<?> main = app.getMainStyle() == 1 ? AcMainStyle.class : AcMain.class;
		// Clearing the task leaves only the main screen, so Back does not return to this log-in
		// screen.
		startActivity(new Intent(this, main).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}

	/** The config file that AcLogo reads at the next start; the password only when remembered. */
	static void saveConfig(boolean remember) {
		try {
			StringWriter out = new StringWriter();
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out);
			xml.startDocument("UTF-8", true);
			// Writes one Item inside Config; with remember false the output has server, username,
			// an empty password and remember="false".
			xml.startTag(null, "Config").startTag(null, "Item")
					.attribute(null, "server", AppConfig.serverHost)
					.attribute(null, "username", AppConfig.userName)
					.attribute(null, "password", remember ? AppConfig.password : "")
					.attribute(null, "remember", String.valueOf(remember))
					.endTag(null, "Item").endTag(null, "Config");
			xml.endDocument();
			// An IOException from the serializer or from writing is only logged.
			FileUtils.writeFile(AppConfig.configFilePath, out.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
