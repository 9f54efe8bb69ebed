/*
 * Gson body with "Title" and "ConflictId", built through its Builder. build() copies both values
 * into a new request. A title never set stays null and is left out of the JSON by default, while
 * the id defaults to 0.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RenameConflictReq
{
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("ConflictId")
    private int conflictId;

    public RenameConflictReq(Builder builder)
    {
        this.title = builder.title;
        this.conflictId = builder.conflictId;
    }

    public static class Builder
    {
        private String title;
        private int conflictId;

        public Builder withTitle(String title)
        {
            this.title = title;
            return this;
        }


        /**
         * The Integer is unboxed into an int, so passing null throws a NullPointerException.
         */
        public Builder withConflictId(Integer conflictId)
        {
            this.conflictId = conflictId;
            return this;
        }

        public RenameConflictReq build()
        {
            return new RenameConflictReq(this);
        }
    }
}
