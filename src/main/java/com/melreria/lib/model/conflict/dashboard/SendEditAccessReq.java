/*
 * Gson body with a single lowercase "conflictId" key, unlike the "ConflictId" used by the
 * builder-based requests. The id defaults to 0.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Request Data
public class SendEditAccessReq
{
    @Expose
    @SerializedName("conflictId")
    private int conflictId;

    public int getConflictId()
    {
        return conflictId;
    }

    public void setConflictId(int conflictId)
    {
        this.conflictId = conflictId;
    }
}
