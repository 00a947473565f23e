package com.Player.Source;

/**
 * Stand-in for the camera SDK's new-version answer (the SDK can't be had).
 */
public class TNewVerInfo {
	/** 0 no update, 1 an update, 2 an update that must be taken. */
	public int iUpRequire;
	public String sNewVerNo;
	public String sUpPromptMsg;
	public String sUpDownLinkAddr;
	public String sFileName;
}
