/*
 * Gathers the details of a license purchase into one object: ids, receipt and payment data,
 * prices, dates, period, currency and discount. Gson writes each field under the key given in its
 * SerializedName. Callers fill the object through plain void setters, and nothing in the class
 * checks the values or links them to each other. Device type starts at 1, and every other field
 * starts at its Java default: zero for numbers, null for strings.
 */
package com.melreria.lib.network.request.license_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseLicenseRequest {

    /**
     * Most JSON keys start with a capital letter, but currencyCode and receiptTokenJson do not, so
     * each key has to be read from its own annotation rather than inferred from a casing rule.
     */
    @SerializedName("DeviceType")
    @Expose
    private int deviceType = 1;
    @SerializedName("LicenseId")
    @Expose
    private int LicenseId;
    @SerializedName("ReceiptToken")
    @Expose
    private String ReceiptToken;
    @SerializedName("ProductId")
    @Expose
    private int ProductId;
    @SerializedName("PaymentMethod")
    @Expose
    private int PaymentMethod;
    /**
     * Amount and Price are doubles and go out as JSON numbers, for example 4.99.
     */
    @SerializedName("Amount")
    @Expose
    private double Amount;
    @SerializedName("Price")
    @Expose
    private double Price;

    /**
     * The transaction dates and the expiry date are kept as plain strings, so whatever format the
     * caller supplies is sent unchanged.
     */
    @SerializedName("TransactionInitiationDate")
    @Expose
    private String TransactionInitiationDate;
    @SerializedName("AcceptedDate")
    @Expose
    private String AcceptedDate;
    @SerializedName("CancelledDate")
    @Expose
    private String CancelledDate;
    @SerializedName("Period")
    @Expose
    private int Period;

    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;

    @Expose
    @SerializedName("Discount")
    private int discount;

    @Expose
    @SerializedName("LicenseExpiryDate")
    private String LicenseExpiryDate;

    @SerializedName("receiptTokenJson")
    private String receiptTokenJson;

    /**
     * The accessor names say ReceiptJson, but they read and write the receiptTokenJson field.
     */
    public String getReceiptJson() {return  receiptTokenJson;}

    public void setReceiptJson(String receiptTokenJson) {
        this.receiptTokenJson = receiptTokenJson;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getLicenseId() {
        return LicenseId;
    }

    public void setLicenseId(int licenseId) {
        LicenseId = licenseId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getTransactionInitiationDate() {
        return TransactionInitiationDate;
    }

    public void setTransactionInitiationDate(String transactionInitiationDate) {
        TransactionInitiationDate = transactionInitiationDate;
    }

    public String getAcceptedDate() {
        return AcceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        AcceptedDate = acceptedDate;
    }

    public String getCancelledDate() {
        return CancelledDate;
    }

    public void setCancelledDate(String cancelledDate) {
        CancelledDate = cancelledDate;
    }

    public String getReceiptToken() {
        return ReceiptToken;
    }

    public void setReceiptToken(String receiptToken) {
        ReceiptToken = receiptToken;
    }

    public String getLicenseExpiryDate() {
        return LicenseExpiryDate;
    }

    public void setLicenseExpiryDate(String licenseExpiryDate) {
        LicenseExpiryDate = licenseExpiryDate;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int period) {
        Period = period;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
