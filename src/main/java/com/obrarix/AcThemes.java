package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcThemes extends AcPlain {
	public AcThemes() {
		super(R.string.title_themes);
	}
}
