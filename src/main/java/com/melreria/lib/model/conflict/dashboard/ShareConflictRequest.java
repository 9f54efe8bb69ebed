/*
 * Gson body for sharing a conflict with an email address, optionally anonymously, made through its
 * Builder. build() copies the Builder's values into a new request, so later Builder changes do not
 * reach a request already built. The anonymous flag is false unless withIsSharedAnonymously sets
 * it.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareConflictRequest
{

    @Expose
    @SerializedName("ConflictId")
    private int conflictId;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("IsSharedAnonymously")
    private boolean isSharedAnonymously;


    public ShareConflictRequest(Builder builder)
    {
        this.conflictId = builder.conflictId;
        this.email = builder.email;
        this.isSharedAnonymously = builder.sharedAnonymously;
    }

    public static class Builder
    {
        private boolean sharedAnonymously;
        private int conflictId;
        private String email;

        public Builder withConflictId(int conflictId)
        {
            this.conflictId = conflictId;
            return this;
        }

        public Builder withEmail(String email)
        {
            this.email = email;
            return this;
        }

        /**
         * The Boolean is unboxed into a primitive, so passing null throws a NullPointerException.
         */
        public Builder withIsSharedAnonymously(Boolean sharedAnonymously)
        {
            this.sharedAnonymously = sharedAnonymously;
            return this;
        }


        public ShareConflictRequest build()
        {
            return new ShareConflictRequest(this);
        }
    }
}
