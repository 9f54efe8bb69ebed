/*
 * Plain holder for one user record, with a getter and setter per field and no validation, mapping
 * or JSON annotations, so callers fill it field by field. Unset String fields read as null and
 * unset int fields as 0, and callers cannot tell these apart from stored values.
 */
package com.melreria.lib.model.user;

/**
 * A row of the local userm table, written by UserDBHelper.insertUser.
 */
public class UserDTO {

    /**
     * Integer key copied in and out unchanged; it reads 0 before setHmUId is called.
     */
    private int hmUId;
    private String name;
    private String surname;
    private String email;
    /**
     * Held and returned exactly as set; nothing in this class transforms or masks it.
     */
    private String password;
    private String companyName;
    private String mobileNumber;
    private String workNumber;
    /**
     * Kept as text, like deletedOn and lastActivity; no date parsing or format check happens here.
     */
    private String registrationDate;
    private String language;
    private String deletedOn;
    /**
     * One string for the whole address; no parts are split out.
     */
    private String billingAddress;
    /**
     * Role, status, vendorId and resellerId are plain ints with no range check, and each reads 0
     * until its setter runs.
     */
    private int role;
    private int status;
    private int vendorId;
    private String whatsNewKey;
    private String lastActivity;
    private int resellerId;

    /**
     * The getters and setters below pass values through unchanged, so the holder can be filled and
     * read in any order.
     */
    public int getHmUId() {
        return hmUId;
    }

    public void setHmUId(int hmUId) {
        this.hmUId = hmUId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDeletedOn() {
        return deletedOn;
    }

    public void setDeletedOn(String deletedOn) {
        this.deletedOn = deletedOn;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getWhatsNewKey() {
        return whatsNewKey;
    }

    public void setWhatsNewKey(String whatsNewKey) {
        this.whatsNewKey = whatsNewKey;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public int getResellerId() {
        return resellerId;
    }

    public void setResellerId(int resellerId) {
        this.resellerId = resellerId;
    }
}
