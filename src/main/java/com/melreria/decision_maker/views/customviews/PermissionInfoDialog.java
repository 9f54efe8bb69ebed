/*
 * Shows a non-cancelable alert with a title, an HTML-formatted message, and accept and deny
 * buttons that each forward their click to an optional listener. All values are fixed in the
 * constructor. On every call, show builds a fresh dialog from them, and it skips showing when the
 * activity is finishing.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Permission information
 * dialog showing dialog
 */
public class PermissionInfoDialog {

    private final Activity activity;

    private final String title;

    private final String message;

    private final String acceptBtnText;

    private final String denyBtnText;

    private final OnAcceptButtonClickListener acceptButtonClickListener;

    private final OnDenyButtonClickListener denyButtonClickListener;

    /**
     * Takes the deny listener before the accept listener. Either may be null, in which case that
     * button just closes the dialog.
     */
    public PermissionInfoDialog(Activity activity, String title, String message, String acceptBtnText, String denyBtnText, OnDenyButtonClickListener denyButtonClickListener, OnAcceptButtonClickListener acceptButtonClickListener) {
        this.message = message;
        this.title = title;
        this.acceptBtnText = acceptBtnText;
        this.denyBtnText = denyBtnText;
        this.activity = activity;
        this.denyButtonClickListener = denyButtonClickListener;
        this.acceptButtonClickListener = acceptButtonClickListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The two-argument fromHtml exists only from API 24, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setMessage(Html.fromHtml(message));
        }
        builder.setPositiveButton(acceptBtnText, (dialogInterface, i) -> {
            if (acceptButtonClickListener != null) {
                acceptButtonClickListener.onAcceptButtonClick(dialogInterface, i);
            }
        });
        builder.setNegativeButton(denyBtnText, (dialogInterface, i) -> {
            if (denyButtonClickListener != null) {
                denyButtonClickListener.onDenyButtonClick(dialogInterface, i);
            }
        });
        // Back presses and outside taps cannot close the dialog, so the user must pick a button.
        builder.setCancelable(false);
        // show dialog if the activity is available
        if (!activity.isFinishing()) {
            // When the activity is finishing, nothing is shown and neither listener is ever
            // called.
            builder.create().show();
        }
    }

    public interface OnDenyButtonClickListener {
        void onDenyButtonClick(DialogInterface dialogInterface, int i);
    }

    public interface OnAcceptButtonClickListener {
        void onAcceptButtonClick(DialogInterface dialogInterface, int i);
    }
}
