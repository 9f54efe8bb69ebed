/*
 * Holds a feedback status, comments and an array of categories for Gson to serialize as one JSON
 * object, with deviceType starting at 1.
 */
package com.melreria.lib.network.request.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    /**
     * No accessor exists for deviceType here, so an instance sends 1 unless reflection or
     * deserialization changes it.
     */
    @SerializedName("deviceType")
    @Expose
    private int deviceType = 1;
    @SerializedName("feedbackStatus")
    @Expose
    private int feedbackStatus;
    @SerializedName("comments")
    @Expose
    private String comments;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FeedbackRequest() {
    }

    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * The array is written under the singular key feedbackCategory; a null array is omitted by a
     * default Gson, which skips null fields.
     */
    @SerializedName("feedbackCategory")
    @Expose
    private FeedbackCategory[] feedbackCategories;


    public FeedbackCategory[] getFeedbackCategories() {
        return feedbackCategories;
    }

    public void setFeedbackCategories(FeedbackCategory[] feedbackCategories) {
        this.feedbackCategories = feedbackCategories;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
