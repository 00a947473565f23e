package com.app.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.obrarix.AppMain;

/**
 * 连接线程
 *
 */
public class ConnectThread extends Thread {
    AppMain app;
    String devId;
    Handler handler;
    PlayerClient client;

    public ConnectThread(Context context, PlayerClient client, String devId, Handler handler) {
        this.app = (AppMain) context.getApplicationContext();
        this.devId = devId;
        this.handler = handler;
        this.client = client;
    }

    @Override
    public void run() {
        // Connects off the UI thread. The client is made the app's own before message 2 is
        // posted, so the receiver can use it. Failure posts 3.
        if (AlarmHelper.connectDevice(client, devId)) {
            AlarmHelper.attachClient(client, app);
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }
}
