package com.obrarix.entity;

/** Called once the windows' previous streams have stopped. */
public interface StopLisenter {
	void complete(VideoCanvas canvas);
}
