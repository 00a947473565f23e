package com.Player.web.response;

/**
 * Answer to the best-server query.
 */
public class ResponseServer {
	public ResponseHeader h;
	public ResponseServerBody b;
}
