/*
 * Exercises live playback on the main screen. setUp logs in and builds AcMain. tap switches to the
 * device tab and taps a row or its icon, after which grid holds the live page's play layout.
 * Helpers read that layout: which windows' players report state 2, which windows are visible, and
 * the pixel colour each window draws, compared with PlayerCore.COLOURS. The tests cover grid sizes
 * and paging, snapshots and recording, adding channels, PTZ, talk, alarm outputs, stream quality,
 * the cloud-storage notice and landscape menus. The World cameras are shared and are read back to
 * see what reached each device.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.PlayerCore;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.Config;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.json.AlarmOutputSetting;
import com.obrarix.fragment.DeviceListFragment;
import com.obrarix.ui.component.InfoDialog;
import com.umeye.Wixmeye.R;
import com.yunservice.PayYunServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	AcMain main;
	/**
	 * The controller is kept so a test can change the configuration and check that the same
	 * activity stays.
	 */
	ActivityController<AcMain> screen;
	/**
	 * Reset by every tap. Tests that never tap set it themselves.
	 */
	PlayLayout grid;

	@Before
	public void setUp() {
		Ui.begin();
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		screen = Robolectric.buildActivity(AcMain.class).setup();
		main = screen.get();
		Ui.wait(200);
	}

	/** Taps a row of the device list, or its icon. */
	void tap(String name, boolean icon) {
		// The device tab is selected first because another page may be on screen.
		main.selectTab(0);
		Ui.idle();
		DeviceListFragment list = (DeviceListFragment) main.pages[0];
		int row = AcLoginTest.names(list.adapter.getNodes()).indexOf(name);
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		// Clicking the icon instead of the row puts all of the DVR's channels into the grid rather
		// than playing a single window.
		if (icon) {
			list.adapter.getView(row, null, view).findViewById(R.id.item_img).performClick();
		} else {
			shadowOf(view).performItemClick(row);
		}
		Ui.wait(100);
		grid = main.live.playLayout;
	}

	void click(int id) {
		main.findViewById(id).performClick();
		Ui.wait(100);
	}

	/**
	 * Indices of the windows whose player reports state 2, in window order, such as [0, 1, 3] once
	 * window 2 is stopped.
	 */
	List<Integer> playing() {
		List<Integer> windows = new ArrayList<Integer>();
		for (int i = 0; i < grid.canvas.length; i++) {
			if (grid.canvas[i].player.GetPlayerState() == 2) {
				windows.add(i);
			}
		}
		return windows;
	}

	/**
	 * Pixel (1, 1) of the bitmap the window shows now. The tests match it with PlayerCore.COLOURS
	 * to tell which stream is in the window.
	 */
	int colour(int window) {
		return ((BitmapDrawable) grid.canvas[window].getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void tapsPlayACameraAndADvrsChannelsInTheGrid() {
		// One camera fills window 0 with COLOURS[0]. The grid switches to one window and the
		// one-window button is checked.
		tap("Front Door", false);
		assertEquals(List.of(0), playing());
		assertEquals("Front Door", ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(PlayerCore.COLOURS[0], colour(0));
		assertEquals(1, grid.onePageNums);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.liveview_page_one_img)).isChecked());

		// The DVR icon replaces the camera with the DVR's four channels in windows 0 to 3.
		tap("Shop DVR", true);
		assertEquals(4, grid.getNodeList().size());
		for (int i = 0; i < 4; i++) {
			assertEquals(PlayerCore.COLOURS[i + 1], colour(i)); // channel i + 1, the camera before it gone
		}
		// One window hides window 1. Four windows shows window 3 again, and all four players are
		// still running.
		click(R.id.liveview_page_one_img);
		assertEquals(View.GONE, grid.canvas[1].getVisibility());
		click(R.id.liveview_page_four_img);
		assertEquals(View.VISIBLE, grid.canvas[3].getVisibility());
		assertEquals(List.of(0, 1, 2, 3), playing());
		assertNotEquals(colour(0), colour(2));
		// Stopping the selected window 2 removes only it. Stop-all stops the rest, and a second
		// stop-all starts all four again.
		grid.canvas[2].performClick();
		click(R.id.playview_cloud_stop);
		assertEquals(List.of(0, 1, 3), playing());
		click(R.id.playview_cloud_stop_all);
		assertEquals(List.of(), playing());
		click(R.id.playview_cloud_stop_all);
		assertEquals(List.of(0, 1, 2, 3), playing());

		// Nine windows chosen by hand does not carry over to a single camera, which goes back to
		// one window. The DVR's channels return in nine windows with the nine button checked.
		click(R.id.liveview_page_nine_img);
		tap("Front Door", false);
		assertEquals(1, grid.onePageNums);
		tap("Shop DVR", true);
		assertEquals(9, grid.onePageNums);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.liveview_page_nine_img)).isChecked());
	}

	@Test
	public void snapshotAndRecordWriteFilesWhilePlaying() {
		tap("Front Door", false);
		// The snapshot writes one image that decodes. Recording for 2 s and then unchecking leaves
		// one non-empty video.
		click(R.id.btn_snap);
		File[] snaps = new File(Config.UserImageDir).listFiles();
		assertEquals(1, snaps.length);
		assertNotNull(BitmapFactory.decodeFile(snaps[0].getPath()));

		CheckBox record = (CheckBox) main.findViewById(R.id.btn_record);
		record.performClick();
		assertTrue(record.isChecked());
		Ui.wait(2000);
		record.performClick();
		assertFalse(record.isChecked());
		File[] videos = new File(Config.UserVideoDir).listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);

		// With nothing playing, the record box does not stay checked and no file is added.
		click(R.id.playview_cloud_stop_all);
		record.performClick();
		assertFalse(record.isChecked());
		assertEquals(1, new File(Config.UserVideoDir).listFiles().length);

		tap("Shop DVR", true);
		click(R.id.btn_snap);
		snaps = new File(Config.UserImageDir).listFiles();
		assertEquals(2, snaps.length); // one folder for the gallery
		// Sorting the two entries puts the new snapshot at index 1.
		java.util.Arrays.sort(snaps);
		int pixel = BitmapFactory.decodeFile(snaps[1].getPath()).getPixel(1, 1);
		assertTrue(android.graphics.Color.green(pixel) > 128 && android.graphics.Color.red(pixel) < 128); // CH1's green
	}

	@Test
	public void addToPlayReturnsTwoPickedChannelsAndBothPlay() {
		tap("Front Door", false);
		// The add button starts AcAddToPlay for a result. Its rows follow app.getNodeList(), so
		// each row is found by name there.
		click(R.id.menu_btn1);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		AcAddToPlay picker = Robolectric.buildActivity(AcAddToPlay.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Front Door is clicked twice, so it ends unselected. With CH2 and CH4 picked, the title
		// ends in (2).
		for (String name : new String[]{"Front Door", "Shop DVR CH2", "Shop DVR CH4", "Front Door"}) {
			int row = AcLoginTest.names(app.getNodeList()).indexOf(name);
			list.getAdapter().getView(row, null, list).findViewById(R.id.item_select).performClick();
		}
		assertTrue(((android.widget.TextView) picker.findViewById(R.id.title_name)).getText().toString().endsWith("(2)"));
		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is fed back to main by hand. The grid then holds just the two
		// channels, and both play.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Ui.wait(100);
		assertEquals(List.of("Shop DVR CH2", "Shop DVR CH4"), AcLoginTest.names(grid.getNodeList()));
		assertEquals(List.of(0, 1), playing());
	}

	@Test
	public void acLivePlaysItsNodeAndAddedNodesAndKeepsThemWhenLeft() throws Exception {
		PlayNode office = app.getNodeList().get(0);
		// AcLive takes its node from the "node" extra and plays it in window 0.
		ActivityController<AcLive> controller = Robolectric.buildActivity(AcLive.class, new Intent().putExtra("node", office)).setup();
		Ui.wait(100);
		grid = controller.get().live.playLayout;
		assertEquals(List.of(0), playing());
		controller.get().findViewById(R.id.menu_btn1).performClick();
		Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		PlayNode channel = app.getNodeList().get(AcLoginTest.names(app.getNodeList()).indexOf("Shop DVR CH2"));
		// A result carrying one channel replaces the grid's node list with that channel.
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("nodes", new ArrayList<PlayNode>(List.of(channel))));
		Ui.wait(100);
		assertEquals(List.of("Shop DVR CH2"), AcLoginTest.names(grid.getNodeList()));
		// After the activity is destroyed and 6 s pass, no window plays. The node memory saved at
		// AcLogin.savePath starts with the channel, and the statistics preference holds a positive
		// dataCount.
		controller.pause().stop().destroy();
		Ui.wait(6000);
		assertEquals(List.of(), playing());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(AcLogin.savePath))) {
			assertEquals(channel.getDeviceId(), ((NodeMemory) in.readObject()).nodeList.get(0).getDeviceId());
		}
		assertTrue(app.getSharedPreferences("statistics", 0).getLong("dataCount", 0) > 0);
	}

	/** Lets the app's worker threads answer, then runs what they posted. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 10 ms apart, running the looper between checks. The assert fails
		// if the condition is still false after about 2 s.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Ui.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Precondition: the latest popup window holds a view with this id.
	 */
	View popup(int id) {
		View view = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
		view.performClick();
		return view;
	}

	@Test
	public void ptzButtonsReachTheCameraAndAreRefusedWithSeveralWindows() {
		World.Camera camera = World.camera("UM100001");
		tap("Front Door", false);
		// Opening PTZ sets the grid to one window.
		click(R.id.playview_cloud_ptz);
		assertEquals(1, grid.onePageNums);
		click(R.id.ptz_control);
		// camera.ptz records each code as it arrives. Up sends 9 at once and 0 one second later,
		// and the whole sequence is then compared exactly.
		popup(R.id.ptz_up);
		assertEquals(List.of(9), camera.ptz);
		Ui.wait(1000);
		assertEquals(List.of(9, 0), camera.ptz);
		popup(R.id.ptz_left);
		click(R.id.ptz_focal_length);
		popup(R.id.ptz_pop_focal_length_add);
		popup(R.id.ptz_pop_focal_length_subtract);
		click(R.id.ptz_aperture);
		popup(R.id.ptz_pop_aperture_add);
		Ui.wait(1000);
		assertEquals(List.of(9, 0, 11, 13, 14, 5, 0, 0, 0, 0), camera.ptz);

		// With four windows, the control popup has no arrows and the PTZ button hides its panel.
		// No code reaches the camera.
		grid.setOnePageNum(4);
		camera.ptz.clear();
		click(R.id.ptz_control);
		assertNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ptz_up));
		click(R.id.playview_cloud_ptz);
		assertEquals(View.GONE, main.findViewById(R.id.layoutPTZ).getVisibility());
		assertEquals(List.of(), camera.ptz);
	}

	@Test
	public void talkAsksForTheMicrophoneThenTheModeAndPushToTalkSwitchesTheRecorder() throws Exception {
		World.Camera camera = World.camera("UM100001");
		tap("Front Door", false);
		// Talk first asks for RECORD_AUDIO. After Ui answers, a two-item mode dialog appears, and
		// item 1 shows the talk button.
		click(R.id.playview_cloud_talk);
		assertEquals(List.of(android.Manifest.permission.RECORD_AUDIO), Ui.answerPermissions(main));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, modes.getListView().getCount());
		shadowOf(modes).clickOnItem(1);
		Ui.idle();
		View talk = main.findViewById(R.id.talk);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// Pressing the button starts talking with type 1, matching the item picked, and releasing
		// it stops.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(camera.talking);
		assertEquals(1, camera.talkType);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(camera.talking);
	}

	@Test
	public void alarmOutputsFillFromTheCameraAndAChoiceIsKeptAndMarked() throws Exception {
		tap("Shop DVR", true);
		click(R.id.playview_alarm_output);
		RecyclerView outputs = (RecyclerView) main.findViewById(R.id.recycler);
		// The outputs arrive from the DVR asynchronously, so the test waits until four are listed.
		await(() -> outputs.getAdapter().getItemCount() == 4);
		Ui.idle();
		// Row 1 opens an options dialog, and mv_open closes it. Once the device holds 2 for output
		// 1, reopening marks mv_open active and mv_close2 inactive.
		outputs.getChildAt(1).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.mv_open).performClick();
		assertFalse(options.isShowing());
		await(() -> World.camera("UM100003").outputs()[1] == 2);
		Ui.idle();
		outputs.getChildAt(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mv_open).isActivated());
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.mv_close2).isActivated());
		ShadowDialog.getLatestDialog().dismiss();

		// a tap while the list loads again does nothing
		click(R.id.playview_alarm_output);
		// The button is clicked again straight away, so a load is still under way when row 1 is
		// tapped.
		main.findViewById(R.id.playview_alarm_output).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		outputs.getChildAt(1).performClick();
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theExpiredCloudStorageNoticeOpensPaymentWhichAnswersUnpaid() {
		// Playing the camera shows an InfoDialog without a cancel button. Confirm starts the
		// payment screen for a result, carrying the camera's umid.
		tap("Front Door", false);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof InfoDialog);
		assertEquals(View.GONE, notice.findViewById(R.id.bt_cancel).getVisibility());
		notice.findViewById(R.id.bt_confirm).performClick();
		ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("UM100001", pay.intent.getStringExtra("umid"));
		PayYunServiceActivity payment = Robolectric.buildActivity(PayYunServiceActivity.class, pay.intent).setup().get();
		// The payment screen answers RESULT_CANCELED. Once main receives that, a different dialog
		// is showing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		shadowOf(main).receiveResult(pay.intent, shadowOf(payment).getResultCode(), null);
		Ui.idle();
		assertNotSame(notice, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Sends down, move and up along y = 50, 20 ms apart, with the move at the midpoint. fling(300,
	 * 20) passes 160, a leftward swipe.
	 */
	void fling(int fromX, int toX) {
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 50, 0));
		Ui.idle();
	}

	List<Integer> shown() {
		List<Integer> windows = new ArrayList<Integer>();
		for (int i = 0; i < grid.canvas.length; i++) {
			if (grid.canvas[i].getVisibility() == View.VISIBLE) {
				windows.add(i);
			}
		}
		return windows;
	}

	@Test
	public void pagesTurnByFlingAndFollowTheSelectedWindowAndTheGridSizeIsKept() {
		// In one-window mode a leftward fling moves to the next window, selects it and shows its
		// title. From window 1, three flings stop at window 3, the last, and a rightward fling
		// goes back to 2.
		tap("Shop DVR", true);
		assertEquals(List.of(0, 1, 2, 3), shown());
		click(R.id.liveview_page_one_img);
		assertEquals(List.of(0), shown());
		fling(300, 20);
		assertEquals(List.of(1), shown());
		assertEquals(1, grid.index);
		assertEquals("Shop DVR CH2", ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText().toString());
		fling(300, 20);
		fling(300, 20);
		fling(300, 20);
		assertEquals(List.of(3), shown());
		fling(20, 300);
		assertEquals(List.of(2), shown());
		// Switching to nine windows keeps the index on window 2.
		click(R.id.liveview_page_nine_img);
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), shown());
		assertEquals(2, grid.index);

		// With scrolling off, a fling leaves window 2 in place. A fresh AcMain playing one node
		// uses one window.
		grid.setCanScroll(false);
		click(R.id.liveview_page_one_img);
		fling(300, 20);
		assertEquals(List.of(2), shown());
		AcMain again = Robolectric.buildActivity(AcMain.class).setup().get();
		again.playNode(app.getNodeList().get(0));
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.liveview_page_one_img)).isChecked());
		assertEquals(1, again.live.playLayout.onePageNums);
	}

	@Test
	public void qualityButtonsSwitchTheStreamPlayingOrStopped() {
		tap("Shop DVR", true);
		tap("Front Door", false);
		click(R.id.liveview_page_four_img);
		grid.canvas[2].performClick();
		click(R.id.playview_cloud_stream);
		click(R.id.quality_clear); // a window the DVR left: it stays empty
		assertEquals(List.of(0), playing());
		// On window 0, quality_clear sets stream type 1 and keeps it playing. After a stop,
		// quality_high sets type 0 and starts it again, and quality_clear after another stop sets
		// type 1.
		grid.canvas[0].performClick();
		click(R.id.playview_cloud_stream);
		click(R.id.quality_clear);
		assertEquals(1, grid.getStreamType());
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.quality_clear)).isChecked());
		assertEquals(List.of(0), playing());
		click(R.id.playview_cloud_stop);
		click(R.id.quality_high);
		assertEquals(0, grid.getStreamType());
		assertEquals(List.of(0), playing());
		click(R.id.playview_cloud_stop);
		click(R.id.quality_clear);
		assertEquals(1, grid.getStreamType());
	}

	@Test
	public void talkStartsAtOnceOnOldDevicesAndStopsWhenTheDeviceHasNoModeOrDoesNotAnswer() throws Exception {
		World.Camera camera = World.camera("UM100001");
		// At version 0x0217, talk starts without a mode dialog and uses type 0. Pressing talk
		// again stops it and hides the button.
		camera.version = 0x0217;
		shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		tap("Front Door", false);
		click(R.id.playview_cloud_talk);
		View talk = main.findViewById(R.id.talk);
		await(() -> main.live.playLayout.isPPT());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(camera.talking);
		assertEquals(0, camera.talkType);
		click(R.id.playview_cloud_talk);
		assertFalse(camera.talking);
		assertEquals(View.GONE, talk.getVisibility());

		// At 0x0218 with no talk modes, the device_not_support toast shows. Offline, the
		// get_dev_version_failed toast shows, and the button stays hidden each time.
		camera.version = 0x0218;
		camera.talk.clear();
		click(R.id.playview_cloud_talk);
		await(() -> app.getString(R.string.device_not_support).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, talk.getVisibility());

		camera.online = false;
		click(R.id.playview_cloud_talk);
		await(() -> app.getString(R.string.get_dev_version_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, talk.getVisibility());
	}

	@Test
	public void alarmOutputRequestsCarryTheOperationAndAFailureEmptiesTheList() throws Exception {
		AlarmOutputSetting setting = new AlarmOutputSetting();
		setting.setOperation(0x69);
		setting.setRequest_Type(1);
		setting.setValue(new AlarmOutputSetting.ValueBean());
		setting.getValue().setChannel(3);
		setting.getValue().setEnable(1);
		// 0x69 is written as 105, and the fields come out as Operation, Request_Type, Result,
		// Value, with the unset Result as 0.
		assertEquals("{\"Operation\":105,\"Request_Type\":1,\"Result\":0,\"Value\":{\"Channel\":3,\"Enable\":1}}", new String(setting.toBytes()));

		tap("Shop DVR", true);
		click(R.id.playview_alarm_output);
		RecyclerView outputs = (RecyclerView) main.findViewById(R.id.recycler);
		await(() -> outputs.getAdapter().getItemCount() == 4);
		// With the DVR offline, clicking twice reloads the outputs. The failed load empties the
		// list and shows connect_fail.
		World.camera("UM100003").online = false;
		click(R.id.playview_alarm_output);
		click(R.id.playview_alarm_output);
		await(() -> outputs.getAdapter().getItemCount() == 0);
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void landscapeHidesTheMenusUntilTheMenuButtonShowsThem() {
		tap("Front Door", false);
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The change keeps the same activity. In landscape the menus are hidden until the
		// hide-menu button shows them with the title, and each further click toggles them.
		screen.configurationChange(landscape);
		assertSame(main, screen.get());
		assertEquals(View.GONE, main.findViewById(R.id.menu_layout).getVisibility());
		click(R.id.btn_hide_menu);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_layout).getVisibility());
		click(R.id.btn_hide_menu);
		assertEquals(View.GONE, main.findViewById(R.id.menu_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_hide_menu).getVisibility());
		click(R.id.btn_hide_menu);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());
	}
}
