/*
 * Describes one license (product, price, period, dates, status and receipt token) as read from
 * JSON by Gson through the @SerializedName keys and passed between Android components as a
 * Parcelable. Status appears twice, as a text name and as a numeric id, and setLicenseStatus keeps
 * them in step by mapping the name through setLicenseStatusId(String). Gson and the parcel creator
 * write fields directly, so they take both values as given and do not run that mapping. The parcel
 * layout is fourteen values in one fixed order shared by writeToParcel and CREATOR.
 */
package com.melreria.lib.model.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenseInfoData implements Parcelable {

    public static final Creator<LicenseInfoData> CREATOR = new Creator<LicenseInfoData>() {
        @Override
        public LicenseInfoData createFromParcel(Parcel in) {
            // Each readValue must match the type and position written by writeToParcel; a value
            // added to one method and not the other shifts every later read.
            LicenseInfoData licenseInfoData = new LicenseInfoData();
            Integer period = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.period = period;
            String productName = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.productName = productName;
            // price is written as a boxed Double because writeValue boxes the double field, so the
            // read casts to Double before unboxing.
            Double price = (Double) in.readValue(Double.class.getClassLoader());
            licenseInfoData.price = price;
            Integer productType = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.productType = productType;
            Integer licenseType = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.licenseType = licenseType;
            Integer licenseId = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.licenseId = licenseId;
            String startDate = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.startDate = startDate;
            String endDate = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.endDate = endDate;
            String licenseStatus = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.licenseStatus = licenseStatus;
            String licenseName = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.licenseName = licenseName;
            Integer licenseStatusId = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.licenseStatusId = licenseStatusId;
            Integer productId = (Integer) in.readValue(Integer.class.getClassLoader());
            licenseInfoData.productId = productId;
            Boolean isTrialLicense = (Boolean) in.readValue(Boolean.class.getClassLoader());
            licenseInfoData.isTrialLicense = isTrialLicense;
            String receiptTokenJson = (String) in.readValue(String.class.getClassLoader());
            licenseInfoData.receiptTokenJson = receiptTokenJson;
             return licenseInfoData;
        }

        @Override
        public LicenseInfoData[] newArray(int size) {
            return (new LicenseInfoData[size]);
        }

    };


    @SerializedName("period")
    @Expose
    int period;
    @SerializedName("productName")
    @Expose
    String productName;
    @SerializedName("price")
    @Expose
    double price;
    @SerializedName("productType")
    @Expose
    int productType;
    @SerializedName("licenseType")
    @Expose
    int licenseType;
    @SerializedName("licenseId")
    @Expose
    int licenseId;
    /**
     * Dates are kept as the raw strings from JSON; no parsing or format check happens here.
     */
    @SerializedName("startDate")
    @Expose
    String startDate;
    @SerializedName("endDate")
    @Expose
    String endDate;
    @SerializedName("licenseStatus")
    @Expose
    String licenseStatus;
    @SerializedName("licenseName")
    @Expose
    String licenseName;
    /**
     * -1 is the id left in place when JSON omits licenseStatusId, since Gson builds the object
     * through the no-argument constructor, and when setLicenseStatus gets a name the switch does
     * not list.
     */
    @SerializedName("licenseStatusId")
    @Expose
    int licenseStatusId=-1;
    @SerializedName("productId")
    @Expose
    int productId;
    @SerializedName("isTrialLicense")
    @Expose
    boolean isTrialLicense;
    /**
     * Unlike the other fields, this one is private, so same-package code reaches it only through
     * its accessors.
     */
    @SerializedName("receiptTokenJson")
    @Expose
    private String receiptTokenJson;

    public String getReceiptTokenJson() {
        return receiptTokenJson;
    }

    public void setReceiptTokenJson(String receiptTokenJson) {
        this.receiptTokenJson = receiptTokenJson;
    }

    public String getLicenseStatus() {
        return licenseStatus;
    }

    /**
     * Stores the name first and then derives the id from it, so "Expired" sets licenseStatusId to
     * 5. A null name throws NullPointerException from the String switch after licenseStatus has
     * already been set to null.
     */
    public void setLicenseStatus(String licenseStatus) {
        this.licenseStatus = licenseStatus;
        setLicenseStatusId(licenseStatus);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public int getLicenseStatusId() {
        return licenseStatusId;
    }

    /**
     * Sets the id alone and leaves licenseStatus untouched, so the two can disagree after this
     * call.
     */
    public void setLicenseStatusId(int licenseStatusId) {
        this.licenseStatusId = licenseStatusId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isTrialLicense() {
        return isTrialLicense;
    }

    public void setTrialLicense(boolean trialLicense) {
        isTrialLicense = trialLicense;
    }

    // Maps the status name to its id; unknown names leave the id unchanged
    public void setLicenseStatusId(String status){
        // Matching is exact and case-sensitive, so "paid" or " Paid" match no case. Known names
        // map Trial 0, Pending 1, Paid 2, Free 4, Expired 5; no name here yields 3.
        switch (status){
            case "Trial":
                setLicenseStatusId(0);
                break;
            case "Paid":
                setLicenseStatusId(2);
                break;
            case "Pending":
                setLicenseStatusId(1);
                break;
            case "Expired":
                setLicenseStatusId(5);
                break;
            case "Free":
                setLicenseStatusId(4);
                break;
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout read by CREATOR; primitives are boxed by writeValue
        // and come back as Integer, Double or Boolean.
        dest.writeValue(period);
        dest.writeValue(productName);
        dest.writeValue(price);
        dest.writeValue(productType);
        dest.writeValue(licenseType);
        dest.writeValue(licenseId);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(licenseStatus);
        dest.writeValue(licenseName);
        dest.writeValue(licenseStatusId);
        dest.writeValue(productId);
        dest.writeValue(isTrialLicense);
        dest.writeValue(receiptTokenJson);
    }
}
