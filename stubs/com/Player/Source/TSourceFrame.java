package com.Player.Source;

/**
 * Stand-in for the camera SDK's media frame (the SDK can't be had), filled by the native HLS
 * stand-in (stubs/jni/umffmpeg.c). EncodeType 1 is video; iPTS is in ms; pBuffer holds the data.
 */
public class TSourceFrame {
	public int EncodeType;
	public int iPTS;
	public int iFrameFlag;
	public int iStatue;
	public int iVideoFrameRate;
	public int iAudioSampleRate;
	public byte[] pBuffer;
}
