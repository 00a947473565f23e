/*
 * Drives the PTZ toolbar of the video player. It is a RadioGroup of buttons, and each tap either
 * locks layout scrolling or opens a popup of sub-buttons near the bottom of the PlayLayout.
 * Sub-button taps go to PtzButtonListener, which sends a command through PlayLayout.setPTZ and,
 * except for center, a stop one second later. lastCheckedId links toolbar taps and popup
 * dismissal: tapping the active button again, or dismissing the popup, clears the check, restores
 * scrolling and resets it to 0.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayLayout;
import com.obrarix.fragment.PlayFragment;

public class PtzControlPanel implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {
    RadioButton ptzAutoButton, focalLengthButton, apertureButton, focusButton, presetPointButton, controlButton;
    Context context;
    RadioGroup radioGroup;
    PlayLayout playLayout;
    PopupWindow popupWindow;
    /**
     * Id of the toolbar button tapped last, or 0 when none is active. A second tap on the same id
     * closes that mode instead of reopening it.
     */
    int lastCheckedId = 0;

    public PtzControlPanel(Context context, RadioGroup radioGroup, PlayLayout playLayout) {
        super();
        this.context = context;
        this.radioGroup = radioGroup;
        radioGroup.setOnCheckedChangeListener(this);
        this.playLayout = playLayout;

        // The six buttons must be descendants of radioGroup, since findViewById is called on it. A
        // missing id would leave null and fail at setOnClickListener below.
        ptzAutoButton = (RadioButton) radioGroup.findViewById(R.id.ptz_auto);
        focalLengthButton = (RadioButton) radioGroup.findViewById(R.id.ptz_focal_length);
        apertureButton = (RadioButton) radioGroup.findViewById(R.id.ptz_aperture);
        focusButton = (RadioButton) radioGroup.findViewById(R.id.ptz_focus);
        presetPointButton = (RadioButton) radioGroup.findViewById(R.id.ptz_preset_point);
        controlButton = (RadioButton) radioGroup.findViewById(R.id.ptz_control);

        ptzAutoButton.setOnClickListener(this);
        focalLengthButton.setOnClickListener(this);
        apertureButton.setOnClickListener(this);
        presetPointButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
    }

    public void resetCheck() {
        radioGroup.clearCheck();
    }

    /**
     * Does nothing when no popup has been created yet or it is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    void showPopup(View view) {
        // Closing the previous popup first keeps at most one open, and that dismissal also runs
        // onDismiss.
        dismissPopup();

        // getDimension returns pixels, which are truncated to int here for the popup height.
        int popHeight = (int) context.getResources().getDimension(R.dimen.playback_timebar_height);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, popHeight);
        popupWindow.setFocusable(true);// 使其聚集
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        int[] location = new int[2];
        playLayout.getLocationOnScreen(location);

        // The y offset puts the popup's bottom a quarter of its height above the layout's bottom
        // edge. With the layout at y 200, 800 px tall and popHeight 100, y is 200+800-100-25 =
        // 875, so the bottom sits at 975 against 1000.
        popupWindow.showAtLocation(playLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]
                + playLayout.getHeight() - popHeight - popHeight / 4);
        // From here on, every dismissal, by outside touch, Back or dismissPopup, calls onDismiss.
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // PTZ controls act only when the layout shows one video per page (onePageNums == 1); with
        // more videos, every tap is ignored.
        if (playLayout != null && playLayout.onePageNums != 1) {
            return;
        }
        // Same button again: leave the mode, re-enable scrolling and forget the id, so the next
        // tap starts fresh.
        if (lastCheckedId == v.getId()) {
            if (!playLayout.isCanScroll()) {
                playLayout.setCanScroll(true);
            }
            radioGroup.clearCheck(); // also notify listener
            lastCheckedId = 0;
            return;
        } else {
            lastCheckedId = v.getId();
        }

        // One listener instance serves every sub-button of whichever popup is inflated below.
        PtzButtonListener listener = new PtzButtonListener();
        switch (v.getId()) {
            case R.id.ptz_auto:
                // There is no popup here, so scrolling stays locked until this button is tapped
                // again or a later popup is dismissed.
                playLayout.setCanScroll(false);
                break;
            case R.id.ptz_focal_length:
                // Inflated with a null parent, so the popup's size comes from the PopupWindow
                // parameters in showPopup.
                View popFocalLengthView = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focal_length_frame,
                        null);
                popFocalLengthView.findViewById(R.id.ptz_pop_focal_length_add).setOnClickListener(listener);
                popFocalLengthView.findViewById(R.id.ptz_pop_focal_length_subtract).setOnClickListener(listener);
                showPopup(popFocalLengthView);
                break;
            case R.id.ptz_aperture:
                View popApertureView = LayoutInflater.from(context).inflate(R.layout.ptz_pop_aperture_frame, null);
                popApertureView.findViewById(R.id.ptz_pop_aperture_add).setOnClickListener(listener);
                popApertureView.findViewById(R.id.ptz_pop_aperture_subtract).setOnClickListener(listener);
                showPopup(popApertureView);
                break;
            case R.id.ptz_focus:
                View popFocusView = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focus_frame, null);
                popFocusView.findViewById(R.id.ptz_pop_focus_add).setOnClickListener(listener);
                popFocusView.findViewById(R.id.ptz_pop_focus_subtract).setOnClickListener(listener);
                showPopup(popFocusView);
                break;
            case R.id.ptz_control:
                View controlView = LayoutInflater.from(context).inflate(R.layout.ptz_control, null);
                controlView.findViewById(R.id.ptz_up).setOnClickListener(listener);
                controlView.findViewById(R.id.ptz_down).setOnClickListener(listener);
                controlView.findViewById(R.id.ptz_left).setOnClickListener(listener);
                controlView.findViewById(R.id.ptz_right).setOnClickListener(listener);
                controlView.findViewById(R.id.ptz_center).setOnClickListener(listener);
                showPopup(controlView);
                break;
        }
    }

    /**
     * Sends the command for the tapped sub-button with 3 as the second argument, then calls
     * setPTZ(PTZ_STOP, 0) one second later.
     */
    class PtzButtonListener implements View.OnClickListener {
        /**
         * Does nothing when playLayout is null. Otherwise every tap, matched or not, ends with the
         * delayed stop, except ptz_center.
         */
        public void onClick(View v) {
            if (playLayout == null)
                return;
            switch (v.getId()) {
                case R.id.ptz_pop_focal_length_add:
                    playLayout.setPTZ(PlayFragment.ZOOM_ADD, 3);
                    break;
                case R.id.ptz_pop_focal_length_subtract:
                    playLayout.setPTZ(PlayFragment.ZOOM_SUB, 3);
                    break;
                case R.id.ptz_up:
                    playLayout.setPTZ(PlayFragment.PTZ_UP, 3);
                    break;
                case R.id.ptz_down:
                    playLayout.setPTZ(PlayFragment.PTZ_DOWN, 3);
                    break;
                case R.id.ptz_left:
                    playLayout.setPTZ(PlayFragment.PTZ_LEFT, 3);
                    break;
                case R.id.ptz_right:
                    playLayout.setPTZ(PlayFragment.PTZ_RIGHT, 3);
                    break;
                case R.id.ptz_center:
                    // This uses return rather than break, so no delayed setPTZ(PTZ_STOP, 0) follows the
                    // center command.
                    playLayout.setPTZ(102, 3);
                    return;
                case R.id.ptz_pop_aperture_subtract:
                    playLayout.setPTZ(PlayFragment.APERTURE_SUB, 3);
                    break;
                case R.id.ptz_pop_aperture_add:
                    playLayout.setPTZ(PlayFragment.APERTURE_ADD, 3);

                    break;
                case R.id.ptz_pop_focus_add:
                    playLayout.setPTZ(PlayFragment.FOCUS_ADD, 3);
                    break;
                case R.id.ptz_pop_focus_subtract:
                    playLayout.setPTZ(PlayFragment.FOCUS_SUB, 3);
                    break;

            }
            // 一秒后停止云台动作
            new Handler().postDelayed(new Runnable() {

                // Runs on the looper of the thread that built the Handler, which is the UI thread
                // for click callbacks. Each tap schedules its own stop.
                public void run() {
                    playLayout.setPTZ(PlayFragment.PTZ_STOP, 0);
                }
            }, 1000);
        }

    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Runs whenever the popup closes, including when showPopup replaces it. The toolbar returns to
     * no selection and scrolling is unlocked.
     */
    public void onDismiss() {
        radioGroup.clearCheck();
        if (!playLayout.isCanScroll()) {
            playLayout.setCanScroll(true);
        }
        lastCheckedId = 0;
    }
}
