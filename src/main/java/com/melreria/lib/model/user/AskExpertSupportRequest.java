/*
 * Request body for asking expert support on a decision: the user's email, the decision id and
 * name, a share-to-admin flag and comment text, each sent under the JSON key in its
 * @SerializedName.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class AskExpertSupportRequest extends RestRequest {

    @SerializedName("email")
    private String email;
    /**
     * Declared as Integer, so it can stay null and is then left out of the JSON under Gson's
     * default settings, whereas isShareToAdmin is always sent and defaults to false.
     */
    @SerializedName("decisionID")
    private Integer decisionID;
    @SerializedName("decisionName")
    private String decisionName;
    @SerializedName("isShareToAdmin")
    private boolean isShareToAdmin;
    @SerializedName("useComments")
    private String useComments;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getDecisionID() {
        return decisionID;
    }

    public void setDecisionID(Integer decisionID) {
        this.decisionID = decisionID;
    }

    public String getDecisionName() {
        return decisionName;
    }

    public void setDecisionName(String decisionName) {
        this.decisionName = decisionName;
    }

    public boolean isShareToAdmin() {
        return isShareToAdmin;
    }

    public void setShareToAdmin(boolean shareToAdmin) {
        this.isShareToAdmin = shareToAdmin;
    }

    public String getUseComments() {
        return useComments;
    }

    public void setUseComments(String useComments) {
        this.useComments = useComments;
    }
}
