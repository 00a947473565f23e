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
	/** The channel number on its device. */
	public int dev_ch_no;
	/** In the add-to-play list: 0 not selected, 1 selected (a DVR: some channels), 2 a DVR with all. */
	public int selectState;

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
		playNode.dev_ch_no = dev.dev_ch_no;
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

	/** The route the stream takes: through the P2P server, by UMID. */
	public String getRoute() {
		return umid;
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
