/*
 * Binds a list of PlayNode entries to the rows of a device list. Directory nodes show their name
 * with a child count and hide the favourite box. Other nodes go through bindItemView for their
 * icons and get a favourite box backed by the favourites SharedPreferences, where a device id is
 * stored as a key with an empty value. Tapping the icon hands itemClickListener a play list built
 * from the node and the app's node list. Tapping the settings button opens an edit screen; for
 * devices it goes through the host fragment, so that fragment gets the result. The holder field is
 * reassigned on every getView call.
 */
package com.lorvirio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.umeye.Wixmeye.R;
import com.obrarix.AcAddDir;
import com.obrarix.AcModifyDevice;
import com.obrarix.AppMain;
import com.obrarix.entity.OnClickItemToAddListener;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.fragment.DeviceListFragment;
import com.obrarix.fragment.FavoriteFragment;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.AlarmHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageAdapter extends BaseAdapter {

	private Context context;
	private List<PlayNode> nodes;
	private LayoutInflater inflater;

	/**
	 * Reassigned in each getView to the holder of the row being bound, so it carries no state from
	 * one call to the next.
	 */
	private DeviceViewHolder holder = new DeviceViewHolder();
	private SharedPreferences favoritePrefs;
	private SharedPreferences.Editor prefsEditor;
	private Drawable equipmentIcon;
	private Drawable channelOfflineIcon;
	private Drawable channelIcon;
	private Drawable equipmentOfflineIcon;
	private Drawable cameraOnlineIcon;
	private Drawable cameraOfflineIcon;
	private Drawable dvrIcon;
	int lastPosition;
	public boolean multiSelect = false;
	/**
	 * Static, so every instance shares it; the handler's what 2 case reads its connection mode and
	 * channel.
	 */
	public static TDevNodeInfor currentDevice;
	OnClickItemToAddListener itemClickListener;
	private LoadingDialog progressDialog;

	private boolean selectAll = false;
	public static final int VIEW_TYPE_DEVICE = 4;
	public static final int VIEW_TYPE_CHANNEL = 5;
	private final int typeDirectory = 2;
	private final int typeFile = 3;

	AppMain app;

	public TextView titleView, subtitleView, statusView;
	DeviceListFragment activityHost;

	public List<PlayNode> getNodes() {
		return nodes;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	/**
	 * host receives the result of the device edit screen that handleModify starts. The application
	 * object behind context must be an AppMain, or the cast below fails.
	 */
	public DeviceManageAdapter(Context context, DeviceListFragment host) {
		activityHost = host;
		this.context = context;
		inflater = LayoutInflater.from(context);
		nodes = new ArrayList<PlayNode>();

		// Each icon is loaded once, so every row shares the same Drawable objects.
		channelIcon = context.getResources().getDrawable(
				R.drawable.list_channel);
		channelOfflineIcon = context.getResources().getDrawable(
				R.drawable.list_channel_offline);
		equipmentOfflineIcon = context.getResources().getDrawable(
				R.drawable.list_equipment_dis);
		equipmentIcon = context.getResources().getDrawable(
				R.drawable.list_equipment);

		this.app = (AppMain) context.getApplicationContext();
		progressDialog = new LoadingDialog(context);

		favoritePrefs = context.getSharedPreferences(
				FavoriteFragment.FAVORITE_PREFS_NAME, Context.MODE_PRIVATE);
		// One editor, kept for the life of the adapter, serves every favourite write made in
		// SelectCheckListener.
		prefsEditor = favoritePrefs.edit();
		Resources resources = context.getResources();
		cameraOnlineIcon = resources.getDrawable(R.drawable.camera_online);
		cameraOfflineIcon = resources.getDrawable(R.drawable.camera_offline);
		cameraOnlineIcon.setBounds(0, 0, cameraOnlineIcon.getIntrinsicWidth(),
				cameraOnlineIcon.getIntrinsicHeight());
		cameraOfflineIcon.setBounds(0, 0, cameraOfflineIcon
				.getIntrinsicWidth(), cameraOfflineIcon.getIntrinsicHeight());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		PlayNode node = nodes.get(position);
		if (convertView == null) {
			holder = new DeviceViewHolder();
			convertView = inflater
					.inflate(R.layout.device_manage_item_new, null);
			// findViews
			holder.nameView = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.settingButton = (Button) convertView
					.findViewById(R.id.item_stting);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.dvrIconView = (ImageView) convertView.findViewById(R.id.item_img1);
			holder.favoriteBox = (CheckBox) convertView.findViewById(R.id.ck_favorite);

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		// Fresh listeners on every bind, so a recycled row acts on the node it shows now and not
		// on the one it was inflated for.
		holder.settingButton.setOnClickListener(new ItemClickListener(node));
		holder.iconView.setOnClickListener(new ItemClickListener(node));

		String mainName = node.getName();
		if (node.IsDirectory()) {
			int count = node.getChildrenCount();
			// For a directory named Cams with 3 children, the row reads Cams(3).
			mainName = mainName + "(" + count + ")";

			holder.nameView.setText(mainName);
			holder.dvrIconView.setVisibility(View.VISIBLE);
			holder.favoriteBox.setVisibility(View.GONE);
			// A recycled row drops the icon and indicator of the node it showed before.
			holder.iconView.setImageDrawable(null);
			holder.dvrIconView.setBackground(null);

		} else {
			bindItemView(convertView, node, holder.nameView, holder.iconView,
					holder.dvrIconView, position);
			// The favourite mark shows what the favourites file holds; the listener stores changes.
			holder.favoriteBox.setOnCheckedChangeListener(null);
			holder.favoriteBox.setVisibility(View.VISIBLE);
			// Checked exactly when the device id is a key in the favourites file, whatever value
			// is stored under it.
			holder.favoriteBox.setChecked(favoritePrefs.contains(node.getDeviceId()));
			holder.favoriteBox.setOnCheckedChangeListener(new SelectCheckListener(position));
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show on the next redraw.
	 */
	public void setNodes(List<PlayNode> items) {
		nodes = items;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItemClickListener(OnClickItemToAddListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Only stores the flag; unlike setSelectAll, it does not redraw the list.
	 */
	public void setMultiSelect(boolean is) {
		this.multiSelect = is;
	}

	public void setSelectAll(boolean isSelectAll) {
		this.selectAll = isSelectAll;
		notifyDataSetChanged();
	}

	public class ItemClickListener implements View.OnClickListener {

		PlayNode node;

		public ItemClickListener(PlayNode node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			// The icon and the settings button share this listener class. The icon id starts
			// playback, and any other view goes to handleModify.
			switch (v.getId()) {
			case R.id.item_img:
				if (itemClickListener != null) {
					List<PlayNode> list = AlarmHelper.buildPlayList(node,
							DeviceManageAdapter.this.app.getNodeList());
					// The play target is passed as the node's dwNodeId, along with the list built
					// from it.
					itemClickListener.playAllItemNode(list,
							node.node.dwNodeId);
				}
				break;
			default:
				handleModify(node);
				break;
			}

		}
	}

	/**
	 * The no-argument Handler runs messages on the looper of the thread that builds the adapter.
	 * what 2 carries a PlayNode in obj and opens the edit screen; what 3 reports failure. Both
	 * dismiss progressDialog, which the constructor makes.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				progressDialog.dismiss();
				PlayNode node = (PlayNode) msg.obj;
				Intent intent = new Intent(context, AcModifyDevice.class);
				// Connection mode and channel come from the static currentDevice, so it must be
				// set before a what 2 message arrives. Only the node id comes from the message.
				intent.putExtra("iConnMode", currentDevice.iConnMode);
				intent.putExtra("iChNo", currentDevice.iChNo);
				intent.putExtra("position", node.node.dwNodeId);
				context.startActivity(intent);
				break;
			case 3:
				progressDialog.dismiss();
				Show.toast(context,
						context.getString(R.string.get_parameters_failed));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Directories open AcAddDir in modify mode for the node id, started from the plain context.
	 * Devices open AcModifyDevice with channel 0 through the host fragment, so the result comes
	 * back to it under REQUEST_ADD_DEVICE.
	 */
	private void handleModify(PlayNode node) {
		if (node.IsDirectory()) {
			Intent intent = new Intent(context, AcAddDir.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			intent.putExtra("isModify", true);
			context.startActivity(intent);
		} else {

			Intent intent = new Intent(context, AcModifyDevice.class);
			intent.putExtra("iConnMode", node.node.iConnMode);
			intent.putExtra("iChNo", 0);
			intent.putExtra("position", node.node.dwNodeId);
			activityHost.startActivityForResult(intent,
					DeviceListFragment.REQUEST_ADD_DEVICE);
		}
	}



	public class SelectCheckListener implements
			CompoundButton.OnCheckedChangeListener {
		/**
		 * Captured at bind time, so nodes must still hold the same item at that index when the box
		 * changes.
		 */
		int position;

		public SelectCheckListener(int position) {
			this.position = position;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_favorite:

				// Checking adds the device id as a key with an empty value and unchecking removes
				// it, with the in-memory isFavorite following. commit then writes the change
				// synchronously.
				if (isChecked) {
					nodes.get(position).isFavorite = true;
					prefsEditor.putString(nodes.get(position).getDeviceId(),
							"");
				} else {
					nodes.get(position).isFavorite = false;
					prefsEditor.remove(nodes.get(position).getDeviceId());
				}
				prefsEditor.commit();
				break;

			// Any other box marks nodes for play. For a DVR node, its children in the app's node
			// list take the same state first.
			default:
				PlayNode selectNode = nodes.get(position);
				if (selectNode.IsDvr()) {
					updateChildrenSelected(selectNode, isChecked,
							DeviceManageAdapter.this.app.getNodeList());
				}
				if (isChecked) {
					nodes.get(position).isSelectToPlay = true;
				} else {
					nodes.get(position).isSelectToPlay = false;
				}
				break;
			}

		}

		/**
		 * Scans the whole app node list, not just the rows on screen, and marks every node whose
		 * parent id equals this node's id, then redraws.
		 */
		private void updateChildrenSelected(PlayNode node,
				boolean isSelectToPlay, List<PlayNode> app_nodes) {
			for (int i = 0; i < app_nodes.size(); i++) {
				PlayNode childNode = app_nodes.get(i);
				if (childNode.node.dwParentNodeId.equals(node.node.dwNodeId)) {
					childNode.isSelectToPlay = isSelectToPlay;
				}
			}
			notifyDataSetChanged();

		}
	}

	// ViewHolder
	class DeviceViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView dvrIconView;
		CheckBox favoriteBox;
		Button settingButton;
	}

	/**
	 * DVR nodes show the expand indicator, list_put_open when isExanble is set and list_put_away
	 * otherwise, with the equipment icons. Other nodes keep the indicator's space but hide it and
	 * use the channel icons. In both cases an offline node gets the offline variant.
	 */
	void bindItemView(View rowView, PlayNode item, TextView nameText,
			ImageView imgView, ImageView dvrImgView, int position) {
		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		nameText.setText(item.getName() + "");
		if (item.IsDvr()) {
			dvrImgView.setVisibility(View.VISIBLE);
			if (item.isExanble) {
				dvrImgView.setBackgroundResource(R.drawable.list_put_open);
			} else {
				dvrImgView.setBackgroundResource(R.drawable.list_put_away);
			}

			if (item.isOnline()) {
				imgView.setImageDrawable(equipmentIcon);
			} else {
				imgView.setImageDrawable(equipmentOfflineIcon);
			}
		} else {
			dvrImgView.setVisibility(View.INVISIBLE);
			if (item.isOnline()) {
				imgView.setImageDrawable(channelIcon);
			} else {
				imgView.setImageDrawable(channelOfflineIcon);
			}
		}
	}

}
