package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

/**
 * One Datum per shared conflict, with the addresses it was and was not shared with.
 */
public class ShareConflictResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }
}
