/*
 * Gson-mapped response adding status and message strings over RestResponse; each is null when its
 * key is absent.
 */
package com.melreria.lib.model.password_managment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class ResetPasswordResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
