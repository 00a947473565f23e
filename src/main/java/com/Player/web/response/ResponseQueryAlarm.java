package com.Player.web.response;

/**
 * Answer to the alarm-list query.
 */
public class ResponseQueryAlarm {
	public ResponseHeader h;
	public ResponseQueryAlarmBody b;
}
