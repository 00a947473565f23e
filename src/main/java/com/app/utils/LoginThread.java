/*
 * Runs AlarmHelper.connectDevice off the calling thread with the login details, the device name
 * and the save flag. It then posts MSG_LOGIN_SUCCESS or MSG_LOGIN_FAILED to the handler.
 */
package com.app.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

/**
 * 登录线程
 */
public class LoginThread extends Thread {
    SearchDeviceInfo device;
    Handler handler;
    PlayerClient playerClient;
    String username;
    String password;
    String deviceName;
    /**
     * Passed unchanged to AlarmHelper.connectDevice; this class does not read it.
     */
    boolean saveFlag;
    /**
     * Codes 10 and 11 differ from ConnectThread's and from SimpleConnectThread's and
     * ExtConnectThread's, so one handler can serve them all.
     */
    public static final int MSG_LOGIN_SUCCESS = 10;
    public static final int MSG_LOGIN_FAILED = 11;

    public LoginThread(PlayerClient playerClient,SearchDeviceInfo device, Handler handler, String username, String password, String deviceName,
                         boolean saveFlag) {
        this.device = device;
        this.handler = handler;
        this.username = username;
        this.password = password;
        this.deviceName = deviceName;
        this.saveFlag = saveFlag;
        this.playerClient=playerClient;
    }

    @Override
    public void run() {

        try {
            // A false result and any thrown Exception both end as MSG_LOGIN_FAILED, so the handler
            // cannot tell a rejected login from an error.
            if (AlarmHelper.connectDevice(playerClient,device, username, password, deviceName, saveFlag)) {
                handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }

        } catch (Exception ex) {
            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
        }
    }

}
