package com.Player.web.websocket;

import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.CloudFiles;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.response.ResponseDeviceSuperPasswordInfoBody;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevListBody;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.response.ResponseHeader;
import com.Player.web.response.ResponseLogin;
import com.Player.web.response.ResponseLoginBody;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ResponseServerBody;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseBatchQueryFileUrlBody;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmBody;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.World;

/**
 * Stand-in for the vendor's cloud client, which can't be had. It answers every call through the
 * caller's Handler (msg.obj = the response bean, h.e = 200 or an error code) from the shared
 * stand-in world (standin.World).
 */
public class ClientCore {
	/** h.e when a call needs a logged-in account and there is none. */
	public static final int ERROR_NOT_LOGGED_IN = -1;
	private static ClientCore instance;
	World.Account account;

	public static synchronized ClientCore getInstance() {
		if (instance == null) {
			instance = new ClientCore();
		}
		return instance;
	}

	public void setupHost(String host, int port, String imsi, int language, String clientId,
			String pushId, String reserve1, String reserve2) {
		// the stand-in world lives in this process: there is no host to reach
	}

	public void getCurrentBestServer(Handler handler) {
		ResponseServer response = new ResponseServer();
		response.h = header(200);
		response.b = new ResponseServerBody();
		response.b.pay_ip = World.server().getString("pay_ip");
		response.b.pay_port = World.server().getString("pay_port");
		answer(handler, response);
	}

	/** Refused with World.UNKNOWN_USER or World.WRONG_PASSWORD. */
	public void loginServer(String userName, String password, Handler handler) {
		ResponseLogin response = new ResponseLogin();
		int result = World.checkLogin(userName, password);
		response.h = header(result == World.LOGIN_OK ? 200 : result);
		if (result == World.LOGIN_OK) {
			account = World.account(userName);
			response.b = new ResponseLoginBody();
			response.b.user_name = account.user;
			response.b.user_email = account.email;
		}
		answer(handler, response);
	}

	public void logoutServer(int type, Handler handler) {
		account = null;
		answer(handler, common(200));
	}

	/** Refused with World.WRONG_PASSWORD when the old password is not the account's. */
	public void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
		if (account == null) {
			answer(handler, common(ERROR_NOT_LOGGED_IN));
		} else if (!account.password.equals(oldPassword)) {
			answer(handler, common(World.WRONG_PASSWORD));
		} else {
			account.password = newPassword;
			answer(handler, common(200));
		}
	}

	/** The logged-in account's whole device tree. */
	public void getNodeList(String parentId, int pageIndex, int pageSize, Handler handler) {
		ResponseDevList response = new ResponseDevList();
		response.h = header(account == null ? ERROR_NOT_LOGGED_IN : 200);
		if (account != null) {
			response.b = new ResponseDevListBody();
			response.b.nodes = new ArrayList<DevItemInfo>();
			for (World.Node node : account.nodes) {
				World.Camera c = node.camera;
				response.b.nodes.add(c == null
						? FileUtils.toDevItemInfo(node.name, node.parentId, node.type, 0, 0, node.id, "", "", 0, "", "", 0, 0, 0, 0, null)
						: FileUtils.toDevItemInfo(node.name, node.parentId, node.type, c.connMode, 0, node.id, c.umid, c.ip, c.port,
								c.user, c.password, c.channels, node.channel, c.stream, c.dvr ? 1 : 0, null));
			}
		}
		answer(handler, response);
	}

	/** Online (1) or offline (0) for each UMID that the world knows. */
	public void getDevState(List<String> umids, Handler handler) {
		ResponseDevState response = new ResponseDevState();
		response.h = header(account == null ? ERROR_NOT_LOGGED_IN : 200);
		if (account != null) {
			response.b = new ResponseDevStateBody();
			response.b.devs = new ArrayList<DevState>();
			for (String umid : umids) {
				World.Camera camera = World.camera(umid);
				if (camera != null) {
					DevState state = new DevState();
					state.dev_id = umid;
					state.state = camera.online ? 1 : 0;
					response.b.devs.add(state);
				}
			}
		}
		answer(handler, response);
	}

	public boolean IsLogin() {
		return account != null;
	}

	public void RelaseClient() {
		account = null;
	}

	/** h.e when the account holds no such device. */
	public static final int ERROR_NO_NODE = -2;

	/** Adds a device (info.conn_params says how it is reached) under info.parent_node_id. */
	public void addNodeInfo(DevItemInfo info, Handler handler) {
		if (account == null) {
			answer(handler, common(ERROR_NOT_LOGGED_IN));
			return;
		}
		World.addDevice(account, info.parent_node_id, info.node_name, World.record(info.conn_mode, info.conn_params));
		World.push(account, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
		answer(handler, common(200));
	}

	/** Gives the device info.node_id the info's name and connect parameters. */
	public void modifyNodeInfo(DevItemInfo info, Handler handler) {
		if (account == null) {
			answer(handler, common(ERROR_NOT_LOGGED_IN));
		} else if (World.modifyDevice(account, info.node_id, info.node_name, World.record(info.conn_mode, info.conn_params)) == null) {
			answer(handler, common(ERROR_NO_NODE));
		} else {
			World.push(account, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
			answer(handler, common(200));
		}

	}

	/** The logged-in account as the cloud SDK keeps it. */
	public com.Player.web.response.UserInfo getUserInfo() {
		com.Player.web.response.UserInfo info = new com.Player.web.response.UserInfo();
		info.setUserName(account == null ? "" : account.user);
		return info;
	}

	/**
	 * The cloud's JSON calls. "/iot/uid/date/query" (cloud-storage expiry of each "uids" entry) is
	 * billing: every device answers expired (state 2) since yesterday.
	 */
	public void sendCloudJsonStr(String version, String path, String json, Handler handler) {
		com.Player.web.response.ResponseNewBaseDictionary response = new com.Player.web.response.ResponseNewBaseDictionary();
		response.code = account == null ? ERROR_NOT_LOGGED_IN : 404;
		if (account != null && path.equals("/iot/uid/date/query")) {
			com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
			String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
			for (Object uid : com.alibaba.fastjson.JSON.parseObject(json).getJSONArray("uids")) {
				com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
				item.put("uid", uid);
				item.put("state", 2);
				item.put("expire_date", yesterday);
				data.add(item);
			}
			response.code = 200;
			response.data = data;
		}
		answer(handler, response);
	}

	public void getCurrentBestServer(String server, Handler handler) {
		getCurrentBestServer(handler);
	}

	/** h.e when a device can't be reached: unknown to the account, offline, or not registered with its password. */
	public static final int ERROR_UNREACHABLE = -3;
	final Map<String, P2pConnectInfo> connectInfos = new HashMap<String, P2pConnectInfo>();

	/** The device's id as the cloud's alarm settings name it. */
	public String encryptDevId(String nodeId, String umid, int channel) {
		return umid + ":" + channel;
	}

	/** Registers how the cloud reaches each device (by UMID) for alarmSettings. */
	public void alarmSettings(P2pConnectInfo[] infos) {
		for (P2pConnectInfo info : infos) {
			if (info.umid != null) {
				connectInfos.put(info.umid, info);
			}
		}
	}

	/** Arms (mode 1) or disarms each device (its connect parameters) for the alarm types. */
	public void alarmSettings(int mode, String password, int[] alarms, Handler handler, String[] devs) {
		List<World.Camera> cameras = new ArrayList<World.Camera>();
		for (String dev : devs) {
			String umid = JSON.parseObject(dev).getString("umid");
			P2pConnectInfo info = connectInfos.get(umid);
			World.Camera camera = World.camera(umid);
			if (camera == null || !camera.online || info == null || !camera.password.equals(info.passwd) || !holds(umid)) {
				answer(handler, common(account == null ? ERROR_NOT_LOGGED_IN : ERROR_UNREACHABLE));
				return;
			}
			cameras.add(camera);
		}
		StringBuilder types = new StringBuilder();
		for (int alarm : alarms) {
			types.append(types.length() == 0 ? "" : ",").append(alarm);
		}
		for (World.Camera camera : cameras) {
			camera.armed = mode == 1;
			camera.alarmTypes = mode == 1 ? types.toString() : "";
		}
		answer(handler, common(200));
	}

	boolean holds(String umid) {
		for (World.Node node : account == null ? new ArrayList<World.Node>() : account.nodes) {
			if (node.camera != null && umid.equals(node.camera.umid)) {
				return true;
			}
		}
		return false;
	}

	static ResponseHeader header(int code) {
		ResponseHeader h = new ResponseHeader();
		h.e = code;
		return h;
	}

	static ResponseCommon common(int code) {
		ResponseCommon response = new ResponseCommon();
		response.h = header(code);
		return response;
	}

	static void answer(Handler handler, Object response) {
		handler.sendMessage(handler.obtainMessage(0, response));
	}

	/** h.e when no device has the MAC that a super-password query names. */
	public static final int ERROR_UNKNOWN_DEVICE = -2;

	/** The device's super password: in the body for type 0; types 1 and 2 send it by mail or text. */
	public void getDeviceSuperPasswordInfo(int type, String mac, String time, String email, String area, String phone, Handler handler) {
		World.Camera camera = World.cameraByMac(mac);
		ResponseDeviceSuperPasswordInfo response = new ResponseDeviceSuperPasswordInfo();
		response.h = header(camera == null ? ERROR_UNKNOWN_DEVICE : 200);
		if (camera != null) {
			response.b = new ResponseDeviceSuperPasswordInfoBody();
			response.b.super_password = type == 0 ? camera.superPassword : null;
		}
		answer(handler, response);
	}
	/** The logged-in account's alarms, newest first. */
	public void queryAlarmList(Handler handler) {
		ResponseQueryAlarm response = new ResponseQueryAlarm();
		response.h = header(account == null ? ERROR_NOT_LOGGED_IN : 200);
		if (account != null) {
			response.b = new ResponseQueryAlarmBody();
			synchronized (World.class) {
				response.b.alarms = account.alarms.toArray(new AlarmInfo[0]);
			}
		}
		answer(handler, response);
	}

	/** Where each of the cloud files asked for can be fetched; files the cloud doesn't hold are left out. */
	public void batchCloudQueryFileURL(String[] fileIds, int fileType, int urlType, String reserve, Handler handler) {
		ResponseBatchQueryFileUrl response = new ResponseBatchQueryFileUrl();
		response.h = header(account == null ? ERROR_NOT_LOGGED_IN : 200);
		if (account != null) {
			response.b = new ResponseBatchQueryFileUrlBody();
			response.b.file_list = new ArrayList<CloudFiles>();
			for (String fileId : fileIds) {
				CloudFiles file = new CloudFiles();
				file.file_id = fileId;
				file.url = World.fileUrl(fileId);
				if (file.url != null) {
					response.b.file_list.add(file);
				}
			}
		}
		answer(handler, response);
	}

	public void deleteAlarm(final String alarmId, Handler handler) {
		if (account != null) {
			synchronized (World.class) {
				account.alarms.removeIf(alarm -> alarm.alarm_id.equals(alarmId));
			}
		}
		answer(handler, common(account == null ? ERROR_NOT_LOGGED_IN : 200));
	}

	public void deleteAllAlarm(Handler handler) {
		if (account != null) {
			synchronized (World.class) {
				account.alarms.clear();
			}
		}
		answer(handler, common(account == null ? ERROR_NOT_LOGGED_IN : 200));
	}
}
