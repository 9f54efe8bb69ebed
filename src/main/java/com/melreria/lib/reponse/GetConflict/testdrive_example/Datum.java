/*
 * Holds one test drive example decision's conflict details, filled from JSON by Gson and passed
 * between Android components as a Parcelable, whose CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.melreria.lib.reponse.GetConflict.testdrive_example;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

/**
 * One test drive example decision.
 */
public class Datum implements Parcelable {

    @Expose
    @SerializedName("conflict_details")
    private ConflictVersion conflictDetails;

    public Datum() {
    }

    protected Datum(Parcel in) {
        // Reads the single field back in the same place writeToParcel wrote it, so any new field
        // must be written and read in the same order in both.
        conflictDetails = in.readParcelable(ConflictVersion.class.getClassLoader());
    }

    public ConflictVersion getConflictDetails() {
        return conflictDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conflictDetails, flags);
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
}
