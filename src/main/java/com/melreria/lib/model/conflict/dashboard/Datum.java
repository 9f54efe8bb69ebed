/*
 * One result entry of a conflict sharing reply, filled from JSON by Gson and passed between
 * Android components as a Parcelable. It holds the conflict id, two string lists named
 * sharedSuccess and sharedFailed, and a message. Both the parcel writer and CREATOR use the order
 * id, success list, failed list, message.
 */
package com.melreria.lib.model.conflict.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum implements Parcelable
{
    @Expose
    @SerializedName("conflictId")
    private int conflictId;
    @Expose
    @SerializedName("sharedSuccess")
    private List<String> sharedSuccess = null;
    @Expose
    @SerializedName("sharedFailed")
    private List<String> sharedFailed = null;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public List<String> getSharedFailed()
    {
        return sharedFailed;
    }

    public void setSharedFailed(List<String> sharedFailed)
    {
        this.sharedFailed = sharedFailed;
    }

    public List<String> getSharedSuccess()
    {
        return sharedSuccess;
    }

    public void setSharedSuccess(List<String> sharedSuccess)
    {
        this.sharedSuccess = sharedSuccess;
    }

    public int getConflictId()
    {
        return conflictId;
    }

    public void setConflictId(int conflictId)
    {
        this.conflictId = conflictId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue boxes the int as an Integer. CREATOR casts it back and unboxes it, so it must
        // stay first in both places.
        dest.writeValue(conflictId);
        // If a list is null here, readList on the other side adds nothing, so after a round trip
        // both lists are empty but not null.
        dest.writeList(sharedSuccess);
        dest.writeList(sharedFailed);
        dest.writeValue(message);
    }

    public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public Datum createFromParcel(Parcel in)
        {
            Datum instance = new Datum();
            // The cast to Integer and the unboxing into int rely on writeToParcel having written
            // the id first with writeValue.
            instance.conflictId = (Integer) in.readValue((Integer.class.getClassLoader()));
            // readList adds into the given list, so it must exist first
            instance.sharedSuccess = new ArrayList<>();
            in.readList(instance.sharedSuccess, (java.lang.String.class.getClassLoader()));
            instance.sharedFailed = new ArrayList<>();
            in.readList(instance.sharedFailed, (java.lang.String.class.getClassLoader()));
            // Read last, matching writeToParcel, and cast to String.
            instance.message = (String) in.readValue((java.lang.String.class.getClassLoader()));
            return instance;
        }

        public Datum[] newArray(int size)
        {
            return (new Datum[size]);
        }

    };
}
