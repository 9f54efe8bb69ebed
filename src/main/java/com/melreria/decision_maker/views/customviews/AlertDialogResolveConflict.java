/*
 * Shows a three-button dialog and reports the user's choice to the callback. Edit is the positive
 * button, refresh the neutral one and cancel the negative one. Each handler dismisses the dialog
 * before calling the callback, so the callback can open other UI without this dialog still on
 * screen.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionAlertCallback;
import com.melreria.lib.model.conflict.ConflictInfo;

/**
 * Asked when the user presses update on an option that is already resolved: start the option
 * over (refresh), reopen its resolution (edit), or leave it as it is (cancel).
 */
public class AlertDialogResolveConflict {

    /**
     * If the dialog is closed with back or an outside touch, none of the three callback methods
     * runs, because AlertDialog button listeners fire only on button presses.
     */
    public void showAlertDialog(Activity activity, ConflictInfo conflictInfo, final IResolutionAlertCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.resolve_conflict_alert_title)
                .setMessage(R.string.resolve_conflict_alert_message)
                .setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs after the dismiss, so work started here never finds this dialog
                        // still showing.
                        callback.onClickEdit();
                    }
                })
                .setNeutralButton(R.string.refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onClickRefresh();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel is reported as well, so the caller can reset any state it set
                        // before asking.
                        callback.onClickCancel();
                    }
                })
                .show();
    }
}
