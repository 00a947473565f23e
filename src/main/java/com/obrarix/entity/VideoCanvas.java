package com.obrarix.entity;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;

/** One window of the video grid: it shows the frames of its PlayerCore. */
public class VideoCanvas extends ImageView {
	public String DevId;
	public PlayerCore player = new PlayerCore();
	PlayNode node;
	int lastState = -1;

	public VideoCanvas(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setBackgroundColor(Color.BLACK);
	}

	/** Readies the window for a device's connect parameters and stream (0 main, 1 sub). */
	public void Prepare(String name, String devId, String route, int streamType, boolean isReconnect) {
		DevId = devId;
		player.DeviceNo = devId + ";DevStreamNo=" + streamType;
	}

	public PlayNode getNode() {
		return node;
	}
}
