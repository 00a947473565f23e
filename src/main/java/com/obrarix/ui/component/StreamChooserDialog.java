/*
 * Shows a bottom-anchored dialog with three cyclic wheels over fixed string arrays for resolution,
 * frame rate and bit rate, each starting at its first entry. The OK button reads the string at
 * each wheel's current position and passes all three to the listener. The cancel button only
 * dismisses the dialog. The OK handler does not close the dialog itself.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.umeye.Wixmeye.R;
import com.obrarix.ui.wheelview.ArrayWheelAdapter;
import com.obrarix.ui.wheelview.WheelView;

public class StreamChooserDialog extends Dialog implements View.OnClickListener {
    WheelView resolutionWheel;
    WheelView frameWheel;
    WheelView rateWheel;
    Button sureButton;
    Button cancelButton;
    /**
     * The listener gets these strings themselves, not their indices, so reordering or renaming
     * entries changes what callers receive.
     */
    String[] resolutions = new String[]{"QCIF", "CIF", "VGA", "4CIF", "HD1", "D1", "720P", "1080P"};
    String[] frameRates = new String[]{"1/16", "1/8", "1/4", "1/2", "1~30"};
    /**
     * Bit rates in ascending order. For example, rate index 6 is "160".
     */
    String[] bitRates = new String[]{"32", "48", "64", "80", "96", "128", "160", "192", "224", "320", "384", "448", "512", "640", "768", "896", "1024", "1280", "1536", "1792", "2048", "3072", "4096", "8192", "16384"};
    Context context;
    OnStreamChosenListener listener;


    public OnStreamChosenListener getListener() {
        return listener;
    }

    public void setListener(OnStreamChosenListener listener) {
        this.listener = listener;
    }

    public StreamChooserDialog(Context context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.choose_stream_layout, null);
        // A minimum width far wider than any screen, so the content takes the full width the
        // window allows.
        contentView.setMinimumWidth(10000);
        resolutionWheel = (WheelView) contentView.findViewById(R.id.wv_resolute);
        frameWheel = (WheelView) contentView.findViewById(R.id.wv_frame);
        rateWheel = (WheelView) contentView.findViewById(R.id.wv_rate);
        resolutionWheel.setAdapter(new ArrayWheelAdapter<String>(resolutions, resolutions.length));
        resolutionWheel.setCyclic(true);
        resolutionWheel.setLabel(context.getString(R.string.resolut));
        resolutionWheel.textSize = 20;
        // Each wheel starts at index 0, so the first choice is QCIF, 1/16 and 32.
        resolutionWheel.setCurrentItem(0);
        frameWheel.setAdapter(new ArrayWheelAdapter<String>(frameRates, frameRates.length));
        frameWheel.setCyclic(true);
        frameWheel.setLabel(context.getString(R.string.frame));
        frameWheel.textSize = 20;
        frameWheel.setCurrentItem(0);
        rateWheel.setAdapter(new ArrayWheelAdapter<String>(bitRates, bitRates.length));
        rateWheel.setCyclic(true);
        rateWheel.setLabel(context.getString(R.string.rate));
        rateWheel.textSize = 20;
        rateWheel.setCurrentItem(0);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -1000;
        // Gravity BOTTOM anchors the window to the bottom edge, and onWindowAttributesChanged
        // applies the edited attributes.
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);
        // Touching outside closes the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                this.dismiss();
            }
            break;
            case R.id.btn_sure: {
                // With no listener set, pressing OK does nothing. In both cases the dialog stays
                // open until the caller dismisses it.
                if (listener != null) {
                    // Each value is the adapter's item at the wheel's current index. For example,
                    // resolution index 6 gives "720P".
                    String resolution = resolutionWheel.getAdapter().getItem(resolutionWheel.getCurrentItem());
                    String frame = frameWheel.getAdapter().getItem(frameWheel.getCurrentItem());
                    String rate = rateWheel.getAdapter().getItem(rateWheel.getCurrentItem());
                    listener.onStreamChosen(resolution, frame, rate);
                }
            }
            break;
        }

    }

    public interface OnStreamChosenListener {
        public void onStreamChosen(String resolution, String frameRate, String bitRate);
    }
}
