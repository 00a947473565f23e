/*
 * Creates and logs in the app's PlayerClient when none exists and polls it for pushed messages
 * once a second on its own thread. Device alarms are named from the app's node list, broadcast to
 * the app's pages and posted to messageHandler on the main thread. That handler prepends them to
 * the stored alarm list and raises a notification, vibration and sound per the saved alert
 * options. Node updates and deletions are batched into one refresh broadcast about two seconds
 * later, and a refresh request is sent at once. A password change, or a failed login with code 101
 * or 102, shows a re-login notice and stops the service.
 */
package com.obrarix;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.Config;
import com.obrarix.entity.ConfigXml;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.UserInfo;
import com.obrarix.entity.json.AlertOption;
import com.app.utils.AlarmHelper;
import com.app.utils.AppConfig;
import com.app.utils.DeviceUtil;
import com.app.utils.DeviceUtils;
import com.app.utils.NetworkUtil;
import com.app.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushService extends Service {
    NotificationManager notificationManager;
    private AppMain appMain;
    /**
     * Static, so it is shared across instances; the poll loop tests it each pass, onDestroy clears
     * it and onStart sets it again.
     */
    public static boolean running = true;
    /**
     * When false, broadcastRefresh returns at once; onStart sets it true.
     */
    public static boolean refreshEnabled = true;
    MediaPlayer alarmPlayer;
    int tickCounter = 0;
    int alertCount;
    int messageCount;
    long lastRetryTime = 0;
    /**
     * The what codes that messageHandler dispatches on.
     */
    public static int alarmWhat = 0;
    public static int logoutWhat = 1;
    public static int reloginWhat = 2;
    /**
     * The last value returned by GetPushMsg; a negative value ends the drain loop for that pass.
     */
    public static int lastPushType = 0;
    public static final int PRIORITY_HIGH = 9;
    public static final int PRIORITY_MEDIUM = 8;
    public static final int PRIORITY_LOW = 7;
    public String senderName;
    public boolean networkConnected;

    private int wuraoSetting = 0;
    private int voiceSetting = 0;
    /** Set once the re-login notice is shown; onDestroy then leaves it for the user to tap. */
    boolean reloginShown;
    /** The polling thread that onStart started, while it runs. */
    Thread pollThread;

    /**
     * Uses the given service's context; Vibrator.vibrate needs the VIBRATE permission.
     */
    public void vibrate(Service service, long milliseconds) {
        Vibrator vibrator = (Vibrator) service.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    void initUserConfig(Context ctx, AppMain appMain) {
        // java.io.File collapses the doubled slashes when it normalises this path.
        AppConfig.configFilePath = "//data//data//" + ctx.getPackageName() + "//" + AppConfig.configFileName;
        AppConfig.saveDirPath = "//data//data//" + ctx.getPackageName() + "//" + AppConfig.saveDirName;
        ConfigXml conXml = new ConfigXml();
        try {
            File configFile = new File(AppConfig.configFilePath);
            if (configFile.exists()) {
                String xmlStr = conXml.getXml(AppConfig.configFilePath);
                conXml.parseXml(xmlStr);
                AppConfig.serverAddr = conXml.server;
                AppConfig.userName = conXml.username;
                AppConfig.password = conXml.password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // serverAddr is the bare host that AcLogin saves (port 0), or "host:port": "server:8300"
        // gives address "server" and port 8300. A non-numeric port throws NumberFormatException.
        String[] serAddr = AppConfig.serverAddr.split(":");
        String address = serAddr[0];
        int port = serAddr.length > 1 ? Integer.parseInt(serAddr[1]) : 0;
        // Preferences named after AcAccountManage's simple name, private mode; isLocal defaults to
        // false.
        SharedPreferences sacc = getSharedPreferences(AcAccountManage.class.getSimpleName(), 0);
        boolean isLocal = sacc.getBoolean("LOGIN_isLocal", false);
        UserInfo userInfo = new UserInfo(address,
                AppConfig.userName, AppConfig.password, DeviceUtil.getImsi(this), port, isLocal);
        appMain.setUserInfo(userInfo);
        Config.InitUserDir(this, userInfo.getAddress(), userInfo.getUserName(), "");
    }

    /**
     * Fixed client type, model and version; owner and custom flag share AppConfig.clientOwner, and
     * the language follows DeviceUtils.isChinese.
     */
    public TLoginParam buildLoginParam(Context ctx) {
        TLoginParam para = new TLoginParam();
        para.iClientType = 3;
        para.sDevModel = "Android";
        para.sDevVersion = "v1.0.1";
        para.sClientCustomFlag = para.sClientOwner = AppConfig.clientOwner;
        para.sClientLanguage = DeviceUtils.isChinese(ctx) ? "SimpChinese" : "English";
        return para;
    }

    public boolean isMainActivityOnTop() {
        boolean retValue = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // From API 21 getRunningTasks returns only this app's own tasks, so this checks whether
        // AcMain tops the app's front task.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList.size() > 0) {
            if (AcMain.class.getName().equals(taskList.get(0).topActivity.getClassName())) {
                retValue = true;
            }
        }
        return retValue;
    }

    /** A notification on the alarm channel (made first where the SDK has channels), opening sender. */
    Notification buildNotification(String title, String text, PendingIntent sender) {
        // Fetched lazily; both notification methods rely on this call to set the manager before
        // they call notify.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification.Builder builder;
        // Creating a channel whose id already exists does not reset the user's settings for it, so
        // calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("alarm", getString(R.string.event_alarm), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, "alarm");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.icon1).setTicker(text).setContentTitle(title).setContentText(text)
                .setContentIntent(sender).setWhen(System.currentTimeMillis()).build();
    }

    /**
     * Alarm notification: the device's name and the alarm, opening AcMain; yellow LED, 300 ms on
     * and 1000 ms off, cleared when tapped. It uses id 1, the same as the re-login notification,
     * so each replaces the other.
     */
    public void showNotification(String senderName, String tickerText, MessageInfo msg) {
        Intent showActivity = new Intent(this, AcMain.class);
        showActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent; FLAG_IMMUTABLE is
        // required for apps targeting API 31 and above.
        PendingIntent sender = PendingIntent.getActivity(this, 1, showActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = buildNotification(senderName, tickerText, sender);
        // From API 26 the channel decides lights and sound, so these fields take effect only on
        // older versions.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.YELLOW;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);
    }

    /**
     * Re-login notice: opens AcLogin, red LED, default sound, cleared on tap; the request code
     * reuses the app_name resource id.
     */
    public void showReloginNotification() {
        String tickerText = getString(R.string.re_login_error);
        Intent showActivity = new Intent(this, AcLogin.class);
        showActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent sender = PendingIntent.getActivity(this, R.string.app_name, showActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = buildNotification(getString(R.string.app_name), tickerText, sender);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xffff0000;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);
        // Tells onDestroy not to cancel this notice when stopSelf follows.
        reloginShown = true;
    }

    /**
     * Builds a new client only when no user info has been loaded yet.
     */
    public void ensureClient(PlayerClient tc) {
        if (appMain.getUserInfo() == null) {
            createPlayerClient(appMain);
        }
    }

    public PlayerClient createPlayerClient(AppMain appMain) {
        PlayerClient tc = new PlayerClient();
        // Empties the node list before logging in, so alarms until the node list is filled again
        // keep the names read with them.
        appMain.setNodeList(new ArrayList<PlayNode>());
        initUserConfig(this, appMain);
        UserInfo info = appMain.getUserInfo();

        tc.InitParam(info.getAddress(), info.getPort(), info.getUserName(), info.getPassword(), info.getImsi(), buildLoginParam(this));
        // Save mode 1 for a local login, 0 otherwise.
        tc.SetSaveMode(appMain.getUserInfo().isLocalMode() ? 1 : 0);
        tc.SetVendorClientFlag("def", getString(R.string.custom_name));
        tc.SetSaveDirName(AppConfig.saveDirPath);
        // The client is stored in AppMain even after a failed login, so the poll loop does not
        // retry creation; only codes 101 and 102 get a response.
        if (tc.LoginEx() > 0) {
            AlarmHelper.attachClient(tc, appMain);
        } else {
            int errorCode = tc.GetLastErrorEx();
            if (errorCode == 101) {
                //需要重新登录
                messageHandler.sendEmptyMessage(PushService.reloginWhat);
            } else if (errorCode == 102) {
                messageHandler.sendEmptyMessage(PushService.logoutWhat);
            }
        }
        appMain.setPlayerClient(tc);
        return tc;
    }

    public void broadcastMessage(MessageInfo msg) {
        // Received by AlarmEventFragment's receiver; putExtra accepts MessageInfo only as a
        // Serializable or Parcelable type.
        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    public void broadcastRefresh() {
        if (!refreshEnabled)
            return;
        // Re-attaches the current client through AlarmHelper before announcing the refresh with
        // the MY_RECEIVER action and no extras.
        AlarmHelper.attachClient(appMain.getPlayerClient(), appMain);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MY_RECEIVER");
        sendBroadcast(intent);
    }

    /**
     * Settings are re-read on every alarm from the AlertOption file that the local settings write.
     * A ckwurao of 1 (do not disturb) suppresses the notification, vibration and sound. Otherwise
     * the notification and a one-second vibration always follow, and sound plays only when
     * ckVioce is 1.
     */
    public void triggerAlarm(String senderName, String tickerText, MessageInfo msg) {
        AlertOption option = DeviceUtil.readAlertOption(DeviceUtil.alertOptionPath(this));
        wuraoSetting = option.ckwurao;
        voiceSetting = option.ckVioce;

        //判断要不要显示提示栏
        if (1 != wuraoSetting) {
            showNotification(senderName, tickerText, msg);
            vibrate(this, 1000);
            //判断要不要播放声音
            if (1 == voiceSetting) {

                try {
                    // MediaPlayer.create returns null when the sound cannot be prepared; after a
                    // finished play, start replays from the beginning.
                    if (alarmPlayer != null) {
                        alarmPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == alarmWhat) {
                MessageInfo msgInfo = (MessageInfo) msg.obj;
                senderName = msgInfo.getName();
                String tickerText = msgInfo.getMessage();
                // Prepends only when a list is already loaded, building a new list so the old one
                // is not changed: [a, b] becomes [new, a, b].
                if (appMain.getAlarmList() != null) {
                    List<MessageInfo> oldAlarms = appMain.getAlarmList();
                    List<MessageInfo> tempAlarms = new ArrayList<MessageInfo>(oldAlarms.size() + 1);
                    tempAlarms.add(msgInfo);
                    tempAlarms.addAll(oldAlarms);
                    appMain.setAlarmList(tempAlarms);
                }
                triggerAlarm(senderName, tickerText, msgInfo);
            } else if (what == logoutWhat) {
                PlayerClient client = appMain.getPlayerClient();
                // The client is released before the notice and stopSelf; stopSelf leads to
                // onDestroy, which ends the poll loop.
                client.RealseClient();
                showReloginNotification();
                stopSelf();
            } else if (what == reloginWhat) {
                showReloginNotification();
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appMain = (AppMain) getApplicationContext();
        // Default notification sound; null if it cannot be prepared, which triggerAlarm checks.
        alarmPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    @Override
    public void onDestroy() {
        // The poll loop sees this at its next check, within about one second because of its sleep.
        running = false;
        if (notificationManager != null && !reloginShown) {
            notificationManager.cancelAll();
        }
        // Released here, so any later start call on it would throw IllegalStateException, which
        // triggerAlarm catches.
        if (alarmPlayer != null)
            alarmPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A polling thread starts unless this service's is still running. Both flags are reset
        // so polling can restart after onDestroy.
        running = true;
        refreshEnabled = true;
        if (pollThread == null || !pollThread.isAlive()) (pollThread = new Thread() {
            public void run() {
                // Zero means no node refresh is pending; otherwise it holds when the first pending
                // update arrived.
                long lastRefreshTime = 0;
                try {
                    while (running) {
                        // Read every pass: the first pass creates and logs in the client, and
                        // later passes poll it.
                        PlayerClient client = appMain.getPlayerClient();
                        if (client == null) {
                            createPlayerClient(appMain);
                        } else {
                            // The current connectivity is passed to the client as 1 or 0 on every
                            // pass.
                            networkConnected = NetworkUtil.isConnected(PushService.this);
                            client.CLTSetNetState(networkConnected ? 1 : 0);
                            // An update at 10.0 s sets 10000; the pass at 11.0 s waits, the pass
                            // at 12.0 s broadcasts and resets to 0.
                            if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime >= 2000) {
                                broadcastRefresh();
                                lastRefreshTime = 0;
                            }
                            // Drains every queued push message before sleeping.
                            while (true) {
                                lastPushType = client.GetPushMsg();
                                if (lastPushType < 0) {
                                    break;
                                }
                                if (lastPushType == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM) {
                                    // A null message is skipped; otherwise the first node whose
                                    // device id equals the message id supplies its name, and an
                                    // unmatched message keeps the name it was read with.
                                    MessageInfo msgInfo = AlarmHelper.readAlarmMessage(PushService.this, client);
                                    if (msgInfo != null) {
                                        List<PlayNode> nodes = appMain.getNodeList();
                                        for (int j = 0; j < nodes.size(); j++) {
                                            PlayNode tmpNode = nodes.get(j);
                                            if (msgInfo.getId().equals(tmpNode.getDeviceId())) {
                                                msgInfo.setName(tmpNode.getName());
                                                break;
                                            }
                                        }
                                        //广播事件告诉各activity
                                        broadcastMessage(msgInfo);
                                        //点亮指示灯并闪烁
                                        messageHandler.sendMessage(Message.obtain(messageHandler, alarmWhat, msgInfo));
                                    }
                                } else if (lastPushType == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE
                                        || lastPushType == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE) {
                                    // Only the first update in a window sets the time, so a burst
                                    // of updates yields one refresh.
                                    if (lastRefreshTime == 0) {
                                        lastRefreshTime = System.currentTimeMillis();
                                    }
                                } else if (lastPushType == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST) {
                                    broadcastRefresh();
                                } else if (lastPushType == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED) {
                                    // A changed password follows the logout path: release the
                                    // client, show the re-login notice and stop.
                                    messageHandler.sendEmptyMessage(logoutWhat);
                                }
                            }
                        }
                        // An interrupt ends the thread, because the catch lies outside the loop.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
