/*
 * Request body holding one base conflict id, set only in the constructor and sent under the key in
 * its @SerializedName.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class UnShareFromCommunityRequest extends RestRequest {

    @SerializedName("BaseConflcitId")
    private Integer baseConflictId;

    public UnShareFromCommunityRequest(Integer baseConflictId) {
        this.baseConflictId = baseConflictId;
    }
}
