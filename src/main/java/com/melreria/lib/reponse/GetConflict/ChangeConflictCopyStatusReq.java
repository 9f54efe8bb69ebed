/*
 * Pairs a conflict id with a copied flag, serialized by Gson under the capitalized keys ConflictId
 * and IsCopied.
 */
package com.melreria.lib.reponse.GetConflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeConflictCopyStatusReq {

    @SerializedName("ConflictId")
    @Expose
    private int conflictId;

    @SerializedName("IsCopied")
    @Expose
    private boolean isCopied;


    public int getConflictId() {
        return conflictId;
    }

    public void setConflictId(int conflictId) {
        this.conflictId = conflictId;
    }

    /**
     * The boolean accessors follow the isX/setX bean pattern, so the setter is named setCopied.
     */
    public boolean isCopied() {
        return isCopied;
    }

    public void setCopied(boolean copied) {
        isCopied = copied;
    }
}
