/*
 * Shows a page with two check boxes that switch a content area between an alarm-message list and a
 * system-message list, each tab with an unread-count badge. The view and an AlarmListLoader are
 * built once in onCreateView. The loader's count callback fills the badges and only then attaches
 * the tab listener. onResume asks the loader to query and registers a receiver for the app's alarm
 * broadcast so each broadcast queries again, and onPause unregisters it. onCreate must run before
 * the view is built, since showFragment uses the activity captured there.
 */
package com.obrarix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.fragment.AlarmMessageFragment;
import com.obrarix.fragment.SystemListFragment;
import com.obrarix.entity.PlayNode;
import com.app.utils.AlarmListLoader;

public class AlarmEventFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final int TAB_ALARM_ID=2;
	public static final int TAB_SYSTEM_ID=3;
	/**
	 * When null the top menu button is hidden; it must be set through setSlidingMenu before
	 * onCreateView runs for the button to appear.
	 */
	private SlidingMenu slidingMenu;
	private View rootView;
	AppMain appMain;
	TextView alarmCountView,systemCountView,titleView;
	CheckBox alarmCheckBox,systemCheckBox;
	AlarmMessageFragment alarmListFragment;
	SystemListFragment systemListFragment;
	private ProgressDialog progressDialog;
	/**
	 * The fragment last passed to showFragment; tab handlers compare it by equals to skip a
	 * replace when the chosen list is already shown.
	 */
	private Fragment currentFragment;
	private FragmentActivity activity;
	PlayNode playNode;
	boolean flag;
	AlarmListLoader loader;
	/**
	 * Inflates without attaching (false) because onCreateView returns the view for the container
	 * to add; creates both list fragments and shows the alarm list first, so currentFragment is
	 * non-null before any tab event.
	 */
	private void initViews(LayoutInflater inflater, ViewGroup container){
		rootView=inflater.inflate(R.layout.ac_alert_event, container,false);		
		rootView.findViewById(R.id.menu_btn1).setOnClickListener(this);
		if(slidingMenu != null){
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		}else{
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		titleView=(TextView)rootView.findViewById(R.id.title_name);
        alarmCountView=(TextView)rootView.findViewById(R.id.tv_alarm);
        systemCountView=(TextView)rootView.findViewById(R.id.tv_system);
        alarmCheckBox=(CheckBox)rootView.findViewById(R.id.rb_alarm);
        systemCheckBox=(CheckBox)rootView.findViewById(R.id.rb_system);
        alarmListFragment = new AlarmMessageFragment();
        systemListFragment = new SystemListFragment();
        showFragment(alarmListFragment);
	}
	public void showFragment(Fragment fragment) {
		currentFragment = fragment;
		// Uses the activity captured in onCreate; commit is asynchronous, so the new fragment is
		// in place only after the transaction runs.
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two boxes act as a radio pair: checking one calls setChecked(false) on the other,
		// and that nested callback arrives with isChecked false, which both branches ignore.
		if(buttonView.getId()==R.id.rb_alarm){
			if(isChecked){
				titleView.setText(getString(R.string.event_alarm));
                // Re-checking the tab already shown only updates the title.
                if (currentFragment.equals(alarmListFragment)) {
                	alarmCheckBox.setChecked(true);
                    return;
                } else {
                    // Entering the alarm tab hides and zeroes its badge and shows menu_btn1, the
                    // delete button that onClick only honours on the alarm list.
                    alarmCountView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.menu_btn1).setVisibility(View.VISIBLE);
                    alarmCountView.setText(String.valueOf(0));	
                    showFragment(alarmListFragment);
                    systemCheckBox.setChecked(false);
                }	
			 }
		}else{
			if(isChecked){
				titleView.setText(getString(R.string.event_system));
				if (currentFragment.equals(systemListFragment)) {
                	systemCheckBox.setChecked(true);
                    return;
                } else {
                	// menu_btn1 is hidden on the system tab because onClick acts on it only while
                	// the alarm list is current.
                	rootView.findViewById(R.id.menu_btn1).setVisibility(View.GONE);
                    systemCountView.setVisibility(View.GONE);
                    systemCountView.setText(String.valueOf(0));
                    showFragment(systemListFragment);
                    alarmCheckBox.setChecked(false);
                }	
			 }
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if (slidingMenu != null) {
				slidingMenu.toggle();
			}
			break;
		case R.id.menu_btn1:
			// The delete button passes an empty string to the alarm list's confirmDelete, and only
			// when that list is showing.
			if (currentFragment.equals(alarmListFragment)) {
                alarmListFragment.confirmDelete("");
            }
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity is non-null here because onCreate follows attachment; the cast needs the
		// application class to be AppMain.
		activity = getActivity();
	    appMain = (AppMain) activity.getApplication(); 
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its loader are built only once per fragment instance; later calls reuse
		// rootView. The alarms load in onResume.
		if(rootView ==null){
			initViews(inflater, container);
			//加载告警数据
			loader = new AlarmListLoader(activity, new CountCallback() {
				@Override
				public void onCountsLoaded(int systemCount, int alarmCount) {
			    	alarmCheckBox.setOnCheckedChangeListener(AlarmEventFragment.this);
			        systemCheckBox.setOnCheckedChangeListener(AlarmEventFragment.this);
			    	//设置未读消息数目
				    if (systemCount == 0) {
				       systemCountView.setVisibility(View.GONE);
			        } else {
			       	   systemCountView.setVisibility(View.VISIBLE);
			       	   systemCountView.setText(String.valueOf(systemCount));
			        }
			        if (alarmCount == 0) {
			        	alarmCountView.setVisibility(View.GONE);
			        } else {
			        	alarmCountView.setVisibility(View.VISIBLE);
			        	alarmCountView.setText(String.valueOf(alarmCount));
			        }
			        alarmListFragment.refreshAdapter();
				}
			}, new AlarmListLoader.AlarmListener() {
				@Override
				public void onAlarmsReady() {
					alarmListFragment.refreshAdapter();
				}
			});
		}
		// Runs on every view creation, including when the cached rootView is reused.
		alarmListFragment.refreshAdapter();
		// A reused rootView may still sit in its old parent; adding a view that already has a
		// parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	    	parent.removeView(rootView);
	    }
		return rootView;
	}
	/** Each time the page is shown, and on each alarm that PushService broadcasts while it is, the alarms and their count load again. */
	@Override
	public void onResume() {
		super.onResume();
		loader.queryAlarms();
		// Same action PushService.broadcastMessage sends for each alarm.
		IntentFilter filter = new IntentFilter("android.intent.action.MY_BROADCAST");
		// From API 33 the flagged overload exists; RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering to this receiver while the app's own broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(alarmReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		// Balances the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		activity.unregisterReceiver(alarmReceiver);
		super.onPause();
	}

	/**
	 * The intent's "msg" extra is ignored; every broadcast just triggers a fresh query.
	 */
	BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loader.queryAlarms();
		}
	};

	/**
	 * Implemented in onCreateView; the system count comes first, then the alarm count.
	 */
	public interface CountCallback {
		public void onCountsLoaded(int systemCount, int alarmCount);
    }
	
	/**
	 * Any message dismisses progressDialog, whatever its what value.
	 */
	public Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
				progressDialog.dismiss();
		}
	};
}
