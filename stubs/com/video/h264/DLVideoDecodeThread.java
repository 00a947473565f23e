package com.video.h264;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.FileStartCallback;

import java.util.List;

/**
 * Stand-in for the camera SDK's video decode thread (the SDK can't be had). It takes the frames
 * that FileDownloadParser queues, in order; the stand-in stream's video frames are still images
 * (PNG or JPEG), decoded with BitmapFactory and shown in the ImageView, one each FRAME_MS. Once
 * onlyFramesDecodeExit is set and the queue is empty, it ends and tells its listener.
 */
public class DLVideoDecodeThread extends Thread {
	public interface OnlyFrameDecodeExitListener {
		void onFrameLoadFinished();
	}

	static final int FRAME_MS = 40;
	public volatile boolean isRunning = true;
	public volatile boolean isPause;
	public volatile boolean onlyFramesDecodeExit;
	final List<FileStartCallback> frames;
	final ImageView view;
	final OnlyFrameDecodeExitListener listener;
	final Handler main = new Handler(Looper.getMainLooper());

	public DLVideoDecodeThread(List<FileStartCallback> frames, ImageView view, OnlyFrameDecodeExitListener listener) {
		this.frames = frames;
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void run() {
		while (isRunning) {
			FileStartCallback frame = null;
			synchronized (frames) {
				if (!isPause && !frames.isEmpty()) {
					frame = frames.remove(0);
				}
			}
			if (frame == null) {
				if (!isPause && onlyFramesDecodeExit) {
					isRunning = false;
					listener.onFrameLoadFinished();
					return;
				}
				rest(10);
			} else if (view != null) {
				final Bitmap bitmap = BitmapFactory.decodeByteArray(frame.in_pBuffer, 0, frame.in_dwBufLen);
				if (bitmap != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
				rest(FRAME_MS);
			}
		}
	}

	/** Stops at once, dropping the frames still queued. */
	public void shutDownNow() {
		isRunning = false;
		synchronized (frames) {
			frames.clear();
		}
		interrupt();
	}

	void rest(int millis) {
		try {
			sleep(millis);
		} catch (InterruptedException e) {
			// Stop interrupts: the loop checks isRunning
		}
	}
}
