/*
 * Request body that names a conflict by id and the email to unshare it from; the constructor sets
 * both, and the setters let a caller change either one before the body is serialized.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class UnShareFromMyLibRequest extends RestRequest {

    @SerializedName("ConflictId")
    private Integer conflictId;

    @SerializedName("UnshareEmail")
    private String unshareEmail;

    public UnShareFromMyLibRequest(Integer conflictId, String unshareEmail) {
        this.conflictId = conflictId;
        this.unshareEmail = unshareEmail;
    }

    public Integer getConflictId() {
        return conflictId;
    }

    public void setConflictId(Integer conflictId) {
        this.conflictId = conflictId;
    }

    public String getUnshareEmail() {
        return unshareEmail;
    }

    public void setUnshareEmail(String unshareEmail) {
        this.unshareEmail = unshareEmail;
    }
}
