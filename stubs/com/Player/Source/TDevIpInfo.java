package com.Player.Source;

/**
 * Stand-in for the camera SDK's IP settings of a camera (the SDK can't be had): DHCP (1) or fixed
 * (0), and the addresses.
 */
public class TDevIpInfo {
	public int bDhcp;
	public String sIpAddr;
	public String sNetMask;
	public String sGateway;
	public String sDns;
}
