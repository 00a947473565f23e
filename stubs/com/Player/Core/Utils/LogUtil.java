package com.Player.Core.Utils;

/** Stand-in for the camera SDK's log helper. */
public class LogUtil {
	public static void LOGE(String text) {
		System.out.println(text);
	}
}
