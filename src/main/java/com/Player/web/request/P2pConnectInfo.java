package com.Player.web.request;

/**
 * How the cloud connects to a device for a request on it (alarm settings).
 */
public class P2pConnectInfo {
	public String umid;
	public String user;
	public String passwd;
	public String dev_name;
	public String dev_id;
	public int channel;
}
