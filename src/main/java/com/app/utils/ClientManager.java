/*
 * Process-wide holder for a shared PlayerClient, the signed-in UserInfo, a clock offset, an int
 * state, one Gson instance and an eight-thread pool, all reached through static methods backed by
 * one eagerly built singleton. callCustomFunc runs a custom device call on that pool with its own
 * PlayerClient and hands the outcome back on the caller's Handler. Only the player client and user
 * info accessors are synchronized; the offset and state are plain fields.
 */
package com.app.utils;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Core.PlayerClient;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.IModel;
import com.obrarix.entity.UserInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ClientManager {
	private static final String TAG = "ClientManager";

	private static PlayerClient playerClient = new PlayerClient();
	private static final ClientManager instance = new ClientManager();

	private UserInfo userInfo;
	private long timeOffset = 0;

	private int state = 0;

	private final Executor executor = Executors.newFixedThreadPool(8);
	private final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

	private ClientManager() {
	}

	public static void addTimeOffset(long offset) {
		// Adds to the stored offset rather than replacing it; setTimeOffset overwrites it.
		instance.timeOffset += offset;
	}

	public static void callCustomFunc(final String devId, byte[] bs,
									  final Handler handler, final IModel.ResultListener<CFResponse, Integer> listener) {
		execute(new Runnable() {

			@Override
			public void run() {
				// A fresh client per call leaves the shared playerClient untouched; it is
				// disconnected right after the result is posted, before the listener has
				// necessarily run.
				PlayerClient client = new PlayerClient();
				final CFResponse response = client.CallCustomFuncExExHaveConnect(
						devId, 66051, bs);

				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// A null response or a ret of -1 both count as failure, reported with
							// the connect_fail string resource id rather than a device error code.
							if (response != null && response.ret != -1) {
								listener.onSucceed(response);
							} else {
								listener.onFailed(R.string.connect_fail);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				client.CameraDisconnect();
			}
		});
	}

	public static long getTimeOffset() {
		return instance.timeOffset;
	}

	public static com.google.gson.Gson getGson() {
		return instance.gson;
	}

	public synchronized static PlayerClient getPlayerClient() {
		return playerClient;
	}

	public static int getState() {
		return instance.state;
	}

	public synchronized static UserInfo getUserInfo() {
		return instance.userInfo;
	}

	public static Logger createSession() {
		Logger.cancelled = false;
		return new Logger();
	}

	public synchronized static void clearPlayerClient() {
		playerClient = null;
	}

	public static void execute(Runnable runnable) {
		instance.executor.execute(runnable);
	}

	public static void setTimeOffset(long timeOffset) {
		instance.timeOffset = timeOffset;
	}

	public synchronized static void setPlayerClient(PlayerClient playerClient) {
		ClientManager.playerClient = playerClient;
	}

	public static void setState(int state) {
		instance.state = state;
	}

	public synchronized static void setUserInfo(UserInfo userInfo) {
		instance.userInfo = userInfo;
	}

}
