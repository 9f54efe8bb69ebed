package com.melreria.lib.network.request.user_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

/**
 * Carries the push token so the server stops sending notifications to this device.
 */
public class LogoutRequest extends RestRequest {

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
