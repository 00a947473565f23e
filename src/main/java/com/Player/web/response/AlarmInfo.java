package com.Player.web.response;

/**
 * One alarm as the cloud keeps it: the device it came from (its connect parameters and name),
 * the event, when it happened and the id of its small picture (file_source_type 1: a cloud file).
 */
public class AlarmInfo {
	public String alarm_id;
	public String dev_id;
	public String dev_name;
	public int alarm_event;
	public String alarm_time;
	public String link_img_id;
	public int file_source_type;
}
