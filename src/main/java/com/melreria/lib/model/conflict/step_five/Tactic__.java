/*
 * Carries four strings, value, details, defaultValue and id. They arrive either from Gson, through
 * the annotated fields, or from a parcel through CREATOR. Plain getters and setters hand them out.
 * Node holds one instance and nests it in its own parcel.
 */
package com.melreria.lib.model.conflict.step_five;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tactic__ implements Parcelable {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;
    private static final long serialVersionUID = -2123949774658159464L;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Reads the strings in the order writeToParcel wrote them. A parcel with any other layout
     * would shift each value into the wrong field.
     */
    public final static Parcelable.Creator<Tactic__> CREATOR = new Creator<Tactic__>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Tactic__ createFromParcel(Parcel in) {
            Tactic__ instance = new Tactic__();
            instance.value = ((String) in.readValue((String.class.getClassLoader())));
            instance.details = ((String) in.readValue((String.class.getClassLoader())));
            instance.defaultValue = ((String) in.readValue((String.class.getClassLoader())));
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Tactic__[] newArray(int size) {
            return (new Tactic__[size]);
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

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
    }

    /**
     * Returns 0 because the object holds no file descriptors, so the parcel needs no
     * special-content flags.
     */
    public int describeContents() {
        return  0;
    }

}
