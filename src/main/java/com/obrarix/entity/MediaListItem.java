package com.obrarix.entity;

import android.graphics.Bitmap;

/**
 * A snapshot or recording in the local gallery.
 */
public class MediaListItem {
	public Bitmap bmp;
	public String fileName;
	public String description;
	public boolean isVideo;
	public boolean isSelected;
	public boolean isShowDelete;

	public String getFileName() {
		return fileName;
	}
}
