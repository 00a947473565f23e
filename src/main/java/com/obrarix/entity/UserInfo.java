package com.obrarix.entity;

/**
 * The logged-in account as the app uses it: the server, the account, this phone's id and whether
 * the device list is the local one.
 */
public class UserInfo {
	private final String address;
	private final String userName;
	private final String password;
	private final String imsi;
	private final int port;
	private final boolean localMode;

	public UserInfo(String address, String userName, String password, String imsi, int port, boolean localMode) {
		this.address = address;
		this.userName = userName;
		this.password = password;
		this.imsi = imsi;
		this.port = port;
		this.localMode = localMode;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getImsi() {
		return imsi;
	}

	public int getPort() {
		return port;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
