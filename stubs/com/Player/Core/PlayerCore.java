package com.Player.Core;

/**
 * Stand-in for the camera SDK's renderer (the SDK can't be had): the state that HlsDecode reads.
 */
public class PlayerCore {
	public static String nativeLibraryDir;
	public static String nativeLibraryName;
	public boolean IsPausing;
	public boolean ThreadisTrue;
	public boolean isHaveVideodata;
}
