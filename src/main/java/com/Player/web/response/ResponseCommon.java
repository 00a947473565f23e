package com.Player.web.response;

/**
 * Answer that carries only the header.
 */
public class ResponseCommon {
	public ResponseHeader h;
}
