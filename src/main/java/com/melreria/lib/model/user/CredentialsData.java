/*
 * Holds what Gson reads from a response carrying the access and refresh tokens, a license list,
 * purchase and email-required flags, the user profile, a trial message, a decision credit count
 * and a YouTube API key. Every field is bound to a JSON key and marked @Expose, so a Gson instance
 * that requires @Expose still fills them all.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.license.LicenseInfoData;

import java.util.List;

public class CredentialsData {

    /**
     * The token keys use snake_case while most other keys are camelCase; renaming a Java field
     * leaves the JSON unchanged as long as the annotation stays.
     */
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * Null when the JSON has no licenses key; the getter returns the stored list itself.
     */
    @SerializedName("licenses")
    @Expose
    private List<LicenseInfoData> licenseInfoData;

    /**
     * The primitive booleans and the int credit default to false and 0 when their key is missing,
     * so absence cannot be told apart from an explicit false or 0.
     */
    @SerializedName("isInAppPurchaseCompleted")
    @Expose
    private boolean isInAppPurchaseCompleted;

    @SerializedName("isEmailRequired")
    @Expose
    private boolean isEmailRequired;

    @Expose
    @SerializedName("userInfo")
    private UserProfileData userInfo;

    @SerializedName("trialPeriodMessage")
    @Expose
    private String trialPeriodMessage;


    @SerializedName("decisionCredit")
    @Expose
    private int decisionCredit;

    @SerializedName("youtube_api_key_android")
    @Expose
    private String youtubeAPIKeyAndroid;

    public String getYoutubeAPIKeyAndroid() {
        return youtubeAPIKeyAndroid;
    }

    public void setYoutubeAPIKeyAndroid(String youtubeAPIKeyAndroid) {
        this.youtubeAPIKeyAndroid = youtubeAPIKeyAndroid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTrialPeriodMessage() {
        return trialPeriodMessage;
    }

    public void setTrialPeriodMessage(String trialPeriodMessage) {
        this.trialPeriodMessage = trialPeriodMessage;
    }

    public List<LicenseInfoData> getLicenseInfoData() {
        return licenseInfoData;
    }

    public void setLicenseInfoData(List<LicenseInfoData> licenseInfoData) {
        this.licenseInfoData = licenseInfoData;
    }

    public boolean isInAppPurchaseCompleted() {
        return isInAppPurchaseCompleted;
    }

    public void setInAppPurchaseCompleted(boolean inAppPurchaseCompleted) {
        isInAppPurchaseCompleted = inAppPurchaseCompleted;
    }

    public boolean isEmailRequired() {
        return isEmailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        isEmailRequired = emailRequired;
    }

    public UserProfileData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserProfileData userInfo) {
        this.userInfo = userInfo;
    }

    public int getDecisionCredit() {
        return decisionCredit;
    }

    public void setDecisionCredit(int decisionCredit) {
        this.decisionCredit = decisionCredit;
    }
}
