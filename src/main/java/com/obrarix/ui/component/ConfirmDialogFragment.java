/*
 * A DialogFragment that shows a confirm AlertDialog built from fields set through its nested
 * Builder. The Builder writes straight into the private fields of one new instance, and
 * onCreateDialog reads them to build a dialog with a positive button and an optional negative
 * button, both passing the dialog to a Callback. The back key is consumed, and the cancelable flag
 * decides whether touching outside closes the dialog. Overriding show removes the fragment from
 * the manager before adding it again under the given tag.
 */
package com.obrarix.ui.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.umeye.Wixmeye.R;

import java.lang.reflect.Field;

public class ConfirmDialogFragment extends androidx.fragment.app.DialogFragment {
    private String title;
    private String message;
    /**
     * The Builder cannot set this, so it has to be given through setCallback after build().
     */
    private  Callback callback;
    private boolean showNegativeButton;
    private boolean cancelable;
    private boolean autoDismiss;
    private int iconResId;
    final String tag = "AlertDialogView";

    // Toggles the dialog's private mShowing flag through reflection.
    private void setShowing(DialogInterface dialog, boolean shown) {
        try {
            // mShowing is looked up on the direct superclass of the dialog's runtime class, so
            // this only works when that class declares it. Any failure is printed and ignored.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, shown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before a button is pressed. If it is null, clicks do nothing beyond the
     * dismissals below.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment is kept across rotation, so its title, message, options and callback stay.
        setRetainInstance(true);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(title)
                       .setIcon(iconResId)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.version_updata, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onPositive(dialog);
                                }
                            }
                        });
        if (showNegativeButton) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dismissal is asked for before the callback runs, so onNegative sees the
                    // fragment already closing.
                    ConfirmDialogFragment.this.dismiss();
                    if (callback != null) {
                        callback.onNegative(dialog);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // This later call replaces the builder's setCancelable(false), so the cancelable field
        // decides.
        dialog.setCancelable(cancelable);
        // Swallow the back key so the dialog cannot be dismissed with it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of back are consumed, so back never cancels the
                // dialog, even when cancelable is true. That flag then affects only outside
                // touches and programmatic cancel. Other keys return false and are handled as
                // usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    // Removes this fragment from the manager before showing it again.
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from either step is printed and swallowed. If the remove throws, show
            // is skipped and nothing appears.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Builder owns one fragment instance. build() returns that same instance every time, so
     * setters called after build still change it.
     */
    public static class Builder {
        private ConfirmDialogFragment dialog = new ConfirmDialogFragment();

        public ConfirmDialogFragment build() {
            return dialog;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            dialog.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            dialog.iconResId = iconResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setShowNegativeButton(boolean showNegativeButton) {
            dialog.showNegativeButton = showNegativeButton;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }
    }

    public interface Callback {
        void onNegative(DialogInterface dialog);

        void onPositive(DialogInterface dialog);
    }
}
