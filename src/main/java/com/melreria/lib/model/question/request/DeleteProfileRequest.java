package com.melreria.lib.model.question.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

/**
 * Account deletion: the user's comment and the ids of the ticked options, comma separated.
 */
public class DeleteProfileRequest extends RestRequest {

    @Expose
    @SerializedName("feedback")
    private String feedback;

    @Expose
    @SerializedName("optionSelected")
    private String optionSelected;

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setOptionSelected(String optionSelected) {
        this.optionSelected = optionSelected;
    }
}
