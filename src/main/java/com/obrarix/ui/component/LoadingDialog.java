package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * A spinner with a line of text, shown while a request is under way.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog);
		setContentView(R.layout.dialog_loading);
		setCancelable(false);
	}

	public void setMessage(int resId) {
		((TextView) findViewById(R.id.tv_message)).setText(resId);
	}
}
