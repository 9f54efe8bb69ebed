/*
 * Holds value, details, defaultValue and id strings that travel through Gson by their serialized
 * names and through an Android Parcel in the fixed order value, details, defaultValue, id.
 * setDefaultGap fills defaultValue from the shared ConflictResources held in
 * ConflictResourcesSingleton, and changes nothing else. CREATOR must read the fields in the same
 * order writeToParcel writes them.
 */
package com.melreria.lib.model.conflict.step_one;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

public class Gap implements Parcelable {

    private static final long serialVersionUID = -3196725921109904760L;

    /**
     * Found by Android through its public static name when Gap objects or arrays are read from a
     * parcel.
     */
    public static final Creator<Gap> CREATOR = new Creator<Gap>() {

        @Override
        public Gap createFromParcel(Parcel in) {
            Gap instance = new Gap();
            // A null that was written comes back as null, so a defaultValue never filled by
            // setDefaultGap stays null.
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Gap[] newArray(int size) {
            return (new Gap[size]);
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

    /**
     * Calls getInstance first and ignores its result, so whatever that call sets up runs before
     * the static mConflictResources field is read. If that field is still null, defaultValue keeps
     * its current value instead of being cleared, and value, details and id are never touched.
     */
    public void setDefaultGap(Context context) {
        ConflictResourcesSingleton.getInstance(context);
        ConflictResources resources = ConflictResourcesSingleton.mConflictResources;
        if (resources != null) {
            defaultValue = resources.getDefaultNodeTitleGap();
        }
    }

    /**
     * The write order must match the read order in CREATOR field for field.
     */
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
