package com.Player.web.response;

/**
 * Answer to the device-list query.
 */
public class ResponseDevList {
	public ResponseHeader h;
	public ResponseDevListBody b;
}
