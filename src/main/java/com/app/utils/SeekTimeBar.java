/*
 * Draws a playback timeline and turns drags on it into seeks. setRange fixes the span in
 * milliseconds and the recorded files to shade. setTime moves the red mark as playback advances,
 * but it is ignored while a drag holds the mark under the finger. onTouchEvent maps the touch x
 * back to a time, and only the lift calls the listener.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Player.Source.TVideoFile;
import com.obrarix.entity.VideoListResult;

import java.util.ArrayList;

/**
 * The playback time bar: the range from start to end, the recorded spans in it, and a mark at the
 * time playing. Dragging the mark and letting go seeks to that time.
 */
public class SeekTimeBar extends View {
	private long start;
	private long end;
	private long time;
	private boolean dragging;
	private VideoListResult records;
	private OnSeekListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnSeekListener {
		void onSeek(long time);
	}

	public SeekTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The range shown, in milliseconds; the mark goes to its start. */
	public void setRange(long start, long end, VideoListResult records) {
		this.start = start;
		this.end = end;
		this.records = records;
		time = start;
		invalidate();
	}

	/** Moves the mark, unless the user is dragging it. */
	public void setTime(long time) {
		if (!dragging) {
			this.time = time;
			invalidate();
		}
	}

	public long getTime() {
		return time;
	}

	public void setOnSeekListener(OnSeekListener listener) {
		this.listener = listener;
	}

	/**
	 * Maps a time to an x position across the width: for start 0, end 10000 and width 500, t 2500
	 * gives 125. An empty or reversed range gives 0.
	 */
	float x(long t) {
		return end <= start ? 0 : (t - start) * (float) getWidth() / (end - start);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
		// Without records, only the grey track and the mark are drawn.
		for (TVideoFile file : records == null ? new ArrayList<TVideoFile>() : records.files) {
			canvas.drawRect(x(DateUtils.toMillis(file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond)), 0,
					x(DateUtils.toMillis(file.eyear, file.emonth, file.eday, file.ehour, file.eminute, file.esecond)), getHeight(), paint);
		}
		paint.setColor(Color.RED);
		canvas.drawRect(x(time) - 2, 0, x(time) + 2, getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText(String.format("%tT", time), 4, getHeight() * 0.7f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (end <= start || getWidth() == 0) {
			return false;
		}
		// The x is clamped to the view, so the time stays inside start..end; x 125 of width 500
		// over a 10000 ms range gives start plus 2500.
		long t = start + (long) (Math.max(0, Math.min(getWidth(), event.getX())) * (end - start) / getWidth());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			time = t;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			dragging = false;
			time = t;
			invalidate();
			if (listener != null) {
				listener.onSeek(t);
			}
			return true;
		// Other actions, such as a cancel, release the mark without seeking.
		default:
			dragging = false;
			return true;
		}
	}
}
