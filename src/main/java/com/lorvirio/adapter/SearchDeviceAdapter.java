/*
 * Shows devices found by a search and lets the user either edit one or pick it for adding. Each
 * row shows the device name and a line joining its info, umid and channel count with two spaces;
 * one DeviceClickListener per row serves both the arrow and the add button and tells them apart by
 * view id. The context must be an Activity, because the listener starts a result request from it
 * or finishes it with a result.
 */
package com.lorvirio.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.AcAddP2PDevice;
import com.obrarix.AcModifySearchDevice;
import com.app.utils.SearchDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceAdapter extends BaseAdapter {

	private List<SearchDeviceInfo> devices;
	private LayoutInflater inflater;
	private Context context;
	public static final int MODE_DEVICE = 4;
	public static final int MODE_CHANNEL = 5;
	public TextView footerText;
	public TextView headerText;
	public TextView emptyText;
	public ProgressDialog progressDialog;
	public boolean loading = false;
	int selectedIndex;


	public SearchDeviceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		devices = new ArrayList<SearchDeviceInfo>();
	}

	public List<SearchDeviceInfo> getDevices() {
		return devices;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setDevices(List<SearchDeviceInfo> devices) {

		this.devices = devices;
		this.notifyDataSetChanged();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public int getCount() {

		return devices.size();
	}

	/**
	 * Returns null for every position; read devices through getDevices.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SearchDeviceInfo info =devices.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_device_item, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvCaption);
			holder.infoView = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.imgArrow);
			holder.addButton=(Button)convertView.findViewById(R.id.btn_add);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.nameView.setText(info.getDevName());
		holder.infoView.setText( info.getDevInfo() + "  "
				+ info.getUmid() + "  "+info.usChNum);

		// A new listener per bind carries the current device and position, so a recycled row never
		// acts on the device it showed before.
		DeviceClickListener listener=new DeviceClickListener(info, position);
		holder.arrowView.setOnClickListener(listener);
		holder.addButton.setOnClickListener(listener);

		return convertView;

	}

	public class DeviceClickListener implements View.OnClickListener{
		SearchDeviceInfo device;
		int position;
		public  DeviceClickListener(SearchDeviceInfo device,int position)
		{
			this.device=device;
			this.position=position;
		}

		@Override
		public void onClick(View view) {
			// The arrow opens AcModifySearchDevice with request code 1, passing the device under
			// the extra node.
			if (view.getId() == R.id.imgArrow) {
				Intent intent = new Intent(context,
						AcModifySearchDevice.class)
						.putExtra("node", device).putExtra("position",position);
				// The edited device comes back to the list's screen with its position.
				((Activity) context).startActivityForResult(intent, 1);
			} else if (view.getId() == R.id.btn_add) {
				// When the name is null or empty, both of which TextUtils.isEmpty catches, the
				// model string is used instead.
				String deviceName = device.getDevName();
				if(TextUtils.isEmpty(deviceName))
				{
					deviceName=device.sDevModel;
				}
				Intent intent = new Intent(context, AcAddP2PDevice.class).putExtra("deviceName", deviceName)
						.putExtra("umid", device.getUmid()).putExtra("channels",device.usChNum).putExtra("node", device);
				// Result code -1 is Activity.RESULT_OK; the screen closes and hands the name,
				// umid, channel count and device to whatever started it.
				Activity fa = (Activity) context;
				fa.setResult(-1, intent);
				fa.finish();
			}
		}

	}


	class ViewHolder {
		TextView nameView;
		TextView infoView;
		ImageView arrowView;
		Button addButton;
	}
}
