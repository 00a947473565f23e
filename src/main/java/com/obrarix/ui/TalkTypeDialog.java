/*
 * Builds a list AlertDialog from the title and options given to the constructor. A tap reports the
 * option's position, and a cancel reports through the second listener. Callbacks with no listener
 * set are dropped, so set both listeners before showDialog.
 */
package com.obrarix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Lists the talk modes a device supports; the choice or a cancel reaches the listeners. */
public class TalkTypeDialog extends DialogFragment {
	private final String title;
	private final String[] options;
	private OnItemSelectListener itemSelectListener;
	private OnCancelListener cancelListener;

	public interface OnItemSelectListener {
		void onItemSelect(int position);
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public TalkTypeDialog(String title, String[] options) {
		this.title = title;
		this.options = options;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		itemSelectListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * Wraps show. The tag lets the caller find this fragment again through the same manager.
	 */
	public void showDialog(FragmentManager manager, String tag) {
		show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// setItems makes which an index into options, so onItemSelect(0) means the first listed
		// mode. The dialog dismisses itself after the tap.
		return new AlertDialog.Builder(getActivity()).setTitle(title).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (itemSelectListener != null) {
					itemSelectListener.onItemSelect(which);
				}
			}
		}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The fragment's own cancel handling runs before the listener is told.
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}
}
