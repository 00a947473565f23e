/*
 * Arms one device through the cloud client. arm registers connection details from
 * buildConnectInfo, then sends an arming request with mode 1, the stored password and a fixed list
 * of alarm type codes for devId. On a 200 reply it sets ucIfArming to 1 on matching nodes in the
 * app's shared node list and posts 0 to the caller's handler; otherwise it posts 1.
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
 * 布防任务
 *
 */
public class ArmTask {
    AppMain app;
    String devId, password;
    Handler handler;
    PlayNode node;

    public ArmTask(Context context, String devId, String password, PlayNode node, Handler handler) {
        this.app = (AppMain) context.getApplicationContext();
        this.devId = devId;
        this.handler = handler;
        this.password = password;
        this.node = node;
    }

    /**
     * Returns an empty P2pConnectInfo when node is null or its device id cannot be converted;
     * otherwise it fills credentials and channel from TDevNodeInfor and dev_id from encryptDevId
     * over the node id, device id and channel.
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

    /**
     * Must be called on a thread with a Looper, since new Handler() binds to it and the reply is
     * delivered there.
     */
    @SuppressLint("HandlerLeak")
    public void arm() {
        // 1=>布防
        int[] alarms = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,17,30};

        String[] devs = new String[]{devId};
        ClientCore core = ClientCore.getInstance();
        core.alarmSettings(new P2pConnectInfo[]{buildConnectInfo(core, node)});
        core.alarmSettings(1, password, alarms, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                if (response != null && response.h.e == 200) {
                    List<PlayNode> nodes = app.getNodeList();
                    // There is no break, so every node with this sDevId is marked, not just the
                    // first.
                    for (int i = 0; i < nodes.size(); i++) {
                        PlayNode n = nodes.get(i);
                        if (devId.equals(nodes.get(i).node.sDevId)) {
                            n.node.ucIfArming = 1;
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
