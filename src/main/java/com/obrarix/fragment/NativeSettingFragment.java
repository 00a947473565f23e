/*
 * Local settings screen with a PTZ step value and a screen-scale flag, both kept in preferences,
 * and two alert toggles kept in an alert-option file. onCreate resolves the file path and AppMain.
 * initView then reads all stored values before initControls binds them to the widgets. The toggle
 * listeners are attached only after their initial states are set, so opening the screen writes
 * nothing.
 */
package com.obrarix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.entity.UserInfo;
import com.obrarix.entity.json.AlertOption;
import com.obrarix.ui.component.SliderDialog;
import com.app.utils.DeviceUtil;
import com.app.utils.PrefsUtil;

public class NativeSettingFragment extends Fragment {

	/**
	 * Set in onCreate; every read and save of the alert options goes through this path.
	 */
	private String SETTING_FILE_PATH;
	private View rootView;
	private FragmentActivity activity;
	private SlidingMenu slidingMenu;
	private Button backButton;
    /**
     * Default used when the "progresslength" preference is missing.
     */
    private int ptzValue = 4;
    SliderDialog ptzDialog;
    TextView ptzText;
	SharedPreferences.Editor editor;
	private ToggleButton scaleToggle;
    private ToggleButton wuraoToggle;
    private ToggleButton voiceToggle;
    /**
     * 1 means scaling is on and any other value means off; stored under SCREEN_SCALE_KEY.
     */
    public int screenScale = 0;
    public static final String SCREEN_SCALE_KEY = "screen_scale";
    AlertOption settings;
    private AppMain app;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public class ControlClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				if (slidingMenu != null) {
					slidingMenu.toggle();
				}
				break;
            case R.id.layout_ptz:
            {
                // Built once on first tap and reused afterwards.
                if(ptzDialog == null) {
                    ptzDialog = new SliderDialog(activity,
                            R.style.MMTheme_DataSheet,
                            getString(R.string.native_ptz), ptzValue,
                            new SliderDialog.OnValueChangeListener() {
                                @Override
                                public void onValueChange(int value) {
                                    // The dialog value is shifted by one before it is shown and
                                    // stored: a value of 3 shows "4" and saves 4.
                                    ptzText.setText("" + (value + 1));
                                    ptzValue = value + 1;
                                    PrefsUtil.putInt(activity, "progresslength", ptzValue);
                                }
                            }, 10);
                }

                // Set on each open, so the dialog starts from the latest stored value.
                ptzDialog.setValue(ptzValue);
                ptzDialog.show();
            }
            break;
			}
		}
	}

	class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each alert toggle writes 1 or 0 and saves the whole settings object; the scale
			// toggle writes only its preference.
			if (buttonView.getId() == R.id.cbwurao) {
				if(isChecked)
					settings.ckwurao = 1;
				else
					settings.ckwurao = 0;

                DeviceUtil.saveAlertOption(settings, SETTING_FILE_PATH);
				
			} else if (buttonView.getId() == R.id.cbvoice) {
				if(isChecked)
					settings.ckVioce = 1;
				else
					settings.ckVioce = 0;

                DeviceUtil.saveAlertOption(settings, SETTING_FILE_PATH);
				
			} else if (buttonView.getId() == R.id.tg_scale_screen) {
                PrefsUtil.putInt(activity, SCREEN_SCALE_KEY, isChecked ? 1 : 0);
			}
		}
	}

	public void initControls() {
        ControlClickListener listener = new ControlClickListener();
		backButton = (Button) rootView.findViewById(R.id.back_btn);
        // The back button uses the menu drawable and toggles the sliding menu.
        backButton.setBackgroundResource(R.drawable.playview_menu);

		wuraoToggle = (ToggleButton) rootView.findViewById(R.id.cbwurao);
		scaleToggle = (ToggleButton) rootView.findViewById(R.id.tg_scale_screen);
		voiceToggle = (ToggleButton) rootView.findViewById(R.id.cbvoice);
        ptzText = (TextView)rootView.findViewById(R.id.tv_ptz);
        rootView.findViewById(R.id.layout_ptz).setOnClickListener(listener);
		backButton.setOnClickListener(listener);
        ptzText.setText(ptzValue + "");

		UserInfo user = app.getUserInfo();
		// Local-mode users get no alarm settings section.
		if(user != null && user.isLocalMode()) {
			rootView.findViewById(R.id.layout_alarm_setting).setVisibility(View.GONE);
        }
		// Only exactly 1 checks the toggle; any other stored value leaves it unchecked.
		if (1 == settings.ckwurao)
			wuraoToggle.setChecked(true);
		else
			wuraoToggle.setChecked(false);

		if (1 == settings.ckVioce)
			voiceToggle.setChecked(true);
		else
			voiceToggle.setChecked(false);

        scaleToggle.setChecked((screenScale == 1 ? true : false));

		// Attached after setChecked, so setting the initial state triggers no save.
		wuraoToggle.setOnCheckedChangeListener(new SwitchCheckedListener());
		voiceToggle.setOnCheckedChangeListener(new SwitchCheckedListener());
        scaleToggle.setOnCheckedChangeListener(new SwitchCheckedListener());
	}

	protected void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.ac_native_setting, container, false);

        // All values are read before initControls, which needs settings already loaded.
        ptzValue = PrefsUtil.getInt(activity, "progresslength", ptzValue);
		settings = DeviceUtil.readAlertOption(SETTING_FILE_PATH);
        screenScale = PrefsUtil.getInt(activity,SCREEN_SCALE_KEY,screenScale);

		initControls();
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (AppMain) activity.getApplicationContext();
		// Resolved before any view is built, because initView reads from this path.
		SETTING_FILE_PATH = DeviceUtil.alertOptionPath(activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the built view across re-creation and detaches it from any old parent, since a
		// View can have only one parent.
		if (rootView == null) {
			initView(inflater, container);
		}
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null)
			vg.removeView(rootView);

		return rootView;
	}
}
