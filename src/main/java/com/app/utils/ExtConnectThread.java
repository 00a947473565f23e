/*
 * Runs AlarmHelper.connectDeviceExt with the given username and password on its own thread, then
 * reports the outcome to the handler as an empty message, MSG_EXT_SUCCESS or MSG_EXT_FAILED.
 */
package com.app.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

public class ExtConnectThread extends Thread {
    SearchDeviceInfo device;
    Handler handler;
    String username;
    String password;
    PlayerClient playerClient;
    /**
     * Codes 4 and 5 differ from SimpleConnectThread's 6 and 7 and from LoginThread's 10 and 11, so
     * one handler can tell the threads apart.
     */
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
            // An Exception is reported as failure.
            if (AlarmHelper.connectDeviceExt(playerClient, device, username, password)) {
                handler.sendEmptyMessage(MSG_EXT_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_EXT_FAILED);
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(MSG_EXT_FAILED);
        }
    }
}
