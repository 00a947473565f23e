package com.obrarix;

import android.app.Application;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.obrarix.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it holds the cloud and camera clients, the account's node list and the main
 * screen's style.
 */
public class AppMain extends Application {
	private ClientCore clientCore;
	private PlayerClient playerClient;
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private int themeIndex;

	public void setClientCore(ClientCore clientCore) {
		this.clientCore = clientCore;
	}

	public PlayerClient getPlayerClient() {
		return playerClient;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	/** 1 is the tab style, anything else the sliding-menu style. */
	public int getMainStyle() {
		return themeIndex;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}
}
