/*
 * Lists play devices with a thumbnail, a name and an online marker, and highlights the node whose
 * dwNodeId equals currentId. Thumbnails live in a Bitmap array indexed like items. setBitmap fills
 * one slot, setItems resizes the array to the new list, and getView falls back to a default icon
 * for an empty slot. The holder field is reassigned on each getView.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

public class PlayDeviceAdapter extends BaseAdapter {

	
	private List<PlayNode> items;
	private LayoutInflater inflater;
	private PlayDeviceViewHolder holder = null;
	
	Drawable defaultIcon;
	String currentId = "";
	
	Context context;
	
	int normalColor,selectedColor;
	
	public PlayDeviceAdapter(Context context) {
		this.context = context;
		items = new ArrayList<PlayNode>();
		inflater =  LayoutInflater.from(context);
		defaultIcon = context.getResources().getDrawable(R.drawable.default_img);
		normalColor = context.getResources().getColor(R.color.select_item_bg);
		selectedColor = context.getResources().getColor(R.color.select_item_bg_h);
	}
	
	
	private Bitmap[] bitmaps;
	
	/**
	 * Synchronized against other setBitmap calls. On first use it allocates the array at the
	 * current item count, and position must stay below that length.
	 */
	public synchronized void setBitmap(int position,Bitmap bitmap){
		if(bitmaps==null)
			bitmaps = new Bitmap[items.size()];
		this.bitmaps[position] = bitmap;
	}
	
	public String getCurrentId() {
		return currentId;
	}
	
	public List<PlayNode> getItems(){
		return items;
	}
	
	/**
	 * Returns early for the same id, so repeated calls do not redraw.
	 */
	public void setCurrentId(String currentId) {
		if(this.currentId.equals(currentId))
			return ;
		this.currentId = currentId;
		notifyDataSetChanged();
	}
	
	public void setItems(List<PlayNode> items) {
		this.items = items;
		if(bitmaps==null)
			bitmaps = new Bitmap[items.size()];
		// Copies old thumbnails slot by slot up to the shorter of the two lengths. With 5 old and
		// 3 new items it keeps slots 0 to 2; with 2 old and 4 new it keeps 0 and 1 and leaves 2
		// and 3 empty.
		int length = items.size();
		Bitmap[] temp = new Bitmap[length];
		for(int i=0;i<length;i++){
			if(i== bitmaps.length)
				break;
			if(bitmaps[i]!=null){
				temp[i] = bitmaps[i];
			}
		}
		bitmaps = temp.clone();
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new PlayDeviceViewHolder();
			convertView = inflater
					.inflate(R.layout.layout_play_device_item, null);
			// findViews
			holder.nameView = (TextView) convertView.findViewById(R.id.show_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.stateView = (ImageView) convertView.findViewById(R.id.item_img_state);
			
			convertView.setTag(holder);
		} else {
			holder = (PlayDeviceViewHolder) convertView.getTag();
		}

		PlayNode item = items.get(position);
		// Set on every bind, so a recycled row never keeps the previous node's state marker.
		holder.stateView.setBackgroundResource(item.isOnline()?R.drawable.img_state_online : R.drawable.img_state_offline);
		Bitmap bitmap = bitmaps[position];
		if(bitmap==null){
			holder.iconView.setImageDrawable(defaultIcon);
		}else{
			holder.iconView.setImageBitmap(bitmap);
		}
		holder.nameView.setText(item.getName());
		// currentId is compared with the node id using equals, so the selected background follows
		// the id and not the position.
		if(currentId.equals(item.node.dwNodeId)){
			holder.iconView.setBackgroundColor(selectedColor);
		}else{
			holder.iconView.setBackgroundColor(normalColor);
		}

		return convertView;
	}

	// ViewHolder
	class PlayDeviceViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView stateView;
	}

}
