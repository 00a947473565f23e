package com.obrarix;

import android.app.Application;
import android.content.SharedPreferences;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.app.utils.Logger;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it holds the cloud and camera clients, the logged-in account, its node list,
 * the alarms received and the main screen's style.
 */
public class AppMain extends Application {
	private ClientCore clientCore;
	private PlayerClient playerClient;
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private int mainStyle;
	private UserInfo userInfo;
	private ArrayList<MessageInfo> alarmList = new ArrayList<MessageInfo>();

	public void setClientCore(ClientCore clientCore) {
		this.clientCore = clientCore;
	}

	public PlayerClient getPlayerClient() {
		return playerClient;
	}

	public void setPlayerClient(PlayerClient playerClient) {
		this.playerClient = playerClient;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
	}

	/** The tree as the device list shows it: each node under its parent, children of closed folders and DVRs left out. */
	public List<PlayNode> getDisplayNodeList() {
		List<PlayNode> display = new ArrayList<PlayNode>();
		addChildren("0", display);
		return display;
	}

	private void addChildren(String parentId, List<PlayNode> display) {
		for (PlayNode node : new ArrayList<PlayNode>(nodeList)) {
			if (parentId.equals(node.getParentId())) {
				display.add(node);
				if (node.IsDvr() && node.isExanble) {
					addChildren(node.getNode().dwNodeId, display);
				}
			}
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** The alarms received, newest first. */
	public ArrayList<MessageInfo> getAlarmList() {
		return alarmList;
	}

	public void setAlarmList(List<MessageInfo> alarmList) {
		this.alarmList = new ArrayList<MessageInfo>(alarmList);
	}

	/** 1 is the tab style, anything else the sliding-menu style. */
	public int getMainStyle() {
		return mainStyle;
	}

	public void setMainStyle(int mainStyle) {
		this.mainStyle = mainStyle;
	}

	/** Adds the bytes a live or playback page received to the total kept in the "statistics" preferences. */
	public void saveDataCount(long count) {
		SharedPreferences prefs = getSharedPreferences("statistics", MODE_PRIVATE);
		prefs.edit().putLong("dataCount", prefs.getLong("dataCount", 0) + count).commit();
	}

	public long getDataCount() {
		return getSharedPreferences("statistics", MODE_PRIVATE).getLong("dataCount", 0);
	}

	/** The session's log, when one is kept (null otherwise). */
	public Logger getLogger() {
		return logger;
	}

	Logger logger;
}
