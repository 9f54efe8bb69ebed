/*
 * Request body naming a conflict by id with two flags, whether it is a community decision and
 * whether to change it to anonymous; the constructor sets all three and the class has no setters.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class ChangeShareTypeRequest extends RestRequest {

    @SerializedName("conflictId")
    private Integer conflictId;
    @SerializedName("isCommunityDecision")
    private boolean isCommunityDecision;
    @SerializedName("isChangeTypeToAnnonymous")
    private boolean isChangeTypeToAnnonymous;

    public ChangeShareTypeRequest(Integer conflictId, boolean isCommunityDecision, boolean isChangeTypeToAnnonymous) {
        this.conflictId = conflictId;
        this.isCommunityDecision = isCommunityDecision;
        this.isChangeTypeToAnnonymous = isChangeTypeToAnnonymous;
    }
}
