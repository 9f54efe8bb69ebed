/*
 * Holds a name and a surname that Gson reads from the "name" and "surname" keys, and lets them
 * travel between Android components as a Parcelable. writeToParcel writes name and then surname.
 * createFromParcel must read them in that same order, or the values swap.
 */
package com.melreria.lib.model.conflict.dashboard.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastUpdatedBy implements Parcelable
{

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    /**
     * The anonymous creator is nested inside the class, so it can assign the private fields
     * directly on a fresh no-arg instance instead of calling setters. Any string written as null
     * comes back null.
     */
    public final static Parcelable.Creator<LastUpdatedBy> CREATOR = new Creator<LastUpdatedBy>() {


        @SuppressWarnings({
                "unchecked"
        })
        public LastUpdatedBy createFromParcel(Parcel in) {
            LastUpdatedBy instance = new LastUpdatedBy();
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.surname = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public LastUpdatedBy[] newArray(int size) {
            return (new LastUpdatedBy[size]);
        }

    }
            ;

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

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(surname);
    }

    public int describeContents() {
        return  0;
    }

}
