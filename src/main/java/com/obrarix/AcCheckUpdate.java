package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcCheckUpdate extends AcPlain {
	public AcCheckUpdate() {
		super(R.string.title_update);
	}
}
