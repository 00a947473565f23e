/*
 * Shows the alarm history held in the application's alarm list in a pull-to-refresh list. Pulling
 * down runs AlarmListLoader.queryAlarms and rebinds the adapter from app.getAlarmList() when
 * results arrive. Tapping a row marks that alarm as not new, saves the whole list to AlarmList.xml
 * and rebinds. Long-pressing asks for confirmation and then deletes that alarm through ClientCore.
 * On success, the ClientCore callback edits the shared alarm list and posts MSG_DELETE_OK or
 * MSG_DELETE_FAILED to this fragment's handler, which closes the progress dialog, refreshes and
 * shows a toast.
 */
package com.obrarix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.umeye.Wixmeye.R;
import com.obrarix.AlarmEventFragment;
import com.obrarix.AppMain;
import com.lorvirio.adapter.AlarmEventAdapter;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;
import com.obrarix.ui.component.PullListView;
import com.app.utils.AlarmListLoader;
import com.app.utils.AlarmListStore;

import java.util.List;

/**
 * @功 能： 历史记录
 * 
 */
public class AlarmMessageFragment extends Fragment implements View.OnClickListener {

	public AppMain app;

	private Activity activity;
	private View rootView;
	protected static final int MSG_DELETE_OK = 1;
	protected static final int MSG_DELETE_FAILED = 2;
	LoadingDialog loadingDialog;
	PullListView listView;
	AlarmEventAdapter adapter;
	List<MessageInfo> messages;

	LoadingDialog deleteDialog;
	/**
	 * Every message dismisses deleteDialog first, so only deleteAlarm, which creates and shows
	 * that dialog, should send here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			deleteDialog.dismiss();
			switch (msg.what) {
			case MSG_DELETE_FAILED:
				Show.toast(activity, R.string.delete_failed);
				break;
			case MSG_DELETE_OK:
				refreshAdapter();
				Show.toast(activity, R.string.delete_success);
				
				break;
			default:
				break;
			}
		}
	};
	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fg_alarm_event, container, false);
		listView = (PullListView) rootView.findViewById(R.id.lvLive);
		adapter = new AlarmEventAdapter(activity);
		listView.setAdapter(adapter);

		// 设置下拉刷新监听器
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both callbacks rebind the adapter, but only the counts callback ends the
				// pull-to-refresh animation.
				new AlarmListLoader(activity, new AlarmEventFragment.CountCallback() {

					@Override
					public void onCountsLoaded(int s, int t) {
						listView.onRefreshComplete();
						refreshAdapter();
					}
				}, new AlarmListLoader.AlarmListener() {

					@Override
					public void onAlarmsReady() {
						refreshAdapter();
					}
				}).queryAlarms();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of app.getAlarmList() indexes, so position 1 maps
				// to index 0; position 0 is the pull-to-refresh header.
				if (position < 1) {
					return false;
				}
				confirmDelete(app.getAlarmList().get(position-1).getAlarmId());
				return true;
			}});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position < 1) {
					return;
				}
				// Uses the same position-minus-one mapping as the long-click handler. The flag is
				// changed on the shared list, which is then saved whole.
				app.getAlarmList().get(position-1).setNew(false);
				// The assignment inside the argument also sets the static
				// AlarmListLoader.alarmListPath to this path before the list is saved there.
				AlarmListStore.saveAlarms(AlarmListLoader.alarmListPath = "//data//data//" + activity.getPackageName() + "//AlarmList.xml", app.getAlarmList());
				adapter.setMessages(app.getAlarmList());
			}});
	}
	/**
	 * An empty or null id deletes every alarm on the server and clears the local list; any other
	 * id deletes that one alarm. The progress dialog is created on first use and reused
	 * afterwards.
	 */
	void deleteAlarm(final String alarmId){
		if (deleteDialog == null) {
			deleteDialog = new LoadingDialog(activity);
		}
		deleteDialog.show();
		ClientCore core = ClientCore.getInstance();
		//删除所有数据
		if (TextUtils.isEmpty(alarmId)) {
			core.deleteAllAlarm(new Handler(){
				@Override
				public void handleMessage(Message msg) {
						ResponseCommon rc = (ResponseCommon) msg.obj;
					// A missing response or header counts as failure; only a header code e of 200
					// counts as success.
					if (rc == null || rc.h ==null) {
						handler.sendEmptyMessage(MSG_DELETE_FAILED);
					} else if (rc.h.e == 200) {
						// The local list is cleared only after the server reports success, so a
						// failed request leaves the shown list unchanged.
						app.getAlarmList().clear();
						handler.sendEmptyMessage(MSG_DELETE_OK);
					} else {
						handler.sendEmptyMessage(MSG_DELETE_FAILED);
					}
					super.handleMessage(msg);
				}	
			});
		} else {
			core.deleteAlarm(alarmId, new Handler(){
				@Override
				public void handleMessage(Message msg) {
						ResponseCommon rc = (ResponseCommon) msg.obj;
					  if (rc == null || rc.h ==null) {
						handler.sendEmptyMessage(MSG_DELETE_FAILED);
					} else if (rc.h.e == 200) {
						// Removes only the first alarm with a matching id. If none matches, the
						// list is unchanged and MSG_DELETE_OK is still sent.
						for (int i = 0; i < app.getAlarmList().size(); i++) {
							if (alarmId.equals(app.getAlarmList().get(i).getAlarmId())) {
								app.getAlarmList().remove(i);
								break;
							}
						}
						handler.sendEmptyMessage(MSG_DELETE_OK);
					} else {
						handler.sendEmptyMessage(MSG_DELETE_FAILED);
					}
					super.handleMessage(msg);
				}
				
			});
		}
		
	}
	/**
	 * Before initView has created the adapter, this does nothing.
	 */
	public void refreshAdapter() {
		if (null != adapter) {
			adapter.setMessages(app.getAlarmList());
			
		}
	}
	/**
	 * An empty id selects the delete-all title and message. The negative button has no listener,
	 * so it only closes the dialog, and deletion starts only from the positive button.
	 */
	public void confirmDelete(final String alarmId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity, AlertDialog.THEME_HOLO_LIGHT);
		if (TextUtils.isEmpty(alarmId)) {
			builder.setTitle(R.string.delete_all);
			builder.setMessage(getString(R.string.delete_all_tips));
		} else {
			builder.setTitle(R.string.delete);
			builder.setMessage(getString(R.string.delete_tips));
		}
		
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAlarm(alarmId);
					}
				});
		builder.setNegativeButton(R.string.negative, null);
		builder.show();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
}
