/*
 * Request body for a profile update, assembled through the nested Builder and serialized by Gson
 * under the keys in each @SerializedName. Callers chain the Builder's with and set methods in any
 * order and finish with build, which copies every builder field into a new request. Fields never
 * set keep Java defaults: null, false or 0. Country is a nested type holding only a numeric Id, so
 * the country is sent as an object with one Id key.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class EditProfileReq extends RestRequest {

    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Country")
    @Expose
    private Country country;
    @Expose
    @SerializedName("IsProConCloud")
    private boolean isProConCloud;
    @Expose
    @SerializedName("IsShowInsights")
    private boolean isInsights;
    @Expose
    @SerializedName("IsShowQPCC")
    private boolean isQPCC;
    @Expose
    @SerializedName("isGoogleFirebaseEnabled")
    private boolean isGoogleFirebaseEnabled;
    @Expose
    @SerializedName("isAlwaysShareAnonymously")
    private boolean isAlwaysShareAnonymously;
    @Expose
    @SerializedName("isReceiveHDMEmail")
    private boolean isReceiveHDMEmail;
    @Expose
    @SerializedName("avatar")
    private int avatar;
    @Expose
    @SerializedName("avatarGender")
    private String avatarGender;
    @Expose
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("userGender")
    private String userGender;
    @Expose
    @SerializedName("Language")
    private String language;

    /**
     * Public, so a request can be made from any Builder instance; reassigning builder fields
     * afterwards does not change this request, though the Country object is shared.
     */
    public EditProfileReq(Builder builder) {
        this.companyName = builder.companyName;
        this.language = builder.language;
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.country = builder.country;
        this.isProConCloud = builder.isProConCloud;
        this.isInsights = builder.isInsights;
        this.isQPCC = builder.isQPCC;
        this.avatar = builder.avatar;
        this.isGoogleFirebaseEnabled = builder.isGoogleFirebaseEnabled;
        this.isReceiveHDMEmail = builder.isReceiveHDMEmail;
        this.isAlwaysShareAnonymously = builder.isAlwaysShareAnonymously;
        this.avatarGender = builder.avatarGender;
        this.userGender = builder.userGender;
    }

    /**
     * Collects the profile values before build; each method stores one value and returns the same
     * Builder so calls chain, and one Builder can build several requests.
     */
    public static class Builder {

        private String firstName;
        private String lastName;
        private String companyName;
        private String language;
        private Country country;
        private boolean isProConCloud;
        private boolean isInsights;
        private boolean isQPCC;
        private boolean isGoogleFirebaseEnabled;
        private boolean isAlwaysShareAnonymously;
        private boolean isReceiveHDMEmail;
        private int avatar;
        private String avatarGender;
        private String userGender;

        public Builder withUserGender(String userGender) {
            this.userGender = userGender;
            return this;
        }

        public Builder withCompanyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder withFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder withLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Stores the reference, so later changes to the same Country object show up in every
         * request built from it.
         */
        public Builder withCountry(Country country) {
            this.country = country;
            return this;
        }

        public EditProfileReq build() {
            return new EditProfileReq(this);
        }

        /**
         * The flags and avatar use set-prefixed names but chain like the with methods; a flag left
         * unset is sent as false and an unset avatar as 0.
         */
        public Builder setProConCloud(boolean isProConCloud) {
            this.isProConCloud = isProConCloud;
            return this;
        }

        public Builder setInsights(boolean insights) {
            isInsights = insights;
            return this;
        }

        public Builder setIsQPCC(boolean isQPCC) {
            this.isQPCC = isQPCC;
            return this;
        }

        public Builder setIsGoogleFirebaseEnabled(boolean isGoogleFirebaseEnabled) {
            this.isGoogleFirebaseEnabled = isGoogleFirebaseEnabled;
            return this;
        }

        public Builder setAlwaysShareDecisionsAnonymously(boolean isAlwaysShareAnonymously) {
            this.isAlwaysShareAnonymously = isAlwaysShareAnonymously;
            return this;
        }

        public Builder setReceivedHDMEmail(boolean isReceiveHDMEmail) {
            this.isReceiveHDMEmail = isReceiveHDMEmail;
            return this;
        }

        public Builder setAvatar(int avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setAvatarGender(String avatarGender) {
            this.avatarGender = avatarGender;
            return this;
        }

    }

    /**
     * Serialized as a JSON object with a single Id key, for example {"Id":5} after setId(5).
     */
    public static class Country {
        @SerializedName("Id")
        @Expose
        private int Id;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }

}
