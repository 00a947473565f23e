/*
 * Live-view screen that plays a list of PlayNode entries in a PlayLayout grid and drives its
 * toolbar: snapshot, record, audio, stop, stream quality, PTZ, push-to-talk and alarm outputs.
 * onCreate prepares preferences, the loading dialog and the audio-permission state. onCreateView
 * builds the views once through initView and initPlayLayout, and callers then load nodes with
 * setPlayNodes or addPlayNode before calling playAllNodes or playCurrentNode. The PTZ, stream,
 * talk and alarm panels replace one another through toggleControlPanel and are closed by
 * resetButtons. Device requests report back on the fragment's handler, and the talk path runs
 * checkDevVersion, then CheckVersionTask, then VersionResultTask, then requestDevAbilityLevel,
 * then showTalkTypeDialog. The lifecycle hooks pause and resume playback through stopDelayed, and
 * the expiry check runs showPendingTips, then queryExpireDate, then showExpireDialog.
 */
package com.obrarix.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Core.PlayerClient;
import com.Player.Core.Utils.LogUtil;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.obrarix.AcAddToPlay;
import com.obrarix.AcLogin;
import com.obrarix.AcNativeSetting;
import com.obrarix.AppMain;
import com.lorvirio.adapter.AlarmChannelAdapter;
import com.obrarix.entity.CanvasSelectListener;
import com.obrarix.entity.IModel;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.entity.StateChangeListener;
import com.obrarix.entity.StopLisenter;
import com.obrarix.entity.VideoCanvas;
import com.obrarix.entity.json.AlarmOutput;
import com.obrarix.entity.json.AlarmOutputSetting;
import com.obrarix.entity.json.DevAbilityLevel;
import com.obrarix.entity.json.ReqDevAbilityLevel;
import com.obrarix.ui.AlarmOptionDialog;
import com.obrarix.ui.TalkTypeDialog;
import com.obrarix.ui.component.InfoDialog;
import com.obrarix.ui.component.LoadingDialog;
import com.obrarix.ui.component.PageIndicatorView;
import com.app.utils.ClientManager;
import com.app.utils.DensityUtil;
import com.app.utils.DeviceUtil;
import com.app.utils.DeviceUtils;
import com.app.utils.PrefsUtil;
import com.app.utils.PtzControlPanel;
import com.yunservice.PayYunServiceActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;
import lib.rx.permissions.PermissionRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Sent with speed 0 when a held PTZ button is released, whatever code was sent when it was
     * pressed.
     */
    public static final byte PTZ_STOP = (byte) 0x00;
    //云台上下左右的说明
    public static final byte PTZ_LEFT = (byte) 11;
    public static final byte PTZ_RIGHT = (byte) 12;
    public static final byte PTZ_UP = (byte) 9;
    public static final byte PTZ_DOWN = (byte) 10;
    public static final byte PTZ_LEFT_UP = (byte) 35;
    public static final byte PTZ_RIGHT_UP = (byte) 36;
    public static final byte PTZ_LEFT_DOWN = (byte) 37;
    public static final byte PTZ_RIGHT_DOWN = (byte) 38;
    /**
     * The aperture, focus and zoom codes go through the same playLayout.setPTZ call as the
     * direction codes.
     */
    public static final byte APERTURE_SUB = (byte) 0x06;//光圈
    public static final byte APERTURE_ADD = (byte) 0x05;
    public static final byte FOCUS_ADD = (byte) 7;//焦距
    public static final byte FOCUS_SUB = (byte) 8;
    public static final byte ZOOM_ADD = (byte) 13;//拉近
    public static final byte ZOOM_SUB = (byte) 14;//拉远
    /**
     * Preference key for the number of windows per page, written by saveRowTotal and read by
     * playAllNodes and initPlayLayout.
     */
    private static final String ROW_TOTAL_KEY = "ROW_TOTAL";
    /**
     * Page size used when nothing has been saved under ROW_TOTAL_KEY yet.
     */
    public static final int DEFAULT_PAGE_NUM = 4;
    /**
     * Static, so it is shared by every instance; onCreate overwrites it from
     * DeviceUtils.getPermissionState. onClick treats 1 as granted, 0 as still requestable and any
     * other value as a case that only shows a note. After a grant it is set to 1 so later taps
     * skip the request.
     */
    private static int recordAudioPermission = -2;


    PageIndicatorView pageIndicator;
    ImageButton btn_snap;//抓拍
    CheckBox btn_record;//录像
    private ImageButton playview_cloud_talk, playview_cloud_stop_all, playview_cloud_sound;//对讲,关闭所有的视频，声音
    ImageButton playview_cloud_ptz;//云台
    private ImageButton playview_alarm_output, playview_cloud_stop, playview_cloud_stream, talk;
    RadioGroup ptzGroup, streamGroup, layoutpageindicator;
    View alarmOutputLayout;
    RadioButton quality_high, quality_clear, liveview_page_one_img, liveview_page_four_img, liveview_page_nine_img, liveview_page_sixteen_img;
    private View closeOption, openOption, autoOption;
    /**
     * The video grid; its index field is the selected window, and most methods here use it to pick
     * both a canvas and the matching playNodes entry.
     */
    public PlayLayout playLayout;
    private Button menuButton, addButton, btn_hide_menu;
    TextView tvTitle, tvState, tvState1;//首页title，播放状态
    private String title;
    /**
     * Static and set by handleOrientation, so it reflects the last orientation any instance
     * handled.
     */
    public static boolean isLandscape;//是否是横屏
    public boolean isRefreshing = false;
    NodeMemory nodeMemory;
    private SharedPreferences prefs;
    /**
     * Tracks the stop-all toggle. It is cleared by resetStopAllState, by the second press and by
     * any state change other than 0 or 4.
     */
    private boolean allStopped;
    private RecyclerView recyclerView;
    private AlarmChannelAdapter alarmAdapter;
    private AlarmOptionDialog alarmDialog;
    /**
     * Cached alarm-output channels of the selected device. It is null while requestAlarmOutput is
     * loading or after a failed load, and then setChannelEnable and item taps do nothing.
     */
    private AlarmOutput.ValueBean alarmOutputValue;
    LoadingDialog loadingDialog;
    private byte[] ptzCodes = new byte[]{9, 10, 11, 12, 6, 5, 7, 8, 13, 14};
    private Button btnUp, btnDown, btnLeft, btnRight;
    private Button btnApertureSub, btnApertureAdd, btnFocusSub, btnFocusAdd, btnLeftUp, btnRightUp, btnLeftDown, btnRightDown;
    TAlarmSetInfor alarmSetInfo;
    public int lastPage = 0;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; device
     * callbacks and VersionResultTask run through it.
     */
    Handler handler = new Handler();
    /**
     * 播放列表中的播放
     **/
    private List<PlayNode> playNodes = new ArrayList<PlayNode>(16);
    /**
     * Last node added by addPlayNode or set by setCurrentNode; playCurrentNode plays it alone.
     */
    private PlayNode currentNode;
    /**
     * Parent id of the node seen at the last state change; when it differs from the next one, an
     * open alarm panel reloads its channels.
     */
    private String parentId = "";
    /**
     * Talk mode chosen in the talk dialog (0, 1 or 2) and passed to setPPTNoRecorderCollect
     * together with the channel.
     */
    private int talkType;
    /**
     * Written by VersionResultTask from the device version and read by PtzTouchListener when talk
     * is pressed.
     */
    volatile boolean isOldDevice = true;
    /**
     * Created the first time the PTZ panel opens and then reused; dismissed whenever the PTZ panel
     * is closed.
     */
    PtzControlPanel ptzPopup;

    /**
     * Sends a write request (request type 1) to set one alarm-output channel's enable value on the
     * device of the selected window. The item menu passes 0 for close, 2 for open and 1 for auto.
     * The loading dialog stays up until either callback runs, and a failure toasts the returned
     * error code.
     */
    private void setChannelEnable(final int channel, final int enable) {
        if (alarmOutputValue == null) return;
        loadingDialog.show();
        final AlarmOutputSetting settings = new AlarmOutputSetting();
        settings.setOperation(0x69);
        settings.setRequest_Type(0x01);
        settings.setValue(new AlarmOutputSetting.ValueBean());
        settings.getValue().setChannel(channel);
        settings.getValue().setEnable(enable);
        // Holds the list loaded when the call is made, so the callback updates that list even if
        // the cached field changes meanwhile.
        final AlarmOutput.ValueBean value = this.alarmOutputValue;
        // The device is taken from the selected window at call time, not from the window whose
        // list was loaded.
        final String devId = playLayout.canvas[playLayout.index].DevId;
        ClientManager.callCustomFunc(devId, settings.toBytes(), handler, new IModel.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer integer) {
                loadingDialog.dismiss();
                Show.toast(activity, integer);
            }

            @Override
            public void onSucceed(CFResponse cfResponse) {
                loadingDialog.dismiss();
                LogUtil.LOGE("baseReqCommand" + cfResponse.responseJson + "   " + cfResponse.ret);
                final AlarmOutputSetting ret = JSON.parseObject(cfResponse.responseJson, AlarmOutputSetting.class);
                // Only a result of 1 counts as accepted; any other result leaves the cached list
                // unchanged and shows nothing.
                if (ret.getResult() == 1) {
                    // Marks the matching channel in the cached list only once the device has
                    // accepted it, then refreshes the adapter with that list.
                    for (AlarmOutput.ValueBean.ChannelsBean object : value.getChannels()) {
                        if (object.getChannel() == channel) {
                            object.setEnable(enable);
                        }
                    }
                    // Stops before touching the adapter when the alarm list view was never built.
                    if (recyclerView == null) return;
                    alarmOutputValue = value;
                    alarmAdapter.setNewData(alarmOutputValue.getChannels());
                    Show.toast(activity, R.string.modify_success);
                }
            }
        });
    }

    /**
     * Also used as the fragment-manager tag for the talk type dialog.
     */
    final String LOG_TAG = "FgPlay--->";

    /**
     * Builds the talk options from three per-channel ability lists. A list adds its option only
     * when it is non-null and its entry at chId is 1, and the options keep the order device,
     * radio, front end. For example, talk_local [1, 0], talk_radio null and talk_front_end [0, 1]
     * with chId 1 give the single option front_end_talk. A chId past the end of a list throws, and
     * the catch shows data_error.
     */
    private void showTalkTypeDialog(int chId, final List<Integer> talk_local, List<Integer> talk_radio, List<Integer> talk_front_end) {

        try {
            final LinkedList<String> talkOpts = new LinkedList<>();
            if (talk_local != null) {
                if (talk_local.get(chId) == 1) {
                    talkOpts.add(getString(R.string.dev_talk));
                }
            }
            if (talk_radio != null) {
                if (talk_radio.get(chId) == 1) {
                    talkOpts.add(getString(R.string.radio_talk));
                }
            }
            if (talk_front_end != null) {
                if (talk_front_end.get(chId) == 1) {
                    talkOpts.add(getString(R.string.front_end_talk));
                }
            }
            // With no supported mode the panel is closed again through resetButtons.
            if (talkOpts.size() <= 0) {
                Show.toast(activity, R.string.device_not_support);
                resetButtons();
                return;
            }
            // Keeps the shown array so that a selected position can be mapped back to its text.
            final String[] tempOpts = talkOpts.toArray(new String[]{});
            final TalkTypeDialog talkTypeDialog = new TalkTypeDialog("", tempOpts);
            talkTypeDialog.setOnItemSelectListener(new TalkTypeDialog.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    try {
                        // Mapping by text rather than by position is needed because positions
                        // shift with the options the channel supports.
                        if (tempOpts[position].equals(getString(R.string.dev_talk))) {//1 板端对讲,
                            talkType = 0;
                        }
                        if (tempOpts[position].equals(getString(R.string.radio_talk))) {//2 电台对讲
                            talkType = 1;
                        }
                        if (tempOpts[position].equals(getString(R.string.front_end_talk))) {//3 前端对讲
                            talkType = 2;
                        }
                        // Starts talk on the channel of the selected window's node with the chosen
                        // mode.
                        playLayout.setPPTNoRecorderCollect(playNodes.get(playLayout.index).dev_ch_no, talkType);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancelling the dialog closes the talk panel and restores the toolbar icons.
            talkTypeDialog.setOnCancelListener(new TalkTypeDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    resetButtons();
                }
            });
            talkTypeDialog.showDialog(getChildFragmentManager(), LOG_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            Show.toast(activity, R.string.data_error);
        }
    }


    /**
     * Rocks the view between 0 and 15 degrees around its own centre; the value 1 is
     * Animation.RELATIVE_TO_SELF, and 0.5F selects the middle. CycleInterpolator(3) makes three
     * back-and-forth swings within each 1000 ms run. The first run waits 2000 ms, and a repeat
     * count of -1 repeats without end.
     */
    private void startShakeAnimation(View v) {

        CycleInterpolator cycleInterpolator = new CycleInterpolator(3);
        RotateAnimation mAnimation = new RotateAnimation(0.0F, 15.0F, 1, 0.5F, 1, 0.5F);
        mAnimation.setStartOffset(2000);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setInterpolator(cycleInterpolator);
        v.startAnimation(mAnimation);
    }

    /**
     * On ACTION_DOWN both branches send the code with the saved PTZ speed progressLength, and on
     * ACTION_UP they send PTZ_STOP with 0. Other touch actions send nothing.
     */
    private void controlPtz(int action, byte data) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (data == PTZ_DOWN || data == PTZ_UP || data == PTZ_LEFT || data == PTZ_RIGHT || data == PTZ_LEFT_UP || data == PTZ_RIGHT_UP || data == PTZ_LEFT_DOWN || data == PTZ_RIGHT_DOWN) {
                playLayout.setPTZ(data, progressLength);
            } else {
                playLayout.setPTZ(data, progressLength);
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + data + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
            }
        } else if (action == MotionEvent.ACTION_UP) {
            playLayout.setPTZ(PTZ_STOP, 0);
        }
    }

    /**
     * Shows the pressed drawable resId on ACTION_DOWN and the normal drawable resIdH on ACTION_UP.
     * The eight direction codes move at progressLength, which onResume reads with a default of 3.
     * Any other code, such as aperture or focus, is sent at a fixed speed of 2. Release always
     * sends PTZ_STOP with 0, and actions other than down and up change nothing.
     */
    private void handlePtzTouch(View view, int resIdH, int resId, int action, byte data) {
        if (action == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(resId);
            if (data == PTZ_DOWN || data == PTZ_UP || data == PTZ_LEFT || data == PTZ_RIGHT || data == PTZ_LEFT_UP || data == PTZ_RIGHT_UP || data == PTZ_LEFT_DOWN || data == PTZ_RIGHT_DOWN) {
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + data + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + progressLength);
                playLayout.setPTZ(data, progressLength);
            } else {
                playLayout.setPTZ(data, 2);
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + data + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
            }
        } else if (action == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(resIdH);
            playLayout.setPTZ(PTZ_STOP, 0);

        }
    }

    /**
     * Reads the device info of the selected window's device with its own PlayerClient, passed in
     * by checkDevVersion. It posts the return code to the fragment's handler before disconnecting
     * the client, so the UI result does not wait for the disconnect. The fragment is held by an
     * explicit reference, which the nested VersionResultTask reaches through this task.
     */
    class CheckVersionTask implements Runnable {
        final PlayFragment fragment;
        final PlayerClient playerClient;
        final DevInfo deviceInfo;

        CheckVersionTask(PlayFragment fragment, PlayerClient client, DevInfo deviceInfo) {
            this.fragment = fragment;
            this.playerClient = client;
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            try {
                // The selected window is read when the task runs, not when checkDevVersion queued
                // it; VersionResultTask treats a return code of 0 as success.
                final int ret = playerClient.CameraGetDevInfo(fragment.playLayout.canvas[fragment.playLayout.index].DevId, deviceInfo);
                fragment.handler.post(new VersionResultTask(this, ret));
                playerClient.CameraDisconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the fragment's handler and always dismisses the loading dialog shown by
         * checkDevVersion. Success chooses the talk path from the device version, and failure
         * shows a toast and closes the talk panel.
         */
        class VersionResultTask implements Runnable {
            final CheckVersionTask task;
            final int result;

            VersionResultTask(CheckVersionTask task, int ret) {
                this.task = task;
                this.result = ret;
            }

            @Override
            public void run() {
                if (result == 0) {
                    task.fragment.loadingDialog.dismiss();
                    LogUtil.LOGE("devVersion: " + task.deviceInfo.usDevVerNo);
                    // 旧版本设备直接开启对讲，新版本先查询对讲能力
                    if (task.deviceInfo.usDevVerNo < 0x0218) {
                        // isOldDevice records which path was taken, for PtzTouchListener.
                        task.fragment.isOldDevice = true;
                        task.fragment.playLayout.setPPTNoRecorderCollect();
                    } else {
                        task.fragment.isOldDevice = false;
                        task.fragment.requestDevAbilityLevel();
                    }
                } else {
                    task.fragment.loadingDialog.dismiss();
                    Show.toast(task.fragment.getActivity(), R.string.get_dev_version_failed);
                    task.fragment.resetButtons();
                }
            }
        }
    }

    /**
     * Does nothing unless the selected window is playing. A new DevInfo and PlayerClient are made
     * for each call, and the loading dialog shown here is dismissed by VersionResultTask.
     */
    private void checkDevVersion() {
        try {
            if (!playLayout.isPlayed()) return;
            final DevInfo devInfo = new DevInfo();
            final PlayerClient client = new PlayerClient();
            loadingDialog.show();
            ClientManager.execute(new CheckVersionTask(this, client, devInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the cache first, so taps on the list are ignored while the read request (request type
     * 0, empty channel list) is in flight. A failure empties the adapter. On success only result 1
     * fills the cache; otherwise the cache stays null and connect_fail is shown.
     */
    private void requestAlarmOutput() {
        alarmOutputValue = null;
        loadingDialog.show();
        final AlarmOutput settings = new AlarmOutput();
        settings.setOperation(0x69);
        settings.setRequest_Type(0x00);
        settings.setValue(new AlarmOutput.ValueBean());
        settings.getValue().setChannels(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
        final String devId = playLayout.canvas[playLayout.index].DevId;
        LogUtil.LOGE("getAlarmOutputSetting: " + devId);
        ClientManager.callCustomFunc(devId, settings.toBytes(), handler, new IModel.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer integer) {
                alarmAdapter.setNewData(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                Show.toast(activity, integer);
            }

            @Override
            public void onSucceed(CFResponse cfResponse) {
                loadingDialog.dismiss();
                LogUtil.LOGE("baseReqCommand" + cfResponse.responseJson + "   " + cfResponse.ret);
                final AlarmOutput ret = JSON.parseObject(cfResponse.responseJson, AlarmOutput.class);
                if (ret.getResult() == 1) {
                    alarmOutputValue = ret.getValue();
                }
                if (alarmOutputValue == null) {
                    Show.toast(activity, R.string.connect_fail);
                    return;
                }
                // Stops before touching the adapter when the alarm list view was never built.
                if (recyclerView == null) return;
                alarmAdapter.setNewData(alarmOutputValue.getChannels());
            }
        });
    }

    /**
     * Queries the device's talk abilities and reads the three per-channel lists. The dev_ch_no of
     * the node at the selected index is used as the position in those lists, which assumes that
     * playNodes and the windows share the same indexing. A failed call or a result other than 1
     * closes the talk panel.
     */
    final void requestDevAbilityLevel() {
        loadingDialog.show();
        final ReqDevAbilityLevel settings = new ReqDevAbilityLevel();
        settings.setOperation(0x6D);
        settings.setRequest_Type(0x00);
        final String devId = playLayout.canvas[playLayout.index].DevId;
        LogUtil.LOGE("getDevAbilityLevel: " + devId);
        ClientManager.callCustomFunc(devId, settings.toBytes(), handler, new IModel.ResultListener<CFResponse, Integer>() {
            @Override
            public void onFailed(Integer integer) {
                loadingDialog.dismiss();
                Show.toast(activity, integer);
                resetButtons();
            }

            @Override
            public void onSucceed(CFResponse cfResponse) {
                loadingDialog.dismiss();
                LogUtil.LOGE("getDevAbilityLevel" + cfResponse.responseJson + "   " + cfResponse.ret);
                final DevAbilityLevel ret = JSON.parseObject(cfResponse.responseJson, DevAbilityLevel.class);
                if (ret.getResult() == 1) {
                    List<Integer> talk_local, talk_radio, talk_front_end;
                    talk_local = ret.getValue().getTalk_Local();
                    talk_radio = ret.getValue().getTalk_Radio();
                    talk_front_end = ret.getValue().getTalk_Front_End();

                    int chId = playNodes.get(playLayout.index).dev_ch_no;
                    showTalkTypeDialog(chId, talk_local, talk_radio, talk_front_end);
                } else {
                    Show.toast(activity, R.string.connect_fail);
                    resetButtons();
                }
            }
        });
    }

    /**
     * Maps the touched view's id to its button, drawables and PTZ code, and handles the talk
     * button as press-to-talk; initView attaches it to talk. It always returns true, so the view
     * keeps receiving the gesture up to ACTION_UP, and exceptions are swallowed.
     */
    public class PtzTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.btn_up:
                        handlePtzTouch(btnUp, R.drawable.btn_up_0, R.drawable.btn_up_1, action, PTZ_UP);
                        break;
                    case R.id.btn_down:
                        handlePtzTouch(btnDown, R.drawable.btn_down_0, R.drawable.btn_down_1, action, PTZ_DOWN);
                        break;
                    case R.id.btn_left:
                        handlePtzTouch(btnLeft, R.drawable.btn_left_0, R.drawable.btn_left_1, action, PTZ_LEFT);
                        break;
                    case R.id.btn_right:
                        handlePtzTouch(btnRight, R.drawable.btn_right_0, R.drawable.btn_right_1, action, PTZ_RIGHT);
                        break;
                    case R.id.btn_aperture_add:
                        handlePtzTouch(btnApertureAdd, R.drawable.btn_aperture_add, R.drawable.btn_aperture_add_h, action, APERTURE_ADD);
                        break;
                    case R.id.btn_aperture_sub:
                        handlePtzTouch(btnApertureSub, R.drawable.btn_aperture_sub, R.drawable.btn_aperture_sub_h, action, APERTURE_SUB);
                        break;
                    case R.id.btn_foucos_add:
                        handlePtzTouch(btnFocusAdd, R.drawable.btn_focus_add, R.drawable.btn_focus_add_h, action, FOCUS_ADD);
                        break;
                    case R.id.btn_foucos_sub:
                        handlePtzTouch(btnFocusSub, R.drawable.btn_focus_sub, R.drawable.btn_focus_sub_h, action, FOCUS_SUB);
                        break;
                    case R.id.btn_left_up:
                        handlePtzTouch(btnLeftUp, R.drawable.btn_left_up_0, R.drawable.btn_left_up_1, action, PTZ_LEFT_UP);
                        break;
                    case R.id.btn_left_down:
                        handlePtzTouch(btnLeftDown, R.drawable.btn_left_down_0, R.drawable.btn_left_down_1, action, PTZ_LEFT_DOWN);
                        break;
                    case R.id.btn_right_up:
                        handlePtzTouch(btnRightUp, R.drawable.btn_right_up_0, R.drawable.btn_right_up_1, action, PTZ_RIGHT_UP);
                        break;
                    case R.id.btn_right_down:
                        handlePtzTouch(btnRightDown, R.drawable.btn_right_down_0, R.drawable.btn_right_down_1, action, PTZ_RIGHT_DOWN);
                        break;
                    case R.id.talk:
                        // Holding talk turns recording on and shows the pressed icon; lifting
                        // turns recording off and restores the icon.
                        if (action == MotionEvent.ACTION_DOWN) {
                            talk.setImageResource(R.drawable.talk_h);
                            if (isOldDevice) {
                                playLayout.SetRecorder(true);
                            } else {
                                playLayout.SetRecorder(true);
                            }
                        } else if (action == MotionEvent.ACTION_UP) {
                            talk.setImageResource(R.drawable.talk);
                            playLayout.SetRecorder(false);
                        }
                        break;
                }
            } catch (Exception e) {
            }

            return true;
        }
    }

    /**
     * Puts the four toolbar icons back in their unselected state, hides every side panel and the
     * talk button, and shows the page indicator. Cancel and failure paths call it, and so does
     * toggleControlPanel when a panel closes.
     */
    final void resetButtons() {
        playview_cloud_talk.setImageResource(R.drawable.playview_cloud_talk);
        playview_cloud_ptz.setImageResource(R.drawable.liveview_ptz);
        playview_alarm_output.setImageResource(R.drawable.ic_alarm);
        playview_cloud_stream.setImageResource(R.drawable.liveview_quality);
        ptzGroup.setVisibility(View.GONE);
        alarmOutputLayout.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
        talk.setVisibility(View.GONE);
        layoutpageindicator.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the given panel if it is hidden and closes the other panels, switching the toolbar
     * icon to match. If the panel is already visible, everything is closed and talk is ended.
     * Every panel except the stream panel needs a playing window before it opens.
     */
    void toggleControlPanel(View view) {//云台，码流等侧面布局内容


        if (view.getVisibility() == View.GONE) {
            // The stream panel may open with nothing playing, because a quality change can then
            // restart the stream through switchStreamQuality.
            if (!playLayout.isPlayed() && !view.equals(streamGroup)) {
                Show.toast(activity, R.string.noPlay);
                return;
            }

            view.setVisibility(View.VISIBLE);
            if (view.equals(ptzGroup)) {            //判断是否点击了云台按钮
                if (ptzPopup == null) {
                    ptzPopup = new PtzControlPanel(getActivity(), ptzGroup, playLayout);


                }


                // The PTZ panel switches the grid to the selected window alone and ticks the
                // one-window radio, without saving that as the page size.
                playLayout.setOnePageOneNum(playLayout.index);
                liveview_page_one_img.setChecked(true);
                playview_cloud_talk.setImageResource(R.drawable.playview_cloud_talk);
                playview_cloud_ptz.setImageResource(R.drawable.liveview_ptz_sel);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                playview_cloud_stream.setImageResource(R.drawable.liveview_quality);
                layoutpageindicator.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                // Switching to PTZ, stream or alarms ends any talk on the layout.
                playLayout.setPPT(false);
            } else if (view.equals(streamGroup)) {
                playview_cloud_talk.setImageResource(R.drawable.playview_cloud_talk);
                playview_cloud_ptz.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                playview_cloud_stream.setImageResource(R.drawable.liveview_quality_sel);
                ptzGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                layoutpageindicator.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (view.equals(talk)) {

                // The talk button became visible at the line above; checkDevVersion then decides
                // the talk mode, and the failure paths hide it again.
                playview_cloud_talk.setImageResource(R.drawable.playview_cloud_talk_h);
                playview_cloud_ptz.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                playview_cloud_stream.setImageResource(R.drawable.liveview_quality);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                layoutpageindicator.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                checkDevVersion();
            } else if (view.equals(alarmOutputLayout)) {

                playview_cloud_talk.setImageResource(R.drawable.playview_cloud_talk);
                playview_cloud_ptz.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm_sel);
                playview_cloud_stream.setImageResource(R.drawable.liveview_quality);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                layoutpageindicator.setVisibility(View.GONE);
                // The channel list loads asynchronously into alarmAdapter.
                requestAlarmOutput();

                playLayout.setPPT(false);
            }
        } else {
            if (view.equals(ptzGroup)) {
                // ptzPopup is non-null here because the PTZ panel can only have become visible
                // through the branch that creates it.
                ptzPopup.dismissPopup();
            }

            resetButtons();
            playLayout.setPPT(false);
        }
    }

    /**
     * Stream digits written into the connection string by switchStreamQuality.
     */
    private static final String VALUE_ZERO = "0", VALUE_ONE = "1";
    /**
     * Last state code received by PlayStateListener; it is static, so it is shared across
     * instances.
     */
    public static int playState;


    /**
     * 显示过期提示对话框
     */

    public void showExpireDialog(final String umid, String date, boolean showCancel, int noteType) {
        // Shows the service-expiry dialog for one device. Outside Chinese locales the date is
        // converted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy HH:mm:ss, and if parsing fails the
        // string is shown unchanged.
        InfoDialog infoDialog = new InfoDialog(activity);
        infoDialog.setUmid(umid);
        if (!DeviceUtils.isChinese(activity)) {
            try {
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date tempDate = ft.parse(date);
                SimpleDateFormat ft2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                date = ft2.format(tempDate);
            } catch (ParseException f) {
                f.printStackTrace();
            }

        }
        infoDialog.setDate(date);
        infoDialog.setShowCancel(showCancel);
        infoDialog.setNoteType(noteType);
        infoDialog.setListener(new InfoDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    // Opens the renewal screen with request code 0x1234, which is 4660, the case
                    // that onActivityResult answers by checking the tips again.
                    case R.id.bt_confirm://续费
                        Intent intent = new Intent(activity, PayYunServiceActivity.class);
                        intent.putExtra("umid", umid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        startActivityForResult(intent, 0x1234);
                        break;
                    case R.id.bt_cancel:
                        // Stores today's yyyy-MM-dd under showTipTime_ plus the umid, so
                        // showPendingTips skips this device for the rest of that day.
                        Date date = new Date();
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        PrefsUtil.putString(activity, "showTipTime_" + umid, ft.format(date));
                        break;
                    default:
                        break;
                }
            }
        });
        infoDialog.show();
    }

    public boolean isActive;
    /**
     * Stream type passed to the layout when playing; -1 until addPlayNode or setPlayNodes sets it.
     */
    public int streamType = -1;
    /**
     * PTZ movement speed, read again from preferences on every onResume.
     */
    private int progressLength;

    /**
     * Resets the stop-all toggle, sets the page size, loads every node into the layout and then
     * checks for expiring services. The current page starts playing from the completion callback
     * that initeData receives.
     */
    public void playAllNodes() {
        if (playNodes == null) {
            return;
        }
        resetStopAllState();
        // A single node plays in one window (its radio ticked) and more in the saved page size,
        // before the layout is filled.
        playLayout.setOnePageNum(playNodes.size() == 1 ? 1 : prefs.getInt(ROW_TOTAL_KEY, DEFAULT_PAGE_NUM));

        playLayout.initeData(activity, playNodes, false, streamType, new StopLisenter() {
            @Override
            public void complete(VideoCanvas canvas) {
                // Playback starts only once the layout calls complete, not directly after
                // initeData returns.
                playLayout.playCurrentPage();
            }
        });
        showPendingTips();
    }

    /**
     * Plays currentNode in the layout and shows its name as the title. Audio is switched off after
     * play starts, and expiry tips are checked for the whole playNodes list.
     */
    public void playCurrentNode() {
        if (currentNode == null) {
            return;
        }
        playLayout.initeData(currentNode, streamType);
        tvTitle.setText(currentNode.getName());
        resetStopAllState();
        playLayout.play();
        playLayout.setIsAudio(false);
        showPendingTips();
    }

    /**
     * Rejects a node whose device id is already in the list, returning false and leaving
     * currentNode and streamType unchanged. Otherwise it appends the node, makes it current and
     * stores the stream type; playback is not started.
     */
    public boolean addPlayNode(PlayNode node, int streamType) {
        if (playNodes == null) {
            playNodes = new ArrayList<PlayNode>();
        }
        for (PlayNode playNode : playNodes) {
            if (playNode.getDeviceId().equals(node.getDeviceId())) {
                return false;
            }
        }
        playNodes.add(node);
        currentNode = node;
        this.streamType = streamType;
        return true;
    }

    public void setCurrentNode(PlayNode node) {
        currentNode = node;
    }

    public PlayNode getCurrentNode() {
        return currentNode;
    }

    /**
     * Keeps the same list object and replaces its contents with the elements of list; a null list
     * throws NullPointerException from addAll.
     */
    public void setPlayNodes(List<PlayNode> list, int streamType) {
        if (playNodes == null) {
            playNodes = new ArrayList<PlayNode>();
        }
        playNodes.clear();
        playNodes.addAll(list);
        this.streamType = streamType;
    }

    /**
     * Connects the layout to this fragment, the page indicator, refreshHandler, the title view and
     * the listeners, then loads the nodes with stream type -1. The page size comes from
     * preferences. handleOrientation uses views that initView assigns first, so this runs at the
     * end of initView.
     */
    public void initPlayLayout() {
        playLayout = (PlayLayout) rootView.findViewById(R.id.play_layout);
        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.pageindicator);
        playLayout.setFgPlay(this);
        playLayout.setPageIndicatorView(pageIndicator);
        playLayout.setRefreshListhandler(refreshHandler);
        playLayout.setTitleView(tvTitle);
        playLayout.setShowListener(new ShowStopListener());
        playLayout.setStateChangeListener(new PlayStateListener());
        playLayout.setCanvasSelectListener(new CanvasSelectListener() {
            @Override
            public void onCanvasSelect(int curCanvasID, int preCanvasID) {
                // Selecting a different window closes the side panels and ends talk on the newly
                // selected window.
                if (curCanvasID != preCanvasID) {
                    resetButtons();
                    playLayout.setPPT(curCanvasID, false);
                }
            }
        });
        playLayout.initeData(activity, playNodes, -1, false);
        int rowNum = prefs.getInt(ROW_TOTAL_KEY, DEFAULT_PAGE_NUM);
        playLayout.setOnePageNum(rowNum);
        handleOrientation(getResources().getConfiguration());
    }

    /**
     * Ticks the radio for 1, 4, 9 or 16 windows; any other count leaves the radios as they are.
     */
    public void checkPageRadio(int rowNum) {
        switch (rowNum) {
            case 1:
                liveview_page_one_img.setChecked(true);
                break;
            case 4:
                liveview_page_four_img.setChecked(true);
                break;
            case 9:
                liveview_page_nine_img.setChecked(true);
                break;
            case 16:
                liveview_page_sixteen_img.setChecked(true);
                break;
        }
    }

    public void saveRowTotal(int num) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ROW_TOTAL_KEY, num);
        // commit writes synchronously, so the value is stored before the next read.
        editor.commit();
    }

    /**
     * Sends the signed-in user's name and the given device ids to the cloud date-query service; an
     * empty array is still sent. The response handler belongs to the thread calling this method.
     */
    public void queryExpireDate(String[] arrays) {
        final JSONObject requestParam = new JSONObject();
        requestParam.put("user_id", ClientCore.getInstance().getUserInfo().getFullName());
        final JSONArray uids = new JSONArray();
        uids.addAll(Arrays.asList(arrays));
        requestParam.put("uids", uids);
        final String jsonStr = requestParam.toJSONString();
        ClientCore.getInstance().sendCloudJsonStr("1.0.1", "/iot/uid/date/query", jsonStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null response or a code other than 200 is ignored.
                ResponseNewBaseDictionary responseBase = (ResponseNewBaseDictionary) msg.obj;
                if (responseBase != null && responseBase.code == 200) {
                    JSONArray jsArray = JSON.parseArray(responseBase.data.toString());
                    // Only the first entry of the returned array is examined: state 2 opens the
                    // dialog without a cancel button and note type 1, state 3 opens it with cancel
                    // and note type 0, and any other state shows nothing.
                    if (jsArray.size() > 0) {
                        JSONObject jsObject = jsArray.getJSONObject(0);
                        String uid = jsObject.getString("uid");
                        int state = jsObject.getInteger("state");
                        String date = jsObject.getString("expire_date");
                        if (state == 2) {
                            showExpireDialog(uid, date, false, 1);
                        } else if (state == 3) {
                            showExpireDialog(uid, date, true, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registered in initPlayLayout; every callback is empty, so show and stop events from the
     * layout have no effect here.
     */
    class ShowStopListener implements PlayLayout.ShowStopLayoutListener {

        boolean isMoving = false;
        boolean isStopped = false;

        @Override
        public void isMoveVisibleListener(boolean isMoveVisible) {

        }

        @Override
        public void isStop(boolean isStopAll) {


        }

        @Override
        public void showStateListener(boolean isShow) {
        }
    }

    class PlayStateListener implements StateChangeListener {

        @Override
        public void stateChange(int windowId, final int newState, String stateTip, String jsonResult, int progPer) {
            playState = newState;
            if (newState != 0 && newState != 4) {
                allStopped = false;
            }
            if (playLayout.getStreamType() == 1) {
                quality_clear.setChecked(true);
            } else {
                quality_high.setChecked(true);
            }
            PlayNode node = playLayout.canvas[playLayout.index].getNode();
            if (node == null) return;
            if (!parentId.equals(node.getParentId())) {
                parentId = node.getParentId();
                LogUtil.LOGE("parentId: " + parentId);
                if (alarmOutputLayout.getVisibility() == View.VISIBLE) {
                    requestAlarmOutput();
                }
            }

        }

        @Override
        public void showControlBtn(int windowId, boolean isShow) {

        }

        @Override
        public void isPlaying(int windowId, boolean isPlaying) {
            // Swaps the stop button icon to match the play state reported by the layout.
            if (isPlaying) {
                playview_cloud_stop.setImageResource(R.drawable.playview_play);
            } else {
                playview_cloud_stop.setImageResource(R.drawable.playview_puase);
            }

        }

        @Override
        public void isAudio(int windowId, boolean isAudio) {
            // Shows the highlighted sound icon while audio is on.
            if (isAudio) {
                playview_cloud_sound.setImageResource(R.drawable.playview_cloud_sound_h);
            } else {
                playview_cloud_sound.setImageResource(R.drawable.playview_cloud_sound);
            }
        }

        @Override
        public void isTalk(int windowId, boolean isTalking) {
        }

        @Override
        public void isRecord(int windowId, boolean isRecording) {
            // Keeps the record checkbox in line with the layout's recording state.
            btn_record.setChecked(isRecording);

        }

        @Override
        public void isMainStream(int windowId, int isMain) {
        }

        /**
         * 获取状态的提示信息
         *
         * @param newState
         * @return
         */
        String getStateText(int newState) {
            String stateText;

            if (newState == 1) {
                stateText = hostActivity.getString(R.string.connecting);
            } else if (newState == 2) {
                stateText = hostActivity.getString(R.string.playing);
            } else if (newState == 3) {
                stateText = hostActivity.getString(R.string.connect_fail);
            } else if (newState == 4) {
                stateText = hostActivity.getString(R.string.stop);
            } else if (newState == -102) {
                stateText = hostActivity.getString(R.string.passworderro);
            } else if (newState == -101) {
                stateText = hostActivity.getString(R.string.usererro);
            } else if (newState == -111) {
                stateText = hostActivity.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (newState == 0) {
                stateText = hostActivity.getString(R.string.ready);
            } else if (newState == 10) {
                stateText = hostActivity.getString(R.string.buffering);
            } else {

                stateText = hostActivity.getString(R.string.connect_fail);
            }
            return stateText;
        }
    }

    /**
     * Sets the top margin to marginTop plus a quarter of the space left in rect after both margins
     * and the button height. Example: rect.bottom 400, marginTop 20 and a button height of 60
     * leave 400 - 40 - 60 = 300, giving 20 + 75 = 95. Integer division truncates, and a negative
     * remainder makes the margin smaller. The button must sit in a FrameLayout, or the cast
     * throws.
     */
    void setButtonMarginTop(Button button, Rect rect, int marginTop) {
        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        int height = rect.bottom - 2 * marginTop - button.getHeight();
        marginTop = marginTop + height / 4;
        buttonLayoutParams.setMargins(buttonLayoutParams.leftMargin, marginTop, buttonLayoutParams.rightMargin, buttonLayoutParams.bottomMargin);
        button.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Same rule as setButtonMarginTop applied to the bottom margin. Example: rect.bottom 300,
     * marginBottom 10 and a button height of 40 leave 300 - 20 - 40 = 240, giving 10 + 60 = 70.
     */
    void setButtonMarginBottom(Button button, Rect rect, int marginBottom) {
        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        int height = rect.bottom - 2 * marginBottom - button.getHeight();
        marginBottom = marginBottom + height / 4;
        buttonLayoutParams.setMargins(buttonLayoutParams.leftMargin, buttonLayoutParams.topMargin, buttonLayoutParams.rightMargin, marginBottom);
        button.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and adds or clears
     * FLAG_LAYOUT_NO_LIMITS, so both flags always change together.
     */
    public void setFullScreenWindow(boolean isFullScreen) {
        final Window window = hostActivity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!isFullScreen) {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Returns the stop-all toggle to its playing state, showing the stop icon for the next press.
     */
    public void resetStopAllState() {
        allStopped = false;
        playview_cloud_stop_all.setImageResource(R.drawable.liveview_stop);
    }

    /**
     * Whether the title and menu bars are hidden. btn_hide_menu toggles it, and handleOrientation
     * sets it for each orientation.
     */
    private boolean isMenuHidden = false;

    /**
     * Masks the screen-size bits of screenLayout, so both large and xlarge screens count as
     * tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * In landscape, tablets keep the title and menu bars while phones hide them and show
     * btn_hide_menu. The sliding menu is closed and locked, and the window goes full screen.
     * Portrait restores the bars, unlocks sliding and leaves full screen; the layout is told the
     * orientation in both cases.
     */
    public void handleOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            if (isTablet(activity)) {
                btn_hide_menu.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                isMenuHidden = false;
            } else {
                btn_hide_menu.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                isMenuHidden = true;
            }
            if (slidingMenu != null) {
                slidingMenu.showContent();
                slidingMenu.setSlidingEnabled(false);
            }
            setFullScreenWindow(isLandscape);
            playLayout.setLand(isLandscape);
        } else {
            isLandscape = false;
            btn_hide_menu.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            isMenuHidden = false;
            if (slidingMenu != null) {
                slidingMenu.setSlidingEnabled(true);
            }
            setFullScreenWindow(isLandscape);
            playLayout.setLand(isLandscape);
        }
    }

    private SlidingMenu slidingMenu;

    /**
     * May be set at any time; every use below checks for null.
     */
    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }


    /**
     * 停止播放
     */
    public void stopLive() {
        // Stops playback in the layout; the title is reset only while the fragment is visible.
        playLayout.stopRun();
        if (isVisible()) {
            tvTitle.setText(title);
        }
    }

    public void stopPlayDelayed() {
        // The run flag is cleared before the delayed stop is requested.
        playLayout.setRun(false);
        playLayout.stopDelayed(true, 100);
    }

    public long getDataCount() {
        // Returns 0 before the view, and so playLayout, has been created.
        if (playLayout == null) return 0;
        return playLayout.getDataCount();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is adjusted first, and any push-to-talk recording is then ended with its icon
        // reset.
        handleOrientation(newConfig);
        if (playLayout.isPPT()) {
            playLayout.SetRecorder(false);
            talk.setImageResource(R.drawable.talk);
        }
    }

    private View includeInfoLayout;
    private View menuLayout;
    private View titleLayout;
    /**
     * Built once and reused across onCreateView calls.
     */
    private View rootView;
    private boolean isReady = false;

    void onControlsReady(View view) {
    }

    public void initListeners() {
    }

    /**
     * Stops the selected window and, in the stop callback, rewrites the stream digit in its
     * connection string, prepares the canvas again with the new type and plays it. If the
     * connection string is empty, nothing is replayed. The Handler is created on the calling
     * thread, which is the click thread, so the callback runs there.
     */
    @SuppressLint("HandlerLeak")
    private void switchStreamQuality(final int type) {
        playLayout.Stop(playLayout.index, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                final String connParm = playLayout.canvas[playLayout.index].player.DeviceNo;
                if (TextUtils.isEmpty(connParm)) {
                    return;
                }
                // 切换连接参数中的码流号后重新播放
                final StringBuilder sb = new StringBuilder(connParm);
                // Overwrites exactly one character, the digit right after "DevStreamNo=", with "0"
                // or "1". The connection string must already contain the key followed by a
                // single-digit value. For example, in "X;DevStreamNo=0;Y" the key starts at index
                // 2 and is 12 characters long, so characters [14, 15) become "1" when type is 1.
                final String connParmNew = sb.replace(connParm.indexOf("DevStreamNo=") + "DevStreamNo=".length(), connParm.indexOf("DevStreamNo=") + "DevStreamNo=".length() + 1, type == 0 ? VALUE_ZERO : VALUE_ONE).toString();
                playLayout.canvas[playLayout.index].player.DeviceNo = connParmNew;
                // Assumes that playNodes uses the same indexing as the layout's windows.
                PlayNode node = playNodes.get(playLayout.index);
                // The stream number passed here must match the digit just written into DeviceNo.
                // The streamType field itself is left unchanged.
                playLayout.canvas[playLayout.index].Prepare(node.getName(), node.getDeviceId(), node.getRoute(), type, true);
                // Replays only the selected window.
                playLayout.play(playLayout.index);
            }
        });
    }

    /**
     * Passed to the layout in initPlayLayout; every message it receives calls refreshUi.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshUi();
            super.handleMessage(msg);
        }
    };
    /**
     * Set in onCreate and used as the context for dialogs, toasts and preferences.
     */
    private Activity activity;


    public void refreshUi() {

    }

    LayoutInflater inflater;
    ViewGroup container;

    /**
     * Builds the view hierarchy only on the first call and returns the same rootView afterwards. A
     * view can have only one parent, so the cached view is removed from its old parent before it
     * is returned. initListeners runs on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        appMain = (AppMain) activity.getApplicationContext();
        if (rootView == null) {
            initView(inflater, container);
        }
        initListeners();
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    public AppMain appMain;

    /**
     * Inflates the layout, finds the controls and registers this fragment as their click listener.
     * It also sets up the horizontal alarm-channel list, and calls initPlayLayout last because
     * that step needs tvTitle and the bar views.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_play_xvrview, container, false);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        titleLayout = rootView.findViewById(R.id.title_layout);
        menuButton = rootView.findViewById(R.id.menu_btn);
        startShakeAnimation(menuButton);
        addButton = rootView.findViewById(R.id.menu_btn1);
        btn_hide_menu = rootView.findViewById(R.id.btn_hide_menu);
        tvState = rootView.findViewById(R.id.tvState);
        tvState1 = rootView.findViewById(R.id.tvState1);
        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        btn_hide_menu.setOnClickListener(this);
        includeInfoLayout = rootView.findViewById(R.id.rl_include_info);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        btn_snap = (ImageButton) rootView.findViewById(R.id.btn_snap);//抓拍
        btn_record = (CheckBox) rootView.findViewById(R.id.btn_record);//录像
        playview_cloud_ptz = rootView.findViewById(R.id.playview_cloud_ptz);
        playview_cloud_stop = rootView.findViewById(R.id.playview_cloud_stop);
        playview_cloud_stop_all = rootView.findViewById(R.id.playview_cloud_stop_all);
        playview_cloud_sound = rootView.findViewById(R.id.playview_cloud_sound);
        playview_alarm_output = rootView.findViewById(R.id.playview_alarm_output);
        playview_cloud_talk = rootView.findViewById(R.id.playview_cloud_talk);
        playview_cloud_stream = rootView.findViewById(R.id.playview_cloud_stream);
        talk = rootView.findViewById(R.id.talk);

        ptzGroup = rootView.findViewById(R.id.layoutPTZ);
        alarmOutputLayout = rootView.findViewById(R.id.layoutAlarmOutput);
        streamGroup = rootView.findViewById(R.id.layoutStream);
        layoutpageindicator = rootView.findViewById(R.id.layoutpageindicator);
        liveview_page_one_img = rootView.findViewById(R.id.liveview_page_one_img);
        liveview_page_four_img = rootView.findViewById(R.id.liveview_page_four_img);
        liveview_page_nine_img = rootView.findViewById(R.id.liveview_page_nine_img);
        liveview_page_sixteen_img = rootView.findViewById(R.id.liveview_page_sixteen_img);

        quality_high = rootView.findViewById(R.id.quality_high);
        quality_clear = rootView.findViewById(R.id.quality_clear);
        quality_high.setOnClickListener(this);
        quality_clear.setOnClickListener(this);
        liveview_page_one_img.setOnClickListener(this);
        liveview_page_four_img.setOnClickListener(this);
        liveview_page_nine_img.setOnClickListener(this);
        liveview_page_sixteen_img.setOnClickListener(this);
        layoutpageindicator.setOnCheckedChangeListener(this);
        // Press-and-release handling for push-to-talk goes through PtzTouchListener.
        talk.setOnTouchListener(new PtzTouchListener());
        playview_cloud_stop.setOnClickListener(this);
        playview_cloud_stop_all.setOnClickListener(this);
        playview_cloud_sound.setOnClickListener(this);
        playview_alarm_output.setOnClickListener(this);
        playview_cloud_talk.setOnClickListener(this);
        btn_snap.setOnClickListener(this);
        playview_cloud_ptz.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        playview_cloud_stream.setOnClickListener(this);


        recyclerView = rootView.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        alarmAdapter = new AlarmChannelAdapter(R.layout.item_alarm_out_put);
        // Binds the adapter to the list, so setNewData calls elsewhere update this list.
        alarmAdapter.bindToRecyclerView(recyclerView);
        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // As in setChannelEnable, taps are ignored until requestAlarmOutput has loaded the
                // channel list again.
                if (alarmOutputValue == null) return;
                final BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_alpha_192));
                bubbleLayout.setShadowColor(Color.TRANSPARENT);
                bubbleLayout.setLookLength(DensityUtil.dpToPx(getActivity(), 20));
                bubbleLayout.setLookWidth(DensityUtil.dpToPx(getActivity(), 16));
                bubbleLayout.setBubbleRadius(DensityUtil.dpToPx(getActivity(), 6));
                // The options bubble points at the tapped item and opens above it.
                alarmDialog = (AlarmOptionDialog) new AlarmOptionDialog(getActivity(), R.layout.layout_alarm).setPosition(BubbleDialog.Position.TOP).setBubbleLayout(bubbleLayout).setClickedView(view);
                alarmDialog.setOnOptionClickListener(new AlarmOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int id) {
                        alarmDialog.dismiss();
                        switch (id) {
                            case R.id.mv_close2:
                                // The tapped position is passed as the channel; close sends 0,
                                // open sends 2 and auto sends 1.
                                setChannelEnable(position, 0);
                                break;
                            case R.id.mv_open:
                                setChannelEnable(position, 2);
                                break;
                            case R.id.mv_auto:
                                setChannelEnable(position, 1);
                                break;
                        }
                    }
                });
                alarmDialog.setOptionIds(R.id.mv_close2, R.id.mv_open, R.id.mv_auto);
                alarmDialog.show();
                closeOption = alarmDialog.findViewById(R.id.mv_close2);
                openOption = alarmDialog.findViewById(R.id.mv_open);
                autoOption = alarmDialog.findViewById(R.id.mv_auto);
                // Highlights the option that matches the current enable value of the channel equal
                // to the tapped position (0 close, 1 auto, 2 open). With no match, no option is
                // highlighted.
                for (AlarmOutput.ValueBean.ChannelsBean object : alarmOutputValue.getChannels()) {
                    if (object.getChannel() == position) {
                        switch (object.getEnable()) {
                            case 0:
                                closeOption.setActivated(true);
                                break;
                            case 1:
                                autoOption.setActivated(true);
                                break;
                            case 2:
                                openOption.setActivated(true);
                                break;
                        }
                    }
                }
            }
        });
        // Must stay last, after every view that initPlayLayout and handleOrientation use has been
        // found.
        initPlayLayout();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public PlayLayout getPlayLayout() {
        return playLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so loadingDialog, prefs and activity already exist when the
        // views are built.
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        AcNativeSetting.fluentMode = PrefsUtil.getInt(hostActivity, "fluent", 0);
        title = getString(R.string.main_category_live);
        // Lets the sensor rotate the host activity, which leads to handleOrientation through
        // onConfigurationChanged or initPlayLayout.
        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Preferences are stored in a file named after this class.
        prefs = hostActivity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        activity = getActivity();
        // The audio permission state is read once per creation; onClick then relies on this cached
        // value.
        recordAudioPermission = DeviceUtils.getPermissionState(activity, Manifest.permission.RECORD_AUDIO);


    }

    Activity hostActivity;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Read on every resume, so a changed PTZ speed setting takes effect on return.
        progressLength = PrefsUtil.getInt(hostActivity, "progresslength", 3);
        if (playLayout != null) {
            // The counterpart of the delayed stop requested in onPause; state updates are then
            // started again.
            playLayout.stopDelayed(false, 0);
            playLayout.startGetState();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (playLayout != null) {
            // Requests a stop after a 5000 delay instead of stopping at once; onResume calls
            // stopDelayed(false, 0).
            playLayout.stopDelayed(true, 5000);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (playLayout == null) return;
        // The layout's current node list is what gets written to AcLogin.savePath.
        List<PlayNode> toPlay = playLayout.getNodeList();
        if (nodeMemory == null) {
            nodeMemory = new NodeMemory();
        }
        if (nodeMemory.nodeList == null) {
            nodeMemory.nodeList = new ArrayList<>();
            nodeMemory.nodeList.clear();
        }
        // Any list already held by nodeMemory is replaced by the layout's list.
        nodeMemory.nodeList = toPlay;
        DeviceUtil.saveObject(nodeMemory, AcLogin.savePath);
        playLayout.stopDelayed(true, 5000);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        playLayout.stopDelayed(true, 5000);
        super.onDestroy();
        // The data counter is read after super.onDestroy and stored in the application object.
        final long count = getDataCount();
        appMain.saveDataCount(count);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_btn1:
                Intent intent1 = new Intent(activity, AcAddToPlay.class);
                // Started from the host activity, so the result goes to the activity, not to this
                // fragment.
                getActivity().startActivityForResult(intent1, 1);
                break;
            case R.id.menu_btn:
                if (slidingMenu != null) {
                    slidingMenu.toggle();
                }
                break;
            case R.id.btn_hide_menu:
                if (!isMenuHidden) {
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    isMenuHidden = true;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    isMenuHidden = false;
                }
                break;
            case R.id.btn_snap://抓拍
                try {
                    playLayout.snap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_record://录像
                try {
                    // If recording cannot start or stop, the checkbox is unticked so it does not
                    // show recording.
                    if (!playLayout.record()) {
                        btn_record.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.quality_high:
                // With the selected window playing, the layout switches its stream itself;
                // otherwise the connection string is rewritten and the stream restarted.
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(0x00);
                } else {
                    switchStreamQuality(0x00);
                }
                break;
            case R.id.quality_clear:
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(0x01);
                } else {
                    switchStreamQuality(0x01);
                }
                break;
            case R.id.liveview_page_one_img:
                // One window per page shows the selected window.
                playLayout.setOnePageOneNum(playLayout.index);
                saveRowTotal(1);
                break;
            case R.id.liveview_page_four_img:
                playLayout.setOnePageNum(4);
                saveRowTotal(4);
                break;
            case R.id.liveview_page_nine_img:
                playLayout.setOnePageNum(9);
                saveRowTotal(9);
                break;
            case R.id.liveview_page_sixteen_img:
                playLayout.setOnePageNum(16);
                saveRowTotal(16);
                break;
            case R.id.playview_cloud_stop://播放停止
                playLayout.playAndStop();
                break;
            case R.id.playview_cloud_stop_all://全部停止
                // A second press restarts all windows and turns the icon back to stop.
                if (allStopped) {
                    playLayout.PlayAll();
                    allStopped = false;
                    playview_cloud_stop_all.setImageResource(R.drawable.liveview_stop);
                } else {
                    allStopped = true;
                    playLayout.StopAll();
                    playview_cloud_stop_all.setImageResource(R.drawable.liveview_play);
                }
                break;
            case R.id.playview_cloud_sound:
                playLayout.setAudio();
                break;
            case R.id.playview_cloud_talk:
                // Opens talk when permission is cached as granted, asks for it when the state is
                // 0, and otherwise only shows a note.
                if (recordAudioPermission == 1) {
                    toggleControlPanel(talk);
                } else if (recordAudioPermission == 0) {
                    PermissionRequester requester = new PermissionRequester(getActivity());
                    requester.request(Manifest.permission.RECORD_AUDIO)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        Show.toast(getContext(), getResources().getString(R.string.permission_record_note_2));
                                        // Caching the grant lets later taps open talk without
                                        // asking again.
                                        recordAudioPermission = 1;
                                        toggleControlPanel(talk);
                                    } else {
                                        Show.toast(getContext(), getResources().getString(R.string.permission_record_note_3));
                                    }
                                }
                            });
                } else {
                    Show.toast(getContext(), getString(R.string.permission_record_note_1));
                }
                break;
            case R.id.playview_cloud_stream:
                toggleControlPanel(streamGroup);
                break;
            case R.id.playview_cloud_ptz:
                toggleControlPanel(ptzGroup);
                break;
            case R.id.playview_alarm_output:
                toggleControlPanel(alarmOutputLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 4660 is 0x1234, the code used for the renewal screen in showExpireDialog, so expiry
            // tips are checked again after renewal.
            case 4660:
                showPendingTips();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the umid of each node not dismissed today and sends them in one query. A node is
     * skipped when the date stored under its showTipTime_ key equals today's yyyy-MM-dd. Example:
     * with three nodes and the second dismissed today, to becomes [a, c, null] with index 2, and
     * copyOf trims it to [a, c].
     */
    public void showPendingTips() {
        String[] to = new String[playNodes.size()];
        int index = 0;
        for (PlayNode playNode : playNodes) {
            final String tipTime = PrefsUtil.getString(activity, "showTipTime_" + playNode.umid, null);
            Date date = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            final String str = ft.format(date);
            if (!TextUtils.isEmpty(tipTime) && str.equals(tipTime)) {
                continue;
            }
            to[index] = playNode.umid;
            index++;
        }
        queryExpireDate(Arrays.copyOf(to, index));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    /**
     * Page-size changes are handled by the radio buttons' click cases in onClick, so this group
     * callback registered in initView does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
