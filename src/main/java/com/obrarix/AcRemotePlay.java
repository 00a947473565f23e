package com.obrarix;

import com.umeye.Wixmeye.R;

/**
 * Plays a device's recordings (extras currentId and title; the range is RecordSearchFragment's).
 */
public class AcRemotePlay extends AcPlain {
	public AcRemotePlay() {
		super(R.string.remote_play);
	}
}
