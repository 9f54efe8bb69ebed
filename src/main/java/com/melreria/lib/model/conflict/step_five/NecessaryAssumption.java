/*
 * Holds one entry of four strings, value, details, defaultValue and id, which Gson maps from the
 * JSON keys of the same names and which Android can move between components as a Parcelable.
 * writeToParcel writes the four strings in that order, and CREATOR.createFromParcel reads them
 * back in the same order into a new instance, so both methods must change together.
 */
package com.melreria.lib.model.conflict.step_five;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NecessaryAssumption implements Parcelable {

    private static final long serialVersionUID = 4590918294016240934L;

    public static final Creator<NecessaryAssumption> CREATOR = new Creator<NecessaryAssumption>() {

        @Override
        public NecessaryAssumption createFromParcel(Parcel in) {
            NecessaryAssumption instance = new NecessaryAssumption();
            // Reads must mirror writeToParcel's order; swapping two lines on one side alone would
            // silently put, say, the details text into value, since every slot is a String and no
            // cast fails. Null strings survive the round trip.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public NecessaryAssumption[] newArray(int size) {
            return (new NecessaryAssumption[size]);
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

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

}
