/*
 * Gson body holding one "ConflictId". setConflictId returns this so it can be chained after
 * construction. An id never set is sent as 0.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericConflictLockRequest
{
    @Expose
    @SerializedName("ConflictId")
    private int conflictId;

    public int getConflictId()
    {
        return conflictId;
    }

    public GenericConflictLockRequest setConflictId(int conflictId)
    {
        this.conflictId = conflictId;
        return this;
    }
}
