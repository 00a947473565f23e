package com.obrarix.entity;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings that a device holds in the range it plays back; the time bar shows them.
 */
public class VideoListResult {
	public List<TVideoFile> files = new ArrayList<TVideoFile>();
}
