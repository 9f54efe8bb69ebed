/*
 * Gson request body carrying one "ConflictId" number. It is made through its Builder, as in new
 * DeleteConflictReq.Builder().withConflictId(id).build().
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteConflictReq
{
    @Expose
    @SerializedName("ConflictId")
    private int conflictId;

    public DeleteConflictReq(Builder builder)
    {
        this.conflictId = builder.conflictId;
    }

    public static class Builder
    {
        private int conflictId;

        /**
         * Takes an Integer and unboxes it into an int, so passing null throws a
         * NullPointerException. If this is never called, the id stays 0.
         */
        public Builder withConflictId(Integer conflictId)
        {
            this.conflictId = conflictId;
            return this;
        }

        public DeleteConflictReq build()
        {
            return new DeleteConflictReq(this);
        }
    }
}
