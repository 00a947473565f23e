package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcTest extends AcPlain {
	public AcTest() {
		super(R.string.title_test);
	}
}
