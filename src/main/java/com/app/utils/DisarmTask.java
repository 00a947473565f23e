/*
 * Disarms one device through the cloud client in the same way ArmTask arms one. disarm registers
 * connection details from buildConnectInfo, then sends a request with the current mode, the stored
 * password and alarm type codes 1 to 5 for devId. On a 200 reply it clears ucIfArming on every
 * matching node in the app's node list and posts 0 to the caller's handler; otherwise it posts 1.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.obrarix.AppMain;
import com.obrarix.entity.PlayNode;

import java.util.List;

/**
 * 撤防任务
 *
 */
public class DisarmTask {
    AppMain app;
    String devId, password;
    Handler handler;
    /**
     * Sent as the first argument of alarmSettings; it defaults to 2 and can be changed through
     * setMode, which returns this so it can be chained before disarm.
     */
    int mode = 2;
    PlayNode node;

    public DisarmTask(Context context, String devId, String password, PlayNode node, Handler handler) {
        this.app = (AppMain) context.getApplicationContext();
        this.devId = devId;
        this.handler = handler;
        this.password = password;
        this.node = node;
    }

    /**
     * Same conversion as in ArmTask: an empty info when node is null or its device id cannot be
     * converted.
     */
    public P2pConnectInfo buildConnectInfo(ClientCore core, PlayNode node) {
        P2pConnectInfo info = new P2pConnectInfo();

        if (node != null) {
            TDevNodeInfor tDev = TDevNodeInfor.changeToTDevNodeInfor(node.getDeviceId(), node.node.iConnMode);
            if (tDev != null) {
                info = new P2pConnectInfo();
                info.umid = tDev.pDevId;
                info.user = tDev.pDevUser;
                info.passwd = tDev.pDevPwd;
                info.dev_name = node.getName();
                info.dev_id = core.encryptDevId(node.node.dwNodeId, tDev.pDevId, tDev.iChNo);
                info.channel = tDev.iChNo;
            }
        }
        return info;
    }


    public int getMode() {
        return mode;
    }

    public DisarmTask setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * The reply Handler binds to the calling thread's Looper, so call this from a thread that has
     * one.
     */
    @SuppressLint("HandlerLeak")
    public void disarm() {
        // 2=>撤防
        int[] alarms = new int[]{1,2,3,4,5};
        String[] devs = new String[]{devId};
        ClientCore core = ClientCore.getInstance();
        core.alarmSettings(new P2pConnectInfo[]{buildConnectInfo(core, node)});
        core.alarmSettings(mode, password, alarms, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                if (response != null && response.h.e == 200) {
                    List<PlayNode> nodes = app.getNodeList();
                    for (int i = 0; i < nodes.size(); i++) {
                        PlayNode n = nodes.get(i);
                        if (devId.equals(nodes.get(i).node.sDevId)) {
                            // Set to 0 whatever mode was sent, for every node sharing this sDevId.
                            n.node.ucIfArming = 0;
                        }
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }, devs);
    }


}
