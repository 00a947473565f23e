package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcHelp extends AcPlain {
	public AcHelp() {
		super(R.string.title_about);
	}
}
