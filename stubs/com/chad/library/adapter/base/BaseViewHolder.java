package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x's row holder: setters that return the holder. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View view) {
		super(view);
	}

	public BaseViewHolder setText(int viewId, CharSequence text) {
		((TextView) itemView.findViewById(viewId)).setText(text);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int resId) {
		((ImageView) itemView.findViewById(viewId)).setImageResource(resId);
		return this;
	}

	/** The child views whose taps the adapter's item-child click listener is to get. */
	public final java.util.Set<Integer> childClickViewIds = new java.util.LinkedHashSet<Integer>();

	public BaseViewHolder addOnClickListener(int viewId) {
		childClickViewIds.add(viewId);
		return this;
	}

	public BaseViewHolder setChecked(int viewId, boolean checked) {
		((android.widget.Checkable) itemView.findViewById(viewId)).setChecked(checked);
		return this;
	}

	public BaseViewHolder setEnabled(int viewId, boolean enabled) {
		itemView.findViewById(viewId).setEnabled(enabled);
		return this;
	}
}
