/*
 * Searches the LAN for devices without blocking the main thread and lists them. SearchTask calls
 * PlayerClient.LanSearch in the background, parses the returned JSON into SearchDeviceInfo objects
 * with fastjson, and hands the list to the adapter on the main thread. When an edit page returns
 * RESULT_OK, the edited device replaces the row at the returned position.
 */
package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.Player.Core.PlayerClient;
import com.alibaba.fastjson.JSON;
import com.app.utils.SearchDeviceInfo;
import com.lorvirio.adapter.SearchDeviceAdapter;
import com.umeye.Wixmeye.R;

import java.util.List;

/**
 * Lists the devices that a LAN search finds, with SearchDeviceAdapter: its "add" hands one back
 * to AcAddP2PDevice, its arrow edits one in AcModifySearchDevice, which hands it back here.
 */
public class AcSearchDevice extends Activity {
	SearchDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_device);
		adapter = new SearchDeviceAdapter(this);
		((ListView) findViewById(R.id.lv_device)).setAdapter(adapter);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new SearchTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any OK result is treated as an edit: the device under "node" overwrites the row at
			// "position", which AcModifySearchDevice sends back from the row it edited.
			adapter.getDevices().set(data.getIntExtra("position", 0), (SearchDeviceInfo) data.getSerializableExtra("node"));
			adapter.notifyDataSetChanged();
		}
	}

	class SearchTask extends AsyncTask<Void, Void, List<SearchDeviceInfo>> {
		@Override
		protected List<SearchDeviceInfo> doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute then receives the parsed list on the main
			// thread.
			return JSON.parseArray(new PlayerClient().LanSearch(), SearchDeviceInfo.class);
		}

		@Override
		protected void onPostExecute(List<SearchDeviceInfo> devices) {
			adapter.setDevices(devices);
		}
	}
}
