package com.obrarix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.PlayFragment;

import java.util.Collections;
import java.util.List;

/**
 * The live page alone, playing the node handed in the "node" extra.
 */
public class AcLive extends FragmentActivity {
	PlayFragment live;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.fragment_content);
		setContentView(content);
		live = new PlayFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, live).commit();
	}

	/** The page's views are made once the activity has started. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		live.setPlayNodes(Collections.singletonList((PlayNode) getIntent().getSerializableExtra("node")), 0);
		live.playAllNodes();
	}

	/** The nodes picked in AcAddToPlay (request code 1) play here, as on AcMain's live page. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			live.setPlayNodes((List<PlayNode>) data.getSerializableExtra("nodes"), 0);
			live.playAllNodes();
		}
	}
}
