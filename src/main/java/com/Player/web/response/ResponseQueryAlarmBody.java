package com.Player.web.response;

/**
 * The account's alarms, newest first.
 */
public class ResponseQueryAlarmBody {
	public AlarmInfo[] alarms;
}
