/*
 * Broadcast receiver that stores the current connectivity in netOK on each broadcast and shows a
 * long toast when the device is offline.
 */
package com.obrarix.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeye.Wixmeye.R;
import com.app.utils.NetworkUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();
	public boolean netOK;
	public String xml,address;
	public int mPort;
	public String port,imsi;
	public String username;
	public String password;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Overwritten on every broadcast, so it reflects only the latest one.
		netOK = NetworkUtil.isConnected(context);

		if (!netOK) {
			Toast.makeText(context, context.getString(R.string.your_network_has_disconnected), Toast.LENGTH_LONG).show();
		}
	}


}
