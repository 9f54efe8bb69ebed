/*
 * Shows a fingerprint prompt for LoginActivity and switches its icon and status text between hint,
 * help, error and success states as the caller reports scanner results through showHelp, showError
 * and showSuccess. Temporary states are undone by Runnables posted on the status TextView, and
 * existing timers are removed before new ones are posted. A lockout error sets isAttemptsOver,
 * which makes the cancel button, onCancel and onDismiss skip their reset until the 30-second
 * runnable clears the flag and dismisses the dialog. The views must have been created by
 * onCreateView before any show method is called.
 */
package com.melreria.decision_maker.views.authentication;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

public class FingerprintAuthenticationDialogFragment extends DialogFragment{

    View v;
    /**
     * Set in onAttach by casting the host, so the dialog can only be attached to a LoginActivity;
     * it supplies colors and the locale.
     */
    private LoginActivity mActivity;

    private TextView fingerPrintStatus;
    private ImageView fingerPrintIcon;

    private Button mCancelButton;
    private Button mSecondDialogButton;
    private View mFingerprintContent;
    /**
     * True from a lockout error until its 30-second runnable runs; while it is set, cancel and
     * dismiss leave the status text and the pending timer alone.
     */
    private boolean isAttemptsOver;

    /**
     * Enumeration to indicate which authentication method the user is trying to authenticate with.
     */
    public enum Stage {
        FINGERPRINT,
    }

    /**
     * Delay in milliseconds before a help state or a non-lockout error returns to the hint.
     */
    static final long ERROR_TIMEOUT_MILLIS = 1600;
    static final long SUCCESS_DELAY_MILLIS = 1300;

    // Resets the error text.
    Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            resetDialog();
        }
    };

    // Resets the attempts text.
    Runnable mResetAttemptErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before dismiss so that onDismiss takes its normal cleanup path.
            isAttemptsOver = false;
            resetDialog();
            dismiss();
        }
    };

    private Stage mStage = Stage.FINGERPRINT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mActivity is already set here because onAttach runs before onCreate; the stored
        // language, defaulting to "en", is applied before super.onCreate.
        Utils.setAppLocale(mActivity, Preferences.getString("LANGUAGE","en"));
        super.onCreate(savedInstanceState);
        // Keeps this fragment object and its fields across configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The no-title feature must be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // During lockout the button only dismisses, leaving the lockout text and its
                    // pending runnable in place; any exception from reset or dismiss is swallowed.
                    if (!isAttemptsOver && fingerPrintStatus != null) {
                        fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
                        fingerPrintStatus.removeCallbacks(mResetAttemptErrorTextRunnable);
                        resetDialog();
                    }
                    dismiss();
                }catch (Exception e){}

            }
        });


        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mFingerprintContent = v.findViewById(R.id.fingerprint_container);

        fingerPrintIcon = (ImageView)  v.findViewById(R.id.fingerprint_icon);
        fingerPrintStatus = (TextView)  v.findViewById(R.id.fingerprint_description);
        v.findViewById(R.id.fingerprint_status);

        // Applies the current stage once the buttons and container exist; setStage by itself does
        // not refresh the UI.
        updateStage();
        return v;
    }

    /**
     * Returns the dialog to its hint state; exceptions are swallowed, so a call made before the
     * views exist has no visible effect.
     */
    public void init() {
        try{
            resetDialog();
        }catch (Exception e){}

    }

    /**
     * Sets which stage is showing in this dialog.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mActivity = (LoginActivity)activity;
    }

    /**
     * Updates the dialog UI for the current stage.
     */
    private void updateStage() {
        // FINGERPRINT is the only stage: it hides the second button and shows the fingerprint
        // content.
        switch (mStage) {
            case FINGERPRINT:

                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setVisibility(View.GONE);
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showError(int errorCode, CharSequence errString) {
        String error = errString.toString();

        fingerPrintIcon.setBackground(null);
        fingerPrintIcon.setImageResource(R.drawable.ic_fingerprint_error);
        fingerPrintStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.red));
        fingerPrintStatus.setText(error);
        // Both timers are removed first so that an earlier reset cannot overwrite this error.
        fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
        fingerPrintStatus.removeCallbacks(mResetAttemptErrorTextRunnable);
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            // Too many attempts: keep the dialog in the locked state for 30 seconds, then dismiss it.
            isAttemptsOver = true;
            fingerPrintStatus.setText(error + " " + fingerPrintStatus.getResources().getString(R.string.fingerprint_attempt_over_warning, "30"));
            fingerPrintStatus.postDelayed(mResetAttemptErrorTextRunnable, 30000);
        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            // A cancellation returns straight to the hint without a timer.
            resetDialog();
        } else {
            isAttemptsOver = false;
            // Any other error stays red for ERROR_TIMEOUT_MILLIS, that is 1600 ms, and then
            // resetDialog restores the hint.
            fingerPrintStatus.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }
    }

    public void showHelp(CharSequence helpString) {

        fingerPrintIcon.setBackground(null);
        fingerPrintIcon.setImageResource(R.drawable.ic_fingerprint_error);
        fingerPrintStatus.setText(helpString);
        fingerPrintStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.orange_900));
        fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
        // Help text stays orange for 1600 ms; only the error-reset timer is removed here, not the
        // lockout timer.
        fingerPrintStatus.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    public void showSuccess() {

        // Removing the reset timer keeps the success state on screen instead of letting it revert
        // to the hint.
        fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
        fingerPrintIcon.setBackground(null);
        fingerPrintIcon.setImageResource(R.drawable.ic_fingerprint_success);
        fingerPrintStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.green));
        fingerPrintStatus.setText(fingerPrintStatus.getResources().getString(R.string.fingerprint_success));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Skipped during lockout, so the 30-second runnable stays queued on the status view.
        if (!isAttemptsOver && fingerPrintStatus != null) {
            fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
            fingerPrintStatus.removeCallbacks(mResetAttemptErrorTextRunnable);
            resetDialog();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Same guard as onCancel; fingerPrintStatus is still null if the dialog is dismissed
        // before onCreateView has run.
        if (!isAttemptsOver && fingerPrintStatus != null) {
            fingerPrintStatus.removeCallbacks(mResetErrorTextRunnable);
            fingerPrintStatus.removeCallbacks(mResetAttemptErrorTextRunnable);
            resetDialog();
        }
        super.onDismiss(dialog);
    }

    /**
     * Restores the hint text, its color, the background circle and the default icon; it needs both
     * the views and mActivity to be set.
     */
    private void resetDialog() {
        fingerPrintStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.black_opaque));
        fingerPrintStatus.setText(fingerPrintStatus.getResources().getString(R.string.fingerprint_hint));
        fingerPrintIcon.setBackground(null);
        fingerPrintIcon.setBackground(ContextCompat.getDrawable(fingerPrintIcon.getContext(), R.drawable.fingerprint_bg));
        fingerPrintIcon.setImageDrawable(ContextCompat.getDrawable(fingerPrintIcon.getContext(), R.drawable.ic_fingerprint));
    }
}
