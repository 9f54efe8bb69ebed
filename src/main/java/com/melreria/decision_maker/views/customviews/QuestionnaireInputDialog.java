/*
 * Shows a one-field input dialog titled with the step-2b question from ConflictResources, and
 * hands either a non-blank trimmed answer or a cancel back to the IQuestionnaireInputInterface.
 * showInputDialog builds and shows a new AlertDialog only while alertDialogAndroid is null. Both
 * button handlers set that reference back to null after closing, so a later call builds a fresh
 * dialog. The positive click handler is attached inside the show listener, which lets a blank
 * entry keep the dialog open with an error. The keyboard is requested half a second after the
 * dialog appears.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step2.IQuestionnaireInputInterface;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

public class QuestionnaireInputDialog {
    private Context mContext;
    private IQuestionnaireInputInterface mIQuestionnaireInputInterface;
    private AlertDialog alertDialogAndroid;
    ConflictResources mConflictResources;

    public QuestionnaireInputDialog(Context context, IQuestionnaireInputInterface IQuestionnaireInputInterface, ConflictResources conflictResources) {
        mContext = context;
        mIQuestionnaireInputInterface = IQuestionnaireInputInterface;
        mConflictResources = conflictResources;
    }

    /**
     * show input dialog
     */
    public void showInputDialog() {
        // Stops a second dialog from being stacked on an open one; the reference is cleared only
        // by the two button handlers.
        if (alertDialogAndroid == null) {
            // get dialog_box layout view
            final View mView = LayoutInflater.from(mContext).inflate(R.layout.user_input_dialog_box, null);
            // alert dialog builder
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
            // Listeners are null here because the real handlers are set in onShow; a builder
            // listener would close the dialog even on blank input.
            alertDialogBuilderUserInput.setPositiveButton(mContext.getResources().getString(R.string.done_label), null);
            alertDialogBuilderUserInput.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
            // set dialog_box layout to alert dialog builder
            alertDialogBuilderUserInput.setView(mView);

            TextView tvTitle = mView.findViewById(R.id.txt_dialogTitle);
            tvTitle.setText(mConflictResources.getStep2bQuestion4());

            final EditText edtUserInputDialog = mView.findViewById(R.id.edt_userInputDialog);
            alertDialogAndroid = alertDialogBuilderUserInput.create();
            // Back presses and outside taps are ignored, so the only ways out are the two buttons,
            // which are where alertDialogAndroid is reset to null.
            alertDialogAndroid.setCancelable(false);
            alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = (alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check uses trimmed text: "  " counts as empty and shows the
                            // question again as the error, while "  yes " delivers "yes".
                            if (!edtUserInputDialog.getText().toString().trim().isEmpty()) {
                                edtUserInputDialog.setError(null);
                                mIQuestionnaireInputInterface
                                        .getUserInput(edtUserInputDialog.getText().toString().trim());
                                // The keyboard is hidden through mView's window token before the
                                // dialog is dismissed.
                                hideSoftKeyboard(mView);
                                alertDialogAndroid.dismiss();
                                alertDialogAndroid.cancel();
                                // Clearing the reference lets the next showInputDialog call build
                                // a new dialog.
                                alertDialogAndroid = null;
                            } else {
                                edtUserInputDialog.setError(mConflictResources.getStep2bQuestion4());

                            }
                        }
                    });
                    Button cancelButton = (alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE));
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is told about the cancel before the dialog closes; no
                            // text is passed.
                            mIQuestionnaireInputInterface.userDialogCancel();
                            alertDialogAndroid.dismiss();
                            alertDialogAndroid.cancel();
                            alertDialogAndroid = null;
                        }
                    });
                }
            });

            alertDialogAndroid.show();
            // Show the soft keyboard for the dialog's input field after a short delay.
            Handler handler = new Handler();
            // The Runnable holds the EditText and runs on the calling thread's looper 500 ms
            // later, even if the dialog was closed in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(mContext, edtUserInputDialog);
                }
            }, 500L);
        }
    }

    /**
     * Hides any soft keyboard shown for the window that the given view belongs to, with no extra
     * flags.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The field takes focus first so that showSoftInput targets it; SHOW_IMPLICIT asks for the
     * keyboard without forcing it.
     */
    private void showSoftKeyboard(Context context, EditText edt_item) {
        edt_item.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt_item, InputMethodManager.SHOW_IMPLICIT);
    }
}
