package com.obrarix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.app.utils.AppConfig;
import com.app.utils.DeviceUtil;
import com.app.utils.VersionUpdater;
import com.umeye.Wixmeye.R;

/**
 * Checks for a newer version by hand: shows this version and runs VersionUpdater, which says
 * "no update" or offers the new version and its download.
 */
public class AcCheckUpdate extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_update);
		try {
			AppConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_name, AppConfig.appVersion));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PlayerClient client = ((AppMain) getApplicationContext()).getPlayerClient();
		new VersionUpdater(this, AppConfig.userName, 3, DeviceUtil.getImsi(this),
				client != null ? client : new PlayerClient(), true).start();
	}
}
