/*
 * Runs a sign-in screen. It checks the typed e-mail and password, sends them as one LOGIN request
 * through GenericDAO, and picks the next screen from the response delivered to onUpdate. The
 * activity is its own network callback, click listener and fingerprint listener, so every result
 * comes back into the same instance. A fingerprint match reuses the same login path with the
 * e-mail and password that an earlier successful sign-in stored in Preferences. The last password
 * and request are held in fields between login and onUpdate, and the cancellation signal is shared
 * by the dialog, onPause and the match callback.
 */
package com.melreria.decision_maker.views.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.helpers.FingerprintHelper;
import com.melreria.decision_maker.helpers.ValidationHelper;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.onboarding.introduction.OnBoardingActivity;
import com.melreria.decision_maker.views.testdrive.OfflineConflictCreationManagement;
import com.melreria.lib.model.user.CredentialsData;
import com.melreria.lib.model.user.LoginResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with e-mail and password (or, on a device with fingerprint hardware, with the saved
 * ones after a fingerprint match). A sign-in whose purchase is complete goes on to the dashboard;
 * any other goes to the purchase screen.
 */
public class LoginActivity extends BaseActivity implements CallbackInterface, View.OnClickListener,
        FingerprintHelper.FingerprintHelperListener {

    /**
     * Request id given to GenericDAO and checked in onUpdate and onError, so only answers to this
     * call are handled.
     */
    private static final int LOGIN = 1;
    /**
     * Tag under which the fingerprint dialog is added to the fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "FingerprintDialogFragment";

    private EditText edtEmail;
    private EditText edtPassword;
    private ImageView imgFingerprint;

    /**
     * Kept after the call so launchPurchaseScreen can hand the same request to the purchase
     * screen.
     */
    private LoginRequest loginRequest;
    /**
     * Set in login before the request goes out and read in saveCredentials once the answer
     * arrives, so a second login sent before the first answer overwrites it.
     */
    private String loginPassword;

    private FingerprintManagerCompat mFingerprintManager;
    /**
     * Non-null only while a fingerprint scan is pending; it is cleared after cancel so the same
     * scan is never cancelled twice.
     */
    private CancellationSignal mCancellationSignal;
    private FingerprintAuthenticationDialogFragment mFingerprintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtEmail = (EditText) findViewById(R.id.edt_login_email);
        edtPassword = (EditText) findViewById(R.id.edt_login_password);
        imgFingerprint = (ImageView) findViewById(R.id.img_fingerprint);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        TextView txtForgotPassword = (TextView) findViewById(R.id.txt_forgot_password);
        TextView txtSignUp = (TextView) findViewById(R.id.txt_sign_up);

        btnLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        imgFingerprint.setOnClickListener(this);

        // Prefills the last saved e-mail, which fingerprint sign-in also sends.
        edtEmail.setText(Preferences.getUserEmail());

        mFingerprintManager = FingerprintManagerCompat.from(this);
        // The icon stays hidden unless there is hardware, at least one enrolled fingerprint, a
        // saved e-mail and a saved value under KS, so a click on it only happens when the
        // fingerprint path has credentials to send.
        if (isFingerprintLoginAvailable()) {
            imgFingerprint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any pending scan when the screen leaves the foreground.
        stopListeningFingerprint();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            doLogin();
        } else if (id == R.id.txt_forgot_password) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            // Passes whatever is typed, even empty or invalid, to the reset screen.
            intent.putExtra("LOGIN_EMAIL_KEY", edtEmail.getText().toString());
            startActivity(intent);
        } else if (id == R.id.txt_sign_up) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (id == R.id.img_fingerprint) {
            showFingerprintDialog();
        }
    }

    private void doLogin() {
        Utils.hideKeyboard(this);
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        // Checks stop at the first failure, so only one field shows an error; for example, an
        // empty e-mail with an empty password marks only the e-mail field.
        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getConflictResources().getPleaseEnterEmail());
        } else if (!ValidationHelper.isValidEmail(email)) {
            edtEmail.setError(getConflictResources().getPleaseEnterValidEmailId());
        } else if (TextUtils.isEmpty(password)) {
            edtPassword.setError(getString(R.string.please_enter_password));
        } else {
            login(email, password);
        }
    }

    private void login(String email, String password) {
        // Without a connection it returns before touching any field, so the previous loginRequest
        // and loginPassword are kept.
        if (!Utils.isInternetConnected(this)) {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            return;
        }
        loginPassword = password;
        loginRequest = new LoginRequest.Builder().withEmail(email).withPassword(password).build();
        new GenericDAO(this, LOGIN, this).doLogin(loginRequest);
    }

    @Override
    public void onUpdate(int requestId, RestResponse response) {
        // A null response or another request id is ignored without any message.
        if (requestId == LOGIN && response != null) {
            LoginResponse loginResponse = (LoginResponse) response;
            CredentialsData credentialsData = loginResponse.getData();
            // Success needs both status 200 and a data payload; anything else falls to the message
            // branch.
            if (loginResponse.getStatusCode() == 200 && credentialsData != null) {
                // Stored before either navigation, so both the home flow and the purchase screen
                // start with the session saved.
                saveCredentials(credentialsData);
                // Only isEmailRequired false with purchase completed reaches home; for example, a
                // purchased account that still needs an e-mail goes to the purchase screen.
                if (!credentialsData.isEmailRequired() && credentialsData.isInAppPurchaseCompleted()) {
                    Preferences.putString(Preferences.IS_LICENSE_PURCHASED, "true");
                    launchHomeScreen(credentialsData.getTrialPeriodMessage());
                } else {
                    launchPurchaseScreen();
                }
            } else {
                String message = loginResponse.getMessage();
                // A failed answer with a null or empty message shows nothing.
                if (message != null && !message.isEmpty()) {
                    Utils.showToastInCenter(message, this);
                }
            }
        }
    }

    private void saveCredentials(CredentialsData credentialsData) {
        String accessToken = credentialsData.getAccessToken();
        String refreshToken = credentialsData.getRefreshToken();
        // Tokens are written only when neither library check rejects the pair; everything saved
        // below is stored either way.
        if (!com.melreria.lib.utils.Utils.isCredentialsNull(accessToken, refreshToken)
                && !com.melreria.lib.utils.Utils.isCredentialsEmpty(accessToken, refreshToken)) {
            Map<String, String> prefs = new HashMap<>();
            // The access token gets a "Bearer " prefix under both the plain and core keys, while
            // the refresh token is stored as is.
            prefs.put(Preferences.ACCESS_TOKEN_KEY, "Bearer " + accessToken);
            prefs.put(Preferences.REFRESH_TOKEN_KEY, refreshToken);
            prefs.put(Preferences.CORE_ACCESS_TOKEN_KEY, "Bearer " + accessToken);
            prefs.put(Preferences.CORE_REFRESH_TOKEN_KEY, refreshToken);
            Preferences.setSharedPreferences(prefs);
        }
        Preferences.setCredentials(credentialsData);
        Preferences.saveUserInfo(credentialsData.getUserInfo());
        LicenseUtils.saveLicenseInformation(credentialsData.getLicenseInfoData());
        if (credentialsData.getYoutubeAPIKeyAndroid() != null) {
            Preferences.setYoutubeAPIKey(credentialsData.getYoutubeAPIKeyAndroid());
        }
        // Written only on devices with fingerprint hardware, and isFingerprintLoginAvailable needs
        // this value, so without hardware the fingerprint icon never appears.
        if (mFingerprintManager.isHardwareDetected()) {
            Preferences.putString(Preferences.KS, loginPassword);
        }
    }

    private void launchHomeScreen(String licenseMessage) {
        // Runs on every successful sign-in that reaches the home flow, before the next screen is
        // chosen.
        new OfflineConflictCreationManagement(this).insertTestDriveConflictTODB();
        Intent intent;
        // A non-empty trial message takes priority and opens the welcome screen; otherwise the
        // dashboard opens if onboarding was dismissed, else onboarding.
        if (!TextUtils.isEmpty(licenseMessage)) {
            intent = new Intent(this, WelcomeLicenseActivity.class);
            intent.putExtra("License_Message", licenseMessage);
        } else if (Preferences.isOnBoardingDismissed()) {
            intent = new Intent(this, DashBoardActivity.class);
        } else {
            intent = new Intent(this, OnBoardingActivity.class);
        }
        intent.putExtra("NAVIGATED_FROM_LOGIN_SCREEN", true);
        // Clearing the task together with finish() removes the sign-in screen, so back does not
        // return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void launchPurchaseScreen() {
        // Unlike launchHomeScreen, this neither finishes nor clears the task, so back from the
        // purchase screen returns here.
        Intent intent = new Intent(this, InAppPurchaseSubActivity.class);
        intent.putExtra("USER_REG_OBJECT", loginRequest);
        intent.putExtra("IS_SUBSCRIBING_ON_LOGIN", true);
        intent.putExtra("NEW_USER_WITHOUT_SUBSCRIPTION", true);
        startActivity(intent);
    }

    @Override
    public void onError(int requestId, Object error) {
        if (requestId == LOGIN) {
            // Any error on this request shows the connectivity message, whatever the error holds.
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }

    private boolean isFingerprintLoginAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()
                && !TextUtils.isEmpty(Preferences.getUserEmail())
                && !TextUtils.isEmpty(Preferences.getString(Preferences.KS, ""));
    }

    private void showFingerprintDialog() {
        // Cancels a previous scan first, because the single signal field can only track one
        // pending authentication.
        stopListeningFingerprint();
        mFingerprintDialog = new FingerprintAuthenticationDialogFragment();
        mFingerprintDialog.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
        mFingerprintDialog.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        mCancellationSignal = new CancellationSignal();
        // No crypto object and flags 0; this activity is given to FingerprintHelper as its
        // listener for the authentication callbacks below.
        mFingerprintManager.authenticate(null, 0, mCancellationSignal, new FingerprintHelper(this), null);
    }

    private void stopListeningFingerprint() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void authenticationError(int errMsgId, String errString) {
        // The dialog field is null only until a dialog has first been shown, so early callbacks
        // are dropped.
        if (mFingerprintDialog != null) {
            mFingerprintDialog.showError(errMsgId, errString);
        }
    }

    @Override
    public void authenticationHelp(String helpString) {
        if (mFingerprintDialog != null) {
            mFingerprintDialog.showHelp(helpString);
        }
    }

    @Override
    public void authenticationFailed() {
        if (mFingerprintDialog != null) {
            mFingerprintDialog.showHelp(getString(R.string.fingerprint_not_recognized));
        }
    }

    @Override
    public void authenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // The scan is over after a match, so the signal is dropped without cancel and a later
        // onPause has nothing to end.
        mCancellationSignal = null;
        if (mFingerprintDialog != null) {
            mFingerprintDialog.showSuccess();
        }
        // Waits SUCCESS_DELAY_MILLIS so the success state stays visible before the dialog closes
        // and sign-in starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFingerprintDialog != null) {
                    // dismissAllowingStateLoss avoids an exception if the delayed run fires after
                    // the activity state was saved.
                    mFingerprintDialog.dismissAllowingStateLoss();
                }
                // Sends the stored credentials through the same login path as a typed sign-in;
                // without a connection the dialog is already gone and only the toast shows.
                login(Preferences.getUserEmail(), Preferences.getString(Preferences.KS, ""));
            }
        }, FingerprintAuthenticationDialogFragment.SUCCESS_DELAY_MILLIS);
    }
}
