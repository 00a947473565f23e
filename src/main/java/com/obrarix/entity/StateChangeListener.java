package com.obrarix.entity;

/** What a window of the video grid reports: its state and the state of its controls. */
public interface StateChangeListener {
	void stateChange(int windowId, int newState, String stateTip, String jsonResult, int progPer);

	void showControlBtn(int windowId, boolean isShow);

	void isPlaying(int windowId, boolean isPlaying);

	void isAudio(int windowId, boolean isAudio);

	void isTalk(int windowId, boolean isTalking);

	void isRecord(int windowId, boolean isRecording);

	void isMainStream(int windowId, int isMain);
}
