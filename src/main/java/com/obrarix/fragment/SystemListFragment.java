/*
 * Shows the application's alarm list in a ListView through MessageAdapter. The view is inflated
 * once and cached, but onCreateView reloads the list from app.getAlarmList() every time it runs,
 * so each return to this screen shows the current contents.
 */
package com.obrarix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.lorvirio.adapter.MessageAdapter;
import com.obrarix.entity.MessageInfo;
import com.obrarix.ui.component.LoadingDialog;

import java.util.ArrayList;

public class SystemListFragment extends Fragment implements OnClickListener {

	private View rootView;
	private ArrayList<MessageInfo> messages;
	public AppMain app;
	private Activity activity;
	private MessageAdapter adapter;
	ListView listView;
	LoadingDialog loadingDialog;// 加载数据请等待

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity and app are set before the view is built, since loadMessages needs app.
		activity = getActivity();
		app = (AppMain) activity.getApplication();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			initViews(inflater, container);
		}
		// Runs on every view creation, not only the first, so the adapter is refreshed each time.
		loadMessages();
		// Detaches the cached view from its previous container, because a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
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

	@Override
	public void onClick(View v) {

	}

	private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fg_system_event, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvLive);
		adapter = new MessageAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void loadMessages() {
		// Whatever getAlarmList returns is handed directly to the adapter.
		messages = app.getAlarmList();
		adapter.setMessages(messages);
	}
}
