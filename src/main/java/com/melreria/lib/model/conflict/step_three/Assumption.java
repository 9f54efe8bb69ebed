/*
 * Holds the strings value, details, defaultValue and id for one assumption part of Data. Gson
 * reads and writes the fields by their serialized names, and Data parcels an Assumption through
 * writeValue, which calls this class's writeToParcel. CREATOR then reads the four strings back in
 * the same order: value, details, defaultValue, id.
 */
package com.melreria.lib.model.conflict.step_three;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Assumption implements Parcelable {

    private static final long serialVersionUID = 4003377155545844410L;

    /**
     * Data's readValue uses this public static CREATOR to rebuild the nested Assumption.
     */
    public static final Creator<Assumption> CREATOR = new Creator<Assumption>() {

        @Override
        public Assumption createFromParcel(Parcel in) {
            Assumption instance = new Assumption();
            // Each read takes the next value in write order, and null comes back as null.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Assumption[] newArray(int size) {
            return (new Assumption[size]);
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
