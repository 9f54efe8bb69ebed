package com.melreria.lib.model.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest published app version: its name and its build number, compared with versionCode.
 */
public class AppVersionData {

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("buildNumber")
    private int buildNumber;

    public String getVersion() {
        return version;
    }

    public int getBuildNumber() {
        return buildNumber;
    }
}
