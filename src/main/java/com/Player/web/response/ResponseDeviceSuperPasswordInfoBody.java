package com.Player.web.response;

/**
 * Super-password body: the password itself when it is shown rather than sent.
 */
public class ResponseDeviceSuperPasswordInfoBody {
	public String super_password;
}
