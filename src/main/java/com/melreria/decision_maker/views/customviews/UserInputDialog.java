/*
 * Shows a single-field text dialog with a caller-given title and preset string, and returns either
 * the trimmed, non-blank input or a cancel to IUserDialog, tagged with the viewId given at
 * construction. The viewId also selects the behaviour. For R.id.btn_add_criteria the string
 * becomes a hint and a blank entry shows a criteria error. For R.id.action_create a blank entry
 * shows a conflict-title error. Any other id gets no error message, and every id except
 * btn_add_criteria has the string prefilled. The OK button is enabled or disabled to follow
 * whether the field is empty. The dialog reference exists only while the dialog is open.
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
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;

public class UserInputDialog {
    private Context mContext;
    private IUserDialog mIUserDialog;
    private AlertDialog alertDialogAndroid;
    private String mEditTextHint, mDialogTitle;
    /**
     * It selects the hint and error behaviour and is handed back unchanged with every input or
     * cancel callback.
     */
    private int mViewId;

    public UserInputDialog(Context context, String dialogTitle, String editTextHint, IUserDialog iUserDialog, int viewId) {
        mContext = context;
        mEditTextHint = editTextHint;
        mDialogTitle = dialogTitle;
        mIUserDialog = iUserDialog;
        mViewId = viewId;
    }

    public void showInputDialog() {
        if (alertDialogAndroid == null) {
            // get dialog_box layout view
            final View mView = LayoutInflater.from(mContext).inflate(R.layout.user_input_dialog_box, null);
            // alert dialog builder
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
            alertDialogBuilderUserInput.setPositiveButton(mContext.getResources().getString(R.string.ok), null);
            alertDialogBuilderUserInput.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);

            // set dialog_box layout to alert dialog builder
            alertDialogBuilderUserInput.setView(mView);

            TextView tvTitle = mView.findViewById(R.id.txt_dialogTitle);
            tvTitle.setText(mDialogTitle);

            final EditText edtUserInputDialog = mView.findViewById(R.id.edt_userInputDialog);

            alertDialogAndroid = alertDialogBuilderUserInput.create();
            // Only the two buttons can close the dialog, and they are what reset
            // alertDialogAndroid so that showInputDialog works again.
            alertDialogAndroid.setCancelable(false);

            edtUserInputDialog.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both null checks matter: the reference is null after either button closes
                    // the dialog, and getButton returns null before the dialog is shown. The
                    // emptiness test does not trim, so "  " enables OK, but the click handler
                    // still rejects it.
                    if (alertDialogAndroid != null) {
                        Button okButton = alertDialogAndroid
                                .getButton(AlertDialog.BUTTON_POSITIVE);
                        if (okButton != null) {
                            if (TextUtils.isEmpty(s)) {
                                okButton.setEnabled(false);
                            } else {
                                okButton.setEnabled(true);
                            }
                        }
                    }
                }


            });

            alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = (alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed input decides acceptance: " Trip " is delivered as "Trip".
                            if (!edtUserInputDialog.getText().toString().trim().isEmpty()) {
                                edtUserInputDialog.setError(null);
                                mIUserDialog
                                        .getUserInput(edtUserInputDialog.getText().toString().trim(), mViewId);
                                hideSoftKeyboard(mView);
                                alertDialogAndroid.dismiss();
                                alertDialogAndroid.cancel();
                                alertDialogAndroid = null;
                            } else {
                                // For any other view id no error is set, and the dialog simply
                                // stays open.
                                if (mViewId == R.id.action_create) {
                                    edtUserInputDialog.setError(mContext.getString(R.string.please_enter_conflict_title));
                                } else if (mViewId == R.id.btn_add_criteria) {
                                    edtUserInputDialog.setError(mContext.getString(R.string.please_enter_decision_criteria));
                                }
                            }
                        }
                    });
                    // The initial state depends on the preset string, not on the field: for
                    // btn_add_criteria a non-empty hint enables OK while the field is still empty,
                    // and a click then shows the criteria error.
                    try {
                        if (TextUtils.isEmpty(mEditTextHint))
                            button.setEnabled(false);
                        else button.setEnabled(true);
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    Button cancelButton = (alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE));
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel carries mViewId so the listener can tell which dialog was
                            // dismissed.
                            mIUserDialog.userDialogCancel(mViewId);
                            alertDialogAndroid.dismiss();
                            alertDialogAndroid.cancel();
                            alertDialogAndroid = null;
                        }
                    });
                }
            });

            // This is set before show() so the keyboard opens together with the dialog.
            alertDialogAndroid.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            alertDialogAndroid.show();
            // setText triggers the TextWatcher, which matches OK to the prefilled text;
            // setSelection moves the cursor to the end, for example position 4 for "Trip".
            if (mViewId == R.id.btn_add_criteria) {
                edtUserInputDialog.setHint(mEditTextHint);
            } else {
                edtUserInputDialog.setText(mEditTextHint);
                edtUserInputDialog.setSelection(mEditTextHint.length());
            }
        }
    }

    /**
     * Hides the soft keyboard for the window of the given view; it is called before the dialog is
     * dismissed.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
