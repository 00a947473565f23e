/*
 * Builds a list of alarm time ranges, starting with one morning range, which AlarmTimeEditAdapter
 * shows and edits in place. The start and end buttons set the last range through a date-time
 * dialog. Saving checks each range and reads seven week-day check boxes. It then leaves the result
 * in the static addedTime, for the caller to read after RESULT_OK.
 */
package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.app.utils.DateUtils;
import com.lorvirio.adapter.AlarmTimeEditAdapter;
import com.obrarix.entity.AlarmTimeInfo;
import com.obrarix.entity.AlarmTimeListInfo;
import com.obrarix.entity.Show;
import com.obrarix.entity.Time;
import com.obrarix.ui.component.AlertDateTimeDialog;
import com.umeye.Wixmeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an alarm time: its ranges (typed, or the last range's start and end picked with
 * AlertDateTimeDialog) and week days. Saved, it is handed back through addedTime with RESULT_OK;
 * a range that ends before it starts is refused.
 */
public class AcAlertAddTime extends Activity {
	/**
	 * Static, so it holds the last saved value after this activity closes, until the next save
	 * replaces it.
	 */
	public static AlarmTimeListInfo addedTime;
	/**
	 * The same list the adapter shows, so edits made in the list and by PickListener are what
	 * save() checks.
	 */
	List<AlarmTimeInfo> times = new ArrayList<AlarmTimeInfo>();
	AlarmTimeEditAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alert_add_time);
		times.add(AlarmTimeInfo.createMorningTimeInfo());
		adapter = new AlarmTimeEditAdapter(this, times);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_start).setOnClickListener(new PickListener(true));
		findViewById(R.id.btn_end).setOnClickListener(new PickListener(false));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Sets the last range's start (or end) to the hour and minute picked. */
	class PickListener implements View.OnClickListener, AlertDateTimeDialog.OnDateTimeSetListener {
		final boolean start;

		PickListener(boolean start) {
			this.start = start;
		}

		@Override
		public void onClick(View v) {
			new AlertDateTimeDialog(AcAlertAddTime.this, this).show();
		}

		@Override
		public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
			// Only the last range is set; the dialog's year, month and day are ignored and seconds
			// are zeroed.
			AlarmTimeInfo range = times.get(times.size() - 1);
			Time time = start ? range.startTime : range.endTime;
			time.hour = (byte) hour;
			time.minute = (byte) minute;
			time.second = 0;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts the time on one fixed day so only hour and minute are compared; 7 h 5 min gives
	 * "2000-01-01 07:05".
	 */
	static String ofDay(Time time) {
		return String.format("2000-01-01 %02d:%02d", time.hour, time.minute);
	}

	void save() {
		for (AlarmTimeInfo range : times) {
			// Any result other than 1 stops the save at the first such range, and nothing is kept.
			if (DateUtils.compareTimes(ofDay(range.startTime), ofDay(range.endTime)) != 1) {
				Show.toast(this, R.string.end_before_start);
				return;
			}
		}
		ViewGroup weekViews = (ViewGroup) findViewById(R.id.weeks);
		int[] weeks = new int[7];
		for (int i = 0; i < weeks.length; i++) {
			// weeks[i] is 1 when the i-th child of the weeks group is checked, else 0; the first
			// seven children must be check boxes.
			weeks[i] = ((CheckBox) weekViews.getChildAt(i)).isChecked() ? 1 : 0;
		}
		addedTime = new AlarmTimeListInfo(times, weeks);
		setResult(RESULT_OK);
		finish();
	}
}
