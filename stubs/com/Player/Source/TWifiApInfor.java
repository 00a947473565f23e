package com.Player.Source;

/**
 * Stand-in for the camera SDK's Wi-Fi network entry (the SDK can't be had).
 */
public class TWifiApInfor {
	public String sSSID;
	/** Signal strength, 0 to 100. */
	public int iRSSI;
}
