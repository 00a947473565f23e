/*
 * Lists the sensor_type string array as single-choice rows and returns the tapped row to the
 * caller, or closes without a result from the back button.
 */
package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.umeye.Wixmeye.R;
import com.lorvirio.adapter.ChoiceListAdapter;

public class AcAlarmMotionDetect extends Activity {
	PlayerCore player;
	TAlarmMotionDetect alarmConfig;
	private String[] sensorTypes;
	AppMain appMain;
	private ChoiceListAdapter sensorAdapter;
	private ListView sensorList;
	String currentDeviceId;
	String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarm_motiondetect);
		appMain = (AppMain) getApplicationContext();
		currentDeviceId = getIntent().getStringExtra("currentId");
		deviceName = getIntent().getStringExtra("deviceName");
		sensorList = (ListView) findViewById(R.id.list);

		sensorTypes = getResources().getStringArray(R.array.sensor_type);
		sensorAdapter = new ChoiceListAdapter(this, sensorTypes);
		sensorList.setAdapter(sensorAdapter);
		sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// The returned value is one-based: the first row gives 1 and the third gives 3.
				// RESULT_OK is set only here.
				setResult(Activity.RESULT_OK, result.putExtra("Sensor", position + 1));
				finish();
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
