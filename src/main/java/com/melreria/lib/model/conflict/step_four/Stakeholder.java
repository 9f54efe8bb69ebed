/*
 * Holds four strings — value, details, defaultValue and id — mapped to JSON keys of the same names
 * and sent across Android components as a Parcelable. writeToParcel writes them in that order.
 * CREATOR.createFromParcel reads them back in the same order into a new instance, so any change to
 * one method must be mirrored in the other. None of the fields has an initializer, so each starts
 * null.
 */
package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stakeholder implements Parcelable {

    private static final long serialVersionUID = -5382206174902280101L;

    /**
     * Must stay public, static and named CREATOR, since Parcel locates it by reflection when
     * Insufficiency reads its stakeholder with readValue.
     */
    public static final Creator<Stakeholder> CREATOR = new Creator<Stakeholder>() {

        @Override
        public Stakeholder createFromParcel(Parcel in) {
            Stakeholder instance = new Stakeholder();
            // Each readValue consumes one tagged entry, so these four reads must stay in the order
            // writeToParcel used; a null written for any field reads back as null.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Stakeholder[] newArray(int size) {
            // Parcel calls this for typed arrays; it only allocates, leaving each element null.
            return (new Stakeholder[size]);
        }

    };

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("details")
    private String details;

    @Expose
    @SerializedName("defaultValue")
    private String defaultValue;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the details
     */
    public String getDetails() {
        return details;
    }

    /**
     * @param details
     *            the details to set
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue
     *            the defaultValue to set
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and nulls are both types writeValue supports, so any combination of set and
        // unset fields can be written.
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        // Zero: plain strings, no file descriptors.
        return 0;
    }

}
