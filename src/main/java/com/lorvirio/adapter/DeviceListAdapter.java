/*
 * Shows devices as rows with a name and a check box that works as a single choice: clicking any
 * box records that row's device id and name and refreshes the list, and binding checks only rows
 * whose device id equals the recorded one. Callers read the choice back through
 * getSelectedDeviceId and getSelectedName.
 */
package com.lorvirio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	Activity activity;
	public List<PlayNode> nodes = new ArrayList<PlayNode>();
	private LayoutInflater inflater;
	/**
	 * The current choice, compared with each row's device id on every bind, so two rows sharing an
	 * id would both appear checked.
	 */
	String selectedDeviceId = "";
	ViewHolder holder = null;
	String selectedName;
	String tag;

	public DeviceListAdapter(Activity  activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public List<PlayNode> getNodes() {
		return nodes;
	}

	public String getSelectedDeviceId() {
		return selectedDeviceId;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setNodes(List<PlayNode> nodes) {
		this.nodes = nodes;
		this.notifyDataSetChanged();
	}

	/**
	 * Sets only the name; which row is checked still follows selectedDeviceId.
	 */
	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	/**
	 * Returns the position itself, not the node.
	 */
	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_device_list_item,
					null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_device_name);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlayNode node = nodes.get(position);

		holder.nameView.setText(node.getName());
		// A new listener per bind keeps a recycled box acting on its current position. setChecked
		// runs in both branches because a recycled box may still carry the previous row's state.
		holder.checkBox.setOnClickListener(new CheckClickListener(position));

		if (selectedDeviceId.equals(node.getDeviceId())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);

		}


		return convertView;
	}

	class CheckClickListener implements View.OnClickListener {
		int position;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			selectedDeviceId = nodes.get(position).getDeviceId();
			selectedName= nodes.get(position).getName();
			DeviceListAdapter.this.notifyDataSetChanged();

		}

	}

	class ViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

}
