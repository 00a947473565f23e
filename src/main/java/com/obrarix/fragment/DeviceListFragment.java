/*
 * Shows the account's devices in a pull-to-refresh list and keeps their online states current. A
 * node-list request to ClientCore replies to messageHandler. handleNodeList turns the reply into
 * PlayNode objects, stores them in app, and starts NodeLoadTask, which reads the display list back
 * and hands it to the adapter. While the fragment is resumed, refreshTask asks for the state of
 * each distinct device, writes the states into app's node list and reloads; pollHandler then
 * queues the next poll 30000 ms later for as long as refreshing stays true. onResume starts
 * polling and registers the receiver, and onPause undoes both, so the two must stay paired.
 */
package com.obrarix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.websocket.ClientCore;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AcAddP2PDevice;
import com.obrarix.AcLive;
import com.obrarix.AcMain;
import com.obrarix.AppMain;
import com.lorvirio.adapter.DeviceManageAdapter;
import com.obrarix.entity.OnClickItemToAddListener;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.ProgressPopup;
import com.app.utils.AlarmHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the add-device screen; onActivityResult refetches the list only when this
     * code comes back with RESULT_OK.
     */
    public static int REQUEST_ADD_DEVICE = 10;

	private View rootView;
	private SlidingMenu slidingMenu;
	private Button menuButton;
	private Button addButton;
	private ListView listView;
	public DeviceManageAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Set by scheduleRefresh and cleared only in onPause; pollHandler and handleNodeList read it
	 * to decide whether another poll is queued.
	 */
	boolean refreshing = false;
	private Activity activity;
	/**
	 * The list the adapter shows, which taps and polling read; NodeLoadTask replaces the reference
	 * as a whole, so a tap position always indexes the most recently loaded list.
	 */
	public List<PlayNode> nodes = new ArrayList<PlayNode>();
	public int position = 0;
	/**
	 * When set, a tap on an online camera goes to this listener instead of opening AcLive; the
	 * adapter only receives it in initViews, so it must be set before the first onCreateView.
	 */
	OnClickItemToAddListener addItemListener;
	ProgressPopup progressPopup;
	public boolean polling = false;
	public AppMain app;
	private List<PlayNode> tempNodes = new ArrayList<PlayNode>();
	/**
	 * Created when the fragment is constructed, so getNodeList replies are handled on the looper
	 * of that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DeviceListFragment.this.handleNodeList(msg);
		}
	};

    @Override
    public void onRefresh() {
        // Both a pull-down and the list-changed broadcast fetch the whole list; the spinner stops
        // in NodeLoadTask on success or in handleNodeList on failure.
        ClientCore clientCore = ClientCore.getInstance();
        //请求设备列表
        clientCore.getNodeList("",0,0,messageHandler);
    }

    public void loadNodes() {
        // app is null until onCreateView has run, so earlier calls do nothing; each call starts a
        // separate task.
        if(app != null) {
            new NodeLoadTask().execute();
        }
    }

    //菜单状态反转
    public void openMenu() {
        // The cast requires the host to be AcMain. In tab mode this selects tab 0 instead of
        // calling slidingMenu.toggle().
        AcMain act = (AcMain)activity;
        if(AcMain.isTabMode) {
            act.selectTab(0);
        }
        else {
            if(slidingMenu != null) {
                slidingMenu.toggle();
            }
        }
    }

    /**
     * The list is replaced only when data.h.e is 200. Any other reply leaves the stored list and
     * polling unchanged, ends the spinner and says the list could not be loaded.
     */
    void handleNodeList(Message msg) {
        // A null reply or a null header goes to the failure path below.
        ResponseDevList data = (ResponseDevList)msg.obj;
        if(data != null && data.h != null) {
            int code = data.h.e;
            if(code == 200) {
                // When the code is 200, data.b is read without a null check.
                List<DevItemInfo> devs = data.b.nodes;
                List<PlayNode> nodes = new ArrayList<PlayNode>();
                for(int index=0;index<devs.size();index++) {
                    DevItemInfo dev = devs.get(index);
                    // Null entries are skipped, so the stored list can be shorter than the reply:
                    // with three entries of which one is null, two nodes are stored.
                    if(dev == null)
                        continue;
                    PlayNode node = PlayNode.ChangeData(dev);
                    nodes.add(node);
                }
                AlarmHelper.prepareNodes(nodes);
                app.setNodeList(nodes);
                // Stores first and then reloads, so the task reads the list that was just set.
                loadNodes();
                // Drop any queued poll first so that only one refreshTask is pending. Polling
                // starts again only while it is on: a reply that comes while paused leaves it to
                // onResume.
                pollHandler.removeCallbacks(refreshTask);
                if (refreshing)
                    scheduleRefresh(100);
                return;
            }
        }
        swipeRefresh.setRefreshing(false);
        Show.toast(activity, R.string.get_devices_failed);
    }

    public OnClickItemToAddListener getAddItemListener() {
        return addItemListener;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed add leaves the current list unchanged.
        if(requestCode == REQUEST_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            ClientCore clientCore = ClientCore.getInstance();
            //请求设备列表
            clientCore.getNodeList("",0,0,messageHandler);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                openMenu();
                break;
            case R.id.btn_add:
                // The result comes back to this fragment's onActivityResult.
                startActivityForResult(new Intent(activity, AcAddP2PDevice.class), REQUEST_ADD_DEVICE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // app must be set here, before loadNodes, or the load is skipped.
        activity = getActivity();
        app = (AppMain) activity.getApplication();
        tempNodes.clear();

        // Views are built only once and the same rootView is returned on later calls, so
        // setSlidingMenu and setAddItemListener only take effect if they are called before the
        // first creation.
        if (rootView == null) {
            initViews(inflater, container);
        }

        loadNodes();

        // A View can have only one parent, and the kept rootView may still be attached to an old
        // container; returning it while still attached would make the new container's add fail.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		PlayNode node = nodes.get(position);
		// DVR parent rows open or close their children instead of playing.
		if (node.IsDvr())// 一机多的设备大分类，列表展开 或 关闭
		{
			node.isExanble = !node.isExanble;
			// 同步主数据列表
            for(int index=0;index<this.app.getNodeList().size();index++) {
                // The next loadNodes reads from app, so the flag is also copied to the matching
                // entry there by dwNodeId; only the first match is updated.
                if(node.getNode().dwNodeId.equals(this.app.getNodeList().get(index).getNode().dwNodeId)) {
                    this.app.getNodeList().get(index).isExanble = node.isExanble;
                    break;
                }
            }

			loadNodes();
		} else {
			// Rows that are neither DVR nor camera ignore taps.
			if (node.isCamera()) {
				if (nodes.get(position).isOnline()) {
                    if(addItemListener != null) {
                        // While the adapter is in select-all mode, a tap does nothing.
                        if (adapter.isSelectAll()) {

                        }
                        else {
                            addItemListener.playItemNode(nodes.get(position));
                        }
                    }
                    else {
                        startActivity(new Intent(getActivity(), AcLive.class)
                        .putExtra("node", nodes.get(position)));
                    }
				} else {
                    Show.toast(activity, R.string.camera_offline);
				}
			}
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onPause() {

		// The flag is cleared first, so a state reply still in flight posts to pollHandler but
		// queues no new poll.
		refreshing = false;
		pollHandler.removeCallbacks(refreshTask);
		// Unregistering pairs with the registration in onResume; unregistering a receiver that is
		// not registered throws.
		activity.unregisterReceiver(listChangedReceiver);

		super.onPause();
	}

	@Override
	public void onResume() {
		
		// First poll 100 ms after resuming; this also sets refreshing to true.
		scheduleRefresh(100);
		IntentFilter filter = new IntentFilter("android.intent.action.MY_RECEIVER");
		// RECEIVER_NOT_EXPORTED exists from API 33, and with it only broadcasts from this app
		// reach the receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(listChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(listChangedReceiver, filter);
		}

		super.onResume();
	}

	/** PushService's refresh when the account's device list has changed: the list is fetched again. */
	BroadcastReceiver listChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	public void setAddItemListener(OnClickItemToAddListener addListener) {
		this.addItemListener = addListener;
	}

    public void setSlidingMenu(SlidingMenu sm) {
        this.slidingMenu = sm;
    }

	@Override
	public void onStop() {

		tempNodes.clear();

		super.onStop();
	}
	

	@SuppressLint("InlinedApi")
	public void initViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the fragment manager adds the returned view to its
        // container.
        rootView = inflater.inflate(R.layout.fg_mk_list_manager, container, false);
		menuButton = (Button)rootView.findViewById(R.id.menu_btn);
        addButton = (Button)rootView.findViewById(R.id.btn_add);
        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);


		listView = (ListView) rootView.findViewById(R.id.lvLive);
		adapter = new DeviceManageAdapter(activity, this);
		// The listener is passed only here; a later setAddItemListener does not reach the adapter.
		adapter.setItemClickListener(addItemListener);
		listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        // The four colours cycle in the spinner while it refreshes.
        swipeRefresh.setOnRefreshListener(this);
        //设置顶部刷新的样式
        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Without a sliding menu the menu button has nothing to toggle, so it is hidden.
        if(slidingMenu == null){
            menuButton.setVisibility(View.GONE);
        }
	}

	/**
	 * Reads the display list in the background. On the UI thread it makes it the list that taps
	 * read, hands it to the adapter and ends the spinner when swipeRefresh.isRefreshing() is true.
	 */
	class NodeLoadTask extends AsyncTask<Void, Void, Void> {
		boolean refreshing = false;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps.
		 */
		List<PlayNode> loaded;

		public NodeLoadTask() {

		}

		public NodeLoadTask(boolean refresh) {
			refreshing = refresh;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			loaded = app.getDisplayNodeList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends the spinner whether the load came from a pull-down or from a list fetched by
			// handleNodeList.
			if (swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
			nodes = loaded;
			adapter.setNodes(nodes);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}

	/**
	 * One shared Runnable, so removeCallbacks(refreshTask) cancels whichever poll is queued.
	 */
	StateRefreshTask refreshTask = new StateRefreshTask();

	class StateRefreshTask implements Runnable {

		@Override
		public void run() 
		{
			ClientCore clientCore = ClientCore.getInstance();
			if (nodes != null) {
                // Collects each umid once and skips empty ones: nodes with umids A, A, "" and B
                // give the request [A, B].
                List<String> devs = new ArrayList<String>();
                for(int index = 0;index<nodes.size();index++) {
                    String devid = nodes.get(index).umid;
                    String nodeid = nodes.get(index).node.sDevId;
                    if(devs.contains(devid) || TextUtils.isEmpty(devid)) {
                        continue;
                    }
                    devs.add(devid);
                }
                // With no ids, no request is sent, but pollHandler is still messaged so the 30 s
                // cycle continues.
                if(devs.size() > 0) {
                    // run executes on pollHandler's thread, so this reply Handler uses the same
                    // looper.
                    clientCore.getDevState(devs, new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            ResponseDevState ret = (ResponseDevState)msg.obj;
                            if(ret != null && ret.h != null && ret.h.e == 200) {
                                ResponseDevStateBody body = ret.b;
                                if(body != null) {
                                   // Every node whose umid matches takes the state, so several
                                   // channels sharing one umid all get it; after the update,
                                   // loadNodes shows the new states.
                                   List<DevState> devs = body.devs;
                                    if(devs != null) {
                                        List<PlayNode> curNodes = app.getNodeList();
                                        //1.更新数据。
                                        for(int index=0;index<devs.size();index++) {
                                            DevState dev = devs.get(index);
                                            //与设备列表中进行对比：
                                            for(int i = 0;i < curNodes.size();i++) {
                                                PlayNode node = curNodes.get(i);
                                                if(dev.dev_id.equals(curNodes.get(i).umid)) {
                                                    node.node.ucDevState = dev.state;
                                                }
                                            }
                                        }
                                        //2.刷新当前状态。
                                        loadNodes();
                                    }
                                }

                            }
                            // Sent whatever the reply was, so a failed state request still queues
                            // the next poll.
                            pollHandler.sendEmptyMessage(0);
                            super.handleMessage(msg);
                        }
                    });
                }
                else {
                    pollHandler.sendEmptyMessage(0);
                }
			}
		}
	}

	/**
	 * Each message queues refreshTask again after 30000 ms, but only while refreshing is true.
	 */
	Handler pollHandler = new Handler() {
		public void handleMessage(Message msg) {
            if(refreshing)
				scheduleRefresh(30000);
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts without removing an already queued refreshTask; handleNodeList removes it before
	 * calling.
	 */
	public void scheduleRefresh(int delay) {
		refreshing = true;
		pollHandler.postDelayed(refreshTask, delay);
	}

}
