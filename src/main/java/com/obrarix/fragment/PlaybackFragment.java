/*
 * Hosts recorded-video playback for one or more devices inside a PlayBackLayout. Toolbar clicks
 * are passed to the layout, and the layout's state callbacks come back through
 * PlaybackStateListener to update button icons and screen orientation. onCreate must run before
 * onCreateView, because initPlayLayout reads the prefs it opens. Each playback start calls
 * checkExpireTips, which sends a cloud query through queryExpireDates and may open a renewal
 * dialog via showExpireDialog. The static landscape and playState fields are shared by every
 * instance of the fragment.
 */
package com.obrarix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AcAddToPlay;
import com.obrarix.AppMain;
import com.obrarix.entity.PlayBackLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.StateChangeListener;
import com.obrarix.entity.StopLisenter;
import com.obrarix.entity.VideoCanvas;
import com.obrarix.entity.VideoListResult;
import com.obrarix.ui.component.InfoDialog;
import com.app.utils.SeekTimeBar;
import com.app.utils.PrefsUtil;
import com.app.utils.DeviceUtils;
import com.yunservice.PayYunServiceActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlaybackFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Set by applyOrientation: true after a landscape configuration, false after any other.
     */
    public static boolean landscape;
    /**
     * Last state code passed to PlaybackStateListener.stateChange; 2 is the code that unlocks
     * rotation.
     */
    public static int playState;
    final String logTag = "FgPlayBack--->";
    public PlayBackLayout playBackLayout;
    public AppMain app;
    private static final String ROW_TOTAL_KEY = "ROW_TOTAL";
    public static final int DEFAULT_ROW_TOTAL = 4;
    /**
     * Device list for multi-device playback. addNode rejects repeated device ids, and setPlayNodes
     * replaces the contents in place. This list object is handed to playBackLayout in
     * initPlayLayout.
     */
    private List<PlayNode> playNodes = new ArrayList<PlayNode>(16);
    /**
     * Last node accepted by addNode and the target of playBackSingle; null until a node is added.
     */
    private PlayNode selectedNode;
    /**
     * Private preferences file named after this class, opened in onCreate; holds the per-page row
     * total.
     */
    private SharedPreferences prefs;
    private View rootView;
    TextView titleText;
    private View titleLayout;
    private View menuLayout;
    /**
     * Tracks the stop-all toggle. The button icon shows the action the next tap will take;
     * resetStopAllButton clears this back to false.
     */
    private boolean allStoped;
    private Button menuBtn;
    private Button menuBtn1;
    private SlidingMenu slidingMenu;
    private ImageButton soundBtn;
    private ImageButton playStopBtn;
    ImageButton snapBtn;
    ImageButton recordBtn;
    private ImageButton stopAllBtn;
    /**
     * Fallback title, used when a completed multi-play has no nodes or by refreshTitle.
     */
    private String categoryTitle;
    SeekTimeBar seekBar;
    private Activity attachedActivity;
    TextView stateText;
    TextView secondStateText;
    Activity activity;
    LayoutInflater inflater;
    ViewGroup container;

    public PlaybackFragment() {
    }

    /**
     * Called from onCreateView only while rootView is null, so the views and listeners are bound
     * once per fragment instance and reused across view recreations.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fg_playback, container, false);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleLayout = rootView.findViewById(R.id.title_layout);
        menuBtn = (Button) rootView.findViewById(R.id.menu_btn);
        menuBtn1 = (Button) rootView.findViewById(R.id.menu_btn1);
        stateText = (TextView) rootView.findViewById(R.id.tvState);
        secondStateText = (TextView) rootView.findViewById(R.id.tvState1);
        menuBtn.setOnClickListener(this);
        menuBtn1.setOnClickListener(this);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        snapBtn = (ImageButton) rootView.findViewById(R.id.btn_snap);
        recordBtn = (ImageButton) rootView.findViewById(R.id.btn_record);
        playStopBtn = (ImageButton) rootView.findViewById(R.id.playview_cloud_stop);
        soundBtn = (ImageButton) rootView.findViewById(R.id.playview_cloud_sound);
        stopAllBtn = (ImageButton) rootView.findViewById(R.id.playview_cloud_stop_all);
        seekBar = (SeekTimeBar) rootView.findViewById(R.id.seekbar);

        playStopBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        snapBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        stopAllBtn.setOnClickListener(this);
        initPlayLayout();

    }

    /**
     * Sends {user_id, uids} to the cloud date-query endpoint; the anonymous Handler receives the
     * response on the calling thread's looper. A null response or any code other than 200 is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    public void queryExpireDates(String[] uids) {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("user_id", ClientCore.getInstance().getUserInfo().getFullName());
        JSONArray uidjn = new JSONArray();
        uidjn.addAll(Arrays.asList(uids));
        jsonobj.put("uids", uidjn);
        String requeststr = jsonobj.toJSONString();
        ClientCore.getInstance().sendCloudJsonStr("1.0.1", "/iot/uid/date/query", requeststr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary resObj = (ResponseNewBaseDictionary) msg.obj;
                if (resObj != null && resObj.code == 200) {
                    // Only the first entry is checked. State 2 opens the dialog without a cancel
                    // button and with note type 1; state 3 opens it with cancel and note type 0;
                    // any other state shows nothing.
                    JSONArray jn = JSON.parseArray(resObj.data.toString());
                    if (jn.size() > 0) {
                        JSONObject jsonObject = jn.getJSONObject(0);
                        String uid = jsonObject.getString("uid");
                        int state = jsonObject.getInteger("state");
                        String expireDate = jsonObject.getString("expire_date");
                        if (state == 2) {
                            showExpireDialog(uid, expireDate, false, 1);
                        } else if (state == 3) {
                            showExpireDialog(uid, expireDate, true, 0);
                        }
                    }
                }
            }
        });
    }


    /**
     * Copies the elements into the existing list rather than replacing the field, so any holder of
     * the same list object sees the new contents.
     */
    public void setPlayNodes(List<PlayNode> playNodes) {
        if (this.playNodes == null) {
            this.playNodes = new ArrayList<PlayNode>();
        }
        this.playNodes.clear();
        this.playNodes.addAll(playNodes);
    }

    /**
     * commit writes synchronously; initPlayLayout reads this value as the page count, defaulting
     * to 4.
     */
    public void saveRowTotal(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ROW_TOTAL_KEY, value);
        editor.commit();
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }


    /**
     * In a non-Chinese locale the date is reformatted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy
     * HH:mm:ss. If parsing fails, the original string is shown unchanged. The confirm button opens
     * the payment screen. The cancel button stores today's date so checkExpireTips skips this
     * device until the date changes.
     */
    public void showExpireDialog(final String umid, String expireDate, boolean disimim, int noteType) {
        final InfoDialog infoDialog = new InfoDialog(attachedActivity);
        infoDialog.setUmid(umid);
        if (!DeviceUtils.isChinese(attachedActivity)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oldDate = sdf.parse(expireDate);
                sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String newDateString = sdf.format(oldDate);
                expireDate = newDateString;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        infoDialog.setDate(expireDate);
        infoDialog.setShowCancel(disimim);
        infoDialog.setNoteType(noteType);
        infoDialog.setListener(new InfoDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_confirm:
                        Intent intent1 = new Intent(attachedActivity, PayYunServiceActivity.class);
                        intent1.putExtra("umid", umid);
                        intent1.putExtra("channel", 1);
                        intent1.putExtra("pt", "103");
                        // Request code 4660 is matched in onActivityResult, which re-runs the
                        // expiry check once the payment screen returns.
                        startActivityForResult(intent1, 4660);
                        break;
                    case R.id.bt_cancel:
                        // Remember that the tip was shown today for this device
                        Date date = new Date();
                        SimpleDateFormat yyyyMMdd = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        String today = yyyyMMdd.format(date);
                        PrefsUtil.putString(attachedActivity, "showTipTime_" + umid, today);
                        break;
                    default:
                        break;
                }
            }
        });
        infoDialog.show();
    }

    /**
     * Marks the layout as not running, then asks it to stop after a short delay.
     */
    public void stopPlayback() {
        playBackLayout.setRun(false);
        playBackLayout.stopDelayed(true,100);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Stops the layout run in every case, but restores the category title only while the fragment
     * is visible.
     */
    public void refreshTitle() {
        playBackLayout.stopRun();
        if (isVisible()) {
            titleText.setText(categoryTitle);
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Checked for any result code, so the tips are re-queried even if payment was cancelled.
        if (arg0 == 4660) {
            checkExpireTips();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_btn:
                if (slidingMenu != null) {
                    slidingMenu.toggle();
                }
                break;
            case R.id.menu_btn1:
                // Started through the activity with request code 3, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(attachedActivity, AcAddToPlay.class).putExtra("isPlayBack", true), 3);
                break;
            case R.id.playview_cloud_stop:
                playBackLayout.playAndStop();
                break;
            case R.id.playview_cloud_stop_all:
                // Flips between PlayAll and StopAll and swaps the icon, so the next tap reverses
                // the current action.
                if (allStoped) {
                    playBackLayout.PlayAll();
                    allStoped = false;
                    stopAllBtn.setImageResource(R.drawable.liveview_stop);
                } else {
                    allStoped = true;
                    playBackLayout.StopAll();
                    stopAllBtn.setImageResource(R.drawable.liveview_play);

                }
                break;
            case R.id.playview_cloud_sound:
                playBackLayout.setAudio();
                break;
            case R.id.btn_snap:
                try {
                    playBackLayout.snap();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.btn_record:
                try {
                    // When record returns false the icon is reset to idle; when it returns true
                    // the icon is left to the isRecord callback.
                    if (playBackLayout.record()) {

                    } else {
                        recordBtn.setImageResource(R.drawable.playback_cut);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        categoryTitle = getString(R.string.main_category_live);
        // Starts locked to portrait; stateChange unlocks sensor rotation only while the state is
        // playing.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        attachedActivity = getActivity();
        app = (AppMain) attachedActivity.getApplicationContext();
        // The root view may still belong to a previous container when the view is recreated. It is
        // detached first because a view can have only one parent.
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stop is requested before the super call. The layout's data counter is then saved to the
        // application object; getDataCount returns 0 when the layout was never created.
        playBackLayout.stopDelayed(true,5000);
        super.onDestroy();
        long dataCount = getDataCount();
        app.saveDataCount(dataCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Null check covers a pause before onCreateView has built the layout. The matching call in
        // onResume passes false and 0, then restarts state polling.
        if (playBackLayout != null) {
            playBackLayout.stopDelayed(true,5000);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (playBackLayout != null) {
            playBackLayout.stopDelayed(false,0);
            playBackLayout.startGetState();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A duplicate device id returns false and leaves selectedNode unchanged. Otherwise the node is
     * appended and becomes the target of playBackSingle.
     */
    public boolean addNode(PlayNode node) {
        if (playNodes == null) {
            playNodes = new ArrayList<PlayNode>();
        }
        for (PlayNode node2 : playNodes) {
            if (node2.getDeviceId().equals(node.getDeviceId())) {
                return false;
            }
        }
        playNodes.add(node);
        selectedNode = node;
        return true;
    }

    /**
     * Collects the umid of each node whose stored tip date differs from today or is missing. For
     * example, with three nodes where one was dismissed today, the array of size 3 is trimmed by
     * copyOf to the two remaining ids. A request is still sent when none remain.
     */
    public void checkExpireTips() {
        String[] uids = new String[playNodes.size()];
        int index=0;
        for (PlayNode node : playNodes) {
            String umid = PrefsUtil.getString(attachedActivity, "showTipTime_" + node.umid, null);
            Date date = new Date();
            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
            String today = yyyyMMdd.format(date);
            // The second clause makes the first redundant; the test passes exactly when the stored
            // value is not today's date string.
            if (TextUtils.isEmpty(umid) || (!TextUtils.isEmpty(umid) && !today.equals(umid))) {
                uids[index] = node.umid;
                index++;
            }
        }
        queryExpireDates(Arrays.copyOf(uids, index));
    }

    /**
     * Landscape hides the title and menu bars, closes and locks the sliding menu, and goes full
     * screen. Portrait reverses each step. In both cases the layout is told the new orientation
     * last.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            if (slidingMenu != null) {
                slidingMenu.showContent();
                slidingMenu.setSlidingEnabled(false);
            }
            setFullScreen(landscape);
            playBackLayout.setLand(landscape);
        } else {
            landscape = false;
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            if (slidingMenu != null) {
                slidingMenu.setSlidingEnabled(true);
            }
            setFullScreen(landscape);
            playBackLayout.setLand(landscape);
        }

    }

    public void resetStopAllButton() {
        allStoped = false;
        stopAllBtn.setImageResource(R.drawable.liveview_stop);
    }

    /**
     * FLAG_FULLSCREEN is changed through the attributes copy and written back, while
     * FLAG_LAYOUT_NO_LIMITS is toggled directly, so the two flags always change together.
     */
    public void setFullScreen(boolean fullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (!fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Returns 0 before initPlayLayout has assigned the layout, which protects the call in
     * onDestroy.
     */
    public long getDataCount() {
        if (playBackLayout == null) {
            return 0;
        }
        return playBackLayout.getDataCount();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Depends on rootView from initView and prefs from onCreate. The state listener is attached
     * before initeData. applyOrientation runs last because it uses playBackLayout and the title
     * and menu views.
     */
    public void initPlayLayout() {
        playBackLayout = (PlayBackLayout) rootView.findViewById(R.id.play_layout);
        playBackLayout.setTitleView(titleText);
        playBackLayout.setFgPlayBack(this);
        playBackLayout.setStateChangeListener(new PlaybackStateListener());
        playBackLayout.initeData(attachedActivity, playNodes, false);
        // Falls back to DEFAULT_ROW_TOTAL (4) until saveRowTotal has stored a value.
        int rowTotal = prefs.getInt(ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
        playBackLayout.setOnePageNum(rowTotal);
        applyOrientation(getResources().getConfiguration());
    }

    /**
     * Does nothing when addNode has never accepted a node. Otherwise it resets the stop-all
     * toggle, loads the time range into the layout, starts playback muted, and then checks expiry
     * tips.
     */
    public void playBackSingle(TDateTime begin, TDateTime end, int port, VideoListResult videoListResult) {
        if (selectedNode != null) {
            resetStopAllButton();
            playBackLayout.initeData(selectedNode, begin, end, seekBar, port, videoListResult);
            titleText.setText(selectedNode.getName());
            playBackLayout.playBack();
            playBackLayout.setIsAudio(false);
            checkExpireTips();
        }
    }

    /**
     * playNodes is created at field initialisation, so this guard passes in practice. Playback
     * starts from the completion callback, which sets the title to the first node's name or the
     * category title and then plays all pages.
     */
    public void playBackAll(TDateTime begin, TDateTime end, int count, List<VideoListResult> listResults) {
        if (playNodes != null) {
            resetStopAllButton();
            playBackLayout.initeData(playNodes, begin, end, seekBar, count, listResults, new StopLisenter() {
                // 播放完成
                @Override
                public void complete(VideoCanvas v) {
                    if (playNodes.size() > 0) {
                        titleText.setText(playNodes.get(0).getName());
                    } else {
                        titleText.setText(categoryTitle);
                    }
                    playBackLayout.playAllPage();
                }
            });
            checkExpireTips();
        }
    }

    /**
     * Turns layout callbacks into icon changes on the toolbar buttons. The main-stream, talk and
     * control-button callbacks have no effect here.
     */
    class PlaybackStateListener implements StateChangeListener {

        /**
         * Maps layout state codes to display strings; any code not listed falls back to the
         * connect-failure text. For example, -102 gives the password error text and 10 gives
         * buffering.
         */
        String stateToText(int state) {
            String stateStr;
            if (state == 1) {
                stateStr = activity.getString(R.string.connecting);
            } else if (state == 2) {
                stateStr = activity.getString(R.string.playing);
            } else if (state == 3) {
                stateStr = activity.getString(R.string.connect_fail);
            } else if (state == 4) {
                stateStr = activity.getString(R.string.stop);
            } else if (state == -102) {
                stateStr = activity.getString(R.string.passworderro);
            } else if (state == -101) {
                stateStr = activity.getString(R.string.usererro);
            } else if (state == -111) {
                stateStr = activity.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (state == 0) {
                stateStr = activity.getString(R.string.ready);
            } else if (state == 10) {
                stateStr = activity.getString(R.string.buffering);
            } else {
                stateStr = activity.getString(R.string.connect_fail);
            }
            return stateStr;
        }

        @Override
        public void isAudio(int channel, boolean isPlayAudio) {
            if (isPlayAudio) {
                soundBtn.setImageResource(R.drawable.playview_cloud_sound_h);
            } else {
                soundBtn.setImageResource(R.drawable.playview_cloud_sound);
            }
        }

        @Override
        public void isMainStream(int channel, int selectPor) {
        }

        @Override
        public void isPlaying(int channel, boolean isPlay) {
            // The icon for true differs from the icon for false; this is the only place
            // playStopBtn's image is changed.
            if (isPlay) {
                playStopBtn.setImageResource(R.drawable.playview_play);
            } else {
                playStopBtn.setImageResource(R.drawable.playview_puase);
            }
        }

        @Override
        public void isRecord(int channel, boolean isRecord) {
            // Keeps the record icon in step with the layout, including a stop that did not come
            // from btn_record.
            if (isRecord) {
                recordBtn.setImageResource(R.drawable.playback_cut_stay);
            } else {
                recordBtn.setImageResource(R.drawable.playback_cut);
            }
        }

        @Override
        public void isTalk(int channel, boolean isTalk) {
        }

        @Override
        public void showControlBtn(int channel, boolean isShow) {
        }

        @Override
        public void stateChange(int channel, int state, String ServerString, String result, int Value) {
            // Stored in the static field before the orientation request, so other code can read
            // the latest state code.
            playState = state;
            // Allow rotation only while playing
            if (state == 2) {
                attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

}
