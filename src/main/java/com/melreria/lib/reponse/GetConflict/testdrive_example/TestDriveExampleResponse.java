/*
 * Holds a REST reply with a status, a message and a list of Datum entries, mapped by Gson and
 * passable between components as a Parcelable. It also carries the inherited statusCode. It
 * rebuilds itself through a protected Parcel constructor that the CREATOR calls. The order status,
 * statusCode, message, data must match between that constructor and writeToParcel.
 */
package com.melreria.lib.reponse.GetConflict.testdrive_example;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.ArrayList;
import java.util.List;

public class TestDriveExampleResponse extends RestResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    /**
     * Kept beside the Parcel constructor so the class can still be created without a Parcel.
     */
    public TestDriveExampleResponse() {
    }

    protected TestDriveExampleResponse(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        // The inherited statusCode is assigned from a boxed Integer and sits second in the parcel,
        // right after status.
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        // readList appends into the list it is given, so a fresh one is made first. A null list
        // that was written out reads back empty.
        data = new ArrayList<>();
        in.readList(data, Datum.class.getClassLoader());
    }

    public static final Creator<TestDriveExampleResponse> CREATOR = new Creator<TestDriveExampleResponse>() {
        @Override
        public TestDriveExampleResponse createFromParcel(Parcel in) {
            return new TestDriveExampleResponse(in);
        }

        @Override
        public TestDriveExampleResponse[] newArray(int size) {
            return new TestDriveExampleResponse[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusCode);
        dest.writeValue(message);
        dest.writeList(data);
    }

}
