/*
 * Handles push-token refreshes. onTokenRefresh reads the current token from FirebaseInstanceId,
 * saves it in Preferences and passes it to sendRegistrationToServer. That method registers the
 * token with the device ID through GenericDAO, but only when the stored credentials are not empty.
 * The service is its own CallbackInterface for that request, and its three callbacks have empty
 * bodies, so the outcome of the registration is never acted on.
 */
package com.melreria.decision_maker.push_notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.notifications.RegisterDeviceRequest;
import com.melreria.lib.utils.Preferences;

/**
 * Receives refreshed FCM registration tokens, stores them and registers the device
 * with the backend when the user is logged in.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements CallbackInterface {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        // Any exception from fetching, storing or sending the token is logged and swallowed, so a
        // failure here never leaves the refresh callback.
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            LocalLog.d(TAG, "Refreshed token: " + refreshedToken);
            Preferences.setPushToken(refreshedToken);
            sendRegistrationToServer(refreshedToken);
        }catch (Exception ex){
            LocalLog.printStackTrace(ex);
        }
    }


    private void sendRegistrationToServer(String token) {

        String accessToken = Preferences.getSharedPreferences("CORE_ACCESS_TOKEN_KEY");
        String refreshToken = Preferences.getSharedPreferences("CORE_REFRESH_TOKEN_KEY");

        // Registration is skipped when Utils.isCredentialsEmpty reports the stored access and
        // refresh tokens as empty, but the token has already been saved to Preferences by
        // onTokenRefresh.
        boolean isCredentialsNull = Utils.isCredentialsEmpty(accessToken, refreshToken);

        if(!isCredentialsNull){
            LocalLog.d("PUSH_DEVICE_TOKEN", "" + token);
            RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
            registerDeviceRequest.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
            registerDeviceRequest.setToken(token);
            new GenericDAO<>(this, 1, getApplicationContext()).registerDevice(registerDeviceRequest);
        }
    }


    /**
     * Errors, responses and token-expiry notices from the registration request all land in these
     * empty bodies and are dropped.
     */
    @Override
    public void onError(int apiType, Object request) {

    }

    @Override
    public void onUpdate(int apiType, RestResponse response) {

    }

    @Override
    public void onAuthorizationTokenExpire() {

    }
}
