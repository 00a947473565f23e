/*
 * Lets the user choose a device, a time window and an event filter, then either opens remote
 * playback for that device (time mode) or searches its recordings on a background thread and opens
 * a result screen. initViews builds the UI once and calls initDefaultTime, which fills the public
 * static startTime and endTime and the two text fields. The pickers then update those statics and
 * the fields. Before any search, isTimeRangeValid re-parses both fields back into the statics.
 * searchRecordFile refills the static recordFiles list and posts a code to handler, which
 * dismisses the loading dialog and either starts AcSearchRecordResult or shows a toast.
 */
package com.obrarix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.Core.PlayerQueryFile;
import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AcRemotePlay;
import com.obrarix.AcSearchRecordResult;
import com.obrarix.AppMain;
import com.lorvirio.adapter.DeviceListAdapter;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.DateTimePickerDialog;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.AlarmHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordSearchFragment extends Fragment implements OnClickListener, OnItemSelectedListener {

	private View rootView;
	private Button timeButton;
	private Button fileButton;
	EditText startTimeInput;
	EditText endTimeInput;
	DateTimePickerDialog startPicker;
	DateTimePickerDialog endPicker;
	private Spinner eventSpinner;
	private ArrayAdapter<String> eventAdapter;
	public ListView deviceList;
	public View headerView;
	public View listHeader;
	public ImageView expandIcon;
	public AppMain app;
	DeviceListAdapter deviceAdapter;
	private FragmentActivity activity;
	private SlidingMenu slidingMenu;
	private Button searchButton;
	private LoadingDialog loadingDialog;
	PlayerSearchCore searchCore;
	PlayerQueryFile queryFile;

	final String keyName = "NAME";
	final String keyId = "ID";
	/**
	 * Filter passed as the last argument to SearchRecFile. It starts at 255, matching spinner
	 * position 0, and onItemSelected replaces it for positions 1 to 4.
	 */
	private int eventType = 255;
	/**
	 * Codes posted by the worker thread in searchRecordFile and queryPictureFile and handled on
	 * the main thread by handler.
	 */
	private static final int MSG_SEARCH_SUCCESS = 2;
	private static final int MSG_SEARCH_FAILED = 3;
	private static final int MSG_NO_RECORD = 4;

	private boolean destroyed = false;
	/**
	 * Static, so it is shared by every instance and replaced by each new instance's
	 * initDefaultTime; it stays null until a view has been created once.
	 */
	public static TDateTime startTime;
	boolean expanded = true;
	/**
	 * False means search_btn runs a file search, true means it opens AcRemotePlay; only btn_time
	 * and btn_file change it.
	 */
	private boolean timeMode = false;
	// 录像类型--录像文件的标志位
	public static TDateTime endTime;
	/**
	 * Epoch milliseconds of startTime in the local time zone; only initDefaultTime and the start
	 * picker write it.
	 */
	public static long startTimeMillis;
	public static int recordTypeAll = 65280;
	public static int recordTypeTime = 256;
	public static int recordTypeManual = 512;
	public static int recordTypeAlarm = 1024;
	public static int recordTypeIntegrated = 2048;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		app = (AppMain) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached for the life of the fragment, so initViews and the default
		// times run only once and chosen times survive view recreation.
		if (rootView == null) {
			initViews(inflater, container);
		}
		// A View may have only one parent, and returning a view still attached to an old container
		// would make the new add throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Each search clears this list in place rather than replacing it, so anything holding the
	 * reference sees the new results.
	 */
	public static List<TVideoFile> recordFiles;

	/**
	 * Expects the "yyyy-MM-dd HH:mm" layout written by formatTime. Splitting on "-" gives year,
	 * month and "dd HH:mm", whose first two characters are the day. Splitting on ":" gives
	 * "yyyy-MM-dd HH", whose last two characters are the hour, then the minute. Text in any other
	 * layout makes parseInt or substring throw.
	 */
	private boolean isTimeRangeValid() {
		String start = startTimeInput.getText().toString();
		String end = endTimeInput.getText().toString();

		// As a side effect, the typed text overwrites the static times, so the search that follows
		// uses exactly what the fields show.
		startTime.iYear = Integer.parseInt(start.split("\\-")[0]);
		startTime.iMonth = Integer.parseInt(start.split("\\-")[1]);
		startTime.iDay = Integer.parseInt((start.split("\\-")[2]).substring(0, 2).trim());
		startTime.iHour = Integer.parseInt(start.split("\\:")[0].substring(start.split("\\:")[0].length() - 2));
		startTime.iMinute = Integer.parseInt(start.split("\\:")[1]);

		endTime.iYear = Integer.parseInt(end.split("\\-")[0]);
		endTime.iMonth = Integer.parseInt(end.split("\\-")[1]);
		endTime.iDay = Integer.parseInt((end.split("\\-")[2]).substring(0, 2).trim());
		endTime.iHour = Integer.parseInt(end.split("\\:")[0].substring(end.split("\\:")[0].length() - 2));
		endTime.iMinute = Integer.parseInt(end.split("\\:")[1]);

		// Compares year, month and day in turn, then minutes of the day, and ignores seconds. For
		// example, 09:30 to 09:30 on the same day gives st = et = 570 and is rejected; an end on
		// any later day is accepted regardless of the hours.
		if (startTime.iYear > endTime.iYear)
			return false;

		else if (startTime.iYear == endTime.iYear) {

			if (startTime.iMonth > endTime.iMonth)
				return false;
			else if (startTime.iMonth == endTime.iMonth) {
				if (startTime.iDay > endTime.iDay)
					return false;
				else if (startTime.iDay == endTime.iDay) {
					int st = startTime.iHour * 60 + startTime.iMinute;
					int et = endTime.iHour * 60 + endTime.iMinute;
					if (st >= et)
						return false;
				}
			}
		}
		return true;

	}

	private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.ac_remote_search, container, false);
		startTimeInput = (EditText) rootView.findViewById(R.id.et_start);
		endTimeInput = (EditText) rootView.findViewById(R.id.et_end);
		timeButton = (Button) rootView.findViewById(R.id.btn_time);
		fileButton = (Button) rootView.findViewById(R.id.btn_file);
		deviceList = (ListView) rootView.findViewById(R.id.lv_device);
		// The menu button is kept only if setSlidingMenu was called before the view was created;
		// otherwise it is hidden for the life of this cached view.
		rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		if (slidingMenu != null) {
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);

		} else {
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		endTimeInput.setOnClickListener(this);
		startTimeInput.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);
		searchButton = (Button) rootView.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		// Must run after both EditTexts are found, because it writes the default times into them.
		initDefaultTime();

		// The header is added before setAdapter, an order that older ListView versions require.
		headerView = LayoutInflater.from(activity).inflate(R.layout.layout_device_list_header, null);
		listHeader = headerView.findViewById(R.id.list_header);
		expandIcon = (ImageView) headerView.findViewById(R.id.img_expand);
		listHeader.setOnClickListener(this);
		deviceList.addHeaderView(headerView);
		deviceAdapter = new DeviceListAdapter(activity);
		deviceList.setAdapter(deviceAdapter);
		// expanded starts true, so this first call collapses the list: the device list opens empty
		// with the unexpand icon.
		toggleDeviceList();

		eventSpinner = (Spinner) rootView.findViewById(R.id.sp_event);
		eventAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.record_event_type));
		eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eventSpinner.setAdapter(eventAdapter);
		eventSpinner.setOnItemSelectedListener(this);

		// These lines set the same state as the btn_file branch of onClick, matching timeMode's
		// initial false.
		eventSpinner.setSelection(0);

		rootView.findViewById(R.id.lay_event_type).setVisibility(View.VISIBLE);
		timeButton.setBackgroundResource(R.drawable.item3);
		fileButton.setBackgroundResource(R.drawable.item3_h);
		searchButton.setText(getString(R.string.search_hint));
	}

	/**
	 * Positions follow the order of R.array.record_event_type. Any position beyond 4 leaves
	 * eventType unchanged.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			eventType = 255;
			break;
		case 1:
			eventType = 1;
			break;
		case 2:
			eventType = 4;
			break;
		case 3:
			eventType = 2;
			break;
		case 4:
			eventType = 8;
			break;
		default:
			break;
		}

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds a new TVideoFile and assigns each field, so the entries stored in recordFiles are not
	 * the objects handed back by GetNextRecFile.
	 */
	public TVideoFile copyFile(TVideoFile file) {
		TVideoFile ret = new TVideoFile();
		ret.Channel = file.Channel;
		ret.eday = file.eday;
		ret.ehour = file.ehour;
		ret.eminute = file.eminute;
		ret.emonth = file.emonth;
		ret.eminute = file.eminute;
		ret.esecond = file.esecond;
		ret.eyear = file.eyear;
		ret.FileName = file.FileName;
		ret.nFileSize = file.nFileSize;
		ret.nFileType = file.nFileType;
		ret.nParam1 = file.nParam1;
		ret.nParam2 = file.nParam2;
		ret.sday = file.sday;
		ret.shour = file.shour;
		ret.sminute = file.sminute;
		ret.smonth = file.smonth;
		ret.ssecond = file.ssecond;
		ret.syear = file.syear;
		ret.iAlarmEvent = file.iAlarmEvent;
		ret.iCreateMode = file.iCreateMode;
		return ret;
	}

	/**
	 * Runs on the thread started by startSearch. Reports through handler: MSG_SEARCH_FAILED when
	 * the search does not return a positive value, MSG_NO_RECORD when it returns no files,
	 * otherwise MSG_SEARCH_SUCCESS. Release is called after the last file has been read, or when
	 * the search fails.
	 */
	public void searchRecordFile(String did) {
		// Runs on the worker thread and reuses the shared list, which is cleared before the new
		// results are added.
		if (recordFiles == null) {
			recordFiles = new ArrayList<TVideoFile>();
		} else {
			recordFiles.clear();
		}
		AlarmHelper.currentDeviceId = did;
		searchCore = new PlayerSearchCore(activity);
		// startTime and endTime here are the values isTimeRangeValid has just parsed from the text
		// fields.
		Date_Time sTime = toDateTime(startTime);
		Date_Time eTime = toDateTime(endTime);
		long ret = searchCore.SearchRecFile(did, sTime, eTime, 0, 0, eventType);
		System.out.println("查找设备号：" + did + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":"
				+ eTime.minute + ")," + "ret=" + ret);
		if (ret > 0) {

			// Reads entries until GetNextRecFile returns null; release and the result message come
			// only at that point.
			while (true) {
				TVideoFile recfile = searchCore.GetNextRecFile();
				if (recfile == null) {
					System.out.println("查找结点结束");
					searchCore.Release();
					if (recordFiles.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_RECORD);
					} else {
						handler.sendEmptyMessage(MSG_SEARCH_SUCCESS);
					}
					return;
				}
				recordFiles.add(copyFile(recfile));
				// These strings and durationSeconds are used only for console logging.
				String start = "" + recfile.shour + ":" + recfile.sminute + ":" + recfile.ssecond;
				String end = "" + recfile.ehour + ":" + recfile.eminute + ":" + recfile.esecond;
				System.out.println("videofilename is:" + recfile.FileName + " " + recfile.nFileSize + " " + start + "--"
						+ end + "  时长：" + durationSeconds(recfile));
			}
		} else {
			searchCore.Release();
			handler.sendEmptyMessage(MSG_SEARCH_FAILED);
		}
	}

	/**
	 * Uses the same flow as searchRecordFile but asks PlayerQueryFile for picture files across all
	 * create modes and alarm events, with -1 as its second argument. Release is called once after
	 * either outcome.
	 */
	public void queryPictureFile(String did) {
		if (recordFiles == null) {
			recordFiles = new ArrayList<TVideoFile>();
		} else {
			recordFiles.clear();
		}
		AlarmHelper.currentDeviceId = did;
		queryFile = new PlayerQueryFile();
		Date_Time sTime = toDateTime(startTime);
		Date_Time eTime = toDateTime(endTime);
		long ret = queryFile.QueryFile(did, -1, sTime, eTime, PlayerQueryFile.NPC_D_MON_FILE_TYPE_PICTRUE,
				PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL, PlayerQueryFile.NPC_D_MON_ALARM_EVENT_ALL);
		System.out.println("查找设备号：" + did + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":"
				+ eTime.minute + ")," + "ret=" + ret);
		if (ret > 0) {
			while (true) {
				TVideoFile pictureFile = queryFile.GetNextRecFile();
				if (pictureFile == null) {
					System.out.println("查找结点结束");
					if (recordFiles.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_RECORD);
					} else {
						handler.sendEmptyMessage(MSG_SEARCH_SUCCESS);
					}
					break;
				}
				recordFiles.add(copyFile(pictureFile));
				String start = "" + pictureFile.shour + ":" + pictureFile.sminute + ":" + pictureFile.ssecond;
				String end = "" + pictureFile.ehour + ":" + pictureFile.eminute + ":" + pictureFile.esecond;
				System.out.println("videofilename is:" + pictureFile.FileName + " " + pictureFile.nFileSize + " "
						+ start + "--" + end + "  时长：" + durationSeconds(pictureFile));
			}
		} else {
			handler.sendEmptyMessage(MSG_SEARCH_FAILED);
		}
		queryFile.Release();
	}

	/**
	 * Narrows year and month to short and day through second to byte. Calendar values stay within
	 * those ranges.
	 */
	public Date_Time toDateTime(TDateTime datetime) {
		Date_Time ret = new Date_Time();
		ret.year = (short) datetime.iYear;
		ret.month = (short) datetime.iMonth;
		ret.day = (byte) datetime.iDay;
		ret.hour = (byte) datetime.iHour;
		ret.minute = (byte) datetime.iMinute;
		ret.second = (byte) datetime.iSecond;
		return ret;
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment,
	 * the main thread; worker results are therefore handled where UI calls are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			// Every message dismisses the dialog first; startSearch always creates and shows it
			// before the worker thread can post.
			loadingDialog.dismiss();
			switch (msg.what) {
			case MSG_SEARCH_SUCCESS:
				Intent intent = new Intent(activity, AcSearchRecordResult.class);
				// The device name is read from the adapter's selection when the message arrives,
				// not when the search started.
				intent.putExtra("deviceName", deviceAdapter.getSelectedName());
				activity.startActivity(intent);
				break;
			case MSG_SEARCH_FAILED:
				Show.toast(activity, R.string.not_found_record);
				break;
			case MSG_NO_RECORD:
				Show.toast(activity, R.string.not_found_record);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Uses only the day, hour, minute and second fields. For example, 23:59:50 to 00:00:10 the
	 * next day gives 86400 - 82800 - 3540 - 40 = 20 seconds.
	 */
	public int durationSeconds(TVideoFile recfile) {
		return (recfile.eday - recfile.sday) * 24 * 3600 + (recfile.ehour - recfile.shour) * 3600
				+ (recfile.eminute - recfile.sminute) * 60 + (recfile.esecond - recfile.ssecond);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time:
			// Time mode hides the event-type row and relabels the button; timeMode then sends
			// search_btn to remote playback.
			rootView.findViewById(R.id.lay_event_type).setVisibility(View.GONE);
			timeButton.setBackgroundResource(R.drawable.item3_h);
			fileButton.setBackgroundResource(R.drawable.item3);
			searchButton.setText(getString(R.string.start_remote_play));
			timeMode = true;
			break;
		case R.id.btn_file:
			rootView.findViewById(R.id.lay_event_type).setVisibility(View.VISIBLE);
			timeButton.setBackgroundResource(R.drawable.item3);
			fileButton.setBackgroundResource(R.drawable.item3_h);
			searchButton.setText(getString(R.string.search_hint));
			timeMode = false;
			break;
		case R.id.et_start:
			// Each picker is created once on first tap and reused after that, keeping its
			// listener.
			if (startPicker == null) {
				// Years offered run from 2000 to the current year. Besides updating startTime, this sets
				// startTimeMillis in the local time zone from "yyyyMMddHHmm00". The end picker
				// sets no such value.
				startPicker = new DateTimePickerDialog(activity, R.style.MMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR),
						getString(R.string.start_time), new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(int year, int month, int day, int hour, int min) {
								startTime.iYear = (short) year;
								startTime.iMonth = (short) month;
								startTime.iDay = (byte) day;
								startTime.iHour = (byte) hour;
								startTime.iMinute = (byte) min;
								startTime.iSecond = 0;
								try {
									Calendar cal = Calendar.getInstance();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
									cal.setTime(sdf.parse(startTime.iYear + String.format("%02d", startTime.iMonth)
											+ String.format("%02d", startTime.iDay)
											+ String.format("%02d", startTime.iHour)
											+ String.format("%02d", startTime.iMinute) + "00"));
									startTimeMillis = cal.getTimeInMillis();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// The field is updated from the same TDateTime, so
								// isTimeRangeValid later parses back these values.
								startTimeInput.setText(formatTime(startTime));
							}
						});

			}
			startPicker.show();
			break;
		case R.id.et_end:
			if (endPicker == null) {
				endPicker = new DateTimePickerDialog(activity, R.style.MMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR),
						getString(R.string.end_time), new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(int year, int month, int day, int hour, int min) {
								endTime.iYear = (short) year;
								endTime.iMonth = (short) month;
								endTime.iDay = (byte) day;
								endTime.iHour = (byte) hour;
								endTime.iMinute = (byte) min;
								endTime.iSecond = 0;
								// Unlike the start picker, the end picker leaves endTime's seconds
								// at 0.
								endTimeInput.setText(formatTime(endTime));
							}
						});

			}
			endPicker.show();
			break;
		case R.id.list_header:
			toggleDeviceList();
			break;
		case R.id.menu_btn:
			if (slidingMenu != null)
				slidingMenu.toggle();
			break;
		// The range check runs first because it also loads the text fields into startTime and
		// endTime. A device must then be selected before either mode proceeds.
		case R.id.search_btn:
			if (!isTimeRangeValid()) {
				Show.toast(activity, R.string.start_big_end);
				return;
			}
			if (TextUtils.isEmpty(deviceAdapter.getSelectedDeviceId())) {
				Show.toast(activity, R.string.no_device_selected);
				return;
			}
			if (timeMode) {
				// Only the device id and title go in as extras; the chosen times are not put in
				// the intent.
				Intent intent = new Intent(activity, AcRemotePlay.class);
				intent.putExtra("currentId", deviceAdapter.getSelectedDeviceId());
				intent.putExtra("title", deviceAdapter.getSelectedName());
				startActivity(intent);
			} else
				startSearch();
			break;
		default:
			break;
		}

	}

	/**
	 * Expanding reloads a copy of app.getNodeList(). Collapsing clears the adapter's own list in
	 * place.
	 */
	public void toggleDeviceList() {
		if (!expanded) {
			expanded = true;
			List<PlayNode> nodes = new ArrayList<PlayNode>(app.getNodeList());
			deviceAdapter.setNodes(nodes);
			expandIcon.setImageResource(R.drawable.expand);
		} else {
			expanded = false;
			deviceAdapter.nodes.clear();
			deviceAdapter.notifyDataSetChanged();
			expandIcon.setImageResource(R.drawable.unexpand);
		}
	}

	/**
	 * The loading dialog is created once and reused. It is shown on the main thread before the
	 * worker starts and dismissed by handler when searchRecordFile posts its result.
	 */
	public void startSearch() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(R.string.searching);
		}
		loadingDialog.show();
		new Thread() {
			public void run() {
				// The selected device id is read on the worker thread when it starts running.
				searchRecordFile(deviceAdapter.getSelectedDeviceId());
			};
		}.start();

	}

	@Override
	public void onDestroy() {
		destroyed = true;

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Must be called before onCreateView for the menu button to stay visible.
	 */
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * Pads month, day, hour and minute to two digits but not the year. For example, month 3, day 5
	 * and 9:07 give "-03-05 09:07" after the year, the layout isTimeRangeValid parses.
	 */
	public String formatTime(TDateTime time) {
		return time.iYear + "-" + String.format("%02d", time.iMonth) + "-" + String.format("%02d", time.iDay) + " "
				+ String.format("%02d", time.iHour) + ":" + String.format("%02d", time.iMinute);

	}

	/**
	 * The end defaults to now, including seconds. The start is midnight of the day that was one
	 * hour ago: at 14:20 it is today's 00:00, but at 00:30 it is the previous day's 00:00.
	 */
	void initDefaultTime() {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		// 索引录像时间设置
		startTime = new TDateTime();
		endTime = new TDateTime();
		endTime.iYear = (short) currentYear;
		endTime.iMonth = (short) currentMonth;
		endTime.iDay = (byte) currentDay;
		endTime.iHour = (byte) currentHour;
		endTime.iMinute = (byte) currentMinute;
		endTime.iSecond = (byte) cal.get(Calendar.SECOND);

		cal.add(Calendar.HOUR_OF_DAY, -1);
		startTime.iYear = cal.get(Calendar.YEAR);
		startTime.iMonth = cal.get(Calendar.MONTH) + 1;
		startTime.iDay = cal.get(Calendar.DAY_OF_MONTH);
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;
		try {
			Calendar cal2 = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			cal2.setTime(sdf.parse(startTime.iYear + String.format("%02d", startTime.iMonth)
					+ String.format("%02d", startTime.iDay) + String.format("%02d", startTime.iHour)
					+ String.format("%02d", startTime.iMinute) + "00"));
			startTimeMillis = cal2.getTimeInMillis();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		startTimeInput.setText(formatTime(startTime));
		endTimeInput.setText(formatTime(endTime));
		// Replaces the app reference set in onCreate with the application context cast to AppMain.
		app = (AppMain) activity.getApplicationContext();
	}
}
