package com.melreria.lib.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the discount eligibility check; data is the discount offered, 0 when none.
 */
public class DiscountAvailableRequest extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private int data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int isData() {
        return data;
    }
}
