package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.adapter.ConsoleLogAdapter;
import com.melreria.lib.model.conflict.ConsoleLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a decision's console log (the results of its saves to the server) in a dialog, one
 * item_console_log row per entry. The context must be an Activity, as ConsoleLogAdapter needs.
 */
public class AlertDialogListViewConsoleLog {

    public void showAlertDialog(Context context, List<ConsoleLog> consoleLogList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.console_log_title);
        if (consoleLogList == null || consoleLogList.isEmpty()) {
            builder.setMessage(R.string.console_log_empty);
        } else {
            builder.setAdapter(new ConsoleLogAdapter(context, R.layout.item_console_log, new ArrayList<>(consoleLogList)), null);
        }
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
