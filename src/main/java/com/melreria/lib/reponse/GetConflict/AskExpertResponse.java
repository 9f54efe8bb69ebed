/*
 * Reads status and message from the ask-expert answer, plus statusCode from RestResponse; there
 * are getters only, so missing keys stay null.
 */
package com.melreria.lib.reponse.GetConflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class AskExpertResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
