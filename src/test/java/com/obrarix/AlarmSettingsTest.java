package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.umeye.Wixmeye.R;

/** The alarm settings screens: the sensor type picker. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
	@Before
	public void setUp() {
		Ui.begin();
	}

	@Test
	public void pickingASensorTypeReturnsItAsSensor() {
		AcAlarmMotionDetect picker = Robolectric.buildActivity(AcAlarmMotionDetect.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		ShadowActivity shadow = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(3, shadow.getResultIntent().getIntExtra("Sensor", 0));
	}
}
