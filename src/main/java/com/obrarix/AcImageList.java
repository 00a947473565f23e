package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcImageList extends AcPlain {
	public AcImageList() {
		super(R.string.title_image);
	}
}
