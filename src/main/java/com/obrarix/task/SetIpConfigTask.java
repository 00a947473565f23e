/*
 * Worker thread that writes a TDevIpInfo to a device through PlayerClient.CameraSetIpConfig, then
 * sends MSG_SET_IP_SUCCEED or MSG_SET_IP_FAILED to the Handler as an empty message.
 */
package com.obrarix.task;

import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevIpInfo;

public class SetIpConfigTask extends Thread {
	PlayerClient client;
	Handler handler;
	String   devId = "";
	String   devUserName = "";
	String   devUserPwd = "";
	TDevIpInfo ipInfo;
	
	public static final int MSG_SET_IP_SUCCEED = 0;
	public static final int MSG_SET_IP_FAILED = 1;
	
	public SetIpConfigTask(PlayerClient client, String devId,String devUserName,String devUserPwd,TDevIpInfo ipInfo,Handler handler){
		this.client = client;
		this.devId= devId;
		this.devUserName=devUserName;
		this.devUserPwd=devUserPwd;
		this.ipInfo=ipInfo;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		long connIndex=0;
		// Dereferences ipInfo before the call, so a null ipInfo ends the thread with an exception
		// and sends no message.
		ipInfo.toString();
		connIndex = client.CameraSetIpConfig(devId, devUserName, devUserPwd, ipInfo);
		// Only a positive result counts as success; 0 or a negative value reports failure.
		if(connIndex>0){//设置设备IP成功
			handler.sendEmptyMessage(MSG_SET_IP_SUCCEED);
		}else{//设置设备IP失败
			handler.sendEmptyMessage(MSG_SET_IP_FAILED);
		}

	}
	
}
