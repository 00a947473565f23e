package com.app.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

public class ExtConnectThread extends Thread {
    SearchDeviceInfo device;
    Handler handler;
    String username;
    String password;
    PlayerClient playerClient;
    public static final int MSG_EXT_SUCCESS = 4;
    public static final int MSG_EXT_FAILED = 5;

    public ExtConnectThread(PlayerClient playerClient, SearchDeviceInfo device, Handler handler, String username, String password) {
        this.device = device;
        this.handler = handler;
        this.username = username;
        this.password = password;
        this.playerClient = playerClient;
    }

    @Override
    public void run() {

        try {
            // The result is sent as ConnectThread2.MSG_LOGIN_SUCCESS (10) or MSG_LOGIN_FAILED
            // (11), so handlers must test those values. An Exception is reported as failure.
            if (AlarmHelper.connectDeviceExt(playerClient, device, username, password)) {
                handler.sendEmptyMessage(ConnectThread2.MSG_LOGIN_SUCCESS);
            } else {
                handler.sendEmptyMessage(ConnectThread2.MSG_LOGIN_FAILED);
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(ConnectThread2.MSG_LOGIN_FAILED);
        }
    }
}
