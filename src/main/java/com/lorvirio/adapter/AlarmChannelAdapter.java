package com.lorvirio.adapter;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.json.AlarmOutput.ValueBean.ChannelsBean;

import b.a.a.c.a.c_2;
import b.a.a.c.a.e;

public class AlarmChannelAdapter extends c_2<ChannelsBean, e> {

	public AlarmChannelAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void d0(e helper, ChannelsBean item) {
		// Channel numbers are stored from 0 but shown from 1, e.g. channel 0 is labelled 1.
		helper.B0(R.id.name, z.getString(R.string.channel_, item.getChannel() + 1)).k0(R.id.icon, R.drawable.ic_alarm_channel);
	}
}
