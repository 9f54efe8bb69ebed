/*
 * Request body for registering a new user, built through the nested Builder and serialized by Gson
 * under the capitalized keys in each @SerializedName. Each Builder method stores one value and
 * returns the Builder for chaining, and build copies all eleven values into a new request. Values
 * never set keep Java defaults: null for the strings, 0 for the numbers, false for the flags.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewUserRegistrationReq {
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Surname")
    @Expose
    private String surname;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    /**
     * Country, license type, product and period are sent as bare integers, so an unset one goes
     * out as 0 rather than being omitted.
     */
    @SerializedName("Country")
    @Expose
    private int country;
    @SerializedName("LicenseType")
    @Expose
    private int licenseType;
    @SerializedName("Product")
    @Expose
    private int product;
    @SerializedName("Period")
    @Expose
    private int period;
    /**
     * Null when not set, and Gson's default settings then leave the key out of the JSON.
     */
    @SerializedName("DiscountCode")
    @Expose
    private String discountCode;
    @SerializedName("ReceiveUpdatesFlag")
    @Expose
    private boolean receiveUpdatesFlag;

    @SerializedName("IsReseller")
    @Expose
    private boolean isReseller;

    /**
     * Reads each builder field once; changing the builder afterwards does not alter this request.
     */
    public NewUserRegistrationReq(Builder builder) {
        this.email = builder.email;
        this.name = builder.name;
        this.surname = builder.surname;
        this.companyName = builder.companyName;
        this.country = builder.country;
        this.licenseType = builder.licenseType;
        this.product = builder.product;
        this.period = builder.period;
        this.discountCode = builder.discountCode;
        this.receiveUpdatesFlag = builder.receiveUpdatesFlag;
        this.isReseller = builder.isReseller;
    }

    public static class Builder {

        private String email;
        private String name;
        private String surname;
        private String companyName;
        private int country;
        private int licenseType;
        private int product;
        private int period;
        private String discountCode;
        private boolean receiveUpdatesFlag;
        private boolean isReseller;

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withSurname(String surname) {
            this.surname = surname;
            return this;
        }

        public Builder withCompanyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        /**
         * The boxed Integer is unboxed when stored into the int field, so passing null throws
         * NullPointerException; the other Integer and Boolean with methods below behave the same
         * way.
         */
        public Builder withCountry(Integer country) {
            this.country = country;
            return this;
        }

        public Builder withLicenseType(Integer licenseType) {
            this.licenseType = licenseType;
            return this;
        }

        public Builder withProduct(Integer product) {
            this.product = product;
            return this;
        }

        public Builder withPeriod(Integer period) {
            this.period = period;
            return this;
        }

        public Builder withDiscountCode(String discountCode) {
            this.discountCode = discountCode;
            return this;
        }

        /**
         * The Boolean argument is unboxed here, so null throws NullPointerException instead of
         * leaving the flag false.
         */
        public Builder withReceiveUpdatesFlag(Boolean receiveUpdatesFlag) {
            this.receiveUpdatesFlag = receiveUpdatesFlag;
            return this;
        }

        public Builder withIsReseller(Boolean isReseller) {
            this.isReseller = isReseller;
            return this;
        }

        public NewUserRegistrationReq build() {
            return new NewUserRegistrationReq(this);
        }

    }
}
