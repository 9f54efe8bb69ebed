/*
 * Request body that Gson serializes under the keys "ConflictId" and "isOpenWithEditMode". The
 * constructor sets both values, and the setters can change them later.
 */
package com.melreria.lib.model.conflict.dashboard.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditApiRequest {

    @SerializedName("ConflictId")
    @Expose
    private int conflictId;

    @SerializedName("isOpenWithEditMode")
    private Boolean isOpenWithEditMode;

    public EditApiRequest(int conflictId, Boolean isOpenWithEditMode) {
        this.conflictId = conflictId;
        this.isOpenWithEditMode = isOpenWithEditMode;
    }

    public int getConflictId() {
        return conflictId;
    }

    public void setConflictId(int conflictId) {
        this.conflictId = conflictId;
    }

    public Boolean getOpenWithEditMode() {
        return isOpenWithEditMode;
    }

    public void setOpenWithEditMode(Boolean openWithEditMode) {
        isOpenWithEditMode = openWithEditMode;
    }

}
