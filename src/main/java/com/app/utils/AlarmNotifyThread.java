/*
 * Thread whose run posts empty message 8 to the handler given at construction, so the receiver
 * handles it on that handler's thread.
 */
package com.app.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.obrarix.AcAlarmMotionDetect;

/**
 * 报警通知线程
 *
 */
public class AlarmNotifyThread extends Thread {
    String devId, uid;
    PlayerClient client;
    Handler handler;

    public AlarmNotifyThread(AcAlarmMotionDetect activity, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(8);
        super.run();
    }
}
