package com.app.utils;

import java.io.Serializable;

/**
 * A device found by the LAN search, with the user and password it is reached with.
 */
public class SearchDeviceInfo implements Serializable {
	public String sDevName;
	public String sDevId;
	public String sDevModel;
	public String sIpaddr;
	public int usPort;
	public int usChNum;
	public String sUser = "";
	public String sPassword = "";

	public String getDevName() {
		return sDevName;
	}

	public String getUmid() {
		return sDevId;
	}

	/** Its address on the LAN. */
	public String getDevInfo() {
		return sIpaddr + ":" + usPort;
	}
}
