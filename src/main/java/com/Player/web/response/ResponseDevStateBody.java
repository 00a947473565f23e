package com.Player.web.response;

import java.util.List;

/**
 * The states of the devices asked for.
 */
public class ResponseDevStateBody {
	public List<DevState> devs;
}
