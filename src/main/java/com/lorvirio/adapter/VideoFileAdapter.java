/*
 * Lists video files by name in rows inflated from the favorite item layout, with the row's clear
 * icon always hidden. The list given to the constructor or to setFiles is held as given, and
 * setFiles triggers a redraw.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TVideoFile;
import com.umeye.Wixmeye.R;

import java.util.List;

public class VideoFileAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private List<TVideoFile> files;

	public VideoFileAdapter(Context context,List<TVideoFile> files) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.files=files;

	}

	public List<TVideoFile> getFiles()
	{
		return files;
	}


	public void setFiles(List<TVideoFile> files) {
		this.files = files;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	/**
	 * Returns the position itself rather than the file.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_favorite_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.clearView = (ImageView) convertView
					.findViewById(R.id.item_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TVideoFile node = files.get(position);
		// Concatenating an empty string turns a null FileName into the text null.
		holder.nameView.setText(node.FileName+"");
        // Hidden on every bind, so no recycled row can show the icon.
        holder.clearView.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		ImageView clearView;
	}

}
