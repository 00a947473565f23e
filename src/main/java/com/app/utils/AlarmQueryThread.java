/*
 * Queries one device's alarm settings on its own thread and posts the result to a Handler.
 * AlarmHelper supplies the TAlarmSetInfor, sent as obj with what=1 when bIfSetAlarm equals 1,
 * otherwise what=2.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;

public class AlarmQueryThread extends Thread {
    Handler handler;
    private TAlarmSetInfor alarmInfo;
    PlayerClient playerClient;
    String deviceId;
    int alarmSetMsg = 1;
    int noAlarmMsg = 2;

    public AlarmQueryThread(String deviceId, PlayerClient playerClient, Handler handler) {
        this.deviceId = deviceId;
        this.handler = handler;
        this.playerClient = playerClient;
    }

    @Override
    public void run() {
        alarmInfo = AlarmHelper.getAlarmSetInfo(playerClient, deviceId);
        // A null result posts no message, so the handler hears nothing back for that query.
        if (alarmInfo != null) {
            if (alarmInfo.bIfSetAlarm == 1) {
                handler.sendMessage(Message.obtain(handler, alarmSetMsg, alarmInfo));
            } else {
                handler.sendMessage(Message.obtain(handler, noAlarmMsg, alarmInfo));
            }
        }
        return;
    }
}
