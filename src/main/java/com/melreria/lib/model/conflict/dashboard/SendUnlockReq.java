/*
 * Same single lowercase "conflictId" body as the edit-access request, but it extends RestRequest
 * and so also inherits whatever that base class declares.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

// Request Data
public class SendUnlockReq extends RestRequest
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
