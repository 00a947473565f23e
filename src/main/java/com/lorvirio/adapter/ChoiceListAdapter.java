/*
 * Shows one row per string in names, each a new ChoiceListItemView handed that string through
 * setName. The row count is the array length, and getItem and getItemId return fixed values
 * whatever the position.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ChoiceListAdapter extends BaseAdapter{
	
	private String[] names;
	
	private Context context;

	public ChoiceListAdapter(Context context,String[] names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceListItemView view = new ChoiceListItemView(context, null);
		view.setName(names[position]);
		return view;
	}
}
