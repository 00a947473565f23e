package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK (not served): once initialized it holds a client id, unless the user
 * refused the privacy policy.
 */
public class PushManager {
	private static final PushManager instance = new PushManager();
	private boolean refused;
	private String clientId = "";

	public static PushManager getInstance() {
		return instance;
	}

	public void setPrivacyPolicyStrategy(Context context, boolean allowed) {
		refused = !allowed;
	}

	public void initialize(Context context) {
		if (!refused && clientId.isEmpty()) {
			clientId = "push-" + context.getPackageName() + "-" + System.nanoTime();
		}
	}

	public String getClientid(Context context) {
		return clientId;
	}
}
