/*
 * Renews the access token after an authorization failure and then replays the request that failed.
 * A caller builds it with the failed Retrofit call, the GenericDAO that handled it and its own
 * CallbackInterface, then calls fetchNewToken. This object is the callback for the token request,
 * so the result arrives in onUpdate or onError. On success the new tokens go to shared preferences
 * and a clone of the old call is enqueued on the original GenericDAO; every other path hides the
 * wait dialog and reports to the caller's callback.
 */
package com.melreria.lib.model.token;

import android.content.Context;

import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RefreshToken implements CallbackInterface {
    /**
     * Request code this object hands to the GenericDAO that sends the token request.
     */
    private final int FETCH_TOKEN = 1;
    Context mContext;
    GenericDAO tGenericDAO;
    CallbackInterface mCallbackInterface;
    private Call preRequestCall;

    public <T> RefreshToken(Context mContext, Call preCall, GenericDAO<T> tDAO, CallbackInterface pCallbackInterface) {

        this.tGenericDAO = tDAO;
        this.mContext = mContext;
        // A Retrofit Call can be executed only once, so a clone is kept to replay the request
        // after the token is renewed.
        this.preRequestCall = preCall.clone();
        this.mCallbackInterface = pCallbackInterface;

    }

    public void fetchNewToken() {
        // Reads the refresh token saved under REFRESH_TOKEN, which saveNewCredentials rewrites
        // after each successful renewal.
        String refreshToken = Preferences.getSharedPreferences("REFRESH_TOKEN");
        new GenericDAO<RefreshTokenResponse>(this, FETCH_TOKEN, mContext).
                refreshToken(new RefreshTokenReq.Builder().withClientId("YOUR_CLIENT_ID").withClientSecret("YOUR_CLIENT_SECRET")
                        .withRefreshToken(refreshToken).build());
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        saveNewCredentials(requestCode, response);
    }

    @Override
    public void onError(int requestCode, Object pErrorData) {
        // pErrorData must be an Exception or this cast throws ClassCastException. A
        // SocketTimeoutException is reported as UnknownError, while any other failure is passed on
        // as an expired token.
        Exception e = (Exception) pErrorData;
        CustomProgressDialog.setUIToWait(mContext, false);
        if (!(e instanceof SocketTimeoutException)) {
            mCallbackInterface.onAuthorizationTokenExpire();
        } else {
            mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        mCallbackInterface.onAuthorizationTokenExpire();
    }

    private void saveNewCredentials(int requestCode, RestResponse response) {

        RefreshTokenResponse refreshTokenResponse = null;
        if (response != null) {
            refreshTokenResponse = (RefreshTokenResponse) response;
        } else {
            CustomProgressDialog.setUIToWait(mContext, false);
            mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
            return;
        }

        if (refreshTokenResponse != null) {
            // 200 stores the tokens and replays the saved call, 400 is reported to the caller as
            // an expired token, and any other code ends in UnknownError.
            switch (refreshTokenResponse.getStatusCode()) {
                case 200:
                    String accessToken = refreshTokenResponse.getData().getAccessToken();
                    String refreshToken = refreshTokenResponse.getData().getRefreshToken();

                    if (!Utils.isCredentialsNull(accessToken, refreshToken) && !Utils.isCredentialsEmpty(accessToken, refreshToken)) {
                        Map<String, String> prefs = new HashMap<>();
                        // The access token is stored with a Bearer prefix, ready for use as an
                        // Authorization header value; both key pairs receive the same values.
                        prefs.put("ACCESS_TOKEN", "Bearer " + accessToken);
                        prefs.put("REFRESH_TOKEN", refreshToken);
                        prefs.put("CORE_ACCESS_TOKEN_KEY", "Bearer " + accessToken);
                        prefs.put("CORE_REFRESH_TOKEN_KEY", refreshToken);
                        Preferences.setSharedPreferences(prefs);
                        if (preRequestCall != null) {
                            // tGenericDAO becomes the callback of the replayed call, so its result
                            // reaches the original request's handler rather than this object.
                            preRequestCall.enqueue(tGenericDAO);
                        } else {
                            CustomProgressDialog.setUIToWait(mContext, false);
                            mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
                        }
                    } else {
                        CustomProgressDialog.setUIToWait(mContext, false);
                        mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
                    }
                    break;
                case 400:
                    mCallbackInterface.onAuthorizationTokenExpire();
                    CustomProgressDialog.setUIToWait(mContext, false);
                    break;

                default:
                    CustomProgressDialog.setUIToWait(mContext, false);
                    mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
                    break;
            }
        } else {
            CustomProgressDialog.setUIToWait(mContext, false);
            mCallbackInterface.onError(requestCode, new com.melreria.lib.custom_exception.UnknownError());
        }
    }

}
