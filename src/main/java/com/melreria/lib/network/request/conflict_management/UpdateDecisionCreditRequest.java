/*
 * Carries one user id, serialized by Gson under the key userId; the setter returns this so calls
 * can be chained.
 */
package com.melreria.lib.network.request.conflict_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDecisionCreditRequest {

    @SerializedName("userId")
    @Expose
    private int userId;

    public int getUserId() {
        return userId;
    }

    public UpdateDecisionCreditRequest setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
