package com.Player.web.response;

/** The cloud's reply to a JSON call: code 200 and the data, or an error code. */
public class ResponseNewBaseDictionary {
	public int code;
	public Object data;
}
