/*
 * Setters only: callers set deviceId and token, then Gson writes them under those keys. A field
 * never set stays null, and nothing here checks that either one is present before sending.
 */
package com.melreria.lib.network.request.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

/**
 * Links this device's push token to the signed-in user.
 */
public class RegisterDeviceRequest extends RestRequest {

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("token")
    private String token;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
