/*
 * Worker thread that fetches a device's IP settings through PlayerClient.CameraGetIpConfig and
 * reports back through a Handler. A non-null TDevIpInfo goes out as the obj of MSG_GET_IP_SUCCEED,
 * and null sends an empty MSG_GET_IP_FAILED. Call start(), not run(), to keep the blocking call
 * off the caller's thread.
 */
package com.obrarix.task;

import android.os.Handler;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevIpInfo;

public class GetIpConfigTask extends Thread {
	PlayerClient client;
	Handler handler;
	String   extra  = "";
	String   devId = "";
	String   devUserName = "";
	String   devUserPwd = "";
	private  TDevIpInfo ipInfo;
	
	/**
	 * Codes 2 and 3 differ from SetIpConfigTask's 0 and 1, so one Handler can tell all four apart.
	 */
	public static final int MSG_GET_IP_FAILED = 2;
	public static final int MSG_GET_IP_SUCCEED = 3;
	
	public GetIpConfigTask(String devId,String devUserName,String devUserPwd,PlayerClient client, Handler handler){
		this.devId= devId;
		this.devUserName=devUserName;
		this.devUserPwd=devUserPwd;
		this.client = client;
		this.handler = handler;
	}	
	
	@Override
	public void run() {
		ipInfo=client.CameraGetIpConfig(devId, devUserName, devUserPwd);
		if(ipInfo!=null){
			ipInfo.toString();
			handler.sendMessage(Message.obtain(handler, MSG_GET_IP_SUCCEED,  ipInfo));
		}else{
			handler.sendEmptyMessage(MSG_GET_IP_FAILED);
		}

	}
	
}
