package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcHelpAbout extends AcPlain {
	public AcHelpAbout() {
		super(R.string.title_help_about);
	}
}
