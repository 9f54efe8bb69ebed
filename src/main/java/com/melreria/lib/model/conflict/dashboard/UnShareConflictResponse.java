/*
 * Maps an unshare reply: Gson reads status and message as strings and turns the "data" object into
 * an UnShareConflictResData, left null when the key is missing.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class UnShareConflictResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private UnShareConflictResData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UnShareConflictResData getData() {
        return data;
    }
}
