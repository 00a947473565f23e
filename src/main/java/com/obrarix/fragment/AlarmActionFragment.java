/*
 * Shows a linkage-settings screen: a list of alarm time ranges with an add button below it, and a
 * handler that reacts to load and save results. The list starts with three entries from
 * AlarmTimeListInfo.createAlarmTimeListInfo(). Pressing the add button starts AcAlertAddTime for a
 * result, and on RESULT_OK the fragment appends the static AcAlertAddTime.addedTime and refreshes
 * the list. The handler codes are 0 for loaded, 1 for load failed, 3 for saved and 4 for save
 * failed; each dismisses setDialog, then shows a toast or sets the alarm switch.
 */
package com.obrarix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.Player.Source.TAlarmSetInfor;
import com.umeye.Wixmeye.R;
import com.obrarix.AcAlertAddTime;
import com.obrarix.AppMain;
import com.lorvirio.adapter.AlarmTimeListAdapter;
import com.obrarix.entity.AlarmTimeListInfo;
import com.obrarix.ui.component.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @功 能： 联动设置
 *
 */
public class AlarmActionFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public AppMain app;

	private Activity activity;
	private View rootView;
	LoadingDialog loadingDialog;
	ListView listView;
	Button addTimeButton;
	AlarmTimeListAdapter adapter;
	private List<AlarmTimeListInfo> alarmTimes;

	private TAlarmSetInfor alarmSetInfo;
	String alarmName;
	private LoadingDialog setDialog;

	private final int MSG_SET_OK = 3;
	private final int MSG_SET_FAIL = 4;
	ToggleButton alarmSwitch;
	final int REQUEST_ADD_TIME = 5;

	/**
	 * Runs only while rootView is null, so once per fragment instance. addAlarmTime later appends
	 * to the same alarmTimes list given to the adapter here and then notifies the adapter.
	 */
	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fg_action_check, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvLive);
		alarmTimes = new ArrayList<AlarmTimeListInfo>();
		alarmTimes.add(AlarmTimeListInfo.createAlarmTimeListInfo());
		alarmTimes.add(AlarmTimeListInfo.createAlarmTimeListInfo());
		alarmTimes.add(AlarmTimeListInfo.createAlarmTimeListInfo());
		
		adapter = new AlarmTimeListAdapter(activity, alarmTimes);
		
		View headerView = inflater.inflate(
                R.layout.layout_alarm_show_to_add_item, null);
		addTimeButton = (Button) headerView.findViewById(R.id.add_time);
		addTimeButton.setOnClickListener(this);
		
		// Despite the variable name, the add view is a footer, so the button sits below the last
		// time range. Footer views are added before setAdapter, which older ListView versions
		// require.
		listView.addFooterView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Does nothing before initView has created the list, for example if called before the first
	 * onCreateView.
	 */
	public void addAlarmTime(AlarmTimeListInfo alarmTime){
		if(null != alarmTimes){
			alarmTimes.add(alarmTime);
			adapter.notifyDataSetChanged();
		}	
	}
	
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every case except default dismisses setDialog, and code 0 also reads alarmSetInfo,
			// so both must be assigned before such a message is sent.
			switch (msg.what) {
			case 1:// 获取报警设置失败
				setDialog.dismiss();
				Toast.makeText(activity, R.string.alarm_get_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:// 获取报警设置成功
				setDialog.dismiss();
					// The switch is looked up from rootView at message time, which needs
					// onCreateView to have run.
					alarmSwitch = (ToggleButton) rootView.findViewById(R.id.toggle_action_switch);
				// A bIfSetAlarm value of 1 checks the switch; any other value unchecks it.
				if (alarmSetInfo.bIfSetAlarm == 1) {
					alarmSwitch.setChecked(true);
					String[] tpl = alarmSetInfo.sAlarmTypeTable.split(",");
					for (int i = 0; i < tpl.length; i++) {
						if (tpl[i].equals("1")) {
							
						} else if (tpl[i].equals("3")) {
							
						} else if (tpl[i].equals("2")) {
							
						} else if (tpl[i].equals("4")) {
							
						} else if (tpl[i].equals("5")) {
						
						}
					}
				}else{
					alarmSwitch.setChecked(false);
				}
				break;
			case MSG_SET_OK:
				setDialog.dismiss();
				Toast.makeText(activity, R.string.set_ok, Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_SET_FAIL:
				setDialog.dismiss();
				Toast.makeText(activity, R.string.set_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_time:// 添加联动时间段
			Intent intent = new Intent(activity,
					AcAlertAddTime.class);
			// Starting from the fragment routes the result back to this fragment's
			// onActivityResult with REQUEST_ADD_TIME.
			startActivityForResult(intent, REQUEST_ADD_TIME);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_TIME:
			if (resultCode == Activity.RESULT_OK) {
				// The new range is read from the static AcAlertAddTime.addedTime, not from the
				// result intent, so that activity must set it before finishing with RESULT_OK.
				addAlarmTime(AcAlertAddTime.addedTime);
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity and app are captured before super.onCreate; getActivity is non-null here
		// because the fragment is attached.
		activity = getActivity();
		this.app = ((AppMain) activity.getApplication());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null)
			initView(inflater, container);
		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
