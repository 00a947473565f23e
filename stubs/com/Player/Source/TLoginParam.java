package com.Player.Source;

/**
 * Stand-in for the camera SDK's log-in parameters (the SDK can't be had).
 */
public class TLoginParam {
	public int iClientType;
	public String sDevModel;
	public String sDevVersion;
	public String sClientCustomFlag;
	public String sClientOwner;
	public String sClientLanguage;
}
