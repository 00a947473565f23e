/*
 * Shows a fixed-layout, untitled dialog with an umid line, a date line, a note and confirm and
 * optional cancel buttons. Callers set umid, date, noteType, showCancel and the listener before
 * the dialog is first shown, because onCreate reads them once to fill in the views. Either button
 * passes the clicked view to the listener and then closes the dialog.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

public class InfoDialog extends Dialog {
    Button confirmButton;
    Button cancelButton;
    /**
     * Read only in onCreate, so a change after the dialog is first created does not update the
     * shown text.
     */
    public String umid;
    public String date;

    /**
     * Returns null until onCreate has bound the views.
     */
    public Button getCancelButton() {
        return cancelButton;
    }

    public void setDate(String date) {
        this.date = date;
    }

    TextView umidView;
    TextView dateView;
    TextView noteView;
    private boolean showCancel;
    /**
     * 0 selects the R.string.note text, and any other value selects R.string.note2.
     */
    private int noteType;

    OnButtonClickListener listener;

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public InfoDialog(Context context, int theme) {
        super(context, theme);
    }

    protected InfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public InfoDialog(Context context) {
        super(context);
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog can close only through its buttons or a dismiss call from code, not through
        // back or an outside touch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.layout_my_text);

        // Darkens the screen behind the dialog to 30 percent dim.
        getWindow().setDimAmount(0.3f);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_rectangle_radius);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the button view itself, so one listener can tell confirm from
                // cancel by id.
                if (listener != null)
                    listener.onButtonClick(v);
                dismiss();
            }
        });
        if (showCancel)
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);
        umidView = (TextView) findViewById(R.id.tv_umid);
        dateView = (TextView) findViewById(R.id.tv_date);
        noteView = (TextView) findViewById(R.id.tv_note);
        // Both strings are format resources that take the value as their argument; a null umid or
        // date is formatted as "null".
        umidView.setText(getContext().getResources().getString(R.string.umid2, umid));
        dateView.setText(getContext().getResources().getString(R.string.date2, date));
        noteView.setText(noteType == 0 ? R.string.note : R.string.note2);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onButtonClick(v);
                InfoDialog.this.dismiss();
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }
}
