/*
 * Lists the record files held in RecordSearchFragment's static list and plays the one that is
 * tapped. A tap writes the file's start and end into RecordSearchFragment's static times, picks
 * the device id to play, and opens AcRemotePlay, which reads those times. Device ids are JSON
 * strings; when the file's channel differs from the searched device's ch_no, the node with the
 * same umid and that channel is played instead.
 */
package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Player.Source.TVideoFile;
import com.app.utils.AlarmHelper;
import com.lorvirio.adapter.SearchResultAdapter;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.RecordSearchFragment;
import com.umeye.Wixmeye.R;

/**
 * The files that the record search found (RecordSearchFragment.recordFiles); a tap plays that
 * file's span on the searched device.
 */
public class AcSearchRecordResult extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Read from the "deviceName" extra; shown here as the title and passed on to AcRemotePlay as
	 * "title".
	 */
	String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_record_result);
		deviceName = getIntent().getStringExtra("deviceName");
		((TextView) findViewById(R.id.title_name)).setText(deviceName);
		ListView list = (ListView) findViewById(R.id.lv_result);
		list.setAdapter(new SearchResultAdapter(this, RecordSearchFragment.recordFiles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TVideoFile file = RecordSearchFragment.recordFiles.get(position);
		RecordSearchFragment.startTime = time(file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond);
		RecordSearchFragment.endTime = time(file.eyear, file.emonth, file.eday, file.ehour, file.eminute, file.esecond);
		// Starts as the device the search ran on, and stays that way if no node matches the file's
		// channel.
		String deviceId = AlarmHelper.currentDeviceId;
		// A DVR's search lists the files of all its channels: the tap plays the file's channel.
		JSONObject device = JSON.parseObject(deviceId);
		// For example, if the searched ch_no is 0 and the file is on channel 2, the loop looks for
		// a node with the same umid and ch_no 2.
		if (device.getIntValue("ch_no") != file.Channel) {
			for (PlayNode node : ((AppMain) getApplication()).getNodeList()) {
				JSONObject channel = JSON.parseObject(node.getDeviceId());
				// Node ids that don't parse as JSON give null and are skipped; if several nodes
				// match, the last one wins.
				if (channel != null && device.getString("umid").equals(channel.getString("umid"))
						&& channel.getIntValue("ch_no") == file.Channel) {
					deviceId = node.getDeviceId();
				}
			}
		}
		Intent intent = new Intent(this, AcRemotePlay.class);
		intent.putExtra("currentId", deviceId);
		intent.putExtra("title", deviceName);
		startActivity(intent);
	}

	/**
	 * Copies the six values into a TDateTime exactly as given, with no range check.
	 */
	static TDateTime time(int year, int month, int day, int hour, int minute, int second) {
		TDateTime time = new TDateTime();
		time.iYear = year;
		time.iMonth = month;
		time.iDay = day;
		time.iHour = hour;
		time.iMinute = minute;
		time.iSecond = second;
		return time;
	}
}
