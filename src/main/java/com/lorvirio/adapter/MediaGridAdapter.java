/*
 * Shows a grid of MediaListItem thumbnails, each with a checkbox and a video marker. Selection
 * lives in the selected array, one flag per item index, written by each cell's checkbox listener
 * and read back on bind. notifyDataSetChanged is overridden to replace that array when the item
 * count changes, so any change in size clears every selection; selectAll rebuilds the array
 * directly. Whether delete shows is a per-item flag set through setAllShowDelete.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.MediaListItem;

import java.io.File;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public static final int MAX_SELECT = 10;
	/**
	 * One flag per item index; replaced with a fresh all-false array when notifyDataSetChanged
	 * finds the item count changed.
	 */
	public boolean[] selected;
	public boolean deleteMode;
	
	public List<MediaListItem> items;

	public MediaGridAdapter(Context context, List<MediaListItem> items,int width,int height) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.selected = new boolean[items.size()];
	}
	
	/**
	 * Returns the directory part of a path, so /sdcard/pics/a.jpg gives /sdcard/pics; a path with
	 * no parent gives null.
	 */
	public String getParentPath(String path) {
		File file = new File(path);
		return file.getParent();
	}
	
	public void setAllShowDelete(boolean isShowDelete) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).isShowDelete = isShowDelete;
		}
		notifyDataSetChanged();
	}
	
	public void showDelete() {
		setAllShowDelete(true);
	}
	
	public void hideDelete() {
		setAllShowDelete(false);
	}

	public boolean[] getSelected() {
		return selected;
	}
	
	public List<MediaListItem> getItems() {
		return items;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Allocates a new array sized to the current items, so its length already matches and the base
	 * notifyDataSetChanged is called directly.
	 */
	public void selectAll(boolean selected) {
		this.selected = new boolean[items.size()];
		for (int i = 0; i < this.selected.length; i++) {
			this.selected[i] = selected;
		}
		super.notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		// Invalidated rather than changed, so the overridden notifyDataSetChanged and its array
		// check do not run.
		notifyDataSetInvalidated();
	}

	/**
	 * Only swaps the list; selected keeps its old length until notifyDataSetChanged runs.
	 */
	public void setItems(List<MediaListItem> items) {
		this.items = items;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// With 5 flags and 6 items, this makes a new array of 6 false flags and drops every
		// selection.
		if (selected.length != items.size()) {
			this.selected = new boolean[items.size()];
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	public class MediaViewHolder{
		ImageView imageView;
		CheckBox checkBox;
		ImageView videoIcon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MediaViewHolder holder = null;
		if (view == null) {
			holder = new MediaViewHolder();
			view = inflater.inflate(R.layout.grid_photos, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.gp_ck);
			holder.imageView = (ImageView) view.findViewById(R.id.gp_img);
			holder.videoIcon = (ImageView) view.findViewById(R.id.video_img);
			view.setTag(holder);
		} else {
			holder = (MediaViewHolder) view.getTag();
		}
		final MediaListItem item = items.get(position);
		if (item.isVideo==true) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		holder.imageView.setImageBitmap(item.bmp);
		// The new listener is attached before setChecked, so the check writes selected[position]
		// back to itself and never reaches the listener of the row's previous position.
		holder.checkBox.setOnCheckedChangeListener(new MediaCheckListener(position));
		holder.checkBox.setChecked(selected[position]);
		return view;
	}

	private class MediaCheckListener implements CompoundButton.OnCheckedChangeListener {
		
		private int position;

		public MediaCheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			selected[this.position] = isChecked;
		}
	}
}
