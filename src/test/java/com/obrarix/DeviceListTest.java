/*
 * Drives the device-list page of the main screen under Robolectric. Each test logs in through Ui,
 * builds AcMain or AcMainStyle, and takes pages[0] as the DeviceListFragment. Helpers turn the
 * adapter's nodes into names, so a row can be found by its name and tapped through the ListView
 * shadow. The tests cover expanding a DVR, taps on offline and online devices, polling,
 * pull-to-refresh, favourites, tab mode, the display-list rules and renaming a folder. The app,
 * its client and the World cameras are shared state, and the one test that changes a camera
 * restores it in finally.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.web.websocket.ClientCore;
import com.app.utils.AlarmHelper;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.DeviceListFragment;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Shared application, used for strings, preferences, the node list and the player client.
	 */
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	AcMain main;
	DeviceListFragment list;

	@Before
	public void setUp() {
		Ui.begin();
	}

	/**
	 * Every test that touches the screen calls this first. It logs in, hands the resulting screen
	 * to Ui.nextScreen, builds the given activity and waits 200 ms. It then casts pages[0], which
	 * must be the device list or the cast throws.
	 */
	void open(Class<? extends AcMain> screen) {
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		main = Robolectric.buildActivity(screen).setup().get();
		Ui.wait(200);
		list = (DeviceListFragment) main.pages[0];
	}

	/**
	 * Gives the names of the nodes the adapter holds now, in row order. row then gives -1 for a
	 * name that is not shown.
	 */
	List<String> shown() {
		return AcLoginTest.names(list.adapter.getNodes());
	}

	int row(String name) {
		return shown().indexOf(name);
	}

	/**
	 * The click goes through the ListView shadow, so the list's item-click listener runs as it
	 * would for a real tap.
	 */
	void tap(String name) {
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		shadowOf(view).performItemClick(row(name));
		Ui.wait(100);
	}

	@Test
	public void listShowsDevicesWithStatesAndTapsExpandOrPlay() {
		open(AcMain.class);
		// Only the three top-level devices show at first. Index 0 is online and index 1 is
		// offline.
		assertEquals(Arrays.asList("Front Door", "Garage", "Shop DVR"), shown());
		PlayNode frontDoor = list.adapter.getNodes().get(0);
		assertTrue(frontDoor.isOnline());
		assertFalse(list.adapter.getNodes().get(1).isOnline());

		// The first tap expands the DVR from 3 rows to 7, so it has four channels, and CH1 sits
		// right below it. The second tap collapses the list back to 3 rows.
		tap("Shop DVR");
		assertEquals(7, shown().size());
		assertEquals(row("Shop DVR") + 1, row("Shop DVR CH1"));
		tap("Shop DVR");
		assertEquals(3, shown().size());

		// A tap on an offline camera only shows a toast and starts no screen. A tap on an online
		// one puts it in the first window of the live layout.
		tap("Garage");
		assertEquals(app.getString(R.string.camera_offline), ShadowToast.getTextOfLatestToast());
		assertNull(Ui.nextScreen(main));
		tap("Front Door");
		assertEquals(frontDoor.getDeviceId(), main.live.playLayout.canvas[0].DevId);
	}

	@Test
	public void statesArePolledEveryThirtySeconds() {
		open(AcMain.class);
		World.Camera garage = World.camera("UM100002");
		garage.online = true;
		try {
			// After 29 s the row still reports offline. 1.5 s later, 30.5 s in all, it is online,
			// so the poll falls between those two points.
			Ui.wait(29000);
			assertFalse(list.adapter.getNodes().get(row("Garage")).isOnline());
			Ui.wait(1500);
			assertTrue(list.adapter.getNodes().get(row("Garage")).isOnline());
		} finally {
			garage.online = false;
		}
	}

	@Test
	public void pullToRefreshReloadsAndAFailureStopsTheSpinner() {
		open(AcMain.class);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
		// The new directory shows up only after onRefresh. The spinner, set by hand, must be
		// cleared in both the success and the failure case.
		AlarmHelper.addDirectory(app.getPlayerClient(), null, "Home");
		swipe.setRefreshing(true);
		list.onRefresh();
		Ui.wait(100);
		assertTrue(shown().contains("Home"));
		assertFalse(swipe.isRefreshing());

		// Once the client is released the reload fails. The spinner still stops, the four old rows
		// (three devices plus Home) stay, and the failure toast shows.
		ClientCore.getInstance().RelaseClient();
		swipe.setRefreshing(true);
		list.onRefresh();
		Ui.wait(100);
		assertFalse(swipe.isRefreshing());
		assertEquals(4, shown().size());
		assertEquals(app.getString(R.string.get_devices_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapWhileTheListReloadsActsOnTheRowShown() {
		open(AcMain.class);
		tap("Shop DVR");
		// This position is taken while the DVR is expanded and is used after the collapsing click.
		// CH1 must still be the node played, and the list must end up collapsed.
		int channel = row("Shop DVR CH1");
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		shadowOf(view).performItemClick(row("Shop DVR"));
		// the collapsed list is read, but not yet on the screen
		shadowOf(view).performItemClick(channel);
		Ui.wait(100);
		assertEquals("Shop DVR CH1", main.live.playLayout.canvas[0].getNode().getName());
		assertEquals(3, shown().size());
	}

	@Test
	public void favouritesAreMarkedInTheListAndClearedOnTheirPage() {
		open(AcMain.class);
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		for (String name : new String[]{"Front Door", "Shop DVR"}) {
			// getView builds a fresh row for the position. Clicking its checkbox stores one entry
			// in the "favorite" preferences, so two clicks give two entries.
			View item = list.adapter.getView(row(name), null, view);
			((CheckBox) item.findViewById(R.id.ck_favorite)).performClick();
		}
		assertEquals(2, app.getSharedPreferences("favorite", 0).getAll().size());
		assertTrue(((CheckBox) list.adapter.getView(row("Shop DVR"), null, view).findViewById(R.id.ck_favorite)).isChecked());

		// The favourites page replaces the list with a new ListView that holds the two marked
		// devices.
		main.findViewById(R.id.menu_btn).performClick();
		assertTrue(main.slidingMenu.isMenuShowing());
		clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_favorite));
		Ui.wait(100);
		ListView favorites = (ListView) main.findViewById(R.id.lvLive);
		assertNotSame(view, favorites);
		assertEquals(2, favorites.getAdapter().getCount());

		// Clearing the first favourite removes it from the adapter and from the preferences.
		// Tapping the row that is left must play a different node from the one cleared.
		View first = favorites.getAdapter().getView(0, null, favorites);
		String cleared = ((TextView) first.findViewById(R.id.show_name)).getText().toString();
		first.findViewById(R.id.item_clear).performClick();
		assertEquals(1, favorites.getAdapter().getCount());
		assertEquals(1, app.getSharedPreferences("favorite", 0).getAll().size());
		shadowOf(favorites).performItemClick(0);
		Ui.idle();
		assertNotEquals(cleared, main.live.playLayout.canvas[0].getNode().getName());
	}

	/**
	 * Searches the tree depth-first and clicks every shown TextView whose text matches. Hidden
	 * matches are skipped, and several matches are each clicked in tree order.
	 */
	static void clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			view.performClick();
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				clickText(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void tabModeTabsSwitchPagesAndListMenuSelectsFirstTab() {
		// With AcMainStyle the static isTabMode flag is true and the tab bar is visible. After
		// switching to More and back, the menu button leaves the sliding menu closed and the list
		// on screen.
		open(AcMainStyle.class);
		assertTrue(AcMain.isTabMode);
		View tabs = main.findViewById(R.id.tab_bar);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		clickText(tabs, main.getString(R.string.title_more));
		Ui.idle();
		assertNotNull(main.findViewById(R.id.more_logout));
		clickText(tabs, main.getString(R.string.title_main));
		Ui.idle();
		main.findViewById(R.id.menu_btn).performClick();
		Ui.idle();
		assertFalse(main.slidingMenu.isMenuShowing());
		assertNotNull(main.findViewById(R.id.lvLive));
	}

	/**
	 * Builds a bare node named "n" + id, so node("10", "0", 0) is named n10. The next test gives
	 * types 0, 1 and 2 to the nodes it calls folder, dvr and channel.
	 */
	static PlayNode node(String id, String parentId, int type) {
		PlayNode node = new PlayNode();
		node.node = new com.Player.Source.TFileListNode();
		node.node.dwNodeId = id;
		node.node.dwParentNodeId = parentId;
		node.node.iNodeType = type;
		node.node.sNodeName = "n" + id;
		return node;
	}

	@Test
	public void displayListOpensFoldersAndDvrsAndFindsNodesById() {
		PlayNode folder = node("10", "0", 0);
		PlayNode dvr = node("11", "10", 1);
		PlayNode channel = node("12", "11", 2);
		List<PlayNode> nodes = new ArrayList<PlayNode>(Arrays.asList(channel, dvr, folder));
		// The nodes are passed child first. After prepareNodes the folder counts one child. The
		// display list grows only as each parent's isExanble is set: folder alone, then folder and
		// dvr, then all three.
		AlarmHelper.prepareNodes(nodes);
		app.setNodeList(nodes);
		assertEquals(1, folder.getChildrenCount());
		assertEquals(Arrays.asList(folder), app.getDisplayNodeList());
		folder.isExanble = true;
		assertEquals(Arrays.asList(folder, dvr), app.getDisplayNodeList());
		dvr.isExanble = true;
		assertEquals(Arrays.asList(folder, dvr, channel), app.getDisplayNodeList());
		// getNodeById returns the very same instance, or null for an unknown id. buildPlayList of
		// the DVR gives its single channel.
		assertSame(dvr, AlarmHelper.getNodeById("11", nodes));
		assertNull(AlarmHelper.getNodeById("99", nodes));
		assertEquals(Arrays.asList(channel), AlarmHelper.buildPlayList(dvr, nodes));
	}

	@Test
	public void folderRenamedFromItsSettingsButton() {
		open(AcMain.class);
		// The folder is added and the node list reloaded before loadNodes, so the Home row exists.
		// Its settings button starts AcAddDir with the folder id in currentId.
		AlarmHelper.addDirectory(app.getPlayerClient(), null, "Home");
		AlarmHelper.reloadNodeList(app.getPlayerClient(), app);
		list.loadNodes();
		Ui.wait(100);
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		list.adapter.getView(row("Home"), null, view).findViewById(R.id.item_stting).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		AcAddDir rename = Robolectric.buildActivity(AcAddDir.class, edit).setup().get();
		assertEquals("Home", ((EditText) rename.findViewById(R.id.et_user_alias)).getText().toString());
		((EditText) rename.findViewById(R.id.et_user_alias)).setText("Cottage");
		// Saving finishes the screen. After 500 ms the node looked up by currentId carries the new
		// name.
		rename.findViewById(R.id.btn_save).performClick();
		Ui.wait(500);
		assertTrue(rename.isFinishing());
		assertEquals("Cottage", AlarmHelper.getNodeById(edit.getStringExtra("currentId"), app.getNodeList()).getName());
	}
}
