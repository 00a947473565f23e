package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.World;

/**
 * Stand-in for the camera SDK's record search. A camera of the stand-in world records
 * continuously: one file a channel for each clock hour, the current hour's file ending now. A
 * search returns the files that overlap the asked range, in time order, then channel order.
 */
public class PlayerSearchCore {
	/** File types, create modes and alarm events are bit masks; 0 or 255 asks for every kind. */
	static final int ALL = 255;
	static final int FILE_TYPE_RECORD = 1;
	static final int CREATE_MODE_TIME = 1;
	static final int BYTES_PER_SECOND = 32768;
	private List<TVideoFile> found;
	private int next;

	public PlayerSearchCore(Context context) {
	}

	/** Greater than 0 when the camera was reached; the files are then read with GetNextRecFile. */
	public long SearchRecFile(String deviceId, Date_Time start, Date_Time end, int fileType, int createMode, int alarmEvent) {
		found = search(deviceId, -1, start, end, fileType, createMode, alarmEvent);
		next = 0;
		return found == null ? 0 : 1;
	}

	/** The next file found, or null after the last. */
	public TVideoFile GetNextRecFile() {
		return found == null || next >= found.size() ? null : found.get(next++);
	}

	public void Release() {
		found = null;
	}

	/** The files of a channel (-1: the device id's channel, or all of the camera's when it names none); null when the camera can't be reached. */
	static List<TVideoFile> search(String deviceId, int channel, Date_Time start, Date_Time end, int fileType, int createMode, int alarmEvent) {
		World.Camera camera = World.reach(deviceId);
		if (camera == null) {
			return null;
		}
		if (channel < 0) {
			channel = JSON.parseObject(deviceId).getIntValue("ch_no");
		}
		List<TVideoFile> files = new ArrayList<TVideoFile>();
		if (!matches(FILE_TYPE_RECORD, fileType) || !matches(CREATE_MODE_TIME, createMode) || !matches(0, alarmEvent)) {
			return files;
		}
		long from = millis(start);
		long to = Math.min(millis(end), System.currentTimeMillis());
		Calendar hour = Calendar.getInstance();
		hour.setTimeInMillis(from);
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		for (; hour.getTimeInMillis() < to; hour.add(Calendar.HOUR_OF_DAY, 1)) {
			Calendar fileEnd = (Calendar) hour.clone();
			fileEnd.add(Calendar.HOUR_OF_DAY, 1);
			if (fileEnd.getTimeInMillis() > System.currentTimeMillis()) {
				fileEnd.setTimeInMillis(System.currentTimeMillis());
			}
			for (int ch = channel > 0 ? channel : 1; ch <= (channel > 0 ? channel : camera.channels); ch++) {
				files.add(file(camera, ch, hour, fileEnd));
			}
		}
		return files;
	}

	/** A recording of kind value matches the asked mask. */
	static boolean matches(int value, int mask) {
		return mask == 0 || mask == ALL || (value & mask) != 0;
	}

	static long millis(Date_Time time) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
		return cal.getTimeInMillis();
	}

	static TVideoFile file(World.Camera camera, int channel, Calendar start, Calendar end) {
		TVideoFile file = new TVideoFile();
		file.Channel = channel;
		file.FileName = String.format("%s_ch%d_%tY%<tm%<td%<tH%<tM%<tS.h264", camera.umid, channel, start);
		file.syear = start.get(Calendar.YEAR);
		file.smonth = start.get(Calendar.MONTH) + 1;
		file.sday = start.get(Calendar.DAY_OF_MONTH);
		file.shour = start.get(Calendar.HOUR_OF_DAY);
		file.sminute = start.get(Calendar.MINUTE);
		file.ssecond = start.get(Calendar.SECOND);
		file.eyear = end.get(Calendar.YEAR);
		file.emonth = end.get(Calendar.MONTH) + 1;
		file.eday = end.get(Calendar.DAY_OF_MONTH);
		file.ehour = end.get(Calendar.HOUR_OF_DAY);
		file.eminute = end.get(Calendar.MINUTE);
		file.esecond = end.get(Calendar.SECOND);
		file.nFileSize = (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 1000 * BYTES_PER_SECOND);
		file.nFileType = FILE_TYPE_RECORD;
		file.iCreateMode = CREATE_MODE_TIME;
		return file;
	}
}
