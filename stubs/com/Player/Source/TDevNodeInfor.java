package com.Player.Source;

/**
 * Stand-in for the camera SDK's device connection record (the SDK can't be had).
 */
public class TDevNodeInfor {
	public int iConnMode;
	public int iChNo;
}
