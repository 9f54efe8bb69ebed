/*
 * Gson-mapped response with a status string, a message and a data list of LicenseInfoData, adding
 * read-only getters over RestResponse.
 */
package com.melreria.lib.model.license;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

public class LicenseInfoResponse extends RestResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Stays null when the JSON has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<LicenseInfoData> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LicenseInfoData> getData() {
        return data;
    }
}
