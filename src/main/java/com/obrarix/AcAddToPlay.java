package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.adapter.ChannelListAdapter;
import com.obrarix.entity.PlayNode;
import com.umeye.Wixmeye.R;

import java.util.ArrayList;

/**
 * Picks cameras and DVR channels from the account's devices; OK returns them ("nodes") to play.
 * The "isPlayBack" extra tells the playback page's request from the live page's.
 */
public class AcAddToPlay extends Activity {
	ChannelListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_to_play);
		adapter = new ChannelListAdapter(this, false);
		adapter.setTitleView((TextView) findViewById(R.id.title_name));
		adapter.setNodes(((AppMain) getApplication()).getNodeList());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PlayNode> picked = new ArrayList<PlayNode>();
				for (PlayNode node : adapter.getNodes()) {
					if (node.isCamera() && node.selectState == 1) {
						picked.add(node);
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("nodes", picked).putExtra("isPlayBack", getIntent().getBooleanExtra("isPlayBack", false)));
				finish();
			}
		});
	}
}
