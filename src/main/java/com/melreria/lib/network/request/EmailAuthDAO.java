/*
 * Each instance tags every result with the reqId given at construction, so one communicator can
 * tell several checks apart. The address is saved before the call and copied into each
 * EmailAuthResult, and the wait dialog is cleared on both callback paths.
 */
package com.melreria.lib.network.request;

import android.content.Context;

import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.email_auth.EmailAuthRespCommunicator;
import com.melreria.lib.model.email_auth.EmailAuthResponse;
import com.melreria.lib.model.email_auth.EmailAuthResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks an email address with the external email check service. A completed check reaches
 * emailAuthResponse; a failed call, an error status or an error answer reaches emailAuthError.
 */
public class EmailAuthDAO implements Callback<EmailAuthResponse> {

    private static final String ACCESS_KEY = "YOUR_EMAIL_CHECK_ACCESS_KEY";
    private static final int SMTP_CHECK = 1;
    private static final int FORMAT = 1;

    private EmailAuthRespCommunicator mCommunicator;
    private int reqId;
    private Context mContext;
    /**
     * Address of the latest authenticateEmailID call; both callbacks copy it into the result.
     */
    private String emailID;

    public EmailAuthDAO(EmailAuthRespCommunicator communicator, int reqId, Context context) {
        this.mCommunicator = communicator;
        this.reqId = reqId;
        this.mContext = context;
    }

    /**
     * Returns at once, and the answer arrives later in onResponse or onFailure. With showProgress
     * false no dialog is shown, but the callbacks still clear it.
     */
    public void authenticateEmailID(String emailID, boolean showProgress) {
        this.emailID = emailID;
        if (showProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().getRetrofit().create(IPlusService.class)
                .authenticateEmailID(ACCESS_KEY, emailID, SMTP_CHECK, FORMAT).enqueue(this);
    }

    @Override
    public void onResponse(Call<EmailAuthResponse> call, Response<EmailAuthResponse> response) {
        CustomProgressDialog.setUIToWait(mContext, false);
        EmailAuthResult result = new EmailAuthResult();
        result.setEmailID(emailID);
        EmailAuthResponse body = response.body();
        // Boolean.FALSE.equals is false for null, so only an explicit false success flag, not an
        // absent one, sends a 2xx body to the error path.
        if (response.isSuccessful() && body != null && !Boolean.FALSE.equals(body.getSuccess())) {
            result.setRequestSuccessful(true);
            // All three checks must hold: a valid format with MX found but a failed SMTP check
            // still reaches emailAuthResponse, with authenticated false.
            result.setEmailIdAuthenticated(body.isFormatValid() && body.isMxFound() && body.isSmtpCheck());
            mCommunicator.emailAuthResponse(reqId, result);
        } else {
            result.setError(true);
            mCommunicator.emailAuthError(reqId, result);
        }
    }

    @Override
    public void onFailure(Call<EmailAuthResponse> call, Throwable t) {
        CustomProgressDialog.setUIToWait(mContext, false);
        LocalLog.d("Harmony", "EmailAuthDAO : Error : " + t);
        EmailAuthResult result = new EmailAuthResult();
        result.setEmailID(emailID);
        result.setError(true);
        mCommunicator.emailAuthError(reqId, result);
    }
}
