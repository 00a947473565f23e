package com.Player.web.response;

/**
 * Answer to the account log-in.
 */
public class ResponseLogin {
	public ResponseHeader h;
	public ResponseLoginBody b;
}
