/*
 * Holds a name and a surname that Gson fills from the "name" and "surname" JSON keys, and lets the
 * pair travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel work as a pair: both handle name first and then surname. That order
 * must stay the same on both sides, or the two values come back swapped.
 */
package com.melreria.lib.model.conflict.dashboard.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Createdby implements Parcelable
{

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    /**
     * Starts from the no-arg constructor, where both strings are null, then takes each value
     * straight from the parcel. A field that writeValue stored as null reads back as null.
     */
    public final static Parcelable.Creator<Createdby> CREATOR = new Creator<Createdby>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Createdby createFromParcel(Parcel in) {
            Createdby instance = new Createdby();
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.surname = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Createdby[] newArray(int size) {
            return (new Createdby[size]);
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
