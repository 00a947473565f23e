package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcModifyDevice extends AcPlain {
	public AcModifyDevice() {
		super(R.string.title_modify_device);
	}
}
