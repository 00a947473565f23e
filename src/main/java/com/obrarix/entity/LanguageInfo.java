package com.obrarix.entity;

import android.app.Activity;

import com.app.utils.DeviceUtils;

/**
 * The language the screens are shown in.
 */
public class LanguageInfo {
	private final boolean zh;

	public LanguageInfo(Activity activity) {
		zh = DeviceUtils.isChinese(activity);
	}

	public boolean isZh() {
		return zh;
	}
}
