/*
 * Wraps the JSON "data" object of a REST reply as a ConflictResources, on top of whatever
 * RestResponse maps, and is not Parcelable.
 */
package com.melreria.lib.reponse.GetConflict.conflictresources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class ConflictResourcesResponse extends RestResponse {

    @SerializedName("data")
    @Expose
    private ConflictResources data;

    public ConflictResources getData() {
        return data;
    }

    public void setData(ConflictResources data) {
        this.data = data;
    }
}
