/*
 * Lists favourite PlayNode items by name, each with a clear icon. Tapping the icon removes the
 * device id from the favourites SharedPreferences, the same file DeviceManageAdapter writes. Only
 * after that write succeeds does it drop the row and clear isFavorite on the matching nodes in the
 * app's node list.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.FavoriteFragment;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter{

	
	Context context;
	private List<PlayNode> items;
	private LayoutInflater inflater;
	private SharedPreferences.Editor prefsEditor;
	private AppMain app;
	
	public FavoriteAdapter(Context context,List<PlayNode> items) {
		this.context = context;
		this.items = items;
		this.app = (AppMain) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		prefsEditor = context.getSharedPreferences(FavoriteFragment.FAVORITE_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}
	
	public List<PlayNode> getItems(){
		return this.items;
	}
	
	/**
	 * Replaces the list without redrawing, so the caller has to call notifyDataSetChanged.
	 */
	public void setItems(List<PlayNode> items) {
		this.items = items;
	} 

	@Override
	public int getCount() {
		return items.size();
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
		FavoriteViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			holder = new FavoriteViewHolder();
			view = inflater.inflate(R.layout.layout_favorite_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.show_name);
			holder.clearView = (ImageView) view.findViewById(R.id.item_clear);
			view.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) view.getTag();
		}
		final PlayNode node = items.get(position);
		// Each bind makes a new listener that captures the row's current position and device id.
		holder.clearView.setOnClickListener(new RemoveFavoriteListener(position,node.getDeviceId()));
		holder.nameView.setText(node.getName());
		return view;
	}

	class FavoriteViewHolder {
		TextView nameView;
		ImageView clearView;
	}

	class RemoveFavoriteListener implements View.OnClickListener {
		int position;
		String deviceId;

		public RemoveFavoriteListener(int position,String deviceId) {
			this.position = position;
			this.deviceId = deviceId;
		}

		@Override
		public void onClick(View v) {
			// id is read from the list at click time, while deviceId was fixed at bind time; the
			// key removed from the file is deviceId.
			String id = items.get(position).getDeviceId();
			prefsEditor.remove(deviceId);
			boolean isSuccess = prefsEditor.commit();
			// A failed commit leaves both the list and the node flags untouched.
			if (isSuccess) {
				items.remove(position);
				List<PlayNode> found = app.getNodeList();
				// Every node with that device id is cleared, not just the first one found.
				for (int i = 0; i < found.size(); i++) {
					if (id.equals(found.get(i).getDeviceId())) {						
						app.getNodeList().get(i).isFavorite = false;
					}
				}
				notifyDataSetChanged();
			}
		}

	}
	
}
