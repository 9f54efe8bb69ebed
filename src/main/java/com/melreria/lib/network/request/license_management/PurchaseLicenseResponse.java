/*
 * Gson fills status, message and the LicenseInfoData under "data". status and message have
 * getters, while the licence object is a public field with none; it is null when the answer has no
 * data key.
 */
package com.melreria.lib.network.request.license_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.network.request.RestResponse;

/**
 * The licence granted by the payment, read by callers straight from licenseInfoData.
 */
public class PurchaseLicenseResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    public LicenseInfoData licenseInfoData;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
