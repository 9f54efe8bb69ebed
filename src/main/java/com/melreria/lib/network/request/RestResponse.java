package com.melreria.lib.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of every API response. Subclasses declare their own status, message and data fields.
 */
public class RestResponse {

    @Expose
    @SerializedName("statusCode")
    public int statusCode;

    public RestResponse() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
