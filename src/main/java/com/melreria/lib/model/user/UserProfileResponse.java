/*
 * Wraps the profile answer: status, message and one UserProfileData object under "data". With
 * getters only, getData() returns null when that key is absent, so callers check it before
 * reading.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class UserProfileResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private UserProfileData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserProfileData getData() {
        return data;
    }
}
