package com.obrarix.entity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.app.utils.DateUtils;
import com.app.utils.SeekTimeBar;

import java.util.List;

/**
 * The playback grid: the live grid's windows, each playing its node's recording over a range.
 * The time bar follows the selected window, and seeking on it moves that window's recording.
 */
public class PlayBackLayout extends PlayLayout implements SeekTimeBar.OnSeekListener {
	long begin;
	long end;
	SeekTimeBar seekBar;

	public PlayBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initeData(Activity activity, List<PlayNode> nodes, boolean isReconnect) {
		initeData(activity, nodes, 0, isReconnect);
	}

	/** Puts the node in window port, to play its recording from begin to end. */
	public void initeData(PlayNode node, TDateTime begin, TDateTime end, SeekTimeBar seekBar, int port, VideoListResult result) {
		select(port);
		initeData(node, 0);
		setRange(begin, end, seekBar, result);
	}

	/** Puts the nodes in the windows, to play their recordings from begin to end; then hands over to the listener. */
	public void initeData(List<PlayNode> nodes, TDateTime begin, TDateTime end, SeekTimeBar seekBar, int count,
			List<VideoListResult> results, StopLisenter listener) {
		setRange(begin, end, seekBar, results.isEmpty() ? null : results.get(0));
		initeData(null, nodes.subList(0, Math.min(count, nodes.size())), false, 0, listener);
	}

	void setRange(TDateTime begin, TDateTime end, SeekTimeBar seekBar, VideoListResult result) {
		this.begin = DateUtils.toMillis(begin.iYear, begin.iMonth, begin.iDay, begin.iHour, begin.iMinute, begin.iSecond);
		this.end = DateUtils.toMillis(end.iYear, end.iMonth, end.iDay, end.iHour, end.iMinute, end.iSecond);
		this.seekBar = seekBar;
		seekBar.setRange(this.begin, this.end, result);
		seekBar.setOnSeekListener(this);
	}

	/** Plays the selected window's recording from the start. */
	public void playBack() {
		playBack(index);
	}

	void playBack(int id) {
		if (canvas[id].node != null) {
			canvas[id].player.PlayBack(begin, end);
		}
		refresh(id);
	}

	/** The play button and Play all: a window goes on with its recording, or plays it back from the start. */
	@Override
	public void play(int id) {
		if (canvas[id].player.GetPlayTime() > 0) {
			super.play(id);
		} else {
			playBack(id);
		}
	}

	public void playAllPage() {
		for (int i = page * onePageNums; i < (page + 1) * onePageNums && i < canvas.length; i++) {
			playBack(i);
		}
	}

	public void setFgPlayBack(Fragment fgPlayBack) {
		setFgPlay(fgPlayBack);
	}

	@Override
	public void onSeek(long time) {
		canvas[index].player.SeekTo(time);
		refresh(index);
	}

	/** Also moves the recordings on; the time bar shows the selected one's. */
	@Override
	void refresh(int id) {
		long time = canvas[id].player.GetPlayTime();
		super.refresh(id);
		if (id == index && seekBar != null && time > 0) {
			seekBar.setTime(time);
		}
	}
}
