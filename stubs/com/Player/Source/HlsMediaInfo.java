package com.Player.Source;

/**
 * Stand-in for the camera SDK's HLS stream description (the SDK can't be had), filled by the
 * native HLS stand-in (stubs/jni/umffmpeg.c). Codec ids: video 1 is H.264; audio 0 means none.
 */
public class HlsMediaInfo {
	public int iVideoCodecId;
	public int iVideoFrameRate;
	public int iAudioCodecId;
	public int iAudioSampleRate;
}
