/*
 * Plays back a device's recordings over the range held in RecordSearchFragment's static start and
 * end times. onStart finds the node whose device id matches the "currentId" extra, adds it to the
 * PlaybackFragment, searches its record files to build the time bar's data, and starts single
 * playback. Nodes returned from request 3 are added the same way, each with its own search, and
 * then every window plays back together.
 */
package com.obrarix;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.TVideoFile;
import com.app.utils.DateUtils;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.VideoListResult;
import com.obrarix.fragment.PlaybackFragment;
import com.obrarix.fragment.RecordSearchFragment;
import com.umeye.Wixmeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays back a device's recordings (extras currentId and title) over RecordSearchFragment's range
 * in PlaybackFragment; the nodes that AcAddToPlay returns (request 3) join them.
 */
public class AcRemotePlay extends FragmentActivity {
	PlaybackFragment playback;
	/**
	 * Holds one search result for each node that addNode accepted, in the order they were added;
	 * while it is empty, the first device has not been started yet.
	 */
	final List<VideoListResult> results = new ArrayList<VideoListResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_play);
		playback = new PlaybackFragment();
		// commitNow rather than commit, so the fragment is attached before onStart calls into it.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, playback).commitNow();
	}

	/** Once the playback page has its views, it plays the device. */
	@Override
	protected void onStart() {
		super.onStart();
		String id = getIntent().getStringExtra("currentId");
		for (PlayNode node : ((AppMain) getApplication()).getNodeList()) {
			// The results.isEmpty() guard makes this run once: onStart runs again after returning
			// from another screen, and without the guard the device would be searched and started
			// again.
			if (id.equals(node.getDeviceId()) && results.isEmpty() && playback.addNode(node)) {
				results.add(records(node));
				// Window 0 plays results.get(0), the entry just added.
				playback.playBackSingle(RecordSearchFragment.startTime, RecordSearchFragment.endTime, 0, results.get(0));
			}
		}
	}

	/** The node's recordings in the range, for the time bar. */
	VideoListResult records(PlayNode node) {
		VideoListResult result = new VideoListResult();
		PlayerSearchCore search = new PlayerSearchCore(this);
		// Files are read only when the search returns a positive value; otherwise the result stays
		// empty but is still returned, so results stays in step with the added nodes.
		if (search.SearchRecFile(node.getDeviceId(), DateUtils.toDateTime(RecordSearchFragment.startTime),
				DateUtils.toDateTime(RecordSearchFragment.endTime), 0, 0, 0) > 0) {
			// Reads the found files one at a time until GetNextRecFile returns null.
			for (TVideoFile file = search.GetNextRecFile(); file != null; file = search.GetNextRecFile()) {
				result.files.add(file);
			}
		}
		// Released whether or not any files were found.
		search.Release();
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) {
			// Nodes that addNode rejects get no search and no entry in results.
			for (PlayNode node : (List<PlayNode>) data.getSerializableExtra("nodes")) {
				if (playback.addNode(node)) {
					results.add(records(node));
				}
			}
			// Plays back every accepted node, the first device included, with results.size() as
			// the window count.
			playback.playBackAll(RecordSearchFragment.startTime, RecordSearchFragment.endTime, results.size(), results);
		}
	}
}
