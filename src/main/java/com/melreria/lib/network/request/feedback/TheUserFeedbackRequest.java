/*
 * Collects a user's feedback together with device details taken from android.os.Build, for Gson to
 * serialize as JSON. The device, OS and OS version fields are filled in when the object is
 * created, while app version starts empty and has to be set by the caller. Setters for app
 * version, email, the liked flag and comments return this so they can be chained; the others
 * return void and break a chain.
 */
package com.melreria.lib.network.request.feedback;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TheUserFeedbackRequest {

    /**
     * Joins maker and model with a spaced hyphen, so maker X and model Y give "X - Y".
     */
    @SerializedName("deviceType")
    @Expose
    private String deviceType = Build.MANUFACTURER + " - " + Build.MODEL;

    @SerializedName("operatingSystem")
    @Expose
    private String operatingSystem = "ANDROID";

    /**
     * Concatenating with the empty string turns the integer SDK level into text, so level 33
     * becomes "33".
     */
    @SerializedName("osVersion")
    @Expose
    private String osVersion = "" + Build.VERSION.SDK_INT;

    @SerializedName("appVersion")
    @Expose
    private String appVersion = "";

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("isHdmLiked")
    @Expose
    private boolean isHdmLiked;

    @SerializedName("comments")
    @Expose
    private String comments;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public TheUserFeedbackRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public TheUserFeedbackRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public TheUserFeedbackRequest setISHdmLiked(boolean isHdmLiked) {
        this.isHdmLiked = isHdmLiked;
        return this;
    }

    public boolean getIsHdmLiked() {
        return isHdmLiked;
    }

    public String getComments() {
        return comments;
    }

    public TheUserFeedbackRequest setComments(String comments) {
        this.comments = comments;
        return this;
    }
}
