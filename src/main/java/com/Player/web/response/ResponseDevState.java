package com.Player.web.response;

/**
 * Answer to the device-state query.
 */
public class ResponseDevState {
	public ResponseHeader h;
	public ResponseDevStateBody b;
}
