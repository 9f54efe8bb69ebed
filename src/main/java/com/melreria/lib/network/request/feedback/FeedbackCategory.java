/*
 * Gson serializes categoryID and rating, and there are no getters. A value never set goes out as
 * 0, and rating has no range check.
 */
package com.melreria.lib.network.request.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The rating given to one feedback category.
 */
public class FeedbackCategory {

    @SerializedName("categoryID")
    @Expose
    private int categoryID;
    @SerializedName("rating")
    @Expose
    private int rating;

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
