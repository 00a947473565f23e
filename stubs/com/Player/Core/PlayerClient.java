package com.Player.Core;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevIpInfo;
import com.Player.Source.TFileListNode;
import com.Player.Source.TLoginParam;
import com.Player.web.response.DevItemInfo;
import com.alibaba.fastjson.JSONArray;
import com.Player.Source.TNewVerInfo;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.World;

/**
 * Stand-in for the vendor camera SDK's client, which can't be had. It acts on the shared stand-in
 * world (standin.World). As with the SDK's one native client per process, every PlayerClient
 * object shares the logged-in session.
 */
public class PlayerClient {
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM = 1;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE = 2;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE = 3;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST = 4;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED = 5;
	/** GetLastErrorEx after a log-in refused for a wrong password: the user must log in again. */
	public static final int ERROR_LOGIN_REFUSED = 101;
	/** GetLastErrorEx after a log-in refused for an account the server doesn't know. */
	public static final int ERROR_UNKNOWN_USER = 102;

	private static World.Account session;
	private static final Map<Long, Cursor> lists = new HashMap<Long, Cursor>();
	private static long lastHandle;
	private String user;
	private String password;
	private int lastError;
	private static JSONObject lastPush;

	public void InitParam(String address, int port, String user, String password, String imsi, TLoginParam param) {
		this.user = user;
		this.password = password;
	}

	public void SetSaveMode(int mode) {
	}

	public void SetVendorClientFlag(String flag, String name) {
	}

	public void SetSaveDirName(String dir) {
	}

	/** Greater than 0 when logged in; otherwise GetLastErrorEx tells why. */
	public int LoginEx() {
		int result = World.checkLogin(user, password);
		if (result != World.LOGIN_OK) {
			lastError = result == World.WRONG_PASSWORD ? ERROR_LOGIN_REFUSED : ERROR_UNKNOWN_USER;
			return 0;
		}
		synchronized (World.class) {
			session = World.account(user);
			session.pushes.clear();
		}
		return 1;
	}

	public int GetLastErrorEx() {
		return lastError;
	}

	public boolean IsLogin() {
		return session != null;
	}

	public void RealseClient() {
		session = null;
	}

	public void CLTSetNetState(int state) {
	}

	/** The type of the next push for the session's account, or -1 when there is none. */
	public int GetPushMsg() {
		synchronized (World.class) {
			lastPush = session == null ? null : session.pushes.poll();
			return lastPush == null ? -1 : lastPush.getIntValue("type");
		}
	}

	/** What the push that GetPushMsg returned carries, as JSON. */
	public String GetPushContent() {
		return lastPush == null ? null : lastPush.toJSONString();
	}

	/** A handle on the children of a node ("0" for the top), or 0 when not logged in. */
	public long DevListQuery(int parentId) {
		if (session == null) {
			return 0;
		}
		List<World.Node> children = new ArrayList<World.Node>();
		for (World.Node node : session.nodes) {
			if (node.parentId.equals(String.valueOf(parentId))) {
				children.add(node);
			}
		}
		synchronized (lists) {
			lists.put(++lastHandle, new Cursor(children));
			return lastHandle;
		}
	}

	public void DevListMoveFirst(long handle) {
		lists.get(handle).next = 0;
	}

	public TFileListNode DevListGetNextNode(long handle) {
		Cursor cursor = lists.get(handle);
		if (cursor == null || cursor.next >= cursor.nodes.size()) {
			return null;
		}
		World.Node node = cursor.nodes.get(cursor.next++);
		TFileListNode item = new TFileListNode();
		item.dwNodeId = node.id;
		item.dwParentNodeId = node.parentId;
		item.iNodeType = node.type;
		item.sNodeName = node.name;
		if (node.camera != null) {
			item.iConnMode = node.camera.connMode;
			item.sDevId = World.connectParams(node);
			item.ucDevState = reach(item.sDevId) != null ? 1 : 0;
		}
		return item;
	}

	/** Greater than 0 when the folder was added to the session's account. */
	public int DevListAddDirectory(String parentId, String name) {
		if (session == null) {
			return 0;
		}
		World.addNode(session, parentId, 0, name);
		World.push(session, NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
		return 1;
	}

	/** Greater than 0 when the session's account holds the node. */
	public int DevListModifyNodeName(String nodeId, String name) {
		for (World.Node node : session == null ? new ArrayList<World.Node>() : session.nodes) {
			if (node.id.equals(nodeId)) {
				node.name = name;
				World.push(session, NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
				return 1;
			}
		}
		return 0;
	}

	public void DevListRelease(long handle) {
		synchronized (lists) {
			lists.remove(handle);
		}
	}

	/** Greater than 0 when the camera answers (at the address, or by UMID when none is given) and takes the user and password. */
	public int CameraConnect(String umid, String address, int port, String user, String password) {
		World.Camera c = World.reach(umid, address, port);
		boolean ok = c != null && (umid == null || umid.isEmpty() || umid.equals(c.umid)) && c.user.equals(user) && c.password.equals(password);
		lastError = ok ? 0 : ERROR_LOGIN_REFUSED;
		return ok ? 1 : 0;
	}

	/** The cameras that answer on the LAN, as a JSON array (name, UMID, model, address, port, channels). */
	public String LanSearch() {
		JSONArray found = new JSONArray();
		for (World.Camera c : World.cameras()) {
			if (c.online) {
				JSONObject dev = new JSONObject(true);
				dev.put("sDevName", c.name);
				dev.put("sDevId", c.umid);
				dev.put("sDevModel", c.dvr ? "DVR" : "IPC");
				dev.put("sIpaddr", c.ip);
				dev.put("usPort", c.port);
				dev.put("usChNum", c.channels);
				found.add(dev);
			}
		}
		return found.toJSONString();
	}

	/** Greater than 0 when the device reached by its address was added under parent (null: the top). */
	public int UMEye_AddDirectCamera(TFileListNode parent, String name, int vendorId, String address, int port, String user,
			String password, int channels, int stream) {
		if (session == null) {
			return 0;
		}
		World.addDevice(session, parent == null ? "0" : parent.dwNodeId, name, World.record(World.CONN_MODE_DIRECT,
				DevItemInfo.toConnectParams(vendorId, "", address, port, user, password, channels, 0, stream)));
		World.push(session, NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
		return 1;
	}

	/** Greater than 0 when the session's account holds the device; its channel count and number stay. */
	public int UMEye_ModifyDirectCamera(TFileListNode node, String name, int vendorId, String address, int port, String user,
			String password, int chNo, int reserved, int stream) {
		World.Camera old = null;
		for (World.Node item : session == null ? new ArrayList<World.Node>() : session.nodes) {
			if (item.id.equals(node.dwNodeId)) {
				old = item.camera;
			}
		}
		if (old == null || World.modifyDevice(session, node.dwNodeId, name, World.record(old.connMode,
				DevItemInfo.toConnectParams(vendorId, old.umid, address, port, user, password, old.channels, 0, stream))) == null) {
			return 0;
		}
		World.push(session, NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
		return 1;

	}

	/** The camera that the connect parameters name, if it is online; else null. */
	static World.Camera reach(String devId) {
		return World.reach(JSONObject.parseObject(devId));
	}

	/** 0 and the firmware version when the camera answers. */
	public int CameraGetDevInfo(String devId, com.Player.Source.DevInfo info) {
		World.Camera camera = reach(devId);
		if (camera == null) {
			return -1;
		}
		info.usDevVerNo = camera.version;
		return 0;
	}

	public void CameraDisconnect() {
	}

	/**
	 * The camera's answer to a JSON custom function: alarm output (0x69, get or set a channel's
	 * enable) and talk abilities (0x6D). ret -1 when the camera can't be reached.
	 */
	public CFResponse CallCustomFuncExExHaveConnect(String devId, int type, byte[] request) {
		CFResponse response = new CFResponse();
		World.Camera camera = reach(devId);
		if (camera == null) {
			response.ret = -1;
			return response;
		}
		JSONObject in = JSONObject.parseObject(new String(request));
		JSONObject out = new JSONObject();
		JSONObject value = new JSONObject();
		out.put("Operation", in.getIntValue("Operation"));
		out.put("Result", 1);
		out.put("Value", value);
		if (in.getIntValue("Operation") == 0x69 && in.getIntValue("Request_Type") == 1) {
			JSONObject set = in.getJSONObject("Value");
			camera.outputs()[set.getIntValue("Channel")] = set.getIntValue("Enable");
		} else if (in.getIntValue("Operation") == 0x69) {
			List<JSONObject> channels = new ArrayList<JSONObject>();
			for (int ch = 0; ch < camera.outputs().length; ch++) {
				JSONObject channel = new JSONObject();
				channel.put("Channel", ch);
				channel.put("Enable", camera.outputs()[ch]);
				channels.add(channel);
			}
			value.put("Channels", channels);
		} else if (in.getIntValue("Operation") == 0x6D) {
			String[] names = {"Talk_Local", "Talk_Radio", "Talk_Front_End"};
			for (int mode = 0; mode < names.length; mode++) {
				List<Integer> channels = new ArrayList<Integer>();
				for (int ch = 0; ch <= camera.channels; ch++) {
					channels.add(camera.talk.contains(mode) ? 1 : 0);
				}
				value.put(names[mode], channels);
			}
		} else {
			out.put("Result", 0);
		}
		response.responseJson = out.toJSONString();
		return response;
	}

	/** The camera with this UMID when it is online and the user and password are its own, else null. */
	static World.Camera camera(String umid, String user, String password) {
		World.Camera camera = World.camera(umid);
		return camera != null && camera.online && camera.user.equals(user) && camera.password.equals(password) ? camera : null;
	}

	/** The camera's IP settings (its address, and the rest as the world keeps them), or null when it can't be reached. */
	public TDevIpInfo CameraGetIpConfig(String umid, String user, String password) {
		World.Camera camera = camera(umid, user, password);
		TDevIpInfo info = camera == null ? null : World.lan(umid);
		if (info != null) {
			info.sIpAddr = camera.ip;
		}
		return info;
	}

	/** Greater than 0 when the camera took the settings. */
	public long CameraSetIpConfig(String umid, String user, String password, TDevIpInfo info) {
		if (camera(umid, user, password) == null || info == null) {
			return 0;
		}
		World.camera(umid).ip = info.sIpAddr;
		World.setLan(umid, info);
		return 1;
	}

	/** Whether the camera is armed and the alarm types it reports, or null when it can't be reached. */
	public TAlarmSetInfor CameraGetAlarmSetInfo(String umid, String user, String password) {
		World.Camera camera = camera(umid, user, password);
		if (camera == null) {
			return null;
		}
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.bIfSetAlarm = camera.armed ? 1 : 0;
		info.sAlarmTypeTable = camera.alarmTypes;
		return info;
	}

	/** The world's newest app version; an update (1) when it is newer than the version given. */
	public TNewVerInfo QueryNewVerInfoEx(String account, int clientType, int type, String sn, String version) {
		JSONObject update = World.update();
		TNewVerInfo info = new TNewVerInfo();
		info.sNewVerNo = update.getString("version");
		info.sUpPromptMsg = update.getString("message");
		info.sUpDownLinkAddr = update.getString("address");
		info.sFileName = update.getString("file");
		info.iUpRequire = World.compareVersions(info.sNewVerNo, version) > 0 ? 1 : 0;
		return info;
	}

	/** The answer of the camera (by UMID) to a JSON custom function, or null when it can't be reached. */
	public byte[] CallCustomFunc(String umid, String user, String password, int type, byte[] request) {
		return customFunc(camera(umid, user, password), request);
	}

	/** The same for the camera at that address. */
	public byte[] CallCustomFunc(int id, String address, int port, String user, String password, int type, byte[] request) {
		World.Camera c = World.reach(null, address, port);
		return customFunc(c != null && c.user.equals(user) && c.password.equals(password) ? c : null, request);
	}

	/** Restart (operation 11) is recorded on the camera (Result 1); other operations are refused (Result -1). */
	static byte[] customFunc(World.Camera camera, byte[] request) {
		if (camera == null) {
			return null;
		}
		int operation = JSONObject.parseObject(new String(request)).getIntValue("Operation");
		JSONObject out = new JSONObject();
		out.put("Operation", operation);
		out.put("Result", operation == 11 ? 1 : -1);
		if (operation == 11) {
			camera.restarts++;
		}
		return out.toJSONString().getBytes();
	}

	static class Cursor {
		final List<World.Node> nodes;
		int next;

		Cursor(List<World.Node> nodes) {
			this.nodes = nodes;
		}
	}
}
