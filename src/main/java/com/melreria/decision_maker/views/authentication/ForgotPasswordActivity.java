/*
 * Lets a user request a password reset by email. The field is prefilled from the LOGIN_EMAIL_KEY
 * intent extra, and the submit button checks connectivity and the address before sending a
 * ForgotPasswordRequest through GenericDAO. GenericDAO reports back through the CallbackInterface
 * methods with task code FORGOTPASSWORD, which onUpdate routes to handleForgotPasswordResponse. A
 * 200 status returns to LoginActivity in a fresh task, while any other status shows the server's
 * message.
 */
package com.melreria.decision_maker.views.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.helpers.ValidationHelper;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.model.password_managment.ForgotPasswordRequest;
import com.melreria.lib.model.password_managment.ForgotPasswordResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener,
        CallbackInterface, View.OnFocusChangeListener {

    /**
     * Task code passed to GenericDAO and matched in onUpdate to identify the reset request.
     */
    private static final int FORGOTPASSWORD = 1;
    private EditText edtForgotEmail;
    private AppCompatTextView btnSubmit;
    /**
     * Holds the email from the intent extra, then the text accepted by validateEmailID, which is
     * the value sent in the request.
     */
    private String strEmail;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Views must be bound before getIntentData runs, because it writes into edtForgotEmail.
        getViewReference();
        setStatusBar();
        getIntentData();
        getViewReference();
    }

    private void getViewReference() {
        btnSubmit = (AppCompatTextView) findViewById(R.id.btn_submit);
        edtForgotEmail = (EditText) findViewById(R.id.edt_forgot_email);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        edtForgotEmail.setOnFocusChangeListener(this);
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    //For setting the status bar
    private void setStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentData() {
        if (getIntent().hasExtra("LOGIN_EMAIL_KEY")) {
            strEmail = getIntent().getStringExtra("LOGIN_EMAIL_KEY");
        }
        // Without the extra, strEmail stays null and the field is set to empty.
        edtForgotEmail.setText(strEmail == null ? "" : strEmail);
    }

    /**
     * Validation method
     * Checks the internet connection and that the entered email is present and valid,
     * showing an error otherwise
     */
    private boolean validateEmailID() {
        boolean email = true;
        // When offline, the field is not read and strEmail keeps its previous value; a toast is
        // shown and false is returned.
        if (Utils.isInternetConnected(this)) {
            strEmail = edtForgotEmail.getText().toString();
            // The empty check runs before the format check, so an empty field shows only the
            // enter-email error.
            if (TextUtils.isEmpty(strEmail)) {
                email = false;
                edtForgotEmail.setError(getConflictResources().getPleaseEnterEmail());

            } else if (!ValidationHelper.isValidEmail(strEmail)) {
                email = false;
                edtForgotEmail.setError(getConflictResources().getPleaseEnterValidEmailId());

            }
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            email = false;
        }


        return email;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_submit)
            requestForgotPassword();
        else if (view.getId() == R.id.ivBack)
            finish();
    }

    private void requestForgotPassword() {
        Utils.hideKeyboard(this);
        if (validateEmailID()) {
            GenericDAO genericDAO;
            // Clears any error left from an earlier failed attempt before the request goes out.
            edtForgotEmail.setError(null);
            // validateEmailID has just refreshed strEmail, so the request carries the current
            // field text.
            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest.Builder().withEmail(strEmail).build();
            // This activity is both the context and the callback, so the result arrives in
            // onUpdate tagged FORGOTPASSWORD.
            genericDAO = new GenericDAO(this, FORGOTPASSWORD, this);
            genericDAO.forgotPassword(forgotPasswordRequest);
        }
    }

    @Override
    public void onError(int taskCode, Object result) {

    }

    @Override
    public void onUpdate(int taskCode, RestResponse result) {
        switch (taskCode) {
            case FORGOTPASSWORD:
                handleForgotPasswordResponse(result);
                break;
        }
    }

    void handleForgotPasswordResponse(RestResponse response) {
        // A null response is ignored; any other response must be a ForgotPasswordResponse, or the
        // cast throws ClassCastException.
        if (response != null) {
            ForgotPasswordResponse changePasswordResponse = (ForgotPasswordResponse) response;
            String errorMessage = changePasswordResponse.getMessage();
            if (200 == changePasswordResponse.getStatusCode()) {
                Utils.showToastInCenter(getConflictResources().getForgetPasswordSuccess(), this);
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing back on
                // the login screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                //show error message returned from server
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Utils.showToastInCenter(errorMessage, this);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus and removes any error set by validation.
        edtForgotEmail.setError(null);
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }
}
