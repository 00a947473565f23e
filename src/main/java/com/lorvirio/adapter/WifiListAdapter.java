/*
 * Backs a list of Wi-Fi access points, one row per entry, showing the SSID and one of three signal
 * icons chosen from the entry's RSSI value. setWifiList replaces the list reference and triggers a
 * redraw. Rows are recycled through a view holder kept in each row view's tag.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TWifiApInfor;
import com.umeye.Wixmeye.R;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private List<TWifiApInfor> wifiList;
	private LayoutInflater inflater;
	Context context;

	public WifiListAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		wifiList = new ArrayList<TWifiApInfor>();
	}
	public List<TWifiApInfor> getWifiList() {
		return wifiList;
	}

	/**
	 * The list must not be null, since getCount calls size() on it; later changes to the same list
	 * appear only after another notifyDataSetChanged.
	 */
	public void setWifiList(List<TWifiApInfor> wifiList) {
		this.wifiList = wifiList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WifiViewHolder holder = null;
		if (convertView == null) {
			holder = new WifiViewHolder();
			convertView = inflater.inflate(R.layout.layout_wifi_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.rssiView = (ImageView) convertView
					.findViewById(R.id.wifi_rssi);
			convertView.setTag(holder);
		} else {
			holder = (WifiViewHolder) convertView.getTag();
		}
		TWifiApInfor info = wifiList.get(position);
		// Concatenating with an empty string shows a null SSID as the text "null" instead of
		// passing null to setText.
		holder.nameView.setText(""+info.sSSID);
		int signal = info.iRSSI;
		// The three branches cover every int, so this initial value is always overwritten. For
		// example, 20 picks wifi_rssi_2, 50 picks wifi_rssi_1 and 80 picks wifi_rssi_0; any value
		// at or below 33, negatives included, picks wifi_rssi_2.
		int img = R.drawable.wifi_rssi_0;
		if (signal <= 33) {
			img = R.drawable.wifi_rssi_2;
		} else if (signal > 33 && signal <= 66) {
			img = R.drawable.wifi_rssi_1;
		} else if (signal > 66) {
			img = R.drawable.wifi_rssi_0;
		}
		holder.rssiView.setImageResource(img);
		return convertView;
	}

	class WifiViewHolder {
		TextView nameView;
		ImageView rssiView;
	}
}
