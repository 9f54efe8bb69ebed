/*
 * Holds four strings, value, details, defaultValue and id, that Gson fills from the matching JSON
 * keys. Node keeps one instance and writes it into its own parcel. writeToParcel emits the four
 * strings in declared order, and CREATOR.createFromParcel reads them back in the same order. A new
 * field must be added at the same position in both methods.
 */
package com.melreria.lib.model.conflict.step_five;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParallelAssumptions implements Parcelable {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;
    private static final long serialVersionUID = -9138318301668317778L;
    @SerializedName("id")
    @Expose
    private String id;
    public final static Parcelable.Creator<ParallelAssumptions> CREATOR = new Creator<ParallelAssumptions>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ParallelAssumptions createFromParcel(Parcel in) {
            // Starts from the no-arg constructor, where all four strings are null, then takes each
            // value from the parcel. A null that writeValue stored reads back as null.
            ParallelAssumptions instance = new ParallelAssumptions();
            instance.value = ((String) in.readValue((String.class.getClassLoader())));
            instance.details = ((String) in.readValue((String.class.getClassLoader())));
            instance.defaultValue = ((String) in.readValue((String.class.getClassLoader())));
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public ParallelAssumptions[] newArray(int size) {
            return (new ParallelAssumptions[size]);
        }

    };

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

    /**
     * Each writeValue call tags its string with a type marker, or a null marker. readValue in
     * createFromParcel consumes these in the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    public int describeContents() {
        return  0;
    }

}
