package com.Player.Source;

/** Stand-in for the camera SDK's alarm settings of a device. */
public class TAlarmSetInfor {
	public int bIfSetAlarm;
	public String sAlarmTypeTable;
}
