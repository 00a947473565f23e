package com.obrarix.entity;

import android.content.Context;

import com.Player.web.response.AlarmInfo;
import com.umeye.Wixmeye.R;

import java.io.Serializable;

/**
 * One alarm message: the device id it came from, the device's name and its text, with the alarm's
 * id, event type and time, whether it is still unread, and its small picture.
 */
public class MessageInfo implements Serializable {
	private String id;
	private String name;
	private String message;
	private String alarmId;
	private int type;
	private String time;
	private boolean isNew;
	private String link_img_id;
	private String alarm_small_image;

	public MessageInfo() {
	}

	/** An alarm as the cloud or a push gives it: unread, its text the name of its event. */
	public MessageInfo(Context context, AlarmInfo alarm) {
		String[] events = context.getResources().getStringArray(R.array.alarm_events);
		id = alarm.dev_id;
		name = alarm.dev_name;
		alarmId = alarm.alarm_id;
		type = alarm.alarm_event;
		message = events[type >= 0 && type < events.length ? type : 0];
		time = alarm.alarm_time;
		link_img_id = alarm.link_img_id;
		isNew = true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** The system list's heading: the device's name. */
	public String getTitle() {
		return name;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getLink_img_id() {
		return link_img_id;
	}

	public void setLink_img_id(String link_img_id) {
		this.link_img_id = link_img_id;
	}

	public String getAlarm_small_image() {
		return alarm_small_image;
	}

	public void setAlarm_small_image(String alarm_small_image) {
		this.alarm_small_image = alarm_small_image;
	}
}
