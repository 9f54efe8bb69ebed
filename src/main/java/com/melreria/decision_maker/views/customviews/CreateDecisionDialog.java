/*
 * Shows a non-cancelable text-input dialog and reports the result to an ICreateDecisionDialog
 * callback, together with the QPCCMetaData it was opened with. The result is either the trimmed
 * entry or a cancel. showInputDialog builds the AlertDialog once and keeps it in
 * alertDialogAndroid until OK or Cancel closes it and resets the field to null, so calls made
 * while it is open do nothing. The positive button's enabled state follows the text field. Its
 * click handler checks the input and picks an error message from the metadata's view id.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.views.individual_conflicts.helper.ICreateDecisionDialog;
import com.melreria.lib.model.qpcc.QPCCMetaData;

public class CreateDecisionDialog {


    /**
     * Metadata handed back to the callback on OK or Cancel; each showInputDialog call that builds
     * a dialog replaces it.
     */
    private QPCCMetaData bundle;
    /**
     * View id taken from the metadata; it selects which error text an empty OK click shows.
     */
    private int mViewId;

    public CreateDecisionDialog(Context context, String mDialogTitle,
                                String mEditTextHint, ICreateDecisionDialog mIUserDialog,
                                QPCCMetaData qpccMetaData) {
        mContext = context;
        this.mDialogTitle = mDialogTitle;
        this.mEditTextHint = mEditTextHint;
        this.mIUserDialog = mIUserDialog;
        this.bundle = qpccMetaData;
        this.mViewId = qpccMetaData.getViewId();
    }

    private Context mContext;
    private String mDialogTitle;
    private String mEditTextHint;
    /**
     * Non-null from build until OK or Cancel sets it back to null; showInputDialog uses it as the
     * guard against building a second dialog.
     */
    private AlertDialog alertDialogAndroid;
    private ICreateDecisionDialog mIUserDialog;

    public void showInputDialog(QPCCMetaData qpccMetaData) {
        if (alertDialogAndroid == null) {
            this.bundle = qpccMetaData;
            this.mViewId = qpccMetaData.getViewId();
            final View mView = LayoutInflater.from(mContext).inflate(R.layout.user_input_dialog_box, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
            // These null listeners are replaced in onShow by View.OnClickListeners set on the
            // buttons themselves. That keeps the dialog open after a click, so an empty entry can
            // show an error instead of closing it.
            alertDialogBuilderUserInput.setPositiveButton(mContext.getResources().getString(R.string.ok), null);

            alertDialogBuilderUserInput.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
            alertDialogBuilderUserInput.setView(mView);
            TextView mTxtDialogTitle = mView.findViewById(R.id.txt_dialogTitle);
            mTxtDialogTitle.setText(mDialogTitle);
            final EditText edtUserInputDialog = mView.findViewById(R.id.edt_userInputDialog);

            alertDialogAndroid = alertDialogBuilderUserInput.create();
            // Back presses and outside touches cannot close it, so only the two buttons end the
            // dialog and reset alertDialogAndroid.
            alertDialogAndroid.setCancelable(false);
            edtUserInputDialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // getButton can return null before the dialog has been shown, hence both null
                    // checks. Whitespace counts as text here, so the button can be enabled for
                    // input that the click handler later rejects after trimming.
                    if (alertDialogAndroid != null) {
                        Button button = alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (button != null) {
                            if (TextUtils.isEmpty(editable)) {
                                button.setEnabled(false);
                            } else {
                                button.setEnabled(true);
                            }
                        }
                    }
                }
            });
            alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // The buttons exist only once the dialog is shown, so their listeners are
                    // attached here rather than on the builder.
                    Button b = alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!edtUserInputDialog.getText().toString().trim().isEmpty()) {
                                edtUserInputDialog.setError(null);
                                // The callback gets the trimmed text, e.g. "  Price " arrives as
                                // "Price".
                                mIUserDialog.getUserInput(edtUserInputDialog.getText().toString().trim(), bundle);
                                // Called while the dialog's view is still attached, since the
                                // keyboard is hidden through that view's window token.
                                hideSoftKeyboard(mView);
                                alertDialogAndroid.dismiss();
                                alertDialogAndroid.cancel();
                                alertDialogAndroid = null;

                            } else {
                                // For any other view id the field gets no error text and the
                                // dialog just stays open.
                                if (mViewId == R.id.action_create) {
                                    edtUserInputDialog.setError(mContext.getString(R.string.please_enter_conflict_title));
                                } else if (mViewId == R.id.btn_add_criteria) {
                                    edtUserInputDialog.setError(mContext.getString(R.string.please_enter_decision_criteria));
                                }



                            }
                        }
                    });
                    Button buttonNegative = alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE);
                    buttonNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIUserDialog.userDialogCancel(bundle);

                            alertDialogAndroid.dismiss();
                            alertDialogAndroid.cancel();
                            alertDialogAndroid = null;

                        }
                    });

                    try {
                        // Starting state: OK is disabled when no prefilled text is given; after
                        // that the text watcher sets it on each edit.
                        if (TextUtils.isEmpty(mEditTextHint)) {
                            b.setEnabled(false);
                        } else {
                            b.setEnabled(true);
                        }
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);

                    }


                }
            });

            // Asks for the keyboard to be visible when the dialog window opens.
            alertDialogAndroid.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialogAndroid.show();
            // Runs after show() so the positive button exists when the text watcher fires for this
            // prefill. The hint must be non-null because its length moves the cursor to the end of
            // the text.
            edtUserInputDialog.setText(mEditTextHint);
            edtUserInputDialog.setSelection(mEditTextHint.length());
        }
    }

    /**
     * Hides the keyboard for the window the given view belongs to; a detached view has no window
     * token to pass.
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
