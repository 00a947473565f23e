/*
 * Splash screen that holds app start until the user accepts the privacy policy and runtime
 * permissions, then sets up the shared ClientCore and, once the best-server reply arrives, opens a
 * main screen or the login screen. onCreate reads saved preferences and the stored config, then
 * either jumps straight to AcMain for a logged-in client or goes through the privacy dialog to
 * checkPermissionsAndStart. That method either requests permissions, with each result posted to
 * messageHandler and counted until all have arrived, or calls setupClient directly. setupClient's
 * server reply triggers navigateNext, which routes after a delay. deniedPermissions and
 * messageCount are shared by these steps to tell whether permission results are still pending.
 */
package com.obrarix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.stream.NewAllStreamParser;
import com.umeye.Wixmeye.R;
import com.umeye.privacypolicy.widget.GenericDialog;
import com.obrarix.entity.ConfigXml;
import com.obrarix.entity.LanguageInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.app.utils.PrefsUtil;
import com.app.utils.AppConfig;
import com.app.utils.DeviceUtils;
import com.app.utils.DeviceUtil;
import com.app.utils.LogUtil;

import io.reactivex.functions.Consumer;
import lib.rx.permissions.Permission;
import lib.rx.permissions.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcLogo extends Activity {
	private Handler delayHandler;
	private FrameLayout splashContainer;
	private boolean initialized;
	private boolean splashFinished = false;
	/**
	 * Each entry is requested and yields one result message, so this array's length is the number
	 * of results to wait for.
	 */
	String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_WIFI_STATE};

	/**
	 * Refilled by collectDeniedPermissions; a non-empty list sends startup down the request path
	 * on API 23+ and makes navigateNext wait for results.
	 */
	List<String> deniedPermissions = new ArrayList<String>();;
	/**
	 * Message codes that requestPermissions posts to messageHandler, one per permission result.
	 */
	public static final int MSG_PERMISSION_GRANTED = 10;
	public static final int MSG_PERMISSION_RATIONALE = 11;
	public static final int MSG_PERMISSION_DENIED = 12;
	/**
	 * Permission results handled so far; reset to 0 before each request.
	 */
	int messageCount = 0;

	public static final int RESULT_NONE = -1;
	public static final int STATE_READY = 4;
	public static final int STATE_ERROR = - 3;

	public static final String WEB_SDK_API_ERROR = "WebSdkApi_Error";

	/**
	 * Clears the list before rechecking each permission, so repeated calls never add duplicates;
	 * with only CAMERA missing the list becomes [CAMERA].
	 */
	private void collectDeniedPermissions()
	{
		PackageManager pm = getPackageManager();

		deniedPermissions.clear();
		for(int i= 0; i < permissions.length; i++){
			if(ContextCompat.checkSelfPermission(AcLogo.this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
			{
				deniedPermissions.add(permissions[i]);
			}
		}
	}

	private void navigateNext(){
		// Routing runs 2000 ms later on delayHandler, which onCreate creates, so this must not be
		// called before onCreate.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The activity may have been finished during the delay, for example by declining
				// the policy.
				if (isFinishing()) {
					return;
				}

				// still waiting for permission results
				if (deniedPermissions.size() > 0 && messageCount < permissions.length) {
					return;
				}

				PlayerClient clientPlayer = app.getPlayerClient();
				List<PlayNode> playNodeList = app.getNodeList();

				// A logged-in client with at least one node goes to a main screen, AcMainStyle
				// when main style is 1 and AcMain otherwise; anything else goes to login. The
				// clear-task flags keep Back from returning to the splash.
				if (clientPlayer != null && clientPlayer.IsLogin() && playNodeList != null && playNodeList.size() > 0) {
					if (app.getMainStyle() == 1) {
						startActivity(new Intent(AcLogo.this, AcMainStyle.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					} else {
						startActivity(new Intent(AcLogo.this, AcMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					}
				} else {
					startActivity(new Intent(AcLogo.this, AcLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				finish();
			}
		}, 2000);
	}

	private void checkPermissionsAndStart() {

		// Runtime permissions exist only from API 23; the counter is reset so messageHandler
		// counts only this request's results.
		if(android.os.Build.VERSION.SDK_INT >= 23 && deniedPermissions.size()>0) {
			messageCount=0;
			requestPermissions(permissions);
		} else {
			// The IMSI is read only when it is not already set.
			if(AppConfig.imsi == null || AppConfig.imsi.equals(""))
			{
				AppConfig.imsi = DeviceUtil.getImsi(getApplicationContext());
			}
			b.d.a.a.a_2.e(AcLogo.this);
			setupClient(ClientCore.getInstance());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result is counted, whatever its type, so refusals also move startup forward:
			// with four permissions, results granted, granted, denied, rationale make the fourth
			// message reach 4 and call setupClient.
			messageCount++;

			switch(msg.what) {
			case MSG_PERMISSION_GRANTED:
				if(AppConfig.imsi == null || AppConfig.imsi.equals("")) {
					AppConfig.imsi = DeviceUtil.getImsi(getApplicationContext());
				}
				break;

			case MSG_PERMISSION_RATIONALE:
				// msg.obj carries the permission name, which is put before the note text.
				String note1 = msg.obj + getResources().getString(R.string.permission_note_1);
				Show.toast(getApplicationContext(), note1);
				break;

			case MSG_PERMISSION_DENIED:
				String note2 = msg.obj + getResources().getString(R.string.permission_note_2);
				Show.toast(getApplicationContext(), note2);
				break;
			}

			// all permission results received
			if(messageCount >= permissions.length) {
				ClientCore clientCore = ClientCore.getInstance();
				b.d.a.a.a_2.e(AcLogo.this);
				setupClient(clientCore);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public void setupClient(ClientCore clientCore) {
		app.setClientCore(clientCore);

		int language = DeviceUtils.getLanguage(this);
		LogUtil.logDebug("setupHost language: " + language);
		clientCore.setupHost(AppConfig.serverHost, 0 , AppConfig.imsi, language,
				AppConfig.clientId, DeviceUtil.getPushId(this),"",
				"");

		clientCore.getCurrentBestServer(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ResponseServer responseServer = (ResponseServer) msg.obj;
				if (responseServer != null && responseServer.h != null) {
					if (responseServer.h.e == 200) {//如果请求成功

						//保存最优服务器的IP port
						AppConfig.payServer = responseServer.b.pay_ip + ":" + responseServer.b.pay_port;
					} else {
						Show.toast(AcLogo.this,R.string.connectserverfail);
					}
				}

				navigateNext();

				super.handleMessage(msg);
			}
		});
	}

	@SuppressLint("CheckResult")
	public void requestPermissions(String... permissions) {
		// requestEach emits one Permission per requested name, which is what the message count
		// relies on.
		PermissionRequester requester = new PermissionRequester(this);
		requester.requestEach(permissions).subscribe(new Consumer<Permission>() {
			@Override
			public void accept(Permission permissionResult) throws Exception {
				if (permissionResult.granted) {
					messageHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
				} else if (permissionResult.shouldShowRequestPermissionRationale) {
					Message msg = new Message();
					msg.what = MSG_PERMISSION_RATIONALE;
					msg.obj = permissionResult.name;
					messageHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = MSG_PERMISSION_DENIED;
					msg.obj = permissionResult.name;
					messageHandler.sendMessage(msg);
				}
			}
		});
	}

	ImageView loadingImg;
	ImageView adBottomImg;
	ImageView icon2Img;
	AnimationDrawable loadingAnim;
	AppMain app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);

		// Server settings are set before anything in this activity calls setupClient.
		AppConfig.clientId = "YOUR_CLIENT_ID";
		AppConfig.serverHost = "p2p-host.example";//服务器地址
		loadingImg = (ImageView) findViewById(R.id.loading_img);
		loadingImg.setVisibility(View.GONE);
		icon2Img = (ImageView) findViewById(R.id.icon2);
		icon2Img.setVisibility(View.GONE);
		app = (AppMain) getApplicationContext();

		//初始化主题
		int theme = PrefsUtil.getInt(AcLogo.this, "theme", 0);

		//init special Head type
		AcNativeSetting.headType = PrefsUtil.getInt(AcLogo.this, "head_type", 1);

		// Head type defaults to 1, and only type 2 is passed to the stream parser.
		if(AcNativeSetting.headType == 2) // special head type
		{
			Show.toast(getApplicationContext(), "change to Special Head type 2");
			NewAllStreamParser.setHeadType(AcNativeSetting.headType);
		}

		app.setMainStyle(theme);

		// Both files sit under the app's private data directory.
		AppConfig.configFilePath = "//data//data//" + getPackageName() + "//" + AppConfig.configFileName;
		AppConfig.dataFilePath = "//data//data//" + getPackageName() + "//" + AppConfig.dataFileName;

		// Runs before checkPermissionsAndStart so the denied list is current.
		collectDeniedPermissions();

		final ClientCore clientCore = ClientCore.getInstance();
		LogOut.IniteWriteLog(this, null);

		ConfigXml config = new ConfigXml();

		// When a saved config exists and names a different server than serverHost, the client is
		// released; saved credentials are copied into AppConfig. Any exception is printed and
		// startup continues.
		try{
			File configXml = new File(AppConfig.configFilePath);
			if(configXml.exists())
			{
				config.parseXml(config.getXml(AppConfig.configFilePath));
				if(!config.server.equals(AppConfig.serverHost))
				{
					clientCore.RelaseClient();
				}
				AppConfig.userName = config.username;
				AppConfig.password = config.password;
			}
		}catch(Exception e){e.printStackTrace();}

		splashContainer = (FrameLayout) findViewById(R.id.splash_container);

		adBottomImg = (ImageView)findViewById(R.id.iv_ad_bottom);

		delayHandler = new Handler();

		// A client that is already logged in goes straight to AcMain, skipping consent,
		// permissions and navigateNext, and without the clear-task flags.
		if (clientCore != null && clientCore.IsLogin()) {
			startActivity(new Intent(AcLogo.this, AcMain.class));
			finish();
		} else {
			LanguageInfo languageInfo = new LanguageInfo(this);
			// Consent is stored in preferences, so the dialog is shown only until the user first
			// agrees.
			boolean isAgree = PrefsUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY", false);
			if (!isAgree) {
				boolean isZh = languageInfo.isZh();
				GenericDialog.showPrivacyPolicyDialog(AcLogo.this, isZh, new GenericDialog.OnClickCallBack() {
					@Override
					public void onAgreeClick() {
						// Agreement is saved before startup continues, so later launches skip the
						// dialog.
						PrefsUtil.putBoolean(AcLogo.this, "IS_AGREE_PRIVACY_POLICY", true);
						checkPermissionsAndStart();
						PushManager.getInstance().setPrivacyPolicyStrategy(AcLogo.this, true);
					}

					@Override
					public void onDisagreeClick() {
						// Declining ends the splash without starting any client setup.
						finish();
						PushManager.getInstance().setPrivacyPolicyStrategy(AcLogo.this, false);
					}

					@Override
					public void onPrivacypolicyClick() {
						Intent intent = new Intent(AcLogo.this, AcProtocol.class);
						startActivity(intent);
					}
				});
			} else {
				checkPermissionsAndStart();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Loads the loading animation and gives it a linear interpolator so it runs at a constant
		// rate.
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		LinearInterpolator interpolator = new LinearInterpolator();

		loadingAnimation.setInterpolator(interpolator);

		super.onResume();
	}
}
