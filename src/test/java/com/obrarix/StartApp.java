/*
 * Follows the app's screens from its launch intent under Robolectric. Each round builds the
 * activity the previous intent names, taps the positive button of a showing alert dialog, grants
 * any pending permission request through Ui, lets three seconds of looper time pass and takes the
 * next started activity; the loop ends when no activity is started, and the last screen is
 * printed.
 */
package com.obrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * README's start command: launches the manifest's launcher activity as a user would (agreeing to
 * the privacy policy and granting what is asked), follows the screens it opens and prints the one
 * it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null) {
			// The intent's component names the class, loaded by name and checked to be an Activity
			// before it is built.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// The latest alert dialog can belong to an earlier screen, so it is tapped only while
			// it still shows.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
				System.out.println("  tap: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Ui.idle();
			}
			if (Ui.permissionsAsked(screen)) {
				System.out.println("  permissions asked: " + Ui.answerPermissions(screen) + ", all granted");
			}
			// Lets delayed work, such as a splash timer, start the next screen before it is looked
			// for.
			Ui.wait(3000);
			intent = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("reached: " + screen.getClass().getSimpleName());
		System.out.println("texts:" + texts(screen.getWindow().getDecorView()));
	}

	static String texts(View view) {
		// A hidden view ends the walk for its whole subtree; otherwise non-empty texts are
		// collected depth-first, in child order.
		if (!view.isShown()) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
