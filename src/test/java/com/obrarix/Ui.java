package com.obrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** What a user does on the screens: wait, and answer Android's permission prompt. */
class Ui {
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
