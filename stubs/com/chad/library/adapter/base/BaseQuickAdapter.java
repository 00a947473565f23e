package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's adapter (not served): one layout per row,
 * convert binds an item, a tap on a row reaches the item click listener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	protected Context mContext;
	private final int layoutResId;
	private List<T> data = new ArrayList<T>();
	private OnItemClickListener listener;

	public BaseQuickAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	protected abstract void convert(K helper, T item);

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void bindToRecyclerView(RecyclerView recyclerView) {
		recyclerView.setAdapter(this);
	}

	public void setNewData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(final K holder, int position) {
		// The library's 2.x adapter also has item-child clicks, headers, footers and load-more;
		// this stub has none of them, so only whole-row taps reach a listener, with the adapter
		// position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
				}
			}
		});
		convert(holder, data.get(position));
	}
}
