/*
 * Runs the camera tasks the way their callers do and checks the first Message each one posts to a
 * Handler on the main looper. The tasks cover reading and writing IP settings, arming and
 * disarming, querying alarms and sending a restart. One PlayerClient is shared by every task in a
 * test, so a value that one task writes is what the next task reads. The arming and restart tests
 * log in first. The arming tests find their nodes by name in the application's node list. The
 * restart test later replaces the application's PlayerClient so that a camera's reply is not JSON.
 */
package com.obrarix;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevIpInfo;
import com.app.utils.AlarmQueryThread;
import com.app.utils.ArmTask;
import com.app.utils.DisarmTask;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.json.RestartInfoRet;
import com.obrarix.task.GetIpConfigTask;
import com.obrarix.task.SetIpConfigTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.World;

/** A camera's tools run as their callers run them: IP settings, arming, alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraTasksTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	PlayerClient client = new PlayerClient();
	List<Message> answers = new ArrayList<Message>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg once handleMessage returns, so only a copy stays valid for
			// the later assertions.
			answers.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		Ui.begin();
	}

	/**
	 * The list is cleared first so answers from an earlier run never reach this one. The task is
	 * joined before the Ui.idle call, so everything it posted is already queued. Only the first
	 * message is returned. Null comes back when nothing was posted.
	 */
	Message run(Thread task) throws InterruptedException {
		answers.clear();
		task.start();
		task.join();
		Ui.idle();
		return answers.isEmpty() ? null : answers.get(0);
	}

	@Test
	public void gatewayChangedThroughSetIpConfigIsReadBack() throws Exception {
		Message got = run(new GetIpConfigTask("UM100001", "admin", "1234", client, handler));
		assertEquals(GetIpConfigTask.MSG_GET_IP_SUCCEED, got.what);
		TDevIpInfo info = (TDevIpInfo) got.obj;
		assertEquals("192.168.1.1", info.sGateway);

		// The same TDevIpInfo that was read is edited and sent back, so every other field is
		// written unchanged. The second read checks that the address is still 192.168.1.11.
		info.sGateway = "192.168.1.254";
		assertEquals(SetIpConfigTask.MSG_SET_IP_SUCCEED, run(new SetIpConfigTask(client, "UM100001", "admin", "1234", info, handler)).what);
		got = run(new GetIpConfigTask("UM100001", "admin", "1234", client, handler));
		assertEquals("192.168.1.254", ((TDevIpInfo) got.obj).sGateway);
		assertEquals("192.168.1.11", ((TDevIpInfo) got.obj).sIpAddr);
	}

	@Test
	public void ipConfigFailsForAWrongPasswordOrAnOfflineCamera() throws Exception {
		// A wrong password on UM100001 and the offline UM100002 both end in the failed code, and
		// so does a write made with a bad password.
		assertEquals(GetIpConfigTask.MSG_GET_IP_FAILED, run(new GetIpConfigTask("UM100001", "admin", "bad", client, handler)).what);
		assertEquals(GetIpConfigTask.MSG_GET_IP_FAILED, run(new GetIpConfigTask("UM100002", "admin", "1234", client, handler)).what);
		assertEquals(SetIpConfigTask.MSG_SET_IP_FAILED, run(new SetIpConfigTask(client, "UM100001", "admin", "bad", new TDevIpInfo(), handler)).what);
	}

	/**
	 * Returns the first node whose name matches. A missing name fails the test with that name as
	 * the message.
	 */
	PlayNode node(String name) {
		for (PlayNode node : app.getNodeList()) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * ArmTask and DisarmTask are called directly rather than started as threads, so there is
	 * nothing to join. If no message was posted, get(0) throws. In these tests 0 means success and
	 * 1 means failure.
	 */
	int arm(PlayNode node, boolean on) {
		answers.clear();
		if (on) {
			new ArmTask(app, node.getDeviceId(), "alice123", node, handler).arm();
		} else {
			new DisarmTask(app, node.getDeviceId(), "alice123", node, handler).disarm();
		}
		Ui.idle();
		return answers.get(0).what;
	}

	@Test
	public void armThenDisarmAndTheNodeAndCameraFollow() throws Exception {
		Ui.logIn("alice", "alice123", false, false);
		PlayNode frontDoor = node("Front Door");
		// Once armed, the node's ucIfArming is 1 and the alarm query answers with what 1 and
		// bIfSetAlarm 1. After disarming, the query answers with what 2.
		assertEquals(0, arm(frontDoor, true));
		assertEquals(1, frontDoor.node.ucIfArming);
		Message query = run(new AlarmQueryThread(frontDoor.getDeviceId(), client, handler));
		assertEquals(1, query.what);
		assertEquals(1, ((TAlarmSetInfor) query.obj).bIfSetAlarm);

		assertEquals(0, arm(frontDoor, false));
		assertEquals(0, frontDoor.node.ucIfArming);
		assertEquals(2, run(new AlarmQueryThread(frontDoor.getDeviceId(), client, handler)).what);
	}

	@Test
	public void armingAnOfflineCameraReachesTheHandlerAsFailure() {
		Ui.logIn("alice", "alice123", false, false);
		PlayNode garage = node("Garage");
		// Garage is offline, so arming returns 1 and the node's ucIfArming stays 0.
		assertEquals(1, arm(garage, true));
		assertEquals(0, garage.node.ucIfArming);
	}

	@Test
	public void restartIsSentThroughCallCustomFuncAndTheCameraRecordsIt() throws Exception {
		Ui.logIn("alice", "alice123", false, false);
		Message got = run(new CustomFuncThread(app, false, "UM100001", "admin", "1234", handler));
		assertEquals(CustomFuncThread.RESULT_SUCCESS, got.what);
		assertEquals(1, ((RestartInfoRet) got.obj).Result);
		assertEquals(1, World.camera("UM100001").restarts);
		assertEquals(CustomFuncThread.RESULT_SUCCESS, run(new CustomFuncThread(app, true, "192.168.1.13", 5800, "admin", "8888", handler)).what);
		assertEquals(1, World.camera("UM100003").restarts);
		assertEquals(CustomFuncThread.RESULT_EMPTY, run(new CustomFuncThread(app, false, "UM100001", "admin", "bad", handler)).what);
		// a camera answering with something that is not JSON
		app.setPlayerClient(new PlayerClient() {
			@Override
			public byte[] CallCustomFunc(String umid, String user, String password, int type, byte[] request) {
				return "Result: 1".getBytes();
			}
		});
		assertEquals(CustomFuncThread.RESULT_EMPTY, run(new CustomFuncThread(app, false, "UM100001", "admin", "1234", handler)).what);
	}
}
