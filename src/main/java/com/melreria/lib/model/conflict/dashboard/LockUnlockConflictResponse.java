/*
 * Maps a lock or unlock reply: Gson fills status, message and data from the keys of the same
 * names, and each field stays null or false when its key is absent.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

/**
 * data is true when the conflict is locked.
 */
public class LockUnlockConflictResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private boolean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getData() {
        return data;
    }
}
