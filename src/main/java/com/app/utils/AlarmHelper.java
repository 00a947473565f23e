package com.app.utils;

import android.app.Service;
import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;
import com.Player.web.websocket.FileUtils;
import com.alibaba.fastjson.JSON;
import com.obrarix.AppMain;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the camera client and the account's node list.
 */
public class AlarmHelper {

	/** Makes the client the app's own, so its pushes (alarms among them) are read. */
	public static void attachClient(PlayerClient client, AppMain app) {
		app.setPlayerClient(client);
	}

	/** The alarm the client has just pushed, or null when it carries none. */
	public static MessageInfo readAlarmMessage(Service service, PlayerClient client) {
		String content = client.GetPushContent();
		return content == null ? null : JSON.parseObject(content, MessageInfo.class);
	}

	/** Reads the camera client's own device list into the app. */
	public static void reloadNodeList(PlayerClient client, AppMain app) {
		List<TFileListNode> list = new ArrayList<TFileListNode>();
		FileUtils.GetDevList("0", list);
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (TFileListNode fileNode : list) {
			PlayNode node = new PlayNode();
			node.node = fileNode;
			if (!TextUtils.isEmpty(fileNode.sDevId)) {
				node.umid = JSON.parseObject(fileNode.sDevId).getString("umid");
			}
			nodes.add(node);
		}
		prepareNodes(nodes);
		app.setNodeList(nodes);
	}

	/** Counts each folder's and DVR's children. */
	public static void prepareNodes(List<PlayNode> nodes) {
		for (PlayNode parent : nodes) {
			parent.childrenCount = 0;
			for (PlayNode child : nodes) {
				if (parent.getNode().dwNodeId.equals(child.getParentId())) {
					parent.childrenCount++;
				}
			}
		}
	}
}
