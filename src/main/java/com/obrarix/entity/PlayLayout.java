/*
 * Arranges sixteen VideoCanvas windows in a square grid and drives their players. Window i holds
 * node i of the list given to initeData; only the current page's windows are visible and placed,
 * with the integer square root of onePageNums as the column count. A 500 ms poll started by
 * startGetState refreshes every window, and refresh reports state changes, plus the selected
 * window's play, audio, record and title. showPage moves the selection onto the shown page, and
 * most controls act on canvas[index].
 */
package com.obrarix.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrarix.fragment.PlayFragment;
import com.obrarix.ui.component.PageIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live video grid: 16 windows (VideoCanvas), window i playing node i, shown in pages of 1, 4,
 * 9 or 16. A tap selects a window, a fling turns the page; the controls act on the selected one.
 */
public class PlayLayout extends ViewGroup {
	/**
	 * Created in the constructor, so every index from 0 to 15 is non-null; nodes beyond the first
	 * 16 are ignored by initeData.
	 */
	public VideoCanvas[] canvas = new VideoCanvas[16];
	/** The selected window. */
	public int index;
	/**
	 * Windows per page; onMeasure and onLayout take its integer square root as the column count,
	 * so 1, 4, 9 and 16 give full square grids.
	 */
	public int onePageNums = 4;
	/**
	 * The current page, kept within 0 to pages-1 by showPage.
	 */
	int page;
	boolean canScroll = true;
	boolean isLand;
	/**
	 * While true, the poll schedules itself again every 500 ms.
	 */
	boolean run;
	/**
	 * Talk mode; SetRecorder does nothing while this is false.
	 */
	boolean ppt;
	int talkType;
	Fragment fgPlay;
	PageIndicatorView pageIndicator;
	Handler refreshHandler;
	TextView titleView;
	ShowStopLayoutListener showListener;
	StateChangeListener stateListener;
	CanvasSelectListener selectListener;
	/**
	 * Bound to the main looper, so the poll and the delayed stop run on the UI thread whichever
	 * thread posts them.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final GestureDetector gestures;

	public interface ShowStopLayoutListener {
		void isMoveVisibleListener(boolean isMoveVisible);

		void isStop(boolean isStopAll);

		void showStateListener(boolean isShow);
	}

	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < canvas.length; i++) {
			// A final copy of i for the click listener, so each window selects itself.
			final int id = i;
			canvas[i] = new VideoCanvas(context);
			canvas[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(id);
				}
			});
			addView(canvas[i]);
		}
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling turns the page: e.g. velocityX -900 with
				// velocityY 300 counts, while a steeper fling is ignored.
				if (!canScroll || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocityX) goes to the next page; showPage clamps the
				// result, so a fling past either end stays put.
				showPage(page + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
		// Draws the selection frame on window 0 from the start.
		select(0);
	}

	/** Fills the windows with the nodes (window i gets node i) without playing them. */
	public void initeData(Activity activity, List<PlayNode> nodes, int streamType, boolean isReconnect) {
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].node = i < nodes.size() ? nodes.get(i) : null;
			canvas[i].player.DeviceNo = null; // a window with no node has no connection
			if (canvas[i].node != null) {
				// A negative stream type is raised to 0, the main stream.
				canvas[i].Prepare(canvas[i].node.getName(), canvas[i].node.getDeviceId(), canvas[i].node.getRoute(), Math.max(streamType, 0), isReconnect);
			}
		}
		// Clamps the page again for the new node count and updates which windows are visible.
		showPage(page);
	}

	/** Stops every window, fills them with the nodes, then hands over to the listener. */
	public void initeData(Activity activity, List<PlayNode> nodes, boolean isReconnect, int streamType, StopLisenter listener) {
		// Windows are stopped before being refilled, so no old player keeps running under a new
		// node.
		StopAll();
		// Resets to the first page before filling; select(0) then puts the selection there, and
		// the listener receives that window.
		page = 0;
		initeData(activity, nodes, streamType, isReconnect);
		select(0);
		listener.complete(canvas[index]);
	}

	/** Puts the node in the selected window. */
	public void initeData(PlayNode node, int streamType) {
		// The old stream is stopped before the window gets the new node.
		canvas[index].player.Stop();
		canvas[index].node = node;
		canvas[index].Prepare(node.getName(), node.getDeviceId(), node.getRoute(), Math.max(streamType, 0), false);
		refresh(index);
	}

	public List<PlayNode> getNodeList() {
		// Only windows that hold a node are counted, so this size sets the page count in showPage.
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (VideoCanvas window : canvas) {
			if (window.node != null) {
				nodes.add(window.node);
			}
		}
		return nodes;
	}

	public void play() {
		play(index);
	}

	public void play(int id) {
		// An empty window is not played, but it is still refreshed.
		if (canvas[id].node != null) {
			canvas[id].player.Play();
		}
		refresh(id);
	}

	public void playCurrentPage() {
		for (int i = page * onePageNums; i < (page + 1) * onePageNums && i < canvas.length; i++) {
			// State 2 is what isPlayed treats as playing; windows already in that state are left
			// alone.
			if (canvas[i].player.GetPlayerState() != 2) {
				play(i);
			}
		}
	}

	public void PlayAll() {
		// Covers all 16 windows, not only the visible page.
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].player.GetPlayerState() != 2) {
				play(i);
			}
		}
	}

	public void playAndStop() {
		if (isPlayed()) {
			Stop(index, null);
		} else {
			play();
		}
	}

	/** Stops the window, then sends the handler an empty message. */
	public void Stop(int id, Handler done) {
		canvas[id].player.Stop();
		refresh(id);
		// The message goes out only after the stop and the refresh have run.
		if (done != null) {
			done.sendEmptyMessage(0);
		}
	}

	public void StopAll() {
		for (int i = 0; i < canvas.length; i++) {
			// Only windows with a node are stopped, but the listener is told even when none were.
			if (canvas[i].node != null) {
				Stop(i, null);
			}
		}
		if (showListener != null) {
			showListener.isStop(true);
		}
	}

	public boolean isPlayed() {
		return canvas[index].player.GetPlayerState() == 2;
	}

	public int getStreamType() {
		return canvas[index].player.GetStreamType();
	}

	/** Switches the selected window to the main (0) or sub (1) stream and plays it again. */
	public void setMediaStreamType(int streamType) {
		// Precondition: the selected window must hold a node, because its stream is prepared again
		// from it.
		PlayNode node = canvas[index].node;
		canvas[index].player.Stop();
		canvas[index].Prepare(node.getName(), node.getDeviceId(), node.getRoute(), streamType, true);
		play();
		if (stateListener != null) {
			stateListener.isMainStream(index, streamType);
		}
	}

	public void setAudio() {
		setIsAudio(!canvas[index].player.audio);
	}

	public void setIsAudio(boolean audio) {
		// Audio can be on only while the window plays; e.g. turning it on for a stopped window
		// leaves it off.
		canvas[index].player.audio = audio && isPlayed();
		refresh(index);
	}

	/** A JPEG of the selected window in the Snap folder. */
	public void snap() {
		if (isPlayed()) {
			// Only while playing; the name follows fileName, the pattern yyyyMMddHHmmssSSS, an
			// underscore and the channel number.
			canvas[index].player.SetSnapPicture(userDir(true) + fileName() + "." + Config.IAMGE_EX);
		}
	}

	/** Starts or stops recording the selected window into the Video folder; false when it isn't playing. */
	public boolean record() {
		if (!isPlayed()) {
			return false;
		}
		if (canvas[index].player.IsRecording()) {
			canvas[index].player.StopRecord();
		} else {
			canvas[index].player.StartRecord(userDir(false) + fileName() + "." + Config.VIDEO_EX);
		}
		refresh(index);
		return true;
	}

	/** The folders that log-in sets and the gallery lists. */
	String userDir(boolean image) {
		return image ? Config.UserImageDir : Config.UserVideoDir;
	}

	String fileName() {
		// Reads the selected window's node, so its callers call it only after their isPlayed
		// check.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + canvas[index].node.dev_ch_no;
	}

	public void setPTZ(int command, int speed) {
		canvas[index].player.SetPtz(command, speed);
	}

	/** Talk mode on the selected window; off also stops the recorder. */
	public void setPPT(boolean on) {
		setPPT(index, on);
	}

	public void setPPT(int id, boolean on) {
		// Leaving talk mode stops the recorder first, while ppt is still true, so that SetRecorder
		// still reaches the player.
		if (!on) {
			SetRecorder(false);
		}
		ppt = on;
	}

	public boolean isPPT() {
		return ppt;
	}

	/** Talk mode for devices that need no talk type; the recorder starts on SetRecorder. */
	public void setPPTNoRecorderCollect() {
		setPPTNoRecorderCollect(canvas[index].node.dev_ch_no, 0);
	}

	public void setPPTNoRecorderCollect(int channel, int talkType) {
		this.talkType = talkType;
		ppt = true;
	}

	/** Push-to-talk: the recorder sends to the selected window's camera while on. */
	public void SetRecorder(boolean on) {
		// Ignored unless talk mode is on.
		if (ppt) {
			canvas[index].player.SetRecorder(on, talkType);
			if (stateListener != null) {
				stateListener.isTalk(index, on);
			}
		}
	}

	public long getDataCount() {
		long count = 0;
		for (VideoCanvas window : canvas) {
			// Adds up the counters of all 16 windows, whether they are playing or not.
			count += window.player.GetDataCount();
		}
		return count;
	}

	public void setOnePageNum(int num) {
		onePageNums = num;
		// Keeps the page that holds the selected window; e.g. index 6 at 4 per page gives page 1.
		showPage(index / num);
		if (fgPlay instanceof PlayFragment) {
			((PlayFragment) fgPlay).checkPageRadio(num);
		}
	}

	/** One window a page, on the given window. */
	public void setOnePageOneNum(int id) {
		setOnePageNum(1);
		// With one window per page, the page number equals the window index.
		showPage(id);
	}

	void showPage(int newPage) {
		// Rounds up, with a minimum of 1: e.g. 5 nodes at 4 per page give (5+3)/4 = 2 pages, and
		// no nodes still give one page.
		int pages = Math.max(1, (getNodeList().size() + onePageNums - 1) / onePageNums);
		// Clamped to the range 0 to pages-1, so a request outside it lands on the nearest end.
		page = Math.max(0, Math.min(newPage, pages - 1));
		for (int i = 0; i < canvas.length; i++) {
			// Window i belongs to page i / onePageNums; e.g. at 4 per page, windows 4 to 7 are
			// page 1.
			canvas[i].setVisibility(i / onePageNums == page ? VISIBLE : GONE);
		}
		// If the selection fell off the shown page, the page's first window is selected.
		if (index / onePageNums != page) {
			select(page * onePageNums);
		}
		if (pageIndicator != null) {
			pageIndicator.setPages(pages, page);
		}
		requestLayout();
	}

	void select(int id) {
		int previous = index;
		index = id;
		for (int i = 0; i < canvas.length; i++) {
			// The selected window gets a 3-pixel yellow frame, the others a 1-pixel dark gray one.
			canvas[i].setPadding(i == id ? 3 : 1, i == id ? 3 : 1, i == id ? 3 : 1, i == id ? 3 : 1);
			canvas[i].setBackgroundColor(i == id ? Color.YELLOW : Color.DKGRAY);
		}
		if (selectListener != null) {
			selectListener.onCanvasSelect(id, previous);
		}
		// Clears the last state so the refresh below reports the current state to the listener as
		// a change.
		canvas[id].lastState = -1;
		refresh(id);
	}

	/** Shows the window's frame and reports its changes; the selected window's controls follow it. */
	void refresh(int id) {
		VideoCanvas window = canvas[id];
		Bitmap frame = window.player.GetFrame();
		window.setImageBitmap(frame);
		int state = window.player.GetPlayerState();
		// An unselected window with no state change reports nothing; with no listener, only the
		// frame is updated.
		if (stateListener == null || (state == window.lastState && id != index)) {
			return;
		}
		// A change is reported once, and the refresh handler then gets an empty message.
		if (state != window.lastState) {
			window.lastState = state;
			stateListener.stateChange(id, state, null, null, 0);
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessage(0);
			}
		}
		// The selected window reports its play, audio and record flags on every refresh, changed
		// or not, so the controls follow it.
		if (id == index) {
			stateListener.isPlaying(id, state == 2);
			stateListener.isAudio(id, window.player.audio);
			stateListener.isRecord(id, window.player.IsRecording());
			if (titleView != null && window.node != null) {
				titleView.setText(window.node.getName());
			}
		}
	}

	final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Refreshes all 16 windows, visible or not.
			for (int i = 0; i < canvas.length; i++) {
				refresh(i);
			}
			if (run) {
				handler.postDelayed(this, 500);
			}
		}
	};

	final Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			StopAll();
		}
	};

	/** Polls the windows for frames and states until setRun(false). */
	public void startGetState() {
		run = true;
		// Removes any queued poll first, so repeated starts don't run two polls at once.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	/**
	 * False only ends the poll after its current run; the players keep playing.
	 */
	public void setRun(boolean run) {
		this.run = run;
	}

	public void stopRun() {
		// Ends the poll and stops every window at once.
		run = false;
		StopAll();
	}

	/** Stops every window after the delay; false cancels a pending stop. */
	public void stopDelayed(boolean stop, int delay) {
		// Any pending stop is cancelled first, so only the newest call's delay counts.
		handler.removeCallbacks(stopTask);
		if (stop) {
			handler.postDelayed(stopTask, delay);
		}
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setLand(boolean isLand) {
		this.isLand = isLand;
	}

	public void setFgPlay(Fragment fgPlay) {
		this.fgPlay = fgPlay;
	}

	public void setPageIndicatorView(PageIndicatorView pageIndicator) {
		this.pageIndicator = pageIndicator;
	}

	public void setRefreshListhandler(Handler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public void setShowListener(ShowStopLayoutListener showListener) {
		this.showListener = showListener;
	}

	public void setStateChangeListener(StateChangeListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setCanvasSelectListener(CanvasSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The gesture detector sees touches before the windows do; returning true on a fling takes
		// the rest of the gesture away from the window.
		return gestures.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// Integer square root: 4 per page gives 2 columns, so each window gets half the width and
		// height; 9 gives 3.
		int columns = (int) Math.sqrt(onePageNums);
		for (VideoCanvas window : canvas) {
			window.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / columns, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() / columns, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = (int) Math.sqrt(onePageNums);
		int width = (r - l) / columns;
		int height = (b - t) / columns;
		// Only the current page's windows are placed; the others are GONE.
		for (int i = page * onePageNums; i < (page + 1) * onePageNums && i < canvas.length; i++) {
			int cell = i % onePageNums;
			// The cell within the page sets the position; e.g. window 6 at 4 per page is cell 2,
			// in column 0 and row 1.
			canvas[i].layout(cell % columns * width, cell / columns * height, (cell % columns + 1) * width, (cell / columns + 1) * height);
		}
	}
}
