package com.melreria.lib.model.email_auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the external email check service. On a failed call the service sends success false
 * and none of the check results.
 */
public class EmailAuthResponse {

    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("format_valid")
    private boolean formatValid;

    @Expose
    @SerializedName("mx_found")
    private boolean mxFound;

    @Expose
    @SerializedName("smtp_check")
    private boolean smtpCheck;

    public Boolean getSuccess() {
        return success;
    }

    public String getEmail() {
        return email;
    }

    public boolean isFormatValid() {
        return formatValid;
    }

    public boolean isMxFound() {
        return mxFound;
    }

    public boolean isSmtpCheck() {
        return smtpCheck;
    }
}
