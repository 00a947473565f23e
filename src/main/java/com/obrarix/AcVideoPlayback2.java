/*
 * Plays the video file whose path arrives in the "fileName" intent extra on a SurfaceView, with a
 * play/pause button, a seek bar and an elapsed/total time label. The MediaPlayer is configured in
 * onCreate but loaded only when the surface is created; surfaceDestroyed saves the position and
 * stops it, and the next surfaceCreated reloads and seeks back. A background thread posts a
 * message every 100 ms to a main-thread handler that moves the seek bar and time text. The flags
 * threadRunning, paused and seeking, shared by these callbacks, start and stop that loop and keep
 * it from fighting a user drag.
 */
package com.obrarix;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * @ClassName: AcVideoPlayback2
 * @Description: 视频播放界面
 */
public class AcVideoPlayback2 extends Activity {
	private MediaPlayer player;
	private SurfaceView surfaceView;
	private int surfaceWidth;
	private int surfaceHeight;
	private ImageButton playButton;// 播放/暂停按钮
	private SeekBar seekBar; // video进度条
	private Button backButton;// title的返回按钮
	private boolean paused = false;
	private boolean seeking = false;
	private TextView timeText;
	private RelativeLayout titleLayout;
	private LinearLayout bottomLayout;
	private String fileName;// 要播放的文件路径
	/**
	 * Position in milliseconds captured in surfaceDestroyed and sought back to in surfaceCreated;
	 * it starts at 0, so the first load plays from the beginning.
	 */
	private int savedPosition;

	/**
	 * Loop condition of ProgressThread; it is set false in surfaceDestroyed and onDestroy, and
	 * togglePlayback starts a new thread only while it is false, so two loops don't run together.
	 */
	private boolean threadRunning = true;
	private boolean loopPlayback = false;// video循环播放
	private boolean fitVideo = true;// 按比例适配显示区域，否则全屏铺满

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 用户退出activity
			if (isFinishing()) {
				return;
			}

			// 视频拖动
			if (seeking) {
				return;
			}

			if (seekBar.getProgress() <= seekBar.getMax()) {
				int currentTime = player.getCurrentPosition();
				int totalLength = player.getDuration();
				// 滚动时间的进度条
				int progress = currentTime / 1000 * 1000;
				seekBar.setProgress(progress);

				timeText.setText(formatTime(currentTime) + "/"
						+ formatTime(totalLength));
			}
		};
	};

	class ProgressThread extends Thread {
		public void run() {
			super.run();
			while (threadRunning) {
				// Views may only be touched on the main thread, so the thread posts to the handler
				// instead of updating them itself.
				progressHandler.sendEmptyMessage(0);
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Example: 3725000 ms is 3725 s, giving "01:02:05"; 125000 ms gives "02:05" with no hours
	 * field.
	 */
	public static String formatTime(long milliseconds) {
		int totalSeconds = (int) (milliseconds / 1000);
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	};

	@Override
	public void onBackPressed() {
		if (AcVideoPlayback2.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			super.onBackPressed();
		} else {
			// 先切换成竖屏，再交由传感器决定方向
			AcVideoPlayback2.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			AcVideoPlayback2.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides the title and bottom bars; adjustVideoLayout then uses the display size
		// there, so the stored surface size matters only in portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleLayout.setVisibility(View.GONE);
			adjustVideoLayout(surfaceWidth, surfaceHeight);
			bottomLayout.setVisibility(View.GONE);

		} else {
			titleLayout.setVisibility(View.VISIBLE);
			adjustVideoLayout(surfaceWidth, surfaceHeight);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_videoview);

		playButton = (ImageButton) findViewById(R.id.iv_play);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		surfaceView = (SurfaceView) findViewById(R.id.sv_main_surface);
		timeText = (TextView) findViewById(R.id.tv_time);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!paused) {
					player.start();
				}
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false means the MediaPlayer also calls the completion listener after
				// an error.
				return false;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (loopPlayback) {
					player.seekTo(0);
					player.start();
				} else {
					// Without looping the player rewinds and shows the play icon; the progress
					// thread keeps running.
					player.seekTo(0);
					playButton.setImageResource(android.R.drawable.ic_media_play);
				}
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				seeking = false;
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				adjustVideoLayout(surfaceWidth, surfaceHeight);
			}
		});

		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AcVideoPlayback2.this.finish();

			}
		});

		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@SuppressWarnings("deprecation")
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					savedPosition = player.getCurrentPosition();
					player.stop();
					threadRunning = false;
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				player.setDisplay(surfaceView.getHolder());
				// Reload only when nothing is playing; reset is needed because the player was
				// stopped when the surface went away.
				if (!player.isPlaying()) {
					try {
						player.reset();
						player.setDataSource(fileName);
						player.prepare();
						player.seekTo(savedPosition);
					} catch (Exception e) {
						// A file that can't be opened leaves the player unprepared: nothing plays.
						e.printStackTrace();
						return;
					}
					int totalLength = player.getDuration();
					// The bar's maximum is the duration in milliseconds, so a progress value can
					// be passed straight to seekTo.
					seekBar.setMax(totalLength);

					// When paused no progress thread is started; togglePlayback starts one on
					// resume.
					if (!paused) {
						playButton
								.setImageResource(android.R.drawable.ic_media_pause);
						threadRunning = true;
						new ProgressThread().start();
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// The last surface size is kept for the later adjustVideoLayout calls from
				// rotation and video size changes.
				surfaceWidth = width;
				surfaceHeight = height;
			}
		});

		fileName = getIntent().getStringExtra("fileName");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seeking = true;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean arg2) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The seeking flag stays true until the player reports the seek complete.
						int currentTime = seekBar.getProgress();
						player.seekTo(currentTime);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// stop can throw if the player never reached a started or prepared state, so release
			// still runs after a failure.
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		// Ends the loop; messages already queued are dropped by the isFinishing check in the
		// handler.
		threadRunning = false;
	}

	public void adjustVideoLayout(int screenWidth, int screenHeight) {
		int videoWidth = player.getVideoWidth(); // 获取视频的宽
		int videoHeight = player.getVideoHeight(); // 获取视频的高
		int width = 0;// 设置的宽
		int height = 0;// 设置的高
		float wRatio = 1.0f;
		float hRatio = 1.0f;

		{
			width = screenWidth;
			height = screenHeight;
		}

		Boolean isPortrait = false; // 获取屏幕是否竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}
		// The larger ratio makes both sides fit: a 1280x720 video on a 1080x1500 surface gives
		// ratios 1.185 and 0.48, so the size becomes 1080x608 (607.5 rounded up).
		if (isPortrait) {
			if (fitVideo) {
				wRatio = (float) videoWidth / (float) width;
				hRatio = (float) videoHeight / (float) height;

				float fRatio = Math.max(wRatio, hRatio);
				width = (int) Math.ceil((float) videoWidth / fRatio);
				height = (int) Math.ceil((float) videoHeight / fRatio);
			} else {
				// Without fitting, portrait goes fullscreen and stretches the surface over the
				// whole display.
				getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				width = getResources().getDisplayMetrics().widthPixels;
				height = getResources().getDisplayMetrics().heightPixels;
			}
		} else {
			// Landscape always fills the display, whatever fitVideo says.
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(width,
				height);
		// Centering in the FrameLayout leaves equal bars on both sides of a fitted video.
		para.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(para);
	}

	public void togglePlayback() {
		if (player.isPlaying()) {
			player.pause();
			playButton.setImageResource(android.R.drawable.ic_media_play);
			paused = true;
		} else {
			// The loop may have stopped in surfaceDestroyed or never started after a paused load,
			// so it is restarted before playback resumes.
			if (!threadRunning) {
				threadRunning = true;
				new ProgressThread().start();
			}
			player.start();
			playButton.setImageResource(android.R.drawable.ic_media_pause);
			paused = false;
		}
	}
}
