package com.Player.Source;

/**
 * Stand-in for the camera SDK's native-width date and time: local time, month 1..12.
 */
public class Date_Time {
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
