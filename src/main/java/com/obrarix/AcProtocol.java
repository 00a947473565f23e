package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcProtocol extends AcPlain {
	public AcProtocol() {
		super(R.string.privacy_link);
	}
}
