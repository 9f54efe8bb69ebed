/*
 * Describes the result of sharing one conflict: its id, lists of successful and failed share
 * targets, and a message. It is mapped from JSON by Gson and carried between components as a
 * Parcelable. The parcel layout is conflictId, sharedSuccess, sharedFailed, message, and the
 * CREATOR reads it back in that same order.
 */
package com.melreria.lib.reponse.GetConflict.shareconflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data implements Parcelable {

    @SerializedName("conflictId")
    @Expose
    private int conflictId;
    @SerializedName("sharedSuccess")
    @Expose
    private List<Object> sharedSuccess = null;
    @SerializedName("sharedFailed")
    @Expose
    private List<String> sharedFailed = null;
    @SerializedName("message")
    @Expose
    private String message;

    public int getConflictId() {
        return conflictId;
    }

    public void setConflictId(int conflictId) {
        this.conflictId = conflictId;
    }

    public List<Object> getSharedSuccess() {
        return sharedSuccess;
    }

    public void setSharedSuccess(List<Object> sharedSuccess) {
        this.sharedSuccess = sharedSuccess;
    }

    public List<String> getSharedFailed() {
        return sharedFailed;
    }

    public void setSharedFailed(List<String> sharedFailed) {
        this.sharedFailed = sharedFailed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }



    public final static Parcelable.Creator<Data> CREATOR = new Creator<Data>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Data createFromParcel(Parcel in) {
            Data instance = new Data();
            // The boxed Integer from readValue is unboxed into the int field.
            instance.conflictId = ((int) in.readValue((int.class.getClassLoader())));
            // Each list is created fresh because readList adds into the list passed to it. A null
            // list that was written out reads back empty.
            instance.sharedSuccess = new ArrayList<>();
            in.readList(instance.sharedSuccess, (Object.class.getClassLoader()));
            instance.sharedFailed = new ArrayList<>();
            in.readList(instance.sharedFailed, (String.class.getClassLoader()));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Data[] newArray(int size) {
            return (new Data[size]);
        }

    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(conflictId);
        // writeList passes each element to writeValue, so every entry of sharedSuccess must be a
        // type Parcel can write, or writing throws.
        dest.writeList(sharedSuccess);
        dest.writeList(sharedFailed);
        dest.writeValue(message);
    }
}
