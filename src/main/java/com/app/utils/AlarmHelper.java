package com.app.utils;

import android.app.Service;
import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.AlarmInfo;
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
		return content == null ? null : new MessageInfo(service, JSON.parseObject(content, AlarmInfo.class));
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

	public static PlayNode getNodeById(String id, List<PlayNode> nodes) {
		for (PlayNode node : nodes) {
			if (node.getNode().dwNodeId.equals(id)) {
				return node;
			}
		}
		return null;
	}

	/** What a tap plays: a DVR's channels, or the node itself. */
	public static List<PlayNode> buildPlayList(PlayNode node, List<PlayNode> nodes) {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (PlayNode child : nodes) {
			if (child.isCamera() && node.getNode().dwNodeId.equals(child.getParentId())) {
				list.add(child);
			}
		}
		if (list.isEmpty()) {
			list.add(node);
		}
		return list;
	}

	/** Adds a folder under parent, or at the top when parent is null. */
	public static boolean addDirectory(PlayerClient client, TFileListNode parent, String name) {
		return client.DevListAddDirectory(parent == null ? "0" : parent.dwNodeId, name) > 0;
	}

	public static boolean modifyNodeName(PlayerClient client, TFileListNode node, String name) {
		return client.DevListModifyNodeName(node.dwNodeId, name) > 0;
	}

	/** Counts each folder's and DVR's children, and gives each node its state in the camera client's own tree (the cloud's poll knows UMIDs only). */
	public static void prepareNodes(List<PlayNode> nodes) {
		List<TFileListNode> tree = new ArrayList<TFileListNode>();
		FileUtils.GetDevList("0", tree);
		for (PlayNode parent : nodes) {
			parent.childrenCount = 0;
			for (TFileListNode known : tree) {
				if (known.dwNodeId.equals(parent.getNode().dwNodeId)) {
					parent.getNode().ucDevState = known.ucDevState;
				}
			}
			for (PlayNode child : nodes) {
				if (parent.getNode().dwNodeId.equals(child.getParentId())) {
					parent.childrenCount++;
				}
			}
		}
	}

	/** The device whose records were searched last; its results play on it. */
	public static String currentDeviceId;

	/** Connects to the device that a node's connect parameters (devId) name. */
	public static boolean connectDevice(PlayerClient client, String devId) {
		TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(devId, 0);
		return info != null && client.CameraConnect(info.pDevId, info.pAddress, info.devport, info.pDevUser, info.pDevPwd) > 0;
	}

	/** Connects to a found device at its address; with saveFlag the device keeps the name, user and password that reached it. */
	public static boolean connectDevice(PlayerClient client, SearchDeviceInfo device, String username, String password,
			String deviceName, boolean saveFlag) {
		boolean connected = connectDeviceExt(client, device, username, password);
		if (connected && saveFlag) {
			device.sDevName = deviceName;
			device.sUser = username;
			device.sPassword = password;
		}
		return connected;
	}

	public static boolean connectDeviceExt(PlayerClient client, SearchDeviceInfo device, String username, String password) {
		return client.CameraConnect(device.getUmid(), device.sIpaddr, device.usPort, username, password) > 0;
	}

	/** Connects with a user that has no password. */
	public static boolean connectDeviceSimple(PlayerClient client, SearchDeviceInfo device, String username) {
		return connectDeviceExt(client, device, username, "");
	}

	/** The alarm settings of the device that a node's device id (its connect parameters) names, or null when it can't be read. */
	public static TAlarmSetInfor getAlarmSetInfo(PlayerClient client, String deviceId) {
		TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(deviceId, 0);
		return info == null ? null : client.CameraGetAlarmSetInfo(info.pDevId, info.pDevUser, info.pDevPwd);
	}
}
