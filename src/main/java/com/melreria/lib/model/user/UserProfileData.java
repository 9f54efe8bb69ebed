/*
 * Gson builds this from JSON, and every field has only a getter, so parsing is the one way values
 * get in. A key absent from the answer leaves its field at the Java default: null for text and
 * countryInfo, 0 for id and avatar, and false for the three flags.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, as sent in the login credentials (userInfo) and by user/profile.
 */
public class UserProfileData {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    /**
     * A nested country object with id and name; its toString gives the name, and it is null when
     * the answer has no countryInfo.
     */
    @Expose
    @SerializedName("countryInfo")
    private ProfileSpinnerContent countryInfo;

    /**
     * Code and name arrive together here, the same two keys that a lang.Data entry carries.
     */
    @Expose
    @SerializedName("languageCode")
    private String languageCode;

    @Expose
    @SerializedName("languageName")
    private String languageName;

    @Expose
    @SerializedName("userGender")
    private String userGender;

    /**
     * The JSON keys keep the is prefix, and the getters are isProConCloud(), isShowInsights() and
     * isShowQPCC() rather than get-methods.
     */
    @Expose
    @SerializedName("isProConCloud")
    private boolean isProConCloud;

    @Expose
    @SerializedName("isShowInsights")
    private boolean isShowInsights;

    @Expose
    @SerializedName("isShowQPCC")
    private boolean isShowQPCC;

    /**
     * A number, not an image; avatarGender is a separate string.
     */
    @Expose
    @SerializedName("avatar")
    private int avatar;

    @Expose
    @SerializedName("avatarGender")
    private String avatarGender;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getKey() {
        return key;
    }

    public String getCompanyName() {
        return companyName;
    }

    public ProfileSpinnerContent getCountryInfo() {
        return countryInfo;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getUserGender() {
        return userGender;
    }

    public boolean isProConCloud() {
        return isProConCloud;
    }

    public boolean isShowInsights() {
        return isShowInsights;
    }

    public boolean isShowQPCC() {
        return isShowQPCC;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getAvatarGender() {
        return avatarGender;
    }
}
