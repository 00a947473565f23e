package com.Player.Source;

/**
 * Stand-in for the camera SDK's recorded file: its channel, name, start (s...) and end (e...)
 * times in local time, size in bytes, type, create mode and alarm event.
 */
public class TVideoFile {
	public int Channel;
	public String FileName;
	public int syear;
	public int smonth;
	public int sday;
	public int shour;
	public int sminute;
	public int ssecond;
	public int eyear;
	public int emonth;
	public int eday;
	public int ehour;
	public int eminute;
	public int esecond;
	public int nFileSize;
	public int nFileType;
	public int nParam1;
	public int nParam2;
	public int iAlarmEvent;
	public int iCreateMode;
}
