/*
 * Builds and shows a modal privacy-policy dialog whose texts come from Simplified Chinese or
 * English resources depending on isZh, and routes the link and both buttons to the caller's
 * OnClickCallBack. The dialog can't be cancelled by back or an outside touch, so one of the
 * buttons has to be pressed.
 */
package com.umeye.privacypolicy.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

import java.util.Locale;

/**
 * The privacy-policy dialog shown before first use: its text, a link to the policy, Agree and
 * Disagree. It can't be dismissed without an answer.
 */
public class GenericDialog {

	public interface OnClickCallBack {
		void onAgreeClick();

		void onDisagreeClick();

		void onPrivacypolicyClick();
	}

	public static void showPrivacyPolicyDialog(Activity activity, boolean isZh, final OnClickCallBack callBack) {
		// A copy of the activity's configuration with the locale forced is used only to resolve
		// strings; the layout itself is inflated with the activity.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.setLocale(isZh ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
		Context texts = activity.createConfigurationContext(config);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
		((TextView) view.findViewById(R.id.tv_message)).setText(texts.getString(R.string.privacy_text));
		TextView link = (TextView) view.findViewById(R.id.tv_link);
		link.setText(texts.getString(R.string.privacy_link));
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link only reports the click and leaves the dialog open, unlike the two
				// buttons, which AlertDialog dismisses after their callbacks.
				callBack.onPrivacypolicyClick();
			}
		});
		new AlertDialog.Builder(activity)
				.setTitle(texts.getString(R.string.privacy_title))
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(texts.getString(R.string.privacy_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onAgreeClick();
					}
				})
				.setNegativeButton(texts.getString(R.string.privacy_disagree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onDisagreeClick();
					}
				})
				.show();
	}
}
