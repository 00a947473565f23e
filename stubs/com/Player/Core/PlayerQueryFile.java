package com.Player.Core;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

import java.util.List;

/**
 * Stand-in for the camera SDK's file query by type: the same recordings as PlayerSearchCore; the
 * stand-in cameras take no pictures of their own.
 */
public class PlayerQueryFile {
	public static final int NPC_D_MON_FILE_TYPE_PICTRUE = 2;
	public static final int NPC_D_MON_FILE_CREATE_MODE_ALL = PlayerSearchCore.ALL;
	public static final int NPC_D_MON_ALARM_EVENT_ALL = PlayerSearchCore.ALL;
	private List<TVideoFile> found;
	private int next;

	/** Greater than 0 when the camera was reached; channel -1 is the device id's own. */
	public long QueryFile(String deviceId, int channel, Date_Time start, Date_Time end, int fileType, int createMode, int alarmEvent) {
		found = PlayerSearchCore.search(deviceId, channel, start, end, fileType, createMode, alarmEvent);
		next = 0;
		return found == null ? 0 : 1;
	}

	public TVideoFile GetNextRecFile() {
		return found == null || next >= found.size() ? null : found.get(next++);
	}

	public void Release() {
		found = null;
	}
}
