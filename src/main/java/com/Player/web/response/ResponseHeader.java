package com.Player.web.response;

/**
 * Header of every cloud response: e is 200 on success, otherwise an error code.
 */
public class ResponseHeader {
	public int e;
}
