package com.Player.Source;

/** Stand-in for the camera SDK's device information: the firmware version. */
public class DevInfo {
	public int usDevVerNo;
}
