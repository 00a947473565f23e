package standin;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevIpInfo;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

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
		/** Where the camera answers on the LAN. */
		public String ip;
		public int port;
		/** An account's record of a device also keeps how the app reaches it. */
		public int connMode = CONN_MODE_P2P;
		public int stream;
		/** Firmware version; below 0x0218 talk starts without the ability query. */
		public int version;
		/** The talk modes it has: 0 on the device, 1 radio, 2 front end. */
		public List<Integer> talk = new ArrayList<Integer>();
		/** PTZ commands received, in order. */
		public List<Integer> ptz = new ArrayList<Integer>();
		/** Push-to-talk on, and in which mode. */
		public boolean talking;
		public int talkType;
		int[] outputs;

		/** Each alarm output's enable: 0 close, 1 auto, 2 open. */
		public int[] outputs() {
			if (outputs == null) {
				outputs = new int[channels];
			}
			return outputs;
		}
		/** Armed through the cloud, and the alarm types it reports ("1,2,3"). */
		public boolean armed;
		public String alarmTypes = "";

		/** The MAC and the vendor's reset password, which the QR code on the camera leads to. */
		public String mac;
		public String superPassword;

		/** The camera's QR payload: its MAC, now, and how the super password is handed over (0 shown, 1 mail, 2 text). */
		public String qrCode(int type, String email, String phone) {
			JSONObject code = new JSONObject(true);
			code.put("type", type);
			code.put("mac", mac);
			code.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			code.put("email", email);
			code.put("area", "");
			code.put("phone", phone);
			return Base64.getEncoder().encodeToString(mask(code.toJSONString().getBytes(StandardCharsets.UTF_8)));
		}
		/** Restarts asked of it. */
		public int restarts;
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
		/** The cloud's alarm list of the account, newest first. */
		public LinkedList<AlarmInfo> alarms = new LinkedList<AlarmInfo>();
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
		return DevItemInfo.toConnectParams(0, c.umid, c.ip, c.port, c.user, c.password, c.channels, node.channel, c.stream);
	}

	public static Camera camera(String umid) {
		load();
		return cameras.get(umid);
	}

	/** The camera that a device id (its connect parameters) reaches: null when unknown, offline or the user or password is wrong. */
	public static Camera reach(String deviceId) {
		JSONObject params = JSON.parseObject(deviceId);
		Camera camera = params == null ? null : reach(params);
		if (camera == null || !camera.user.equals(params.getString("user")) || !camera.password.equals(params.getString("password"))) {
			return null;
		}
		return camera;
	}

	/** The online camera that connect parameters name: by UMID, or at their address for a device added by address. */
	public static Camera reach(JSONObject params) {
		String umid = params.getString("umid");
		return umid == null || umid.isEmpty() ? reach(null, params.getString("ip"), params.getIntValue("port")) : reach(umid, null, 0);
	}

	/** Cameras are reached by their address on the LAN. */
	public static final int CONN_MODE_DIRECT = 0;

	/** An account's record of a device from its connect parameters. A device of more than one channel is a DVR. */
	public static Camera record(int connMode, String connParams) {
		TDevNodeInfor p = TDevNodeInfor.changeToTDevNodeInfor(connParams, connMode);
		Camera c = new Camera();
		c.connMode = p.iConnMode;
		c.umid = p.pDevId;
		c.ip = p.pAddress;
		c.port = p.devport;
		c.user = p.pDevUser;
		c.password = p.pDevPwd;
		c.channels = p.iChNum;
		c.stream = p.streamtype;
		c.dvr = c.channels > 1;
		return c;
	}

	public static synchronized Node addDevice(Account account, String parentId, String name, Camera record) {
		Node device = addNode(account, parentId, 2, name);
		device.camera = record;
		return modifyDevice(account, device.id, name, record);
	}

	/** Renames a device node and gives it a new record; a DVR's channel nodes follow its channel count. Null when the account has no such device. */
	public static synchronized Node modifyDevice(Account account, String nodeId, String name, Camera record) {
		Node device = null;
		for (Node node : account.nodes) {
			if (node.id.equals(nodeId) && node.camera != null) {
				device = node;
			}
		}
		if (device == null) {
			return null;
		}
		device.name = name;
		device.camera = record;
		if (device.channel > 0) {
			return device;
		}
		final String id = device.id;
		account.nodes.removeIf(node -> id.equals(node.parentId));
		device.type = record.dvr ? 1 : 2;
		for (int ch = 1; record.dvr && ch <= record.channels; ch++) {
			Node channel = addNode(account, id, 2, name + " CH" + ch);
			channel.camera = record;
			channel.channel = ch;
		}
		return device;
	}

	/** The world's online cameras at that address, or with that UMID when no address is given. */
	public static Camera reach(String umid, String ip, int port) {
		load();
		for (Camera c : cameras.values()) {
			boolean here = ip == null || ip.isEmpty() ? c.umid.equals(umid) : ip.equals(c.ip) && port == c.port;
			if (here && c.online) {
				return c;
			}
		}
		return null;
	}

	public static List<Camera> cameras() {
		load();
		List<Camera> list = new ArrayList<Camera>(cameras.values());
		list.sort((a, b) -> a.umid.compareTo(b.umid));
		return list;
	}

	/** A camera's IP settings but its address (Camera.ip), first as the data file's "lan" has them; null for a camera with none. */
	public static synchronized TDevIpInfo lan(String umid) {
		load();
		return data.getJSONObject("lan").getObject(umid, TDevIpInfo.class);
	}

	public static synchronized void setLan(String umid, TDevIpInfo lan) {
		load();
		data.getJSONObject("lan").put(umid, JSON.toJSON(lan));
	}

	/** The newest app version that the update server offers, and where it is downloaded from. */
	public static JSONObject update() {
		load();
		return data.getJSONObject("update");
	}

	/** Compares dotted versions part by part as numbers: below 0 when a is older than b. */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	public static Camera cameraByMac(String mac) {
		load();
		for (Camera camera : cameras.values()) {
			if (camera.mac != null && camera.mac.equals(mac)) {
				return camera;
			}
		}
		return null;
	}

	/** The cameras' QR payload is masked with this key; masking twice gives the bytes back. */
	public static byte[] mask(byte[] bytes) {
		byte[] key = "UMEYE-QR".getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = (byte) (bytes[i] ^ key[i % key.length]);
		}
		return out;
	}

	private static int lastAlarmId;
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static HttpServer fileServer;

	/**
	 * A camera raises an alarm of the given event: its picture (the camera's frame) becomes a cloud
	 * file, and each account holding the camera gets the alarm at the head of its cloud alarm list
	 * and as a push. Returns the alarm's id.
	 */
	public static synchronized String raiseAlarm(String umid, int event) {
		Camera camera = camera(umid);
		AlarmInfo alarm = new AlarmInfo();
		alarm.alarm_id = "A" + (++lastAlarmId);
		alarm.dev_name = camera.name;
		alarm.alarm_event = event;
		alarm.alarm_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		alarm.link_img_id = "IMG" + lastAlarmId + ".jpg";
		alarm.file_source_type = 1;
		files.put(alarm.link_img_id, frame(camera));
		for (Account account : accounts.values()) {
			for (Node node : account.nodes) {
				if (node.camera != null && umid.equals(node.camera.umid) && node.channel == 0) {
					alarm.dev_id = connectParams(node);
					account.alarms.addFirst(alarm);
					JSONObject push = (JSONObject) JSON.toJSON(alarm);
					push.put("type", PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM);
					account.pushes.add(push);
					break;
				}
			}
		}
		return alarm.alarm_id;
	}

	/** A JPEG of the camera's solid-colour frame. */
	static byte[] frame(Camera camera) {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, camera.umid.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Where the cloud file can be fetched (over HTTP from this process, at world.json's file_host), or null when there is none. */
	public static synchronized String fileUrl(String fileId) {
		if (!files.containsKey(fileId)) {
			return null;
		}
		try {
			if (fileServer == null) {
				fileServer = HttpServer.create(new InetSocketAddress(server().getString("file_host"), 0), 0);
				fileServer.createContext("/", exchange -> {
					byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
					exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body == null ? new byte[0] : body);
					}
				});
				fileServer.start();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return "http://" + server().getString("file_host") + ":" + fileServer.getAddress().getPort() + "/" + fileId;
	}
}
