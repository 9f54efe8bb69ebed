package com.melreria.decision_maker.views.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;

public class CustomProgressingIndicatorDialog {
    static ProgressDialog mProgressDialog;

    /**
     * One dialog is shared by all callers. true shows it, building it once with this context;
     * false dismisses and clears it only if it is showing, so a hidden dialog is kept and shown
     * again later.
     */
    public static void setUIToWait(Context mContext, boolean setUIWait) {
        if (setUIWait) {
            if (mProgressDialog == null && mContext != null) {
                // show it
                try {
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
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
