/*
 * Callback that passes the selected canvas index together with its screen index.
 */
package com.obrarix.entity;

public interface CanvasSelectListener {
	/**
	 * 画面有太多时选中哪一个
	 */
	public void onCanvasSelect(int screen, int canvas);
}
