/*
 * Maps a delete reply whose "data" array Gson turns into a list of Datum entries, each holding a
 * conflict id and a flag; status and message are plain strings, and the list is null if "data" is
 * absent.
 */
package com.melreria.lib.model.conflict.dashboard.delete_conflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

/**
 * One Datum per conflict id sent, in the order of the request.
 */
public class DeleteConflictResponse extends RestResponse {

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
