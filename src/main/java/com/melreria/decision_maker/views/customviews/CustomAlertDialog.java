/*
 * Shows a one-off dialog with a given title and message and a single OK button; the title, message
 * and context are fixed when the object is created.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melreria.decision_maker.R;

public class CustomAlertDialog {

    private Context mContext;
    private String mTitle;
    private String mMessage;

    public CustomAlertDialog(Context context, String title, String message) {
        mContext = context;
        mTitle = title;
        mMessage = message;
    }

    public void showCustomAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // The OK label comes from the context's resources, so it follows the app's language.
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
