/*
 * Lists nearby Wi-Fi networks with a signal score from 0 to 100. Each onResume asks WifiManager
 * for a scan and at once reads the results it currently holds, converts them to TWifiApInfor rows
 * and hands them to the adapter. startScan only requests a scan, so the list shows whatever
 * results were held at that moment.
 */
package com.obrarix;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.Player.Source.TWifiApInfor;
import com.lorvirio.adapter.WifiListAdapter;
import com.umeye.Wixmeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks in reach, with their signal strength.
 */
public class AcWifiTool extends Activity {
	WifiListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_tool);
		adapter = new WifiListAdapter(this);
		((ListView) findViewById(R.id.lv_wifi)).setAdapter(adapter);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.startScan();
		List<TWifiApInfor> list = new ArrayList<TWifiApInfor>();
		for (ScanResult result : wifi.getScanResults()) {
			TWifiApInfor info = new TWifiApInfor();
			info.sSSID = result.SSID;
			// -100 dBm and below is 0, -50 dBm and above 100
			info.iRSSI = Math.max(0, Math.min(100, 2 * (result.level + 100)));
			list.add(info);
		}
		adapter.setWifiList(list);
	}
}
