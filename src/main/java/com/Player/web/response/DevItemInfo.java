package com.Player.web.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One node of the account's device tree as the cloud gives it. node_type: 0 folder, 1 DVR,
 * 2 camera or channel.
 */
public class DevItemInfo {
	public String node_name;
	public String parent_node_id;
	public int node_type;
	public int conn_mode;
	public int vendor_id;
	public String node_id;
	public String umid;
	public String ip;
	public String dev_user;
	public String dev_passaword;
	public int dev_ch_num;
	public int dev_ch_no;
	public int dev_stream_no;
	public int dev_type;
	public List<String> sub_names;
	public String conn_params;
	public String custom_param;

	/** The parameters a client connects to the device with, as one JSON text. */
	public static String toConnectParams(int vendor_id, String umid, String ip, int port, String user,
			String password, int ch_num, int ch_no, int stream_no) {
		JSONObject params = new JSONObject(true);
		params.put("vendor_id", vendor_id);
		params.put("umid", umid);
		params.put("ip", ip);
		params.put("port", port);
		params.put("user", user);
		params.put("password", password);
		params.put("ch_num", ch_num);
		params.put("ch_no", ch_no);
		params.put("stream_no", stream_no);
		return params.toJSONString();
	}
}
