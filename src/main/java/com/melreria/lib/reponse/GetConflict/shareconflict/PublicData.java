/*
 * Maps a single "isDuplicate" flag from a JSON reply through Gson and, unlike its neighbours, is
 * not Parcelable.
 */
package com.melreria.lib.reponse.GetConflict.shareconflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicData {

    public boolean isDuplicate() {
        return isDuplicate;
    }

    public void setDuplicate(boolean duplicate) {
        isDuplicate = duplicate;
    }

    @SerializedName("isDuplicate")
    @Expose
    boolean isDuplicate;
}
