package standin;

import com.Player.web.response.DevItemInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in world shared by the cloud stand-in (ClientCore) and the camera SDK stand-in
 * (PlayerClient). Its starting state is world.json beside this file: accounts, cameras and which
 * cameras each account holds. Changes last for the process.
 */
public class World {
	public static final int LOGIN_OK = 0;
	public static final int UNKNOWN_USER = -101;
	public static final int WRONG_PASSWORD = -102;
	/** Cameras are reached by UMID through the P2P server. */
	public static final int CONN_MODE_P2P = 1;

	/** A camera or DVR as the world knows it. */
	public static class Camera {
		public String umid;
		public String name;
		public String user;
		public String password;
		public int channels;
		public boolean online;
		public boolean dvr;
	}

	/** One node of an account's device tree: a folder (0), a DVR (1), a camera or channel (2). */
	public static class Node {
		public String id;
		public String parentId;
		public int type;
		public String name;
		public Camera camera;
		public int channel;
	}

	public static class Account {
		public String user;
		public String password;
		public String email;
		public List<Node> nodes = new ArrayList<Node>();
		/** Pushes waiting for the account's camera client: "type", and what the push carries. */
		public LinkedList<JSONObject> pushes = new LinkedList<JSONObject>();
	}

	private static JSONObject data;
	private static Map<String, Account> accounts;
	private static Map<String, Camera> cameras;
	private static int lastNodeId;

	/** Back to the data file's state, as a new process starts. */
	public static synchronized void reset() {
		data = null;
	}

	static synchronized void load() {
		if (data != null) {
			return;
		}
		try (InputStream in = World.class.getResourceAsStream("/standin/world.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		cameras = new HashMap<String, Camera>();
		for (Camera camera : data.getJSONArray("cameras").toJavaList(Camera.class)) {
			cameras.put(camera.umid, camera);
		}
		accounts = new HashMap<String, Account>();
		JSONArray list = data.getJSONArray("accounts");
		for (int i = 0; i < list.size(); i++) {
			JSONObject item = list.getJSONObject(i);
			Account account = new Account();
			account.user = item.getString("user");
			account.password = item.getString("password");
			account.email = item.getString("email");
			for (String umid : item.getJSONArray("cameras").toJavaList(String.class)) {
				addCamera(account, cameras.get(umid));
			}
			accounts.put(account.user, account);
		}
	}

	static void addCamera(Account account, Camera camera) {
		Node device = addNode(account, "0", camera.dvr ? 1 : 2, camera.name);
		device.camera = camera;
		for (int ch = 1; camera.dvr && ch <= camera.channels; ch++) {
			Node channel = addNode(account, device.id, 2, camera.name + " CH" + ch);
			channel.camera = camera;
			channel.channel = ch;
		}
	}

	public static synchronized Node addNode(Account account, String parentId, int type, String name) {
		Node node = new Node();
		node.id = String.valueOf(++lastNodeId);
		node.parentId = parentId;
		node.type = type;
		node.name = name;
		account.nodes.add(node);
		return node;
	}

	public static synchronized void push(Account account, int type) {
		JSONObject push = new JSONObject();
		push.put("type", type);
		account.pushes.add(push);
	}

	/** The address book of the world's servers (a setting that points at this machine). */
	public static JSONObject server() {
		load();
		return data.getJSONObject("server");
	}

	public static Account account(String user) {
		load();
		return user == null ? null : accounts.get(user);
	}

	/** LOGIN_OK, UNKNOWN_USER or WRONG_PASSWORD. */
	public static int checkLogin(String user, String password) {
		Account account = account(user);
		if (account == null) {
			return UNKNOWN_USER;
		}
		return account.password.equals(password) ? LOGIN_OK : WRONG_PASSWORD;
	}

	/** The connect parameters of a device or channel node: its id among the account's devices. */
	public static String connectParams(Node node) {
		Camera c = node.camera;
		return DevItemInfo.toConnectParams(0, c.umid, "", 0, c.user, c.password, c.channels, node.channel, 0);
	}

	public static Camera camera(String umid) {
		load();
		return cameras.get(umid);
	}

	/** The camera that a device id (its connect parameters) reaches: null when unknown, offline or the password is wrong. */
	public static Camera reach(String deviceId) {
		JSONObject params = JSON.parseObject(deviceId);
		Camera camera = camera(params.getString("umid"));
		if (camera == null || !camera.online || !camera.password.equals(params.getString("password"))) {
			return null;
		}
		return camera;
	}
}
