package com.Player.Source;

/**
 * Stand-in for the camera SDK's date and time: local time, month 1..12.
 */
public class TDateTime {
	public int iYear;
	public int iMonth;
	public int iDay;
	public int iHour;
	public int iMinute;
	public int iSecond;
}
