/*
 * Every 30 seconds, while running, posts a call to a Handler that asks ClientCore for the current
 * best server. setRun(false) ends the loop.
 */
package com.Player.web.websocket;

import android.os.Handler;

public class UstServiceThread extends Thread {

	private boolean running = true;

	public boolean isRun() {
		return running;
	}
	
	/**
	 * Built with the object, so posts go to the Looper of the constructing thread, which must have
	 * one.
	 */
	private Handler handler = new Handler();

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (running){
				handler.post(new Runnable() {
					@Override
					public void run () {
						ClientCore.getInstance().getCurrentBestServer("",handler);
					}
				});
			}
		}
	}
	public void setRun(boolean isRun) {
		this.running = isRun;
		if(!isRun){
			// The interrupt cuts the 30 s sleep short, and the running check after the sleep stops
			// one last post.
			this.interrupt();
		}
	}
}
