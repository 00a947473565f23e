package com.Player.web.response;

/**
 * Best-server body: the pay server's address.
 */
public class ResponseServerBody {
	public String pay_ip;
	public String pay_port;
}
