/*
 * Keeps value, details, defaultValue and id strings with the same JSON keys and parcel layout as
 * Stakeholder. Gson fills the fields by key. writeToParcel and CREATOR.createFromParcel move them
 * through a Parcel in the fixed order value, details, defaultValue, id. Reading builds a new
 * instance and assigns each field from the next tagged value, so the write order and the read
 * order must match.
 */
package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value1__ implements Parcelable {

    private static final long serialVersionUID = -7516364057342787991L;

    /**
     * Obstacle reads its value1 through readValue, which reaches this creator by its field name,
     * so the name must not change.
     */
    public static final Creator<Value1__> CREATOR = new Creator<Value1__>() {

        @Override
        public Value1__ createFromParcel(Parcel in) {
            Value1__ instance = new Value1__();
            // If the parcel was written with a different field order, these casts still succeed
            // for strings but silently swap contents, so keep the order matched.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Value1__[] newArray(int size) {
            // Only allocates; a typed-array read fills the slots afterwards.
            return (new Value1__[size]);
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

    /**
     * The id key here belongs to this nested object and is separate from the id of the object that
     * holds it.
     */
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
        // One writeValue per field, in the same order as the reads above; a null field is written
        // as a null tag and survives the round trip.
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written.
        return 0;
    }

}
