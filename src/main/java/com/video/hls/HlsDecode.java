package com.video.hls;

import com.Player.Core.PlayerCore;
import com.Player.Source.HlsMediaInfo;
import com.Player.Source.TSourceFrame;
import com.Player.web.websocket.Option;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the native HLS parser. A background thread reads frames into separate video and audio
 * queues, and the player drains them through GetNextVideoFrame and GetNextAudioFrame.
 */
public class HlsDecode {
	
	static {
		// These load once, when the class is first used, so the native methods below can resolve.
		System.loadLibrary("umffmpeg");
		System.loadLibrary("MediaAudioDecode");
	}
	private static final int STATE_STOPPED = 0;
	private static final int STATE_OPENING = 1;
	private static final int STATE_BUFFERING = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_ERROR = 5;
	private static final int LOG_OFF = 0;
	private static final int LOG_ON = 1;
	
	
	private long nativeHandle = 0;
	// Synchronized: the decode thread fills them while the player empties them.
	private List<TSourceFrame> videoFrames = Collections.synchronizedList(new ArrayList<TSourceFrame>());
	private List<TSourceFrame> audioFrames = Collections.synchronizedList(new ArrayList<TSourceFrame>());
	
	private volatile boolean endOfStream;
	private HlsMediaInfo mediaInfo = new HlsMediaInfo();
	/**
	 * Integer.MIN_VALUE means no seek is pending. Any value of 0 or more is a pending seek that
	 * the decode thread applies before its next read. Seek and readNextFrame take the object's
	 * lock, so a seek made during a read is applied by the next one.
	 */
	private volatile int seekTarget = Integer.MIN_VALUE;
	private HlsDecodeThread decodeThread;
	private volatile int currentPts;
	
	PlayerCore player;
	
	public HlsDecode(PlayerCore player){
		this.player = player;
	}
	public static HlsDecode Initiaze(PlayerCore player, String url){
		HlsDecode m = new HlsDecode(player);
		// Loads ffmpeg and the audio decoder before the native parser is created; when they
		// can't be loaded, no parser is made and GetHandle gives 0.
		if (m.init() == 0)
			m.nativeHandle = HlsParseCreate(url, m.mediaInfo);
				
		return m;
	}
	
	public long GetHandle(){
		return nativeHandle;
	}
	
	public HlsMediaInfo GetMediaInfo(){
		return mediaInfo;
	}
	public TSourceFrame GetNextAudioFrame(){
		// While a seek is pending, nothing is returned, so frames queued before the seek are not
		// handed out before readNextFrame clears them.
		if (seekTarget >=0)
		{
			return null;
		}
		ensureDecodeThread();
		if(audioFrames.isEmpty())
		{
			return null;
		}
		else
		{
			TSourceFrame rFrame = null;
			try {
				rFrame = audioFrames.remove(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rFrame;
		}
	}
	
	
	public TSourceFrame GetNextVideoFrame(){
		if (seekTarget >=0)
		{
			player.isHaveVideodata = false;
			return null;
		}
		
		ensureDecodeThread();
		
		if(videoFrames.isEmpty())
		{
			return null;
		}
		else
		{
			TSourceFrame rFrame = null;
			try {
				rFrame = videoFrames.remove(0);
				currentPts = rFrame.iPTS;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rFrame;
		}
	}
	public int GetiPTS(){
		return currentPts;
	}
	public synchronized void Seek(int iPTS){
		seekTarget = iPTS;
		// Until the next video frame arrives, GetiPTS reports the target scaled by 1000, e.g.
		// Seek(5) gives 5000. Clearing endOfStream lets the decode thread read again.
		currentPts = iPTS*1000;
		endOfStream = false;
	}
	public synchronized int init() {
		// init audio decode parser
		int iRet = 0;
		try {
			load_ffmpeg(PlayerCore.nativeLibraryDir + File.separator + PlayerCore.nativeLibraryName);
				MediaAudioDecode_Init(1);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			iRet = -1;
		}
		return iRet;
	}

	public static native long HlsParseCreate(String filename, HlsMediaInfo mediaInfo);
	public static native int  HlsParseRead(long Handle, int iStream, TSourceFrame lpFrame);
	public static native int  HlsParseRelease(long Handle);
	public static native int HlsParseSeek(long Handle, int iPTS);
	public static native int Java_OnTest();
	
	public static native int MediaAudioDecode_Init(int debug);
 
	public static native void load_ffmpeg(String path);
	
	public static native void openFFmpegLog(int mode);

	
	public void setOpenLog(boolean openlog){
		if(openlog)
		{
			openFFmpegLog(LOG_ON);
		}else
		{
			openFFmpegLog(LOG_OFF);
		}
		
	}
	
	/**
	 * Starts a decode thread if there is none or the last one has exited. This is synchronized so
	 * that concurrent callers cannot start two threads.
	 */
	synchronized void ensureDecodeThread() {
		Thread dTemp= decodeThread;
		if(dTemp == null || !dTemp.isAlive())
		{
			decodeThread = new HlsDecodeThread();
			decodeThread.start();
		}
	}
	
	 public class HlsDecodeThread extends Thread {
		@Override
		public void run() {
			// Reading stops while the player is pausing, the stream has ended or the player has
			// Option.getLostFrameMax() video frames still to take (unless a seek waits), polling
			// every 20 ms. The native handle is released once the loop exits.
			while (player.ThreadisTrue) {
				if(!player.IsPausing && !endOfStream && (videoFrames.size() < Option.getLostFrameMax() || seekTarget >= 0))
				{
					readNextFrame();
				}
				else
				{
					try {
						sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
			}
			HlsParseRelease(nativeHandle);
			nativeHandle = 0;
		}
	}
	 
	 synchronized int readNextFrame() {
		if (seekTarget >=0) {
			// The queues are cleared only if the native seek succeeds. The pending seek is dropped
			// either way.
			if(HlsParseSeek(nativeHandle, seekTarget) == 0){
				videoFrames.clear();
				audioFrames.clear();
			}
			currentPts = seekTarget*1000;
			seekTarget = Integer.MIN_VALUE;
		}
		TSourceFrame rd = new TSourceFrame(); 
		int nRet = HlsParseRead(nativeHandle, 0, rd);
		if (nRet == 0) {
			if (rd.EncodeType == 1) {
				// EncodeType 1 marks a video frame. The codec ids from mediaInfo are rewritten
				// into the EncodeType values the player expects.
				if(mediaInfo.iVideoCodecId == 1){
					rd.EncodeType = 0;
				}
				rd.iVideoFrameRate = mediaInfo.iVideoFrameRate;
				videoFrames.add(rd);
			}else{
				if(mediaInfo.iAudioCodecId == 1){
					rd.EncodeType = 17;
				}else if(mediaInfo.iAudioCodecId == 2){
					rd.EncodeType = 15;
				}else if(mediaInfo.iAudioCodecId == 3){
					rd.EncodeType = 11;
				}else{
					rd.EncodeType = 10;
				}
				rd.iAudioSampleRate = mediaInfo.iAudioSampleRate;
				audioFrames.add(rd);
			}
			
		}else if(nRet == 0xffff){
			rd.iFrameFlag = 2; // this is end;
			rd.iStatue = nRet;
			if (rd.EncodeType == 1) {
				videoFrames.add(rd);
			}else{
				audioFrames.add(rd);
			}
			endOfStream = true;
		}
		else{
			// Any other nonzero result is treated as a failed read. It is queued flagged 1 and
			// also stops reading.
			rd.iFrameFlag = 1; // read failed
			rd.iStatue = nRet;
			if (rd.EncodeType == 1) {
				videoFrames.add(rd);
			}else{
				audioFrames.add(rd);
			}
			endOfStream = true;
		}
		return nRet;
	}

}
