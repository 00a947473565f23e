package com.video.h264;

import com.Player.Source.FileStartCallback;

import java.util.List;

/**
 * Stand-in for the camera SDK's audio decode thread (the SDK can't be had): it takes the queued
 * audio frames as the video thread takes its own, and plays nothing.
 */
public class DLAudioDecodeThread extends DLVideoDecodeThread {
	public DLAudioDecodeThread(List<FileStartCallback> frames, OnlyFrameDecodeExitListener listener) {
		super(frames, null, listener);
	}
}
