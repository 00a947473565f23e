package com.obrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.app.utils.AppConfig;
import com.umeye.Wixmeye.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import standin.World;

/** What a user does on the screens: wait, answer Android's permission prompt, log in. */
class Ui {
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the log-in screen, types the account and taps log in. */
	static AcLogin logIn(String userName, String password, boolean remember, boolean autoLogin) {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
		((EditText) login.findViewById(R.id.et_user_password)).setText(password);
		((CheckBox) login.findViewById(R.id.ismemory)).setChecked(remember);
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(autoLogin);
		login.findViewById(R.id.btn_login).performClick();
		idle();
		return login;
	}

	static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Each test's start: the app's data dir, the stand-in world as its data file has it, background work run at once. */
	static void begin() {
		World.reset();
		new java.io.File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs(); // the app's data dir, as on a device
		newProcess();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	/** Forgets every session, as a new process does. */
	static void newProcess() {
		ClientCore.getInstance().RelaseClient();
		new PlayerClient().RealseClient();
		AppConfig.userName = "";
		AppConfig.password = "";
		AppConfig.configFilePath = RuntimeEnvironment.getApplication().getFilesDir() + "/" + AppConfig.configFileName;
	}

	static boolean permissionsAsked(Activity activity) {
		ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
		return request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction());
	}

	/** Answers the pending permission prompt: every permission is granted but the denied ones. Returns what was asked. */
	static List<String> answerPermissions(Activity activity, String... denied) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		String[] names = request.intent.getStringArrayExtra(NAMES);
		int[] results = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			results[i] = Arrays.asList(denied).contains(names[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		}
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
		idle();
		return Arrays.asList(names);
	}
}
