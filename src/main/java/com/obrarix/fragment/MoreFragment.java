/*
 * Shows the "more" menu, in which each row opens an activity, shares plain text, or logs out.
 * onCreate captures the host activity and AppMain, which initViews needs. The view is built once
 * and reused across view re-creation. Logout empties the shared device list and sets
 * MainFragment.loggedOut. When the server replies, it cancels notifications, turns off the "auto"
 * preference, opens AcLogin and finishes the host.
 */
package com.obrarix.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.web.websocket.ClientCore;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AcAccountManage;
import com.obrarix.AcApWifiSetting;
import com.obrarix.AcCheckUpdate;
import com.obrarix.AcHelp;
import com.obrarix.AcHelpAbout;
import com.obrarix.AcImageList;
import com.obrarix.AcLogin;
import com.obrarix.AcNativeSetting;
import com.obrarix.AcStatistics;
import com.obrarix.AcTest;
import com.obrarix.AcThemes;
import com.obrarix.AcWifiTool;
import com.obrarix.AppMain;
import com.obrarix.entity.UserInfo;
import com.obrarix.ui.component.LoadingDialog;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private SlidingMenu slidingMenu;
    private Button logoutButton;
    private Button defaultButton;
	public AppMain app;
	private View rootView;
    /**
     * Shown when logout starts and dismissed in the logout reply handler.
     */
    LoadingDialog logoutDialog;
    Handler handler = new Handler();

    private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_more, container, false);
		logoutButton = (Button) rootView.findViewById(R.id.more_logout);
		// The menu button is wired only if a sliding menu was set before the view was first built;
		// otherwise it is hidden.
		if(slidingMenu != null)
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		else
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		
		rootView.findViewById(R.id.rl_image).setOnClickListener(this);
		rootView.findViewById(R.id.rl_test).setOnClickListener(this);
		rootView.findViewById(R.id.rl_data_count).setOnClickListener(this);
        rootView.findViewById(R.id.rl_help_wifi_set).setOnClickListener(this);
        rootView.findViewById(R.id.rl_settings).setOnClickListener(this);

		((TextView) rootView.findViewById(R.id.about))
				.setText(getString(R.string.abouttitle) + " "
						+ getString(R.string.app_name));
		// For a local-mode user the account row is hidden and the settings row gets the
		// item3_selector background.
		UserInfo user = app.getUserInfo();
		if(user != null && user.isLocalMode()) {
			rootView.findViewById(R.id.rl_account).setVisibility(View.GONE);
			rootView.findViewById(R.id.rl_settings).setBackgroundResource(R.drawable.item3_selector);
        }
		rootView.findViewById(R.id.rl_account).setOnClickListener(this);
		rootView.findViewById(R.id.rl_update).setOnClickListener(this);
		rootView.findViewById(R.id.rl_wifi_settings).setOnClickListener(this);
		rootView.findViewById(R.id.rl_help_about).setOnClickListener(this);
		rootView.findViewById(R.id.rl_about).setOnClickListener(this);
		rootView.findViewById(R.id.rl_themes).setOnClickListener(this);
		rootView.findViewById(R.id.rl_share).setOnClickListener(this);
        logoutButton.setOnClickListener(this);

	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.menu_btn:
            // The null check allows for a menu that was set to null after the view was built.
            if(slidingMenu != null)
                slidingMenu.toggle();
            break;
        case R.id.rl_account:
            startActivity(new Intent(activity, AcAccountManage.class));
            break;
        case R.id.rl_help_about:
            startActivity(new Intent(activity, AcHelpAbout.class));
            break;
        case R.id.rl_about:
            startActivity(new Intent(activity, AcHelp.class));
            break;
        case R.id.rl_themes:
            startActivity(new Intent(activity, AcThemes.class));
            break;
        case R.id.rl_data_count:
            startActivity(new Intent(activity, AcStatistics.class));
            break;
        case R.id.rl_wifi_settings:
            startActivity(new Intent(activity, AcWifiTool.class));
            break;
        case R.id.rl_update:
            startActivity(new Intent(activity, AcCheckUpdate.class));
            break;
        case R.id.rl_image:
            startActivity(new Intent(activity, AcImageList.class));
            break;
        case R.id.rl_test:
            startActivity(new Intent(activity, AcTest.class));
            break;
        case R.id.rl_share:
            // The arguments are not read by shareApp.
            shareApp(false, null, false);
            break;
        case R.id.rl_settings:
            startActivity(new Intent(activity, AcNativeSetting.class));
            break;
        case R.id.rl_help_wifi_set:
            startActivity(new Intent(activity, AcApWifiSetting.class));
            break;
        case R.id.more_logout:
        {
            // The dialog is shown before the request, so the user sees progress while waiting for
            // the server.
            logoutDialog = new LoadingDialog(activity);
            logoutDialog.setMessage(R.string.ac_loginout);
            logoutDialog.show();

            // The device list is emptied before the reply arrives, so it stays empty even if
            // logout never completes.
            ClientCore client = ClientCore.getInstance();
            //退出时，清空设备列表。
            app.getNodeList().clear();
            MainFragment.loggedOut = true;
            // The reply handler does not look at msg, so the same steps run whatever the server
            // answers.
            client.logoutServer(1, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Cancels every notification this app has posted.
                    NotificationManager notifyManager = (NotificationManager) activity
                            .getSystemService(Activity.NOTIFICATION_SERVICE);
                    notifyManager.cancelAll();
                    logoutDialog.dismiss();

                    // commit writes synchronously, so "auto" is 0 on disk before AcLogin starts.
                    SharedPreferences.Editor edit = getActivity().getSharedPreferences(
                            AcAccountManage.class.getSimpleName(), 0).edit();
                    edit.putInt("auto", 0);
                    edit.commit();

                    startActivity(new Intent(activity, AcLogin.class));
                    // Finishing the host removes it from the back stack, so Back from login does
                    // not return here.
                    activity.finish();
                }
            });

        }
        break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// The application context is cast to AppMain; initViews reads the user info through it.
		app = (AppMain)activity.getApplicationContext();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same reuse as in the other fragments: the view is built once, then detached from any old
		// parent before being returned.
		if (rootView == null) {
			initViews(inflater, container);
		}
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null)
			vg.removeView(rootView);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    /**
     * Shares only the app name as plain text; the system chooser lets the user pick the target.
     */
    private void shareApp(boolean useQQ, String sdcardPath, boolean withoutweibo) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }
}
