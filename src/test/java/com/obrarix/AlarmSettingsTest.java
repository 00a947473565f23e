/*
 * Robolectric tests of alarm settings screens and widgets: the sensor type list, adding a time
 * range through AcAlertAddTime into AlarmActionFragment, refusing an inverted range, a recycled
 * AlarmTimeEditAdapter row, and the three-wheel StreamChooserDialog. Wheels are driven through
 * WheelView.setCurrentItem rather than by touch.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvirio.adapter.AlarmTimeEditAdapter;
import com.obrarix.entity.AlarmTimeInfo;
import com.obrarix.fragment.AlarmActionFragment;
import com.obrarix.ui.component.StreamChooserDialog;
import com.obrarix.ui.wheelview.WheelView;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alarm settings parts: the sensor type picker, alarm times, the stream chooser. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
	@Before
	public void setUp() {
		Ui.begin();
	}

	@Test
	public void pickingASensorTypeReturnsItAsSensor() {
		AcAlarmMotionDetect picker = Robolectric.buildActivity(AcAlarmMotionDetect.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Five sensor types are listed; clicking position 2 finishes with RESULT_OK and Sensor 3,
		// one more than the position.
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		ShadowActivity shadow = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(3, shadow.getResultIntent().getIntExtra("Sensor", 0));
	}

	/** Picks the hour and minute in the date-time dialog that a start or end button opens. */
	static void pick(AcAlertAddTime screen, int button, int hour, int minute) {
		// The wheels are set by index, and indexes 20 and 15 show up as 20:15 in the row checked
		// below; Ui.idle lets the confirm's effects run.
		screen.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}

	@Test
	public void aTimeRangeAddedThroughAcAlertAddTimeIsListed() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AlarmActionFragment fragment = new AlarmActionFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.lvLive);
		// The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped adapter
		// counts the three ranges without the header.
		BaseAdapter shown = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, shown.getCount());

		fragment.getView().findViewById(R.id.add_time).performClick();
		// The fragment starts AcAlertAddTime for a result. The test builds that screen from the
		// same intent and, once it has saved, hands RESULT_OK back to the host itself, since
		// Robolectric doesn't pass results between the activities it builds.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(AcAlertAddTime.class.getName(), request.getComponent().getClassName());
		AcAlertAddTime screen = Robolectric.buildActivity(AcAlertAddTime.class, request).setup().get();
		pick(screen, R.id.btn_start, 20, 15);
		pick(screen, R.id.btn_end, 22, 45);
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
		Ui.idle();

		assertEquals(4, shown.getCount());
		View row = shown.getView(3, null, list);
		// The new range is the fourth row: its time text is "HH:MM~HH:MM" followed by two spaces,
		// and its weeks show the everyday text.
		assertEquals("20:15~22:45  ", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(host.getString(R.string.week_everyday), ((TextView) row.findViewById(R.id.tv_weeks)).getText().toString());
	}

	@Test
	public void aRangeEndingBeforeItStartsIsRefused() {
		AcAlertAddTime screen = Robolectric.buildActivity(AcAlertAddTime.class).setup().get();
		// addedTime is static, so it is cleared first; it must stay null when a range ending
		// before its start is saved.
		AcAlertAddTime.addedTime = null;
		pick(screen, R.id.btn_start, 18, 0);
		pick(screen, R.id.btn_end, 7, 30);
		screen.findViewById(R.id.btn_save).performClick();
		assertFalse(screen.isFinishing());
		assertNull(AcAlertAddTime.addedTime);
		assertEquals(screen.getString(R.string.end_before_start), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecycledTimeRowEditsOnlyTheRangeItShows() {
		AcAlertAddTime screen = Robolectric.buildActivity(AcAlertAddTime.class).setup().get();
		List<AlarmTimeInfo> times = new ArrayList<AlarmTimeInfo>(Arrays.asList(AlarmTimeInfo.createMorningTimeInfo(), AlarmTimeInfo.createAfternoonTimeInfo()));
		AlarmTimeEditAdapter adapter = new AlarmTimeEditAdapter(screen, times);
		FrameLayout parent = new FrameLayout(screen);
		// The row view is created for position 0 and rebound to position 1; typing into it must
		// change only the second range and leave the first at hour 9.
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		((EditText) row.findViewById(R.id.tv_start)).setText("15:10:00");
		assertEquals(15, times.get(1).startTime.hour);
		assertEquals(9, times.get(0).startTime.hour);
		((EditText) row.findViewById(R.id.tv_start)).setText("1a:20:00");
		assertEquals(15, times.get(1).startTime.hour);
		assertEquals("时间格式有误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void streamChooserReportsTheThreeWheels() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StreamChooserDialog dialog = new StreamChooserDialog(activity);
		List<String> chosen = new ArrayList<String>();
		dialog.setListener((resolution, frameRate, bitRate) -> chosen.addAll(Arrays.asList(resolution, frameRate, bitRate)));
		dialog.show();
		((WheelView) dialog.findViewById(R.id.wv_resolute)).setCurrentItem(6);
		((WheelView) dialog.findViewById(R.id.wv_frame)).setCurrentItem(4);
		((WheelView) dialog.findViewById(R.id.wv_rate)).setCurrentItem(12);
		// Resolution index 6, frame index 4 and rate index 12 are reported as "720P", "1~30" and
		// "512", in that order, when sure is pressed; cancel closes the dialog.
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals(Arrays.asList("720P", "1~30", "512"), chosen);
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
