package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The renamed conflict: its local cId and its new title.
 */
public class RenameConflictResponseData {

    @Expose
    @SerializedName("cId")
    private String cId;

    @Expose
    @SerializedName("title")
    private String title;

    public String getcId() {
        return cId;
    }

    public String getTitle() {
        return title;
    }
}
