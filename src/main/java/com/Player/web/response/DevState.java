package com.Player.web.response;

/**
 * One device's state: state 1 is online.
 */
public class DevState {
	public String dev_id;
	public int state;
}
