/*
 * Drives the record-search page of AcMain through its views under Robolectric. setUp logs in,
 * opens the page from the sliding menu and keeps its fragment; tests then tick devices in its
 * expandable list, set start and end with the wheel picker dialog and tap search. The tap answers
 * with a toast refusal, an intent for the result list (file search), or an intent for the playback
 * screen (time search, chosen with btn_time), and searchTapped returns that intent so the next
 * activity can be built from it. Tests read each search's outcome from RecordSearchFragment's
 * static startTime, endTime and recordFiles.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.utils.DateUtils;
import com.app.utils.PrefsUtil;
import com.app.utils.SeekTimeBar;
import com.obrarix.entity.Config;
import com.obrarix.entity.PlayBackLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.ui.component.InfoDialog;
import com.obrarix.fragment.RecordSearchFragment;
import com.obrarix.ui.wheelview.WheelView;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordSearchTest {
	/**
	 * Both are set anew by setUp before each test.
	 */
	AcMain main;
	RecordSearchFragment search;

	/**
	 * Ui.begin must come first: it resets the shared world and every session, so the log-in below
	 * starts from nothing and AcMain is built only once an account is logged in.
	 */
	@Before
	public void setUp() {
		Ui.begin();
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		// Lets work that AcMain posted while starting run before the menu is used.
		Ui.wait(200);
		main.findViewById(R.id.menu_btn).performClick();
		// Finds the search entry by its title text inside the sliding menu's second child, so a
		// renamed title string breaks setUp rather than opening another page.
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_record_search));
		Ui.idle();
		// Relies on the menu tap having made page 2 the search fragment; the cast throws
		// otherwise.
		search = (RecordSearchFragment) main.pages[2];
	}

	/** Opens the device list (its header is row 0) and ticks the device. */
	void choose(String name) {
		ListView list = search.deviceList;
		// A count of 1 means only the header row is listed, so the list is collapsed and one
		// header tap expands it; an expanded list is left alone, since another tap would collapse
		// it again.
		if (list.getAdapter().getCount() == 1) {
			search.listHeader.performClick();
		}
		// Starts at 1 to skip the header, and clicks the checkbox of every row whose name matches;
		// when no row matches, nothing is ticked and a search is refused with no_device_selected.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.txt_device_name)).getText().toString())) {
				row.findViewById(R.id.ck_select).performClick();
			}
		}
	}

	/** Taps a time field and turns the picker's wheels to the time. */
	static void pick(View field, Calendar time) {
		field.performClick();
		Ui.idle();
		// The newest dialog is the picker that the field tap just opened. The year wheel's item 0
		// is 2000, so 2024 is item 24; the month wheel counts from 0 like Calendar.MONTH; the day
		// wheel's item 0 is day 1, so the 31st is item 30.
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(time.get(Calendar.YEAR) - 2000);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(time.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(time.get(Calendar.MINUTE));
		// Confirming writes the picked time into the field; idling lets the dismissal and the
		// field update run before the next step.
		picker.findViewById(R.id.btn_sure).performClick();
		Ui.idle();
	}

	/** Picks the last hours up to the start of this hour. */
	void lastHours(int hours) {
		Calendar end = Calendar.getInstance();
		// Only minutes are zeroed, since the picker has no seconds wheel; at 14:37 with hours 3
		// this gives start 11:00 and end 14:00.
		end.set(Calendar.MINUTE, 0);
		// Cloned from end so that start shares its zeroed minute and only the hour differs.
		Calendar start = (Calendar) end.clone();
		start.add(Calendar.HOUR_OF_DAY, -hours);
		pick(main.findViewById(R.id.et_start), start);
		pick(main.findViewById(R.id.et_end), end);
	}

	/** Taps search and waits for the search to answer; returns the screen it opens. */
	Intent searchTapped() throws InterruptedException {
		// Cleared so that a toast from an earlier tap is not taken as this tap's answer.
		ShadowToast.reset();
		main.findViewById(R.id.search_btn).performClick();
		// Polls up to 100 times with a real 20 ms sleep each, roughly two seconds, since the
		// search may answer from work that is not on the main looper.
		for (int i = 0; i < 100; i++) {
			Ui.idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			// Returns the started intent, or null when the answer is a toast instead; tests then
			// read the toast's text.
			if (next != null || ShadowToast.getLatestToast() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		// Neither a screen nor a toast came within the polling, which tests see the same as a
		// refusal.
		return null;
	}

	/** Opens the playback screen that the intent starts. */
	static AcRemotePlay play(Intent intent) {
		AcRemotePlay screen = Robolectric.buildActivity(AcRemotePlay.class, intent).setup().get();
		// Gives the playback screen 100 ms of looper time to start playing before tests read it.
		Ui.wait(100);
		return screen;
	}

	static SeekTimeBar bar(AcRemotePlay screen) {
		return (SeekTimeBar) screen.findViewById(R.id.seekbar);
	}

	/**
	 * Sends a single touch event of the given action at x and y 1, with down and event time 0; a
	 * tap takes a DOWN then an UP.
	 */
	static void touch(View view, float x, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
	}

	/** Searches by time over the last hours and opens the playback screen. */
	AcRemotePlay playLastHours(int hours) throws Exception {
		// btn_time switches the page to time search, so the search tap opens AcRemotePlay directly
		// rather than the result list.
		main.findViewById(R.id.btn_time).performClick();
		choose("Front Door");
		lastHours(hours);
		return play(searchTapped());
	}

	/**
	 * Turns the search's time fields into milliseconds with DateUtils, the unit in which the seek
	 * bar reports its time.
	 */
	static long millis(com.Player.Source.TDateTime time) {
		return DateUtils.toMillis(time.iYear, time.iMonth, time.iDay, time.iHour, time.iMinute, time.iSecond);
	}

	/**
	 * Null when no toast has been shown since the last reset.
	 */
	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Three hours back from the start of this hour gives three hourly files: row i starts at now
	 * minus 3 plus i hours, on the hour, and ends an hour later.
	 */
	@Test
	public void fileSearchListsTheHoursFilesAndATapPlaysOne() throws Exception {
		choose("Front Door");
		lastHours(3);
		Intent result = searchTapped();
		assertEquals(AcSearchRecordResult.class.getName(), result.getComponent().getClassName());
		assertEquals("Front Door", result.getStringExtra("deviceName"));

		AcSearchRecordResult screen = Robolectric.buildActivity(AcSearchRecordResult.class, result).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_result);
		assertEquals(3, list.getAdapter().getCount());
		// Only date and hour are formatted, so the current minutes don't matter; at 14:37 the rows
		// read 11:00:00 to 12:00:00, then 12 to 13 and 13 to 14.
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, -3);
		for (int i = 0; i < 3; i++, hour.add(Calendar.HOUR_OF_DAY, 1)) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.format("%tF %<tH:00:00", hour), text(row, R.id.tvStart));
			Calendar end = (Calendar) hour.clone();
			end.add(Calendar.HOUR_OF_DAY, 1);
			assertEquals(String.format("%tF %<tH:00:00", end), text(row, R.id.tvEnd));
		}

		// Tapping row 1 must copy that file's start and end hours into the static startTime and
		// endTime that the playback screen reads.
		shadowOf(list).performItemClick(1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(AcRemotePlay.class.getName(), play.getComponent().getClassName());
		assertEquals(nodeId("Front Door"), play.getStringExtra("currentId"));
		assertEquals("Front Door", play.getStringExtra("title"));
		assertEquals(RecordSearchFragment.recordFiles.get(1).shour, RecordSearchFragment.startTime.iHour);
		assertEquals(RecordSearchFragment.recordFiles.get(1).ehour, RecordSearchFragment.endTime.iHour);

		AcRemotePlay player = play(play);
		assertTrue(player.playback.playBackLayout.isPlayed());
		// The bar must begin at the file's start and, three seconds later, be 3000 ms on, each
		// within 600 ms, showing it plays at real speed.
		assertEquals(millis(RecordSearchFragment.startTime), bar(player).getTime(), 600);
		Ui.wait(3000);
		assertEquals(millis(RecordSearchFragment.startTime) + 3000, bar(player).getTime(), 600);
	}

	@Test
	public void aDvrsFileTappedPlaysItsOwnChannel() throws Exception {
		choose("Shop DVR");
		lastHours(1);
		AcSearchRecordResult screen = Robolectric.buildActivity(AcSearchRecordResult.class, searchTapped()).setup().get();
		int row = 0;
		while (RecordSearchFragment.recordFiles.get(row).Channel != 3) {
			row++;
		}
		shadowOf((ListView) screen.findViewById(R.id.lv_result)).performItemClick(row);
		assertEquals(nodeId("Shop DVR CH3"), shadowOf(screen).getNextStartedActivity().getStringExtra("currentId"));
	}

	/**
	 * The device id of the first node in the app's list with that name, or null when none has it.
	 */
	String nodeId(String name) {
		for (PlayNode node : ((AppMain) main.getApplication()).getNodeList()) {
			if (name.equals(node.getName())) {
				return node.getDeviceId();
			}
		}
		return null;
	}

	@Test
	public void timeSearchPlaysTheRangeOnTheDevice() throws Exception {
		main.findViewById(R.id.btn_time).performClick();
		// Time search hides the event type choice.
		assertEquals(View.GONE, main.findViewById(R.id.lay_event_type).getVisibility());
		choose("Front Door");
		lastHours(2);
		Intent play = searchTapped();
		assertEquals(AcRemotePlay.class.getName(), play.getComponent().getClassName());
		assertEquals(nodeId("Front Door"), play.getStringExtra("currentId"));
		assertEquals("Front Door", play.getStringExtra("title"));
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, -2);
		// The search starts two hours before now, at minute 0 as lastHours set it.
		assertEquals(start.get(Calendar.HOUR_OF_DAY), RecordSearchFragment.startTime.iHour);
		assertEquals(0, RecordSearchFragment.startTime.iMinute);

		AcRemotePlay player = play(play);
		assertEquals("Front Door", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
		SeekTimeBar bar = bar(player);
		// A tap in the middle of the bar seeks to the middle of the two-hour range, start plus one
		// hour, checked within a minute; playback then goes on from there at real speed.
		touch(bar, bar.getWidth() / 2f, MotionEvent.ACTION_DOWN);
		touch(bar, bar.getWidth() / 2f, MotionEvent.ACTION_UP);
		long middle = millis(RecordSearchFragment.startTime) + 3600 * 1000;
		assertEquals(middle, bar.getTime(), 60 * 1000);
		long seeked = bar.getTime();
		Ui.wait(2000);
		assertEquals(seeked + 2000, bar.getTime(), 600);

		// A snapshot must leave exactly one file in Config.UserImageDir, and that file must decode
		// as a bitmap.
		player.findViewById(R.id.btn_snap).performClick();
		File[] snaps = new File(Config.UserImageDir).listFiles();
		assertEquals(1, snaps.length);
		assertNotNull(BitmapFactory.decodeFile(snaps[0].getPath()));
	}

	@Test
	public void playbackPausesKeepingItsPlaceAndStopsAtTheRangeEnd() throws Exception {
		AcRemotePlay player = playLastHours(1);
		SeekTimeBar bar = bar(player);
		Ui.wait(2000);
		player.findViewById(R.id.playview_cloud_stop).performClick();
		long paused = bar.getTime();
		Ui.wait(2000);
		assertEquals(paused, bar.getTime(), 600);
		player.findViewById(R.id.playview_cloud_stop).performClick();
		Ui.wait(2000);
		assertEquals(paused + 2000, bar.getTime(), 600);

		// A tap at the bar's right edge seeks to the range end; three seconds later playback has
		// stopped and the bar shows endTime exactly, with no tolerance.
		touch(bar, bar.getWidth(), MotionEvent.ACTION_DOWN);
		touch(bar, bar.getWidth(), MotionEvent.ACTION_UP);
		Ui.wait(3000);
		assertFalse(player.playback.playBackLayout.isPlayed());
		assertEquals(millis(RecordSearchFragment.endTime), bar.getTime());
	}

	@Test
	public void addedDevicesPlayBackTogether() throws Exception {
		AcRemotePlay player = playLastHours(1);
		player.findViewById(R.id.menu_btn1).performClick();
		Intent add = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(AcAddToPlay.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("isPlayBack", false));
		ArrayList<PlayNode> picked = new ArrayList<PlayNode>();
		for (PlayNode node : ((AppMain) player.getApplication()).getNodeList()) {
			if (node.getName().startsWith("Shop DVR CH")) {
				picked.add(node);
			}
		}
		shadowOf(player).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("nodes", picked));
		Ui.wait(1000);
		PlayBackLayout grid = player.playback.playBackLayout;
		assertEquals(5, grid.getNodeList().size());
		for (int i = 0; i < 4; i++) {
			assertEquals(2, grid.canvas[i].player.GetPlayerState());
		}

		// the fifth window, on the next page, plays back its recording from the range's start
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 20, 50, 0));
		assertEquals(4, grid.index);
		assertEquals("Shop DVR CH4", grid.canvas[4].getNode().getName());
		player.findViewById(R.id.playview_cloud_stop).performClick();
		assertEquals(millis(RecordSearchFragment.startTime), grid.canvas[4].player.GetPlayTime(), 600);
		Ui.wait(2000);
		assertEquals(millis(RecordSearchFragment.startTime) + 2000, bar(player).getTime(), 600);

		// Two taps on stop-all must leave all five windows in state 2 with a positive play time.
		player.findViewById(R.id.playview_cloud_stop_all).performClick();
		player.findViewById(R.id.playview_cloud_stop_all).performClick();
		for (int i = 0; i < 5; i++) {
			assertEquals(2, grid.canvas[i].player.GetPlayerState());
			assertTrue(grid.canvas[i].player.GetPlayTime() > 0);
		}
	}

	@Test
	public void theExpiryCheckAsksOnlyForDevicesNotHiddenToday() throws Exception {
		AcRemotePlay player = playLastHours(1);
		InfoDialog tip = (InfoDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("UM100001", tip.umid);
		tip.dismiss();

		PrefsUtil.putString(player, "showTipTime_UM100001", DateUtils.getTodayDate("-"));
		ShadowDialog.reset();
		player.playback.checkExpireTips();
		Ui.idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRangeEndingBeforeItsStartOrNoDeviceIsRefused() throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar earlier = (Calendar) now.clone();
		earlier.add(Calendar.HOUR_OF_DAY, -1);
		pick(main.findViewById(R.id.et_start), now);
		pick(main.findViewById(R.id.et_end), earlier);
		choose("Front Door");
		assertNull(searchTapped());
		assertEquals(main.getString(R.string.start_big_end), toast());

		pick(main.findViewById(R.id.et_end), now);
		assertNull(searchTapped());
		assertEquals("an equal start and end is no range", main.getString(R.string.start_big_end), toast());

		pick(main.findViewById(R.id.et_start), earlier);
		choose("Garage");
		assertNull(searchTapped());
		assertEquals("an offline camera is not reached", main.getString(R.string.not_found_record), toast());
	}

	@Test
	public void noDeviceChosenIsRefusedAndCollapsingKeepsTheAppsDevices() throws Exception {
		lastHours(1);
		assertNull(searchTapped());
		assertEquals(main.getString(R.string.no_device_selected), toast());

		search.listHeader.performClick();
		assertEquals(1 + 7, search.deviceList.getAdapter().getCount());
		search.listHeader.performClick();
		assertEquals(1, search.deviceList.getAdapter().getCount());
		assertEquals(7, ((AppMain) main.getApplication()).getNodeList().size());
		search.listHeader.performClick();
		assertEquals(1 + 7, search.deviceList.getAdapter().getCount());
	}

	@Test
	public void rangeChecksCompareTheWholeDateBeforeTheMinutes() throws Exception {
		Calendar start = Calendar.getInstance();
		start.set(2024, Calendar.MARCH, 31, 23, 30);
		Calendar end = (Calendar) start.clone();
		end.set(2024, Calendar.APRIL, 1, 0, 10);
		pick(main.findViewById(R.id.et_start), start);
		pick(main.findViewById(R.id.et_end), end);
		assertNull(searchTapped());
		assertEquals("a later day passes with earlier hours", main.getString(R.string.no_device_selected), toast());

		end.set(2023, Calendar.DECEMBER, 31, 23, 50);
		pick(main.findViewById(R.id.et_end), end);
		assertNull(searchTapped());
		assertEquals(main.getString(R.string.start_big_end), toast());
		end.set(2024, Calendar.MARCH, 30, 23, 50);
		pick(main.findViewById(R.id.et_end), end);
		assertNull(searchTapped());
		assertEquals(main.getString(R.string.start_big_end), toast());
		end.set(2024, Calendar.MARCH, 31, 23, 29);
		pick(main.findViewById(R.id.et_end), end);
		assertNull(searchTapped());
		assertEquals(main.getString(R.string.start_big_end), toast());
	}

	@Test
	public void theChosenEventTypeReachesTheSearch() throws Exception {
		choose("Front Door");
		lastHours(2);
		Spinner events = (Spinner) main.findViewById(R.id.sp_event);
		events.setSelection(1);
		Ui.idle();
		assertNull("the camera recorded no motion", searchTapped());
		assertEquals(main.getString(R.string.not_found_record), toast());
		events.setSelection(0);
		Ui.idle();
		assertEquals(AcSearchRecordResult.class.getName(), searchTapped().getComponent().getClassName());
		assertEquals(2, RecordSearchFragment.recordFiles.size());
	}

	@Test
	public void resultsListInTimeOrderThenChannel() throws Exception {
		choose("Shop DVR");
		lastHours(2);
		Intent result = searchTapped();
		AcSearchRecordResult screen = Robolectric.buildActivity(AcSearchRecordResult.class, result).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_result);
		assertEquals(8, list.getAdapter().getCount());
		String last = "";
		for (int i = 0; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String start = text(row, R.id.tvStart);
			assertTrue(start.compareTo(last) >= 0);
			assertTrue(text(row, R.id.tvName).contains("_ch" + (i % 4 + 1) + "_"));
			last = start;
		}
	}

	@Test
	public void pickerDaysFollowTheMonthAndYearAndYearsReachThisYear() {
		main.findViewById(R.id.et_start).performClick();
		Ui.idle();
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		WheelView month = (WheelView) picker.findViewById(R.id.month);
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(String.valueOf(thisYear), year.getAdapter().getItem(thisYear - 2000));
		assertNull(year.getAdapter().getItem(thisYear - 2000 + 1));

		year.setCurrentItem(24);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		assertEquals("29", day.getAdapter().getItem(28));
		assertNull(day.getAdapter().getItem(29));
		year.setCurrentItem(23);
		assertNull(day.getAdapter().getItem(28));
		month.setCurrentItem(3);
		assertEquals("30", day.getAdapter().getItem(29));
		picker.findViewById(R.id.btn_sure).performClick();
		assertEquals("2023-04-28 ", ((TextView) main.findViewById(R.id.et_start)).getText().toString().substring(0, 11));
	}
}
