package com.obrarix.entity.json;

/**
 * What a device's QR code holds: how the super password is handed over (0 shown, 1 by mail, 2 by
 * text message), the device's MAC, when the code was made, and where to send the password.
 */
public class DevQRCodeInfo {
	private int type;
	private String mac;
	private String time;
	private String email;
	private String area;
	private String phone;

	public int getType() {
		return type;
	}

	public String getMac() {
		return mac;
	}

	public String getTime() {
		return time;
	}

	public String getEmail() {
		return email;
	}

	public String getArea() {
		return area;
	}

	public String getPhone() {
		return phone;
	}
}
