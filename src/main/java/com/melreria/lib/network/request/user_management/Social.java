/*
 * Holds one social-account link: a numeric type, the account id, the user name on that account and
 * a mobile number, serialized by Gson under matching keys.
 */
package com.melreria.lib.network.request.user_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java object serialization, which works
 * here because every field is an int or a String.
 */
public class Social implements Serializable{

    @Expose
    @SerializedName("socialType")
    private int socialType;

    @Expose
    @SerializedName("socialId")
    private String socialId;

    @Expose
    @SerializedName("socialUserName")
    private String socialUserName;

    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;


    /**
     * socialType is a plain int with no range check in this class.
     */
    public int getSocialType() {
        return socialType;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialUserName() {
        return socialUserName;
    }

    public void setSocialUserName(String socialUserName) {
        this.socialUserName = socialUserName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
