package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcNativeSetting extends AcPlain {
	/** The stream head type that the start hands to the stream parser. */
	public static int headType = 1;
	/** Fluent (low-latency) playing, from the "fluent" setting. */
	public static int fluentMode;

	public AcNativeSetting() {
		super(R.string.title_settings);
	}
}
