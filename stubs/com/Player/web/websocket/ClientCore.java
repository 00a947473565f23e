package com.Player.web.websocket;

import android.os.Handler;

import com.Player.web.response.ResponseHeader;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ResponseServerBody;

import standin.World;

/**
 * Stand-in for the vendor's cloud client, which can't be had. It answers every call through the
 * caller's Handler (msg.obj = the response bean, h.e = 200 or an error code) from the shared
 * stand-in world (standin.World).
 */
public class ClientCore {
	private static ClientCore instance;
	String loggedInUser;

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

	public boolean IsLogin() {
		return loggedInUser != null;
	}

	public void RelaseClient() {
		loggedInUser = null;
	}

	static ResponseHeader header(int code) {
		ResponseHeader h = new ResponseHeader();
		h.e = code;
		return h;
	}

	static void answer(Handler handler, Object response) {
		handler.sendMessage(handler.obtainMessage(0, response));
	}
}
