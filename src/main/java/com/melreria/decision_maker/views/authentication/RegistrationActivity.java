/*
 * Checks the registration form and, once it passes and the device is online, logs a registration
 * event and opens the purchase screen with the e-mail and password packed into a LoginRequest plus
 * two flags. onCreate must run first, because it binds the toolbar and looks up the three fields
 * that validate and register read. The sign-in link replaces this screen with the login screen
 * instead.
 */
package com.melreria.decision_maker.views.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.helpers.ValidationHelper;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.lib.network.request.user_management.LoginRequest;

import butterknife.BindView;

/**
 * Takes the new user's e-mail and password and leads to the purchase screen, which signs the new
 * user in once the subscription is bought.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the RegistrationActivity_ViewBinding constructor in onCreate, so it is null until
     * that line has run.
     */
    @BindView(R.id.toolbar_reg)
    Toolbar toolbar;

    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtConfirmPassword;
    private boolean isFromTestDrive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Binds the @BindView toolbar field; it must come after setContentView, which inflates the
        // views, and before the toolbar is used on the next line.
        new RegistrationActivity_ViewBinding(this);
        toolbar.setTitle(getString(R.string.registration_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only decides which analytics event register logs; a missing extra counts as a regular
        // registration.
        isFromTestDrive = getIntent().getBooleanExtra("FROM_TEST_DRIVE", false);

        edtEmail = (EditText) findViewById(R.id.edt_reg_email);
        edtPassword = (EditText) findViewById(R.id.edt_reg_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_reg_confirm_password);
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        TextView txtSignIn = (TextView) findViewById(R.id.txt_sign_in);

        btnRegister.setOnClickListener(this);
        txtSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.txt_sign_in) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here means back from the login screen does not come back to this form.
            finish();
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so each tap marks at most one
     * field: with an empty e-mail and an empty password, only the e-mail field gets an error.
     * Password and confirmation are compared exactly and untrimmed, so "abc" and "abc " count as a
     * mismatch.
     */
    private boolean validate(String email, String password, String confirmPassword) {
        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getConflictResources().getPleaseEnterEmail());
        } else if (!ValidationHelper.isValidEmail(email)) {
            edtEmail.setError(getConflictResources().getPleaseEnterValidEmailId());
        } else if (TextUtils.isEmpty(password)) {
            edtPassword.setError(getString(R.string.please_enter_password));
        } else if (!password.equals(confirmPassword)) {
            edtConfirmPassword.setError(getString(R.string.passwords_do_not_match));
        } else {
            return true;
        }
        return false;
    }

    private void register() {
        Utils.hideKeyboard(this);
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        if (!validate(email, password, edtConfirmPassword.getText().toString())) {
            return;
        }
        // Connectivity is checked only after the form passes, so field errors still appear while
        // offline.
        if (!Utils.isInternetConnected(this)) {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            return;
        }
        AnalyticsLogUtils.logEvent(this, isFromTestDrive
                ? AnalyticsLogUtils.NEW_HDM_USER_REGISTERED_TESTDRIVE : AnalyticsLogUtils.EVENT_NEW_HDM_USER_REGISTERED);
        LoginRequest loginRequest = new LoginRequest.Builder().withEmail(email).withPassword(password).build();
        Intent intent = new Intent(this, InAppPurchaseSubActivity.class);
        // The request travels as an Intent extra. Unlike the sign-in link, this path does not
        // finish the screen, so back from the purchase screen returns to the form.
        intent.putExtra("USER_REG_OBJECT", loginRequest);
        intent.putExtra("IS_SUBSCRIBING_ON_LOGIN", true);
        intent.putExtra("NEW_USER_WITHOUT_SUBSCRIPTION", true);
        startActivity(intent);
    }
}
