package com.Player.Core;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.World;

/**
 * Stand-in for the camera SDK's renderer, which can't be had. It plays one channel of a camera of
 * the stand-in world (standin.World): the frames are solid-colour bitmaps, one colour per channel.
 * DeviceNo holds the connect parameters (JSON), then ";DevStreamNo=" and the stream number.
 * States: 0 ready, 1 connecting, 2 playing, 3 failed, 4 stopped.
 */
public class PlayerCore {
	public static final int[] COLOURS = {0xFFD03030, 0xFF30A030, 0xFF3050D0, 0xFFD0B020, 0xFF20B0B0, 0xFFB030B0};
	public static String nativeLibraryDir;
	public static String nativeLibraryName;
	public String DeviceNo;
	public boolean IsPausing;
	public boolean ThreadisTrue;
	public boolean isHaveVideodata;
	public boolean audio;
	int state;
	World.Camera camera;
	int channel;
	Bitmap frame;
	OutputStream record;
	long dataCount;

	/** Connects to the camera that DeviceNo names (World.reach); fails when it is unknown, offline or the user or password is wrong. */
	public void Play() {
		String params = DeviceNo.split(";DevStreamNo=")[0];
		camera = World.reach(params);
		channel = camera == null ? 0 : JSON.parseObject(params).getIntValue("ch_no");
		frame = null; // the frame of what plays now
		ThreadisTrue = camera != null;
		state = ThreadisTrue ? 2 : 3;
		isHaveVideodata = ThreadisTrue;
	}

	public void Stop() {
		StopRecord();
		ThreadisTrue = false;
		isHaveVideodata = false;
		audio = false;
		state = 4;
	}

	public int GetPlayerState() {
		return state;
	}

	/** 0 main stream, 1 sub stream. */
	public int GetStreamType() {
		return DeviceNo == null || !DeviceNo.contains(";DevStreamNo=1") ? 0 : 1;
	}

	/** The current frame while playing (and written to the recording), else null. */
	public Bitmap GetFrame() {
		if (state != 2) {
			return null;
		}
		if (frame == null) {
			frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
			frame.eraseColor(COLOURS[channel % COLOURS.length]);
		}
		dataCount += frame.getByteCount() / (GetStreamType() + 1);
		if (record != null) {
			frame.compress(Bitmap.CompressFormat.JPEG, 80, record);
		}
		return frame;
	}

	public long GetDataCount() {
		return dataCount;
	}

	/** Writes the current frame as a JPEG file. */
	public boolean SetSnapPicture(String path) {
		Bitmap bitmap = GetFrame();
		if (bitmap == null) {
			return false;
		}
		new File(path).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}

	/** Writes the frames to the file until StopRecord. */
	public boolean StartRecord(String path) {
		if (state != 2) {
			return false;
		}
		new File(path).getParentFile().mkdirs();
		try {
			record = new FileOutputStream(path);
		} catch (IOException e) {
			return false;
		}
		GetFrame();
		return true;
	}

	public void StopRecord() {
		try {
			if (record != null) {
				record.close();
			}
		} catch (IOException e) {
		}
		record = null;
	}

	public boolean IsRecording() {
		return record != null;
	}

	/** The command reaches the camera (its ptz list). */
	public void SetPtz(int command, int speed) {
		if (state == 2) {
			camera.ptz.add(command);
		}
	}

	/** Push-to-talk: the phone's recorder sends to the camera while on. */
	public void SetRecorder(boolean on, int talkType) {
		if (state == 2) {
			camera.talking = on;
			camera.talkType = talkType;
		}
	}

	long playTime;
	long playEnd;
	long lastTick;

	/** Plays the camera's recording from start to end (milliseconds); it records continuously, so up to now. */
	public void PlayBack(long start, long end) {
		playTime = start;
		playEnd = Math.min(end, System.currentTimeMillis());
		lastTick = 0;
		Play();
	}

	public void SeekTo(long time) {
		playTime = Math.min(time, playEnd);
		lastTick = 0;
	}

	/** The recording's time now showing (0 when none plays): it runs on while playing and stops at its end. */
	public long GetPlayTime() {
		long now = SystemClock.uptimeMillis();
		if (state == 2 && lastTick > 0) {
			playTime += now - lastTick;
		}
		lastTick = state == 2 ? now : 0;
		if (playEnd > 0 && playTime >= playEnd && state == 2) {
			playTime = playEnd;
			Stop();
		}
		return playEnd > 0 ? playTime : 0;
	}
}
