package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcAddP2PDevice extends AcPlain {
	public AcAddP2PDevice() {
		super(R.string.title_add_device);
	}
}
