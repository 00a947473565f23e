package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcApWifiSetting extends AcPlain {
	public AcApWifiSetting() {
		super(R.string.title_ap_wifi);
	}
}
