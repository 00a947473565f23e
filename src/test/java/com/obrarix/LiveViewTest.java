package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.Player.Core.PlayerCore;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.DeviceListFragment;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	AcMain main;
	PlayLayout grid;

	@Before
	public void setUp() {
		Ui.begin();
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		Ui.wait(200);
	}

	/** Taps a row of the device list, or its icon. */
	void tap(String name, boolean icon) {
		main.selectTab(0);
		Ui.idle();
		DeviceListFragment list = (DeviceListFragment) main.pages[0];
		int row = AcLoginTest.names(list.adapter.getNodes()).indexOf(name);
		ListView view = (ListView) main.findViewById(R.id.lvLive);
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

	List<Integer> playing() {
		List<Integer> windows = new ArrayList<Integer>();
		for (int i = 0; i < grid.canvas.length; i++) {
			if (grid.canvas[i].player.GetPlayerState() == 2) {
				windows.add(i);
			}
		}
		return windows;
	}

	int colour(int window) {
		return ((BitmapDrawable) grid.canvas[window].getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void tapsPlayACameraAndADvrsChannelsInTheGrid() {
		tap("Front Door", false);
		assertEquals(List.of(0), playing());
		assertEquals("Front Door", ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(PlayerCore.COLOURS[0], colour(0));

		tap("Shop DVR", true);
		assertEquals(4, grid.getNodeList().size());
		click(R.id.liveview_page_one_img);
		assertEquals(View.GONE, grid.canvas[1].getVisibility());
		click(R.id.liveview_page_four_img);
		assertEquals(View.VISIBLE, grid.canvas[3].getVisibility());
		assertEquals(List.of(0, 1, 2, 3), playing());
		assertNotEquals(colour(0), colour(2));
		grid.canvas[2].performClick();
		click(R.id.playview_cloud_stop);
		assertEquals(List.of(0, 1, 3), playing());
		click(R.id.playview_cloud_stop_all);
		assertEquals(List.of(), playing());
		click(R.id.playview_cloud_stop_all);
		assertEquals(List.of(0, 1, 2, 3), playing());
	}

	@Test
	public void snapshotAndRecordWriteFilesWhilePlaying() {
		File root = app.getExternalFilesDir(null);
		tap("Front Door", false);
		click(R.id.btn_snap);
		File[] snaps = new File(root, "Snap/UM100001_admin").listFiles();
		assertEquals(1, snaps.length);
		assertNotNull(BitmapFactory.decodeFile(snaps[0].getPath()));

		CheckBox record = (CheckBox) main.findViewById(R.id.btn_record);
		record.performClick();
		assertTrue(record.isChecked());
		Ui.wait(2000);
		record.performClick();
		assertFalse(record.isChecked());
		File[] videos = new File(root, "Video/UM100001_admin").listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);

		click(R.id.playview_cloud_stop_all);
		record.performClick();
		assertFalse(record.isChecked());
		assertEquals(1, new File(root, "Video/UM100001_admin").listFiles().length);
	}

	@Test
	public void addToPlayReturnsTwoPickedChannelsAndBothPlay() {
		tap("Front Door", false);
		click(R.id.menu_btn1);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		AcAddToPlay picker = Robolectric.buildActivity(AcAddToPlay.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		for (String name : new String[]{"Shop DVR CH2", "Shop DVR CH4"}) {
			int row = AcLoginTest.names(app.getNodeList()).indexOf(name);
			list.getAdapter().getView(row, null, list).findViewById(R.id.item_select).performClick();
		}
		assertTrue(((android.widget.TextView) picker.findViewById(R.id.title_name)).getText().toString().endsWith("(2)"));
		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Ui.wait(100);
		assertEquals(List.of("Shop DVR CH2", "Shop DVR CH4"), AcLoginTest.names(grid.getNodeList()));
		assertEquals(List.of(0, 1), playing());
	}

	@Test
	public void acLivePlaysItsNodeAndKeepsItWhenLeft() throws Exception {
		PlayNode office = app.getNodeList().get(0);
		ActivityController<AcLive> controller = Robolectric.buildActivity(AcLive.class, new Intent().putExtra("node", office)).setup();
		Ui.wait(100);
		grid = controller.get().live.playLayout;
		assertEquals(List.of(0), playing());
		controller.pause().stop().destroy();
		Ui.wait(6000);
		assertEquals(List.of(), playing());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(AcLogin.savePath))) {
			assertEquals(office.getDeviceId(), ((NodeMemory) in.readObject()).nodeList.get(0).getDeviceId());
		}
		assertTrue(app.getSharedPreferences("statistics", 0).getLong("dataCount", 0) > 0);
	}
}
