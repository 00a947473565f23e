package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcWifiTool extends AcPlain {
	public AcWifiTool() {
		super(R.string.title_wifi_tool);
	}
}
