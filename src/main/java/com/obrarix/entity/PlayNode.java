package com.obrarix.entity;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/**
 * One entry of the account's device tree: a folder, a DVR, a camera or a DVR's channel.
 */
public class PlayNode implements Serializable {
	public TFileListNode node;
	public String umid;
	/** A folder's or DVR's children are shown. */
	public boolean isExanble;
	public boolean isFavorite;
	public boolean isSelectToPlay;
	/** Set by AlarmHelper.prepareNodes. */
	public int childrenCount;

	public static PlayNode ChangeData(DevItemInfo dev) {
		PlayNode playNode = new PlayNode();
		playNode.node = new TFileListNode();
		playNode.node.dwNodeId = dev.node_id;
		playNode.node.dwParentNodeId = dev.parent_node_id;
		playNode.node.iNodeType = dev.node_type;
		playNode.node.iConnMode = dev.conn_mode;
		playNode.node.sNodeName = dev.node_name;
		playNode.node.sDevId = dev.conn_params;
		playNode.umid = dev.umid;
		return playNode;
	}

	public TFileListNode getNode() {
		return node;
	}

	public String getName() {
		return node.sNodeName;
	}

	/** The connect parameters: unique among the account's devices and channels. */
	public String getDeviceId() {
		return node.sDevId;
	}

	public String getParentId() {
		return node.dwParentNodeId;
	}

	public boolean IsDirectory() {
		return node.iNodeType == 0;
	}

	/** A node that holds others: a DVR, or a folder. */
	public boolean IsDvr() {
		return node.iNodeType != 2;
	}

	/** A camera or a DVR's channel. */
	public boolean isCamera() {
		return node.iNodeType == 2;
	}

	public boolean isOnline() {
		return node.ucDevState == 1;
	}

	public int getChildrenCount() {
		return childrenCount;
	}
}
