package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Declared screen; its own issue fills it.
 */
public class AcStatistics extends AcPlain {
	public AcStatistics() {
		super(R.string.title_data_count);
	}
}
