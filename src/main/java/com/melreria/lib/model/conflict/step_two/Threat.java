/*
 * Threat text of a rule in step two: the user's value, details, a placeholder defaultValue and an
 * id. Gson fills the four strings by serialized name, and writeToParcel and CREATOR move them in
 * the order value, details, defaultValue, id. Rule.setDefaultRule creates a new Threat and sets
 * only its defaultValue.
 */
package com.melreria.lib.model.conflict.step_two;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Threat implements Parcelable {

    private static final long serialVersionUID = 631200871636111610L;

    public static final Creator<Threat> CREATOR = new Creator<Threat>() {

        @Override
        public Threat createFromParcel(Parcel in) {
            Threat instance = new Threat();
            // Reads must follow the write order exactly; a string written as null reads back as
            // null.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Threat[] newArray(int size) {
            return (new Threat[size]);
        }

    };

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("details")
    private String details;

    /**
     * Placeholder text set by Rule.setDefaultRule, kept apart from the user's value.
     */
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
        // Same field order as CREATOR; change both together.
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
