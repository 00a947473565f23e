package com.Player.Source;

/**
 * Stand-in for the camera SDK's parsed frame of a downloaded file (the SDK can't be had): one
 * frame that com.stream.FileDownloadParser queues for the decode threads.
 */
public class FileStartCallback {
	public int in_iMediaType;
	public int in_dwBufLen;
	public byte[] in_pBuffer;
	public int iVideoCodecId;
	public int iAudioCodecId;
	public int iAudioSampleRate;
	public int iAudioChNum;
}
