/*
 * Shows and hides one app-wide spinner dialog kept in a static field, so every screen shares it
 * and a hide call from anywhere closes it. Both overloads build it from the circular_progress
 * layout, with a transparent window and a progress bar tinted colorPrimaryDark; the second
 * overload also sets a message. Hiding dismisses the dialog and clears the field, so the next show
 * creates a fresh dialog on the context then given.
 */
package com.melreria.lib.customViews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreria.lib.R;

public class CustomProgressDialog{
    static android.app.ProgressDialog mProgressDialog;


    /**
     * Example: (ctx, true) creates the dialog, a second (ctx, true) only re-shows it if hidden,
     * (ctx, false) dismisses it, and the next (ctx, true) builds a new one.
     */
    public static void setUIToWait(Context mContext, boolean waitIfYes) {

        if (waitIfYes) {
            if (mProgressDialog == null && mContext != null) {
                // Failures while building are swallowed; if show already succeeded, the field
                // keeps that dialog and later calls reuse it even if styling did not finish.
                try {
                    mProgressDialog = android.app.ProgressDialog.show(mContext, null, null);
                    mProgressDialog.setContentView(R.layout.circular_progress);
                    ProgressBar mProgress  = mProgressDialog.findViewById(R.id.progress);
                    // Context.getColor exists from API 23; older versions go through
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT >= 23) {
                        mProgress.getIndeterminateDrawable().setColorFilter(mContext.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                    }else{
                        mProgress.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                    }
                    mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    // Ignore
                }
            } else if (mProgressDialog != null && !mProgressDialog.isShowing())
                mProgressDialog.show();

        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {

            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }

            mProgressDialog = null;
        }

    }

    /**
     * The message is applied only when the dialog is created; an existing dialog is shown again
     * with whatever text it already had.
     */
    public static void setUIToWait(Context mContext, boolean waitIfYes, String message) {

        if (waitIfYes) {
            if (mProgressDialog == null && mContext != null) {
                try {
                    mProgressDialog = android.app.ProgressDialog.show(mContext, null, null);
                    mProgressDialog.setContentView(R.layout.circular_progress);
                    ProgressBar mProgress = mProgressDialog.findViewById(R.id.progress);
                    TextView tvMessage = mProgressDialog.findViewById(R.id.tvProgress);
                    if(!TextUtils.isEmpty(message)) {
                        tvMessage.setText(message);
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        mProgress.getIndeterminateDrawable().setColorFilter(mContext.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                    }else{
                        mProgress.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                    }
                    mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    // Ignore
                }
            } else if (mProgressDialog != null)
                mProgressDialog.show();

        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {

            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }

            mProgressDialog = null;
        }

    }

}
