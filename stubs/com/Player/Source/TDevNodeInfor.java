package com.Player.Source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the camera SDK's device connection record (the SDK can't be had).
 */
public class TDevNodeInfor {
	public int iConnMode;
	public int iChNo;
	public String sNodeName;
	public int dwVendorId;
	public String pDevId;
	public String pAddress;
	public int devport;
	public String pDevUser;
	public String pDevPwd;
	/** The channel count. */
	public int iChNum;
	public int streamtype;

	/** The record that a node's connect parameters (its sDevId) hold, or null when they hold none. */
	public static TDevNodeInfor changeToTDevNodeInfor(String devId, int connMode) {
		JSONObject p;
		try {
			p = JSON.parseObject(devId);
		} catch (RuntimeException e) {
			return null;
		}
		if (p == null) {
			return null;
		}
		TDevNodeInfor info = new TDevNodeInfor();
		info.iConnMode = connMode;
		info.dwVendorId = p.getIntValue("vendor_id");
		info.pDevId = p.getString("umid");
		info.pAddress = p.getString("ip");
		info.devport = p.getIntValue("port");
		info.pDevUser = p.getString("user");
		info.pDevPwd = p.getString("password");
		info.iChNum = p.getIntValue("ch_num");
		info.iChNo = p.getIntValue("ch_no");
		info.streamtype = p.getIntValue("stream_no");
		return info;
	}
}
