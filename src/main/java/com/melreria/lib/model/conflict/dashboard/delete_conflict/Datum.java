package com.melreria.lib.model.conflict.dashboard.delete_conflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result for one conflict id: flag is true when the server deleted it.
 */
public class Datum {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("flag")
    private boolean flag;

    public int getId() {
        return id;
    }

    public boolean isFlag() {
        return flag;
    }
}
