package com.Player.web.response;

/**
 * Answer to the super-password query of a device scanned by its QR code.
 */
public class ResponseDeviceSuperPasswordInfo {
	public ResponseHeader h;
	public ResponseDeviceSuperPasswordInfoBody b;
}
