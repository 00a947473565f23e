/*
 * Binds each alarm output channel entry to a row that shows a localized channel label and a fixed
 * alarm channel icon.
 */
package com.lorvirio.adapter;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.json.AlarmOutput.ValueBean.ChannelsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AlarmChannelAdapter extends BaseQuickAdapter<ChannelsBean, BaseViewHolder> {

	public AlarmChannelAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(BaseViewHolder helper, ChannelsBean item) {
		// Channels are shown one-based, so a stored channel of 0 is formatted through channel_ as
		// channel 1.
		helper.setText(R.id.name, mContext.getString(R.string.channel_, item.getChannel() + 1)).setImageResource(R.id.icon, R.drawable.ic_alarm_channel);
	}
}
