/*
 * Robolectric tests of the alarm path from the account's cloud data to the screen: PushService
 * polling alarms and pushes, notifying and sounding according to the alert options, and AcMain's
 * alarm page listing, marking, deleting and opening alarms. They also cover the XML cache of read
 * flags, AlarmListLoader, and the service logging itself in from the saved config. World raises
 * alarms, adds nodes and sends pushes for an account, and its account records show what the cloud
 * holds. The service polls on its own thread, so results are awaited by alternating sleeps and
 * looper runs.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.app.utils.AlarmListLoader;
import com.app.utils.AlarmListStore;
import com.app.utils.ConfigFileUtil;
import com.app.utils.DeviceUtil;
import com.app.utils.XmlWriter;
import com.bumptech.glide.Glide;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.json.AlertOption;
import com.obrarix.fragment.DeviceListFragment;
import com.obrarix.ui.ShowAlarmPic;
import com.umeye.Wixmeye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The alarm cache file in the app's data directory; deleting it in setUp makes each test start
	 * with no saved read flags.
	 */
	String cache = "//data//data//" + app.getPackageName() + "//AlarmList.xml";
	/**
	 * Set only when a test starts PushService, so tearDown knows whether there is a service to
	 * destroy.
	 */
	ServiceController<PushService> service;
	AcMain main;

	@Before
	public void setUp() {
		Ui.begin();
		new File(cache).delete();
		// Robolectric's media player needs media info for a data source before it can play it, so
		// the default notification sound gets a 1000 ms entry.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Every test starts with do-not-disturb off and sound on.
		alertOption(0, 1);
	}

	@After
	public void tearDown() throws InterruptedException {
		if (service != null) {
			service.destroy();
			// the polling thread ends at its next check
			Thread.sleep(1200);
		}
		// Glide keeps a process-wide instance; tearing it down keeps one test's image loads out of
		// the next.
		Glide.tearDown();
	}

	void alertOption(int doNotDisturb, int sound) {
		AlertOption option = new AlertOption();
		option.ckwurao = doNotDisturb;
		option.ckVioce = sound;
		// ckwurao holds the do-not-disturb flag and ckVioce the sound flag, saved where the app
		// reads its alert options.
		DeviceUtil.saveAlertOption(option, DeviceUtil.alertOptionPath(app));
	}

	/** Logs alice in; the push service is started as the log-in asks when start is true. */
	void logIn(boolean start) {
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		// Log-in asks for PushService; with start false the request is only checked, so no polling
		// thread runs.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		if (start) {
			service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		}
	}

	/** Waits up to 5 s for the polling thread's work to reach the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of a 50 ms sleep followed by a looper run; the final assertion fails
		// the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Ui.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void openAlarmPage() {
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		main.slidingMenu.showMenu();
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_alarm));
		// The 200 ms let the page load its list before rows are read.
		Ui.wait(200);
	}

	ListView list() {
		return (ListView) main.findViewById(R.id.lvLive);
	}

	View row(int index) {
		// Builds a fresh view from the wrapped adapter, so rows that are off screen or not yet
		// laid out can still be read.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getView(index, null, list());
	}

	List<String> rows() {
		List<String> names = new ArrayList<String>();
		// getCount on the list's own adapter includes the header, hence the minus one.
		for (int i = 0; i < list().getAdapter().getCount() - 1; i++) {
			names.add(((TextView) row(i).findViewById(R.id.show_name)).getText().toString());
		}
		return names;
	}

	TextView badge() {
		return (TextView) main.findViewById(R.id.tv_alarm);
	}

	@Test
	public void raisedAlarmsAreNotifiedListedOpenedShownAndPlayed() throws Exception {
		logIn(true);
		// raiseAlarm returns the new alarm's id; the second argument picks the alarm type, and
		// type 2 comes out as "Video lost" below.
		String frontDoor = World.raiseAlarm("UM100001", 1);
		World.raiseAlarm("UM100003", 2);
		await(() -> app.getAlarmList().size() == 2);
		// Notification id 1 carries the latest alarm, and tapping it opens AcMain; the service's
		// player is sounding because sound is on.
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Shop DVR", shadowOf(shown).getContentTitle().toString());
		assertEquals("Video lost", shadowOf(shown).getContentText().toString());
		assertEquals(AcMain.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(service.get().alarmPlayer.isPlaying());

		openAlarmPage();
		// The list is newest first with both alarms unread, so the badge shows 2.
		assertEquals(Arrays.asList("Device: Shop DVR", "Device: Front Door"), rows());
		assertEquals(View.VISIBLE, badge().getVisibility());
		assertEquals("2", badge().getText().toString());
		// Position 2 is the second row after the header, the older alarm; the click marks it read
		// and hides its new marker.
		shadowOf(list()).performItemClick(2);
		assertFalse(app.getAlarmList().get(1).isNew());
		assertEquals(View.GONE, row(1).findViewById(R.id.item_new).getVisibility());
		// The system tab hides the delete-all button and lists its own entries.
		main.findViewById(R.id.rb_system).performClick();
		Ui.idle();
		assertEquals(View.GONE, main.findViewById(R.id.menu_btn1).getVisibility());
		View system = list().getAdapter().getView(0, null, list());
		assertEquals("Shop DVR", ((TextView) system.findViewById(R.id.show_title)).getText().toString());
		assertEquals(2, list().getAdapter().getCount());

		// a new process: the cloud's alarms come back with the read flag the cache kept
		Ui.newProcess();
		// Clearing the in-memory list makes the log-in reload alarms from the cloud and take their
		// read flags from the cache.
		app.setAlarmList(new ArrayList<MessageInfo>());
		logIn(false);
		openAlarmPage();
		assertEquals(frontDoor, app.getAlarmList().get(1).getAlarmId());
		assertFalse(app.getAlarmList().get(1).isNew());
		assertTrue(app.getAlarmList().get(0).isNew());
		// Only the newer alarm is unread now, so the badge drops to 1.
		assertEquals("1", badge().getText().toString());

		View pictureButton = row(0).findViewById(R.id.btn_showpic);
		assertEquals(View.VISIBLE, pictureButton.getVisibility());
		pictureButton.performClick();
		Intent picture = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowAlarmPic.class.getName(), picture.getComponent().getClassName());
		ShowAlarmPic screen = Robolectric.buildActivity(ShowAlarmPic.class, picture).setup().get();
		ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The picture loads off the main thread, so its arrival is awaited; its bitmap is 64 px
		// wide.
		await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);

		row(1).findViewById(R.id.item_play).performClick();
		Ui.wait(100);
		assertEquals("Front Door", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// The play button switches to the live page titled with the alarm's device, and its first
		// canvas reaches player state 2.
		assertEquals(2, main.live.playLayout.canvas[0].player.GetPlayerState());
	}

	/** Touches the list's row at the position (the header is 0) as a finger does, for the time given. */
	void press(int position, int millis) {
		// Child views are numbered from the first visible position, so the list position is
		// converted before the row's centre is touched; 1000 ms between down and up makes a long
		// press, and 0 makes a tap.
		View row = list().getChildAt(position - list().getFirstVisiblePosition());
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Ui.wait(millis);
		list().dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x, y, 0));
		Ui.wait(200);
	}

	@Test
	public void alarmsPushedWhileThePageIsOpenAreListedAndTheirRowsAnswerTapAndLongPress() throws Exception {
		logIn(true);
		openAlarmPage();
		String frontDoor = World.raiseAlarm("UM100001", 1);
		await(() -> rows().size() == 1);
		World.raiseAlarm("UM100003", 2);
		// The second alarm is awaited until its row shows the picture button, then 100 ms more let
		// the page settle.
		await(() -> rows().size() == 2 && row(1).findViewById(R.id.btn_showpic).getVisibility() == View.VISIBLE);
		Ui.wait(100);
		assertEquals(Arrays.asList("Device: Shop DVR", "Device: Front Door"), rows());
		assertEquals("2", badge().getText().toString());

		// A tap on position 2 marks the older alarm read. A long press on position 1, the newer
		// alarm, asks for confirmation, and confirming deletes it on the cloud, so only the first
		// alarm remains there.
		press(2, 0);
		assertFalse(app.getAlarmList().get(1).isNew());
		press(1, 1000);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertEquals(1, World.account("alice").alarms.size());
		assertEquals(frontDoor, World.account("alice").alarms.get(0).alarm_id);
	}

	@Test
	public void alarmsPushedWhileAwayAreListedAndCountedWhenThePageIsShownAgain() throws Exception {
		logIn(true);
		openAlarmPage();
		// Switching to tab 0 leaves the alarm page, so both alarms arrive while it isn't shown.
		main.selectTab(0);
		Ui.idle();
		World.raiseAlarm("UM100001", 1);
		World.raiseAlarm("UM100003", 2);
		await(() -> app.getAlarmList().size() == 2);
		main.slidingMenu.showMenu();
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_alarm));
		// Reopening the page must list both alarms and count both as unread.
		Ui.wait(200);
		assertEquals(2, rows().size());
		assertEquals("2", badge().getText().toString());
	}

	@Test
	public void oneAlarmThenAllAreDeletedThroughTheCloud() {
		World.raiseAlarm("UM100001", 1);
		String garage = World.raiseAlarm("UM100002", 2);
		World.raiseAlarm("UM100003", 3);
		logIn(false);
		openAlarmPage();
		// Alarms raised before log-in come from the cloud's list; with the newest first, position
		// 2 is the middle alarm, the one held in garage.
		assertEquals(3, rows().size());

		// The long-click listener is called directly with position 2; confirming deletes that
		// alarm on the cloud and toasts delete_success.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertEquals(Arrays.asList("Device: Shop DVR", "Device: Front Door"), rows());
		assertEquals(2, World.account("alice").alarms.size());
		assertNotEquals(garage, World.account("alice").alarms.get(1).alarm_id);
		assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

		// menu_btn1 deletes everything after confirmation, emptying both the list and the cloud.
		main.findViewById(R.id.menu_btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertEquals(0, rows().size());
		assertTrue(World.account("alice").alarms.isEmpty());
	}

	@Test
	public void doNotDisturbListsTheAlarmButNothingSounds() throws Exception {
		logIn(true);
		AcNativeSetting settings = Robolectric.buildActivity(AcNativeSetting.class).setup().get();
		// Turning do-not-disturb on still lists the alarm and broadcasts it with its MessageInfo
		// under msg, but there is no notification and no sound.
		settings.findViewById(R.id.cbwurao).performClick();
		World.raiseAlarm("UM100001", 3);
		await(() -> app.getAlarmList().size() == 1);
		assertEquals("Video blocked", app.getAlarmList().get(0).getMessage());
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(service.get().alarmPlayer.isPlaying());
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.MY_BROADCAST", broadcast.getAction());
		assertEquals("Front Door", ((MessageInfo) broadcast.getSerializableExtra("msg")).getName());

		// do-not-disturb and sound off: notified, silent
		settings.findViewById(R.id.cbwurao).performClick();
		settings.findViewById(R.id.cbvoice).performClick();
		World.raiseAlarm("UM100001", 1);
		await(() -> app.getAlarmList().size() == 2);
		assertEquals(1, shadowOf(notifications).size());
		assertFalse(service.get().alarmPlayer.isPlaying());
	}

	@Test
	public void cacheWritesAndReadsBackAlarmsAndPtzStep() throws Exception {
		MessageInfo alarm = new MessageInfo();
		alarm.setId("dev1");
		alarm.setAlarmId("A9");
		alarm.setName("Front <Door>");
		alarm.setType(2);
		alarm.setMessage("Video lost");
		alarm.setTime("2026-12-16 10:00:00");
		alarm.setNew(false);
		// Two alarms are written, the second empty; the name with angle brackets must read back
		// unchanged, as must every other field.
		assertTrue(AlarmListStore.saveAlarms(cache, Arrays.asList(alarm, new MessageInfo())));
		List<MessageInfo> back = ConfigFileUtil.readMessages(cache);
		assertEquals(2, back.size());
		MessageInfo read = back.get(0);
		assertEquals(Arrays.asList("dev1", "A9", "Front <Door>", 2, "Video lost", "2026-12-16 10:00:00", false),
				Arrays.asList(read.getId(), read.getAlarmId(), read.getName(), read.getType(), read.getMessage(), read.getTime(), read.isNew()));

		File config = new File(app.getFilesDir(), "LocalConfig.xml");
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(config), StandardCharsets.UTF_8)) {
			// The local config's PTZ step is written and parsed back as 8.
			XmlWriter.writeLocalConfig(8, out);
		}
		assertEquals(8, ConfigFileUtil.readPtzStep(config.getPath()));
	}

	@Test
	public void loaderKeepsReadFlagsByAlarmIdAndCountsTheUnread() {
		String first = World.raiseAlarm("UM100001", 1);
		String second = World.raiseAlarm("UM100003", 4);
		String third = World.raiseAlarm("UM100002", 2);
		logIn(false);
		MessageInfo read = new MessageInfo();
		read.setAlarmId(second);
		MessageInfo gone = new MessageInfo();
		gone.setAlarmId("gone");
		// The cache holds an id the cloud no longer has and the second alarm marked read. The
		// loader keeps read flags by alarm id, drops the unknown entry and rewrites the cache with
		// the cloud's three alarms.
		AlarmListStore.saveAlarms(cache, Arrays.asList(gone, read));
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		int[] counts = {-1, -1};
		new AlarmListLoader(main, (system, alarms) -> {
			counts[0] = system;
			counts[1] = alarms;
		}, null).queryAlarms();
		Ui.idle();
		// The callback gets the system count, 0, and the unread count, 2; alarms are ordered
		// newest first.
		assertArrayEquals(new int[]{0, 2}, counts);
		List<MessageInfo> alarms = app.getAlarmList();
		assertEquals(Arrays.asList(third, second, first), Arrays.asList(alarms.get(0).getAlarmId(), alarms.get(1).getAlarmId(), alarms.get(2).getAlarmId()));
		assertEquals(Arrays.asList(true, false, true), Arrays.asList(alarms.get(0).isNew(), alarms.get(1).isNew(), alarms.get(2).isNew()));
		assertEquals("Sensor alarm", alarms.get(1).getMessage());
		assertEquals(3, ConfigFileUtil.readMessages(cache).size());
	}

	@Test
	public void listPushesRefreshTheDeviceListAndPasswordChangeEndsTheService() throws Exception {
		logIn(true);
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		Ui.wait(200);
		// pages[0] is the device list page, whose adapter holds the shown nodes.
		DeviceListFragment devices = (DeviceListFragment) main.pages[0];
		World.Account alice = World.account("alice");
		World.addNode(alice, "0", 0, "Warehouse");
		// A device-list refresh push makes the page reload its nodes, so the new node appears.
		World.push(alice, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST);
		await(() -> AcLoginTest.names(devices.adapter.getNodes()).contains("Warehouse"));

		// node changes in a burst give one refresh, 2 s after the first
		int before = shadowOf(app).getBroadcastIntents().size();
		World.push(alice, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE);
		World.push(alice, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE);
		Thread.sleep(1000);
		Ui.idle();
		// Two node pushes in quick succession give no broadcast within the first second, one
		// broadcast during the next wait, and no second one 1.5 s later.
		assertEquals(before, shadowOf(app).getBroadcastIntents().size());
		await(() -> shadowOf(app).getBroadcastIntents().size() == before + 1);
		Thread.sleep(1500);
		assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());

		World.push(alice, PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED);
		// A password-change push stops the service, logs the client out and leaves a notice asking
		// for a new log-in, which opens AcLogin.
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(new PlayerClient().IsLogin());
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.re_login_error), shadowOf(shown).getContentText().toString());
		assertEquals(AcLogin.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Starts the service with no camera client, the saved config holding the bare host. */
	void startWithoutClient(String user, String password) throws Exception {
		// The service is started with no intent, so this file is all it has to find the server and
		// account.
		Files.write(new File("/data/data/" + app.getPackageName() + "/config.xml").toPath(),
				("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Config><Item server=\"p2p-host.example\" username=\""
						+ user + "\" password=\"" + password + "\" remember=\"true\" /></Config>").getBytes(StandardCharsets.UTF_8));
		app.setPlayerClient(null);
		service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
	}

	@Test
	public void serviceLogsItsOwnClientInAndEndsWhenRefused() throws Exception {
		startWithoutClient("alice", "alice123");
		await(() -> app.getPlayerClient() != null);
		assertTrue(app.getPlayerClient().IsLogin());
		assertEquals("p2p-host.example", app.getUserInfo().getAddress());
		// The client the service made uses the config's host with port 0.
		assertEquals(0, app.getUserInfo().getPort());
		service.destroy();
		Thread.sleep(1200);

		// a refused password asks the user to log in again
		startWithoutClient("alice", "wrong");
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(app.getString(R.string.re_login_error), shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
		service.destroy();
		assertNotNull(shadowOf(notifications).getNotification(1)); // the notice stays once the service has ended
		Thread.sleep(1200);

		// an account the server doesn't know: the client is released too
		Ui.logIn("alice", "alice123", false, false);
		assertTrue(new PlayerClient().IsLogin());
		startWithoutClient("nobody", "x");
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(new PlayerClient().IsLogin());
	}
}
