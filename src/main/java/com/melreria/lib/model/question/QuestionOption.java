/*
 * Holds one answer option as Gson maps it: a numeric id paired with a reason-for-leaving text,
 * each bound to the JSON key in its @SerializedName and marked @Expose.
 */
package com.melreria.lib.model.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionOption {

    @SerializedName("reasonForLeaving")
    @Expose
    private String reasonForLeaving;
    @SerializedName("id")
    @Expose
    private int id;

    public String getReasonForLeaving() {
        return reasonForLeaving;
    }

    public void setReasonForLeaving(String reasonForLeaving) {
        this.reasonForLeaving = reasonForLeaving;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
