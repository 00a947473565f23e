package b.d.a.a;

import android.app.Activity;

import com.igexin.sdk.PushManager;

/**
 * Stand-in for an unidentified helper that the start calls before it reads the push id: it starts
 * the push service stand-in.
 */
public class a_2 {
	public static void e(Activity activity) {
		PushManager.getInstance().initialize(activity.getApplicationContext());
	}
}
