package com.Player.web.websocket;

/**
 * Stand-in for the cloud SDK's request settings (the SDK can't be had): the client's identity.
 */
public class WebRequest {
	public static String aCustomFlag = "";
	public static String aClientType = "";
	public static String aClientId = "";
}
