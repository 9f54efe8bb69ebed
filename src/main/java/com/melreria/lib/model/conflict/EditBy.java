/*
 * Carries the record of a user, with name, contact details, roles and languages, that Gson fills
 * from JSON and that Android can pass between components as a Parcelable. writeToParcel emits all
 * eleven fields in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly that
 * sequence into a fresh instance, so any field added or moved must be changed in both places.
 * pkEBId has no @Expose, so a Gson built to require the annotation leaves it out of JSON, yet it
 * still travels through the parcel.
 */
package com.melreria.lib.model.conflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditBy implements Parcelable {

    private static final long serialVersionUID = 774678826663027296L;

    /**
     * Android locates this public static CREATOR field by name to recreate EditBy objects from a
     * Parcel; newArray supplies correctly typed arrays for unparcelled lists.
     */
    public static final Creator<EditBy> CREATOR = new Creator<EditBy>() {

        @Override
        public EditBy createFromParcel(Parcel in) {
            EditBy instance = new EditBy();
            // readValue gives back the Integer that writeValue boxed, and the cast then unboxes it
            // into the int field; roles 3, say, is written as Integer 3 and restored as 3. The
            // read sequence must match writeToParcel: one extra value written after id alone would
            // shift every later slot, so name would get an Integer and its String cast would throw
            // ClassCastException.
            instance.pkEBId = (Integer) in.readValue((int.class.getClassLoader()));
            instance.id = (Integer) in.readValue((int.class.getClassLoader()));
            // Null strings round-trip unchanged, because writeValue marks null and readValue
            // returns null for it.
            instance.name = (String) in.readValue((String.class.getClassLoader()));
            instance.surname = (String) in.readValue((String.class.getClassLoader()));
            instance.companyName = (String) in.readValue((String.class.getClassLoader()));
            instance.mobileNo = (String) in.readValue((String.class.getClassLoader()));
            instance.workNo = (String) in.readValue((String.class.getClassLoader()));
            instance.email = (String) in.readValue((String.class.getClassLoader()));
            instance.roles = (Integer) in.readValue((int.class.getClassLoader()));
            instance.registrationDate = (String) in.readValue((String.class.getClassLoader()));
            instance.languages = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public EditBy[] newArray(int size) {
            return (new EditBy[size]);
        }

    };

    private int pkEBId;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("surname")
    private String surname;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    @Expose
    @SerializedName("mobileNo")
    private String mobileNo;

    @Expose
    @SerializedName("workNo")
    private String workNo;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("roles")
    private int roles;

    @Expose
    @SerializedName("registrationDate")
    private String registrationDate;

    @Expose
    @SerializedName("languages")
    private String languages;

    public int getPkEBId() {
        return pkEBId;
    }

    public void setPkEBId(int pkEBId) {
        this.pkEBId = pkEBId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRoles() {
        return roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is what createFromParcel depends on; each int is autoboxed to Integer and
        // tagged by writeValue so the reader knows its type.
        dest.writeValue(pkEBId);
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(surname);
        dest.writeValue(companyName);
        dest.writeValue(mobileNo);
        dest.writeValue(workNo);
        dest.writeValue(email);
        dest.writeValue(roles);
        dest.writeValue(registrationDate);
        dest.writeValue(languages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
