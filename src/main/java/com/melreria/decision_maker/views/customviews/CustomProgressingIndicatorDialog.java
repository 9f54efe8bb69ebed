/*
 * Keeps one progress dialog shared by all callers and shows or hides it from any screen. Showing
 * rebuilds the dialog when it was made for a different context, and otherwise reuses it; hiding
 * dismisses it and drops the reference. isBoundTo decides whether the stored dialog belongs to the
 * caller's context by unwrapping context wrappers.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;

public class CustomProgressingIndicatorDialog {
    /**
     * Static, so it holds one dialog, and through it a context, until a false call or a rebuild
     * replaces it.
     */
    static ProgressDialog mProgressDialog;

    /**
     * One dialog is shared by all callers. true shows it, building it again when the context
     * changes; false dismisses it if it is showing and clears it.
     */
    public static void setUIToWait(Context mContext, boolean setUIWait) {
        if (setUIWait) {
            // A dialog tied to another context is dismissed, with any dismiss error ignored, and
            // dropped so that the next block builds a fresh one for this context.
            if (mProgressDialog != null && mContext != null && !isBoundTo(mProgressDialog, mContext)) {
                try {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                mProgressDialog = null;
            }
            if (mProgressDialog == null && mContext != null) {
                // show it
                try {
                // Shown with no title or message, then given the custom layout, background and
                // transparent window; any exception is swallowed, so a failure midway keeps
                // whatever was set so far.
                mProgressDialog = ProgressDialog.show(mContext, null, null);
                mProgressDialog.setContentView(R.layout.qpcc_result_processing);
                    mProgressDialog.findViewById(R.id.rl_qpcc_result_progress).setBackground(ContextCompat.getDrawable(mContext,R.drawable.rounded_corner_progress));
                    mProgressDialog.findViewById(R.id.txt_calculating).setVisibility(View.VISIBLE);
                mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception ex) {
                }
            } else
                if (mProgressDialog != null && mProgressDialog.isShowing() == false) {
                    mProgressDialog.show();
                }
        } else {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        }
    }

    /**
     * True when the dialog was built for this context, directly or through context wrappers.
     */
    static boolean isBoundTo(Dialog dialog, Context context) {
        Context c = dialog.getContext();
        // Walks down base contexts until one matches or a non-wrapper is reached; for example, a
        // theme wrapper around the passed activity matches after one step.
        while (c != context && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == context;
    }
}
