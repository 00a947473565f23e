package com.Player.Source;

import java.io.Serializable;

/**
 * Stand-in for the camera SDK's device-tree node (the SDK can't be had). iNodeType: 0 folder,
 * 1 DVR, 2 camera or channel; sDevId holds the connect parameters; ucDevState 1 is online.
 */
public class TFileListNode implements Serializable {
	public String dwNodeId;
	public String dwParentNodeId;
	public int iNodeType;
	public int iConnMode;
	public String sDevId;
	public String sNodeName;
	public int ucDevState;
	public int ucIfArming;

}
