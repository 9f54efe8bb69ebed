package com.melreria.lib.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One conflict to publish to the community library, under the user's name or anonymously.
 */
public class ConflictPublicShareRequest {

    @Expose
    @SerializedName("conflictId")
    private int conflictId;

    @Expose
    @SerializedName("isAnonymous")
    private boolean isAnonymous;

    public void setConflictId(int conflictId) {
        this.conflictId = conflictId;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }
}
