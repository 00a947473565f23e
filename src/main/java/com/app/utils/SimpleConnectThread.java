/*
 * Checks a device with AlarmHelper.connectDeviceSimple on a separate thread, then posts
 * MSG_CHECK_SUCCESS or MSG_CHECK_FAILED to the handler.
 */
package com.app.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

public class SimpleConnectThread extends Thread {
    SearchDeviceInfo device;
    Handler handler;
    String username;
    PlayerClient playerClient;
    /**
     * Codes 6 and 7 stay apart from ExtConnectThread's 4 and 5 and LoginThread's 10 and 11, so a
     * shared handler can route each result.
     */
    public static final int MSG_CHECK_SUCCESS = 6;
    public static final int MSG_CHECK_FAILED = 7;

    public SimpleConnectThread(PlayerClient playerClient, SearchDeviceInfo device, Handler handler, String username) {
        this.device = device;
        this.handler = handler;
        this.username = username;
        this.playerClient = playerClient;
    }

    @Override
    public void run() {
        try {
            // Connects with a username only, and any Exception counts as failure.
            if (AlarmHelper.connectDeviceSimple(playerClient, device, username)) {
                handler.sendEmptyMessage(MSG_CHECK_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_CHECK_FAILED);
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(MSG_CHECK_FAILED);
        }
    }
}
