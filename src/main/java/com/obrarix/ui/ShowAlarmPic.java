package com.obrarix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.app.utils.ImageLoadThread;
import com.umeye.Wixmeye.R;

/**
 * An alarm's picture, fetched from the "PicUrl" extra; the placeholder stays while it loads or when
 * it can't be had.
 */
public class ShowAlarmPic extends Activity {
	ImageView picture;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picture = new ImageView(this);
		picture.setImageResource(R.drawable.show_image);
		setContentView(picture);
		new ImageLoadThread(getIntent().getStringExtra("PicUrl"), "alarm", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					picture.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}).start();
	}
}
