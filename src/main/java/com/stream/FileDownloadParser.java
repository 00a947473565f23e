/*
 * Streams a media file over HTTP into a native parser, then queues the frames it reports for
 * separate video and audio decode threads. Play opens a native handle and starts DLFileThread,
 * which feeds the file to ParseInput in 1024-byte chunks. Frames come back through
 * decodeFrameSuccess, which queues each one in videoList or audiolist and starts the decode
 * threads. PlayState moves from STOP to REFRESH to PLAY, between PLAY and PAUSE, and back to STOP
 * through Stop or when both decode threads finish. locker orders state changes against frame
 * callbacks, and fileHandleLocker keeps ParseClose from running while the download thread holds
 * the handle.
 */
package com.stream;

import android.widget.ImageView;

import com.Player.Source.FileStartCallback;
import com.video.h264.DLAudioDecodeThread;
import com.video.h264.DLVideoDecodeThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadParser {
	static {
		// Loads the native library once, when the class loads, so the native Parse methods can be
		// bound before any instance calls them.
		System.loadLibrary("NewAllStreamParser");
	}

	/**
	 * STOP holds until Play succeeds; REFRESH means downloading with no frame decoded since the
	 * last Play, Resume or retry; PLAY is set by the first frame after that; PAUSE is set only by
	 * Pause.
	 */
	public static enum STATE {
		REFRESH, PLAY, PAUSE, STOP;
	}
	/*
	 * 获取播放状态的回调接口
	 */
	public interface OnGetPlayStateCallBack {
		public abstract void OnGetPlayState(STATE _state);
	}
	
	/**
	 * Volatile fields are written by the download thread or decode callbacks and read from the
	 * caller's thread.
	 */
	private volatile STATE PlayState = STATE.STOP;
	/**
	 * Counts bytes already accepted by ParseInput, so a resumed or retried download can ask for
	 * the rest with a Range header.
	 */
	private volatile int downloadPosition=0;
	/**
	 * Stays -1 until the first connection reports a content length.
	 */
	private volatile int fileLength=-1;
	private final String TAG="testDebugUsage";
	/** How often a download thread retries a failed range before it gives up. */
	private static final int MAX_RETRIES = 5;
	/**
	 * Native handle from ParseOpen; 0 means no open handle, because Stop sets it to 0 after
	 * ParseClose.
	 */
	private long pHandle;
	private OnGetPlayStateCallBack genPlayStateCallBack;
	private String strUri;
	private ImageView imageView;
	private List<FileStartCallback> videoList;
	private List<FileStartCallback> audiolist;
	
	public FileDownloadParser(){
		locker=new ReentrantLock(true);
		fileHandleLocker=new ReentrantLock(true);
	}
	/**
	 * 为解码器设置参数
	 * 
	 * @param strUri
	 * @param imageView
	 */
	public void InitParam(String strUri, ImageView imageView) {
		// Must be called before Play, because Play clears videoList and audiolist. The lists are
		// synchronized, as the download thread fills them while the decode threads empty them.
		this.strUri=strUri;
		this.imageView=imageView;
		videoList=Collections.synchronizedList(new ArrayList<FileStartCallback>());
		audiolist=Collections.synchronizedList(new ArrayList<FileStartCallback>());
	}
	
	/**
	 * 获取当前解码器的状态
	 * 
	 * @return
	 */
	public STATE GetPlayState() {
		return PlayState;
	}

	/*
	 * 设置获取播放状态的回调函数
	 */
	public void SetGetPlayStateCallBack(OnGetPlayStateCallBack _callback) {
		genPlayStateCallBack = _callback;
	}
	
	/**
	 *  只在STOP状态下有效：打开解析器，进入REFRESH状态并从头开始下载
	 */
	public void Play() {
		if (this.PlayState != STATE.STOP) {
			return;
		}
		// A handle left open, when playback ended by itself or failed to start, is closed first.
		// Each Play opens a new handle. Only Stop passes it to ParseClose.
		Stop();
		// No path is passed, because data reaches the parser only through ParseInput.
		pHandle = ParseOpen(null);
		
		// If ParseStart returns nonzero, state stays STOP while pHandle stays open, so the next
		// Play's Stop closes it.
		int ret = ParseStart(pHandle, 1);
		if (ret == 0) {
			this.PlayState = STATE.REFRESH;
			if (genPlayStateCallBack != null) {
				genPlayStateCallBack.OnGetPlayState(this.PlayState);
			}
			// Both queues are emptied before downloading restarts, so frames queued earlier are
			// not decoded after the restart.
			videoList.clear();
			audiolist.clear();
			if(videoThread!=null && videoThread.isRunning){
		        videoThread.isPause=false;
		    }
			if(audioThread!=null && audioThread.isRunning){
		        audioThread.isPause=false;
		    }
			// interruptFileThread first sets stopRequested on any thread still marked active,
			// which lets startFileThread create a fresh thread; STOP makes it download from byte
			// 0.
			interruptFileThread();
			startFileThread(STATE.STOP);
		}
	}
	
	/**
	 *  重播
	 */
	public void Replay() {
		Stop();
		// Stop has just set STOP, so Play's guard always lets it reopen.
		Play();
	}

	/**
	 * 只在PLAY状态下有效，调用后进入PAUSE状态
	 * 下载停止
	 */
	public void Pause() {
		// Pause holds the same lock as decodeFrameSuccess, so a frame cannot switch REFRESH to
		// PLAY between the check and the change; a call during REFRESH does nothing.
		this.locker.lock();
		if (this.PlayState != STATE.PLAY) {
            locker.unlock();
            return;
        }
		
		// Control code 0 pauses the native parser and Resume passes 1; any nonzero result leaves
		// every state unchanged.
		int ret =ParseCtrlMedia(pHandle, 0);
		if (ret==0) {
			this.PlayState = STATE.PAUSE;
			if (genPlayStateCallBack != null) {
				genPlayStateCallBack.OnGetPlayState(this.PlayState);
			}
			// The download thread stops after its current chunk, and downloadPosition keeps the
			// byte count for Resume.
			interruptFileThread();
			
			if(videoThread!=null && videoThread.isRunning){
		        videoThread.isPause=true;
		    }
			if(audioThread!=null && audioThread.isRunning){
		        audioThread.isPause=true;
		    }
		}
		this.locker.unlock();
	}
	
	/**
	 * 只有在PAUSE状态下有效，调用后进入REFRESH状态
	 * 下载线程从暂停的位置继续下载
	 */
	public void Resume() {
		if (this.PlayState != STATE.PAUSE) {
			return;
		}
		
		int ret = ParseCtrlMedia(pHandle, 1);
		if (ret==0) {
			if(videoThread!=null && videoThread.isRunning){
		        videoThread.isPause=false;
		    }
			if(audioThread!=null && audioThread.isRunning){
		        audioThread.isPause=false;
		    }
			this.PlayState = STATE.REFRESH;
			if (genPlayStateCallBack != null) {
				genPlayStateCallBack.OnGetPlayState(this.PlayState);
			}
			interruptFileThread();	
			// PAUSE tells the new thread to keep downloadPosition and fetch only the remaining
			// range.
			startFileThread(STATE.PAUSE);
		}
	}
	
	public void Stop() {
		//为了避免多次调用
		if (this.PlayState == STATE.STOP && pHandle == 0) {
			return;
		}
		
		// Under the same lock as decodeFrameSuccess, so a late frame can't start the decode
		// threads again.
		this.locker.lock();
		this.PlayState = STATE.STOP;
		if (genPlayStateCallBack != null) {
			genPlayStateCallBack.OnGetPlayState(this.PlayState);
		}
		interruptFileThread();
		if( videoThread!=null && videoThread.isRunning){
			// Only the video thread gets shutDownNow; stopDecodeThreads then clears isRunning on
			// both threads and interrupts them.
			videoThread.shutDownNow();
        }
		stopDecodeThreads();
		this.locker.unlock();
        
        // A pHandle other than 0 has not been closed yet. It is closed once the download thread
        // has let go of it (fileHandleLocker); storing ParseClose's result makes run exit its
        // read loop, and pHandle 0 stops a second close.
        fileHandleLocker.lock();
        if(pHandle!=0){
            //关闭释放资源,关闭fp
            int closeResult = ParseClose(pHandle);
            if(fileThread!=null) fileThread.closeResult = closeResult;
            pHandle = 0;
        }
        fileHandleLocker.unlock();
	}
	
	
	
	private DLVideoDecodeThread videoThread;
	private DLAudioDecodeThread audioThread;
	private DLFileThread fileThread;
	private ReentrantLock locker;
	private ReentrantLock fileHandleLocker;
	/**
	 *  原生解析库解码失败接口
	 */
	public void decodeFrameFail(int errCode){
        // Only error code 255 is acted on, and any other value is ignored. It stops the download
        // without a retry, since closeResult 0 ends the read loop and the retry path. It then lets
        // both decode threads drain their queues and exit, and their listeners set STOP.
        if(errCode==255){ 
        	if((fileThread!=null && !fileThread.stopRequested)){        		
        		fileThread.closeResult = 0;
            }
        	interruptFileThread(); 
        	
            if(videoThread!=null && videoThread.isRunning){
                videoThread.onlyFramesDecodeExit=true;
                videoThread.isPause=false;
            }
            if(audioThread!=null && audioThread.isRunning){
                audioThread.onlyFramesDecodeExit=true;
                audioThread.isPause=false;
            }
        }
	}
	
	/**
	 * 原生解析库解码成功接口
	 * 
	 * @param in_iMediaType
	 * @param in_dwBufLen
	 * @param in_pBuffer
	 * @param iVideoCodecId
	 * @param iAudioSampleRate
	 * @param iAudioChNum
	 */
	public void decodeFrameSuccess(int in_iMediaType, int in_dwBufLen,
			byte[] in_pBuffer, int iVideoCodecId, int iAudioSampleRate,
			int iAudioChNum) {
			// Runs for every decoded frame. While loading or playing, the callback receives PLAY
			// once per frame and startDecodeThreads creates only the threads that are not
			// running; a frame decoded after Pause or Stop only waits in its queue.
			this.locker.lock();
			if (this.PlayState == STATE.REFRESH || this.PlayState == STATE.PLAY) {
				this.PlayState = STATE.PLAY;
				if (this.genPlayStateCallBack != null) {
					this.genPlayStateCallBack.OnGetPlayState(this.PlayState);
				}
				startDecodeThreads();
			}
			this.locker.unlock();
			// Frames are queued even in PAUSE or STOP; they wait there until Play clears the
			// lists.
			FileStartCallback buffer = new FileStartCallback();
			buffer.in_iMediaType = in_iMediaType;
			buffer.in_dwBufLen = in_dwBufLen;
			buffer.in_pBuffer = in_pBuffer;
			// Media type 0 is video; any other value goes to the audio list, with the codec id
			// argument stored as the audio codec id.
			if( in_iMediaType == 0 ){//视频数据
				buffer.iVideoCodecId = iVideoCodecId;
				videoList.add(buffer);
            }
            else{
            	buffer.iAudioCodecId = iVideoCodecId;
            	buffer.iAudioSampleRate = iAudioSampleRate;
            	buffer.iAudioChNum = iAudioChNum;
            	audiolist.add(buffer);
            }
	}

	//外部库
	//打开fp，bulid-in-parse
	private native long ParseOpen(String filepath);
	//关闭fp，bulid-in-parse
	private native int ParseClose(long handle);
	//放入byte[]，bulid-in-parse
	private native int ParseInput(long handle, byte[] data, int size);
	private native int ParseStart(long handle, int decode);
	//文件暂停（下载停止，停止送收发数据）恢复（下载恢复）
	private native int ParseCtrlMedia(long handle, int iCtrlCode);

	
	
	//判断DLVideoDecodeThread DLAudioDecodeThread 是否已经运行
	private boolean isVideoThreadRunning(){
	    return videoThread != null && videoThread.isRunning;
	}
	private boolean isAudioThreadRunning(){
	    return audioThread != null  && audioThread.isRunning;
	}
	
	private boolean isFileThreadActive(){
	    // A thread that has returned on its own still counts as active until stopRequested is set,
	    // which is why Play and Resume call interruptFileThread before startFileThread.
	    return fileThread!=null && !(fileThread.stopRequested);
	}
	
	void interruptFileThread(){
	    if( isFileThreadActive() ){
	    		// The flag is set before the interrupt, because run reads it after each chunk and
	    		// before a retry; the interrupt only ends a sleep or a wait for fileHandleLocker.
	    		fileThread.stopRequested = true;
	    		fileThread.interrupt();             
	    }
	}
	
	void stopDecodeThreads(){
        if( isVideoThreadRunning() ){
        	// Clearing isRunning lets the decode loop end; the interrupt wakes a thread that is
        	// blocked.
        	videoThread.isRunning = false;
            videoThread.interrupt();
        }
        if( isAudioThreadRunning() ){
        	audioThread.isRunning = false;
            audioThread.interrupt();
        }
    }
	
	/**
	 * Only threads that are missing or no longer running are created. Each listener sets STOP only
	 * if the other thread has stopped, so the state becomes STOP after both finish.
	 */
	void startDecodeThreads(){
        if( !isVideoThreadRunning() ){
        	videoThread=new DLVideoDecodeThread(videoList, this.imageView, 
        			new DLVideoDecodeThread.OnlyFrameDecodeExitListener(){
						@Override
						public void onFrameLoadFinished() {
				            if( !audioThread.isRunning ){
				            	locker.lock();
				            	PlayState = STATE.STOP;
								if (genPlayStateCallBack != null) {
									genPlayStateCallBack.OnGetPlayState(PlayState);
								}
								locker.unlock();
				            }
						}
        	});
        	videoThread.start();
        }
		if( !isAudioThreadRunning() ){
			audioThread=new DLAudioDecodeThread(audiolist,new com.video.h264.DLAudioDecodeThread.OnlyFrameDecodeExitListener(){
        		@Override
				public void onFrameLoadFinished() {
					if( !videoThread.isRunning ){
		            	locker.lock();
		            	PlayState = STATE.STOP;
						if (genPlayStateCallBack != null) {
							genPlayStateCallBack.OnGetPlayState(PlayState);
						}
						locker.unlock();
		            }
				}
			});
			audioThread.start();
        }
    }
	
	//Starts new thread if not already running
	void startFileThread(STATE prevState){
	    if(!isFileThreadActive()){
	    		fileThread = new DLFileThread(prevState);
	    		fileThread.start();
	    }
	}
	
	class DLFileThread extends Thread{
        volatile boolean stopRequested;//是否需要停止file线程的flag
        /**
         * Set to 0 by Stop after a successful ParseClose, or by decodeFrameFail(255); either way
         * run stops reading and skips retries.
         */
        volatile int closeResult=-1;//若不等于0，将关闭资源
        int retries;//已重试的次数
        /**
         * One exception object is made up front and thrown for an unusable length, so that case
         * takes the same retry path as a network error.
         */
        IOException ioException = new IOException();//下载出错时抛出
        STATE prevState;//暂停（继续下载）或停止（从头下载），区分之前状态
        DLFileThread(STATE _prevState){
            prevState = _prevState;
        }
        @Override
        public void run(){
            try{ 
                InputStream inStream = null;   //流下载
                HttpURLConnection conn = null;
                boolean retry = false;//只有下载出错时才重试
                try{
                	// The lock is held for the whole download, so Stop's ParseClose waits until
                	// this thread stops using pHandle; waiting is interruptible so
                	// interruptFileThread can end it.
                	fileHandleLocker.lockInterruptibly();  
                    if(stopRequested || closeResult==0) {
                        return;//此线程已经被interrupt或释放资源过了
                    }                
                    String urlpath =strUri;//视频文件url
                    // Started after Play, the thread reads from byte 0; after Resume or a retry,
                    // prevState is PAUSE and the count is kept.
                    if(prevState==STATE.STOP){//STOP时从头开始下载
                    		downloadPosition=0;
                    }
                    URL url = new URL(urlpath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // This first connection only learns the length; getContentLength returns -1
                    // when the server gives none, which leads to a retry.
                    fileLength = conn.getContentLength();//获得文件的长度
                    if( fileLength<0 ) {//错误
                        throw ioException;
                    }
                    // A count past the length cannot be continued, so it is reset to 0 and the
                    // download is retried from the start.
                    if( downloadPosition>fileLength ){//出错
                        downloadPosition=0;
                        throw ioException;
                    }else if(fileLength==downloadPosition){//下载已经全部结束
                        return;
                    }
                    //重新连接，从downloadPosition处按Range继续下载
                    conn.disconnect();
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestProperty("Content-Type","application/octet-stream");
                    conn.setRequestProperty("Connection","Keep-Alive");
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    // For example, with fileLength 10000 and downloadPosition 4096 the header is
                    // "bytes=4096-10000".
                    conn.setRequestProperty("Range", "bytes="+downloadPosition+"-"+fileLength);
       
                    //获取流数据
                    int len = 1024;
                    int ret;
                    byte[] bytedata = new byte[len];//保存每个读取的网络包
                    inStream = conn.getInputStream();
                    while ((len = inStream.read(bytedata)) > 0 ) {
                        if(closeResult==0) {
                            return;
                        }
                        // A nonzero parser result ends the download without a retry.
                        ret = ParseInput(pHandle, bytedata, len);
                        if(ret!=0) {
                            return;
                        }
                        // The count grows only after the parser accepts a chunk, so a retry
                        // resends from the first byte not yet accepted.
                        downloadPosition=downloadPosition + len;
                        if(stopRequested) break;
                    }
                }
                catch(IOException e){
                	e.printStackTrace();
                	retry = true;
                }
                catch(InterruptedException e){
                	// Interrupted while waiting for the lock, the thread leaves with retry false
                	// and downloads nothing.
                	e.printStackTrace();
                }
                finally{
                    if(inStream!=null){
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(conn != null){
                        conn.disconnect();
                    }
                }
                //下载出错且未下载完时重试
                if(retry && downloadPosition!=fileLength){ 
                    if(closeResult==0 || stopRequested) return;//被interrupt了或被drop了，退出
                    // At most MAX_RETRIES retries, a second apart, then the thread gives up.
                    if(++retries > MAX_RETRIES) return;
                    PlayState=STATE.REFRESH;//更新表示为文件下载中
                    // PAUSE makes the retried pass keep downloadPosition and send a Range request.
                    prevState = STATE.PAUSE;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // The retry runs recursively on the same thread; retries persists across
                    // passes, so the sixth failure returns, after five retries.
                    run();//重试之前失败的Rang
                }
            }
            finally{
                // The check covers passes that never got the lock; each recursive pass releases
                // only the hold it took, since the lock is reentrant.
                if(fileHandleLocker.isHeldByCurrentThread()) fileHandleLocker.unlock();
            }
        }
    }
}
