package com.app.utils;

/** A session's log; cancelled is cleared when a new session starts. */
public class Logger {
	static boolean cancelled;

	public void log(String text) {
		android.util.Log.i("Logger", text);
	}
}
