/*
 * Gson-mapped response whose data array becomes a list of QuestionAndOptionsList, alongside status
 * and message strings.
 */
package com.melreria.lib.model.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

/**
 * The questions asked before an account is deleted, each with its options.
 */
public class QuestionOptionsList extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * The JSON key "data" fills this field, so the Java name can change freely as long as the
     * annotation keeps "data".
     */
    @Expose
    @SerializedName("data")
    private List<QuestionAndOptionsList> questionAndOptions;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<QuestionAndOptionsList> getQuestionAndOptions() {
        return questionAndOptions;
    }
}
