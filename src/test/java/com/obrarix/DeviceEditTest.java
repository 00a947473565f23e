/*
 * Drives the device screens end to end. Each test logs in, builds the main screen, then clicks
 * through the add, edit and search screens. After a click, next builds whichever screen it started
 * and records that screen's intent in opened. back then hands a screen's result to the screen that
 * opened it, and it needs that saved intent as the request. until polls while background connects
 * run. The assertions check both the rows the DeviceListFragment on page 0 shows and the account's
 * nodes held by World.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.app.utils.SearchDeviceInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.VideoCanvas;
import com.obrarix.fragment.DeviceListFragment;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	AcMain main;
	DeviceListFragment list;
	/** The intent that the last next() opened. */
	Intent opened;

	@Before
	public void setUp() {
		Ui.begin();
		// Clearing toasts here means toast() only ever sees text raised by this test.
		ShadowToast.reset();
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		Ui.wait(200);
		list = (DeviceListFragment) main.pages[0];
	}

	/** Builds the screen that from has just opened. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so one click can be followed by
		// only one next. The class name is compared so that a click that opened the wrong screen
		// fails here rather than at a later cast.
		opened = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	/** Hands what screen (opened by request) set as its result back to from. */
	static void back(Activity screen, Activity from, Intent request) {
		// request must be the intent that opened screen. This is why callers copy opened into a
		// local before a later next overwrites it.
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Ui.wait(200);
	}

	/** Lets the connect threads run until done holds. */
	static void until(BooleanSupplier done) {
		// Polls at most 500 times at 10 ms, which is about five seconds. The assertion after the
		// loop fails the test if done never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			Ui.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	List<String> shown() {
		return AcLoginTest.names(list.adapter.getNodes());
	}

	PlayNode shownNode(String name) {
		// If name is not shown, indexOf gives -1 and get throws.
		return list.adapter.getNodes().get(shown().indexOf(name));
	}

	AcAddP2PDevice openAdd() {
		main.findViewById(R.id.btn_add).performClick();
		return next(main, AcAddP2PDevice.class);
	}

	/** The device list's setting button of that row opens its edit screen. */
	<T extends Activity> T openSettings(String name, Class<T> screen) {
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		// Builds a fresh row view for that position rather than finding the one on screen, then
		// clicks its settings button.
		list.adapter.getView(shown().indexOf(name), null, view).findViewById(R.id.item_stting).performClick();
		return next(main, screen);
	}

	void fill(AcAddP2PDevice add, String umid, String name, String user, String password, String channels) {
		type(add, R.id.et_umid, umid);
		type(add, R.id.et_user_alias, name);
		type(add, R.id.et_user_name, user);
		type(add, R.id.et_user_password, password);
		type(add, R.id.et_channels, channels);
	}

	/**
	 * Returns null when the account has no node with that name. The assertNull checks rely on this
	 * to prove nothing was stored.
	 */
	World.Node worldNode(String name) {
		for (World.Node node : World.account("alice").nodes) {
			if (node.name.equals(name)) {
				return node;
			}
		}
		return null;
	}

	@Test
	public void cameraAddedByUmidShowsOnlineAndAnEmptyUmidIsRefused() {
		AcAddP2PDevice add = openAdd();
		Intent request = opened;
		fill(add, "", "Office", "admin", "", "1");
		add.findViewById(R.id.btn_add_device).performClick();
		// An empty UMID puts an error on the field and keeps the screen open.
		assertEquals(app.getString(R.string.input_not_empty), ((EditText) add.findViewById(R.id.et_umid)).getError().toString());
		assertFalse(add.isFinishing());

		type(add, R.id.et_umid, "UM100004");
		add.findViewById(R.id.btn_add_device).performClick();
		// The add only finishes once its connect succeeds, so the test polls for it.
		until(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		back(add, main, request);
		assertTrue(shown().contains("Office"));
		assertTrue(shownNode("Office").isOnline());
	}

	@Test
	public void wrongPasswordOrOfflineCameraIsNotAdded() {
		AcAddP2PDevice add = openAdd();
		// A wrong password and the offline UM100002 each raise connect_fail. Neither adds a node
		// to the account.
		fill(add, "UM100004", "Office", "admin", "wrong", "1");
		add.findViewById(R.id.btn_add_device).performClick();
		until(() -> toast() != null);
		assertEquals(app.getString(R.string.connect_fail), toast());
		ShadowToast.reset();
		fill(add, "UM100002", "Garage 2", "admin", "1234", "1");
		add.findViewById(R.id.btn_add_device).performClick();
		until(() -> toast() != null);
		assertEquals(app.getString(R.string.connect_fail), toast());
		assertFalse(add.isFinishing());
		assertNull(worldNode("Office"));
		assertNull(worldNode("Garage 2"));
	}

	@Test
	public void channelCountsOutsideOneToThirtyTwoAreRefused() {
		AcAddP2PDevice add = openAdd();
		// 0 and 33 each sit just past one end of the range named in the test. An empty count is
		// refused the same way.
		for (String channels : new String[]{"0", "33", ""}) {
			ShadowToast.reset();
			fill(add, "UM100004", "Office", "admin", "", channels);
			add.findViewById(R.id.btn_add_device).performClick();
			assertEquals(app.getString(R.string.over_maxchannel), toast());
		}
		// An empty user name puts an error on that field. The wait then gives any background add
		// time to store something before the check that nothing was stored.
		fill(add, "UM100004", "Office", "", "", "1");
		add.findViewById(R.id.btn_add_device).performClick();
		assertNotNull(((EditText) add.findViewById(R.id.et_user_name)).getError());
		Ui.wait(500);
		assertNull(worldNode("Office"));

		AcModifyDevice edit = openSettings("Front Door", AcModifyDevice.class);
		ShadowToast.reset();
		// The edit screen refuses 0 channels too, as the direct IP screen does below for 0 and
		// empty.
		type(edit, R.id.et_channels, "0");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.over_maxchannel), toast());

		AcAddDirectDevice direct = next(add, AcAddDirectDevice.class, R.id.btn_add_direct);
		for (String channels : new String[]{"0", ""}) {
			ShadowToast.reset();
			type(direct, R.id.et_channels, channels);
			direct.findViewById(R.id.btn_add_device).performClick();
			assertEquals(app.getString(R.string.over_maxchannel), toast());
		}
	}

	<T extends Activity> T next(Activity from, Class<T> screen, int button) {
		from.findViewById(button).performClick();
		return next(from, screen);
	}

	/** Adds an IP device of one channel through the add screens. */
	void addDirect(String name, String ip, String password) {
		AcAddP2PDevice add = openAdd();
		Intent addRequest = opened;
		AcAddDirectDevice direct = next(add, AcAddDirectDevice.class, R.id.btn_add_direct);
		Intent directRequest = opened;
		type(direct, R.id.et_user_alias, name);
		type(direct, R.id.et_ip_address, ip);
		type(direct, R.id.et_port, "5800");
		type(direct, R.id.et_user_name, "admin");
		type(direct, R.id.et_user_password, password);
		direct.findViewById(R.id.btn_add_device).performClick();
		until(direct::isFinishing);
		back(direct, add, directRequest);
		assertTrue(add.isFinishing());
		back(add, main, addRequest);
		assertTrue(shown().contains(name));
	}

	@Test
	public void ipDeviceAtACamerasAddressIsOnlineAndPlaysItsPicture() {
		addDirect("Door IP", "192.168.1.11", "1234");
		assertTrue(shownNode("Door IP").isOnline());
		shadowOf((ListView) main.findViewById(R.id.lvLive)).performItemClick(shown().indexOf("Door IP"));
		Ui.wait(100);
		VideoCanvas window = main.live.playLayout.canvas[0];
		assertEquals(2, window.player.GetPlayerState());
		assertEquals(PlayerCore.COLOURS[0], ((BitmapDrawable) window.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void ipDeviceAddedThenItsPortAndStreamEdited() {
		addDirect("Shed", "192.168.1.99", "abc");
		assertFalse(shownNode("Shed").isOnline());
		shadowOf((ListView) main.findViewById(R.id.lvLive)).performItemClick(shown().indexOf("Shed"));
		assertEquals(app.getString(R.string.camera_offline), toast());

		// For an IP device the settings screen finishes at once and starts AcAddDirectDevice, so
		// next is called on that screen, not on main.
		AcModifyDevice forward = openSettings("Shed", AcModifyDevice.class);
		assertTrue(forward.isFinishing());
		AcAddDirectDevice modify = next(forward, AcAddDirectDevice.class);
		Intent modifyRequest = opened;
		assertEquals("192.168.1.99", text(modify, R.id.et_ip_address));
		assertEquals("5800", text(modify, R.id.et_port));
		type(modify, R.id.et_port, "6000");
		AcStreamSelect stream = next(modify, AcStreamSelect.class, R.id.et_stream);
		// The main stream choice shows as maintype and is stored as streamtype 0.
		stream.findViewById(R.id.rb_main_stream).performClick();
		back(stream, modify, opened);
		assertEquals(app.getString(R.string.maintype), text(modify, R.id.et_stream));
		modify.findViewById(R.id.btn_add_device).performClick();
		until(modify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

		// The stored connect parameters are parsed for channel 0. They must show the new port and
		// stream, the password unchanged and one channel.
		TDevNodeInfor stored = TDevNodeInfor.changeToTDevNodeInfor(World.connectParams(worldNode("Shed")), 0);
		assertEquals(6000, stored.devport);
		assertEquals(0, stored.streamtype);
		assertEquals("abc", stored.pDevPwd);
		assertEquals(1, stored.iChNum);
	}

	@Test
	public void folderAddedFromTheAddScreenShowsInTheList() {
		AcAddP2PDevice add = openAdd();
		Intent addRequest = opened;
		AcAddDir dir = next(add, AcAddDir.class, R.id.btn_add_dir);
		type(dir, R.id.et_user_alias, "Attic");
		dir.findViewById(R.id.btn_save).performClick();
		until(dir::isFinishing);
		back(dir, add, opened);
		back(add, main, addRequest);
		assertTrue(shown().contains("Attic"));
		assertTrue(shownNode("Attic").IsDirectory());
		// A folder added from the top of the list gets parentId "0".
		assertEquals("0", worldNode("Attic").parentId);
	}

	@Test
	public void cameraNameAndPasswordEditedInTheCloud() {
		AcModifyDevice edit = openSettings("Front Door", AcModifyDevice.class);
		Intent request = opened;
		assertEquals("Front Door", text(edit, R.id.et_user_alias));
		assertEquals("1234", text(edit, R.id.et_user_password));
		assertEquals("1", text(edit, R.id.et_channels));
		type(edit, R.id.et_user_alias, "Porch");
		type(edit, R.id.et_user_password, "9999");
		edit.findViewById(R.id.btn_save).performClick();
		Ui.idle();
		assertTrue(edit.isFinishing());
		back(edit, main, request);
		assertTrue(shown().contains("Porch"));
		// The account's copy of the camera now has password 9999 under the same UMID. The camera
		// itself keeps 1234, so the edit changes only what the account stores.
		assertEquals("9999", worldNode("Porch").camera.password);
		assertEquals("UM100001", worldNode("Porch").camera.umid);
		assertEquals("1234", World.camera("UM100001").password);
	}

	@Test
	public void dvrChannelCountChangeRebuildsItsChannels() {
		AcModifyDevice edit = openSettings("Shop DVR", AcModifyDevice.class);
		Intent request = opened;
		assertEquals("4", text(edit, R.id.et_channels));
		type(edit, R.id.et_channels, "8");
		edit.findViewById(R.id.btn_save).performClick();
		Ui.idle();
		back(edit, main, request);
		ListView view = (ListView) main.findViewById(R.id.lvLive);
		// Clicking the DVR row lists its channels. 3 + 8 counts three other rows plus the eight
		// channel rows, the last of which is CH8.
		shadowOf(view).performItemClick(shown().indexOf("Shop DVR"));
		Ui.wait(100);
		assertTrue(shown().contains("Shop DVR CH8"));
		assertEquals(3 + 8, shown().size());
	}

	@Test
	public void lanSearchListsCamerasAndAddingOneFillsTheForm() {
		AcAddP2PDevice add = openAdd();
		Intent addRequest = opened;
		AcSearchDevice search = next(add, AcSearchDevice.class, R.id.search_btn);
		Intent searchRequest = opened;
		ListView view = (ListView) search.findViewById(R.id.lv_device);
		assertEquals(Arrays.asList("Front Door", "Shop DVR", "Office"), names(search));
		View office = view.getAdapter().getView(2, null, view);
		assertEquals("Office", ((TextView) office.findViewById(R.id.tvCaption)).getText().toString());
		// The info line has the form address:port, two spaces, UMID, two spaces, channel count.
		assertEquals("192.168.1.14:5800  UM100004  1", ((TextView) office.findViewById(R.id.tvInfo)).getText().toString());

		office.findViewById(R.id.imgArrow).performClick();
		AcModifySearchDevice edit = next(search, AcModifySearchDevice.class);
		type(edit, R.id.et_user_name, "admin");
		edit.findViewById(R.id.btn_save).performClick();
		until(edit::isFinishing);
		back(edit, search, opened);
		// Saving the search entry with user admin updates the third found device, which the Add
		// button then uses.
		assertEquals("admin", lastFound(search).sUser);

		// The row view is rebuilt so that the Add button reads the edited entry. Clicking it
		// finishes the search screen, and handing its result back fills the add form.
		view.getAdapter().getView(2, null, view).findViewById(R.id.btn_add).performClick();
		assertTrue(search.isFinishing());
		back(search, add, searchRequest);
		assertEquals("UM100004", text(add, R.id.et_umid));
		assertEquals("Office", text(add, R.id.et_user_alias));
		assertEquals("admin", text(add, R.id.et_user_name));
		assertEquals("1", text(add, R.id.et_channels));
		add.findViewById(R.id.btn_add_device).performClick();
		until(add::isFinishing);
		back(add, main, addRequest);
		assertTrue(shown().contains("Office"));
	}

	static SearchDeviceInfo lastFound(AcSearchDevice search) {
		// Index 2 is Office, the third device found in this setup.
		return search.adapter.getDevices().get(2);
	}

	@Test
	public void foundDeviceAtAWrongAddressOrPasswordIsNotHandedBack() {
		AcSearchDevice search = next(openAdd(), AcSearchDevice.class, R.id.search_btn);
		ListView view = (ListView) search.findViewById(R.id.lv_device);
		view.getAdapter().getView(0, null, view).findViewById(R.id.imgArrow).performClick();
		AcModifySearchDevice edit = next(search, AcModifySearchDevice.class);
		assertEquals("192.168.1.11", text(edit, R.id.et_ip_address));
		type(edit, R.id.et_user_name, "admin");
		type(edit, R.id.et_user_password, "1234");
		type(edit, R.id.et_ip_address, "192.168.1.99");
		edit.findViewById(R.id.btn_save).performClick();
		// A wrong address raises connect_fail. An empty password raises some toast but keeps the
		// screen open. Only the right address and password finish the screen and hand back the
		// password in the node extra.
		until(() -> toast() != null);
		assertEquals(app.getString(R.string.connect_fail), toast());
		ShadowToast.reset();
		type(edit, R.id.et_ip_address, "192.168.1.11");
		type(edit, R.id.et_user_password, "");
		edit.findViewById(R.id.btn_save).performClick();
		until(() -> toast() != null);
		assertFalse(edit.isFinishing());
		type(edit, R.id.et_user_password, "1234");
		edit.findViewById(R.id.btn_save).performClick();
		until(edit::isFinishing);
		assertEquals("1234", ((SearchDeviceInfo) shadowOf(edit).getResultIntent().getSerializableExtra("node")).sPassword);
	}

	static List<String> names(AcSearchDevice search) {
		List<String> names = new java.util.ArrayList<String>();
		for (SearchDeviceInfo device : search.adapter.getDevices()) {
			names.add(device.getDevName());
		}
		return names;
	}
}
