package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.umeye.Wixmeye.R;

/**
 * Chooses the stream a device is played with: 0 the main stream, 1 the sub stream (extra
 * "stream", handed back with RESULT_OK).
 */
public class AcStreamSelect extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_stream_select);
		int stream = getIntent().getIntExtra("stream", 1);
		((RadioButton) findViewById(stream == 1 ? R.id.rb_sub_stream : R.id.rb_main_stream)).setChecked(true);
		findViewById(R.id.rb_main_stream).setOnClickListener(this);
		findViewById(R.id.rb_sub_stream).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.back_btn) {
			setResult(RESULT_OK, new Intent().putExtra("stream", v.getId() == R.id.rb_sub_stream ? 1 : 0));
		}
		finish();
	}
}
