/*
 * Wraps PopUpUtils.showHarmonyDialog into a Yes/Cancel confirmation that reports a positive answer
 * to IWarningDialog, together with the item position and dialog id stored at construction. Only
 * the Yes button reaches the listener; the negative and neutral callbacks do nothing here.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.views.individual_conflicts.helper.IWarningDialog;

public class WarningDialog {

    private Context mContext;
    private String mTitle;
    private String mMessage;
    private int mItemPosition;
    private IWarningDialog mIWarningDialog;

    /**
     * It stays -1 when the five-argument constructor is used; otherwise it lets one listener tell
     * apart which warning was confirmed.
     */
    private int dialogID = -1;

    public WarningDialog(Context context, String title, String message, int itemPosition, IWarningDialog iWarningDialog) {

        mTitle = title;
        mMessage = message;
        mContext = context;
        mItemPosition = itemPosition;
        mIWarningDialog = iWarningDialog;
    }


    public WarningDialog(Context context, String title, String message, int itemPosition, int dialogID, IWarningDialog iWarningDialog) {

        mTitle = title;
        mMessage = message;
        mContext = context;
        mItemPosition = itemPosition;
        mIWarningDialog = iWarningDialog;
        this.dialogID = dialogID;
    }


    public void showWarningDialog() {
        PopUpUtils.showHarmonyDialog(mContext, mTitle, mMessage,
                mContext.getString(R.string.yes), mContext.getString(R.string.cancel), "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // The flag is always true because this is the only callback that calls the
                        // listener.
                        mIWarningDialog.isWarningDialogSelected(true, mItemPosition, dialogID);

                    }

                    @Override
                    public void onNeutralBtnClicked() {

                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                });
    }
}
