/*
 * Fetches the cloud alarm list, turns each alarm into a MessageInfo named after its device, and
 * keeps read state across runs through a cached file. queryAlarms sends the request under a
 * loading dialog. Its reply handler calls handleAlarmResponse, which rebuilds the alarms list,
 * requests thumbnail URLs, restores unread flags from the cache, counts them into offset, writes
 * the cache and gives the list to the app. CountCallback hears after every reply, AlarmListener
 * only once thumbnail URLs are set.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.CloudFiles;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.websocket.ClientCore;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.AlarmEventFragment.CountCallback;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史报警信息下载器
 *
 */
public class AlarmListLoader {
    /**
     * 报警信息缓存文件
     */
    public static String alarmListPath = "AlarmList.xml";
    private ArrayList<MessageInfo> alarms;
    private AppMain app;
    AlarmListener listener;
    CountCallback callback;
    /**
     * Unread alarm count from the last handled reply; it is recounted in handleAlarmResponse and
     * left unchanged when a query fails.
     */
    int offset = 0;
    Context context;
    LoadingDialog dialog;
    String customName;

    public AlarmListLoader(Context ctx, CountCallback callback, AlarmListener ls) {
        app = (AppMain) ctx.getApplicationContext();
        this.callback = callback;
        this.listener = ls;
        // Overwrites the shared static path on each construction; for package a.b it becomes
        // //data//data//a.b//AlarmList.xml.
        alarmListPath = "//data//data//" + ctx.getPackageName() + "//AlarmList.xml";
        context = ctx;
        customName = ctx.getResources().getString(R.string.custom_name);
    }

    /**
     * 下载报警信息缓存的'最近消息'
     */
    @SuppressLint("HandlerLeak")
    public void queryAlarms() {
        dialog = new LoadingDialog(context);
        dialog.show();
        // A fresh list per query; handleAlarmResponse fills this same object and loadSmallImages
        // keeps a reference to it for the later URL update.
        alarms = new ArrayList<>();
        // new Handler() binds to the calling thread's Looper, so queryAlarms must run on a thread
        // that has one, and the reply is handled there.
        ClientCore.getInstance().queryAlarmList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseQueryAlarm resp = (ResponseQueryAlarm) msg.obj;
                if (resp != null && resp.h != null) {
                    if (resp.h.e == 200) {
                        handleAlarmResponse(resp);
                    } else {
                        // 查询失败
                        Show.toast(context, R.string.query_alarm_failed);
                    }
                } else {
                    Show.toast(context, R.string.query_alarm_failed);
                }
                // The cloud sends alarms only, so the system count is 0. On success, offset is the
                // number of unread alarms that handleAlarmResponse counted.
                if (callback != null) {
                    callback.onCountsLoaded(0, offset);
                }
                dialog.dismiss();
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 加载报警小图
     *
     * @param small_img_list
     */
    @SuppressLint("HandlerLeak")
    public void loadSmallImages(List<String> small_img_list, final List<MessageInfo> list) {
        // With an empty id list no request is sent and onAlarmsReady is not called.
        if (small_img_list.size() > 0) {
            ClientCore.getInstance().batchCloudQueryFileURL(small_img_list.toArray(new String[0]), 0, 1, "", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseBatchQueryFileUrl response = (ResponseBatchQueryFileUrl) msg.obj;
                    if (response != null && response.h != null && response.h.e == 200) {
                        // Each returned file is checked against every message, so all messages
                        // sharing that link_img_id get the URL; files with no match are ignored.
                        for (CloudFiles b : response.b.file_list) {
                            for (MessageInfo mi : list) {
                                if (mi.getLink_img_id().equals(b.file_id))
                                    mi.setAlarm_small_image(b.url);
                            }
                        }
                        // 回调方法
                        if (listener != null) {
                            // Reached only on a 200 reply, after the URLs are set on the objects
                            // in list.
                            listener.onAlarmsReady();
                        }
                    }
                }
            });

        }

    }

    /**
     * 处理服务器返回的报警信息
     */
    void handleAlarmResponse(ResponseQueryAlarm resp) {
        alarms.clear();
        AlarmInfo[] alarm_list = resp.b.alarms;
        if (alarm_list != null) {
            for (int i = 0; i < alarm_list.length; i++) {
                MessageInfo msg = new MessageInfo(context, alarm_list[i]);
                // 判断设备名
                List<PlayNode> nodes = app.getNodeList();
                if (nodes != null) {
                    // Takes the name of the first node whose non-empty sDevId equals the alarm's
                    // dev_id; nodes without an id are skipped, and an unmatched alarm keeps the
                    // name MessageInfo gave it.
                    for (int j = 0; j < nodes.size(); j++) {
                        PlayNode n = nodes.get(j);
                        if (!TextUtils.isEmpty(n.node.sDevId)) {
                            String devId = n.node.sDevId;
                            if (devId.equals(alarm_list[i].dev_id)) {
                                msg.setName(n.getName());
                                break;
                            }
                        }
                    }
                    //小图片ID
                    msg.setLink_img_id(alarm_list[i].link_img_id);
                    alarms.add(msg);
                }
            }
            if (alarms.size()>0&&alarm_list.length>0){
                List<String> small_img_list= new ArrayList<>();
                for (AlarmInfo a:alarm_list){
                    // Only alarms with file_source_type 1 and a non-empty link_img_id ask for a
                    // thumbnail URL.
                    if (a.file_source_type==1&&!TextUtils.isEmpty(a.link_img_id)){
                        small_img_list.add(a.link_img_id);
                    }
                }
                loadSmallImages(small_img_list, alarms);
            }
        }

        // For each cached message, the first alarm with the same alarm id takes its isNew flag.
        // Example: the cache holds A as read and the reply has A and B, so A becomes read and B
        // keeps the flag MessageInfo set.
        List<MessageInfo> msgs = ConfigFileUtil.readMessages(alarmListPath);
        for (int j = 0; j < msgs.size(); j++) {
            MessageInfo m = msgs.get(j);
            for (int k = 0; k < alarms.size(); k++) {
                MessageInfo msg = alarms.get(k);
                if (m.getAlarmId().equals(msg.getAlarmId())) {
                    msg.setNew(m.isNew());
                    break;
                }
            }
        }
        // Counted from zero each time; three alarms with two flagged new give offset 2, which
        // queryAlarms passes to the callback.
        offset = 0;
        for (MessageInfo msg : alarms) {
            if (msg.isNew()) {
                offset++;
            }
        }

        //写入报警记录信息
        AlarmListStore.saveAlarms(alarmListPath, alarms);
        // The app's list is replaced only when alarms exist; an empty result shows a no-data toast
        // and leaves the previous list in place.
        if (alarms.size() > 0) {
            app.setAlarmList(alarms);
        }else {
            Show.toast(context,R.string.nodataerro);
        }
    }


    public interface AlarmListener {
        void onAlarmsReady();
    }
}
