/*
 * Holds the reply to a conflict-listing call: status text, a message and a Data payload parsed by
 * Gson, plus the status code from RestResponse. The same four values cross an Android Parcel
 * through writeToParcel and CREATOR, which must keep one shared order. The data field is public,
 * so code can read or replace it without the accessors.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class GetConflictsResponse extends RestResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    public Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which lets createFromParcel read it back with
        // readValue; the int status code is boxed to Integer here.
        dest.writeValue(status);
        dest.writeValue(statusCode);
        dest.writeValue(message);
        dest.writeValue(data);
    }

    public static final Creator<GetConflictsResponse> CREATOR = new Creator<GetConflictsResponse>() {
        public GetConflictsResponse createFromParcel(Parcel in) {
            GetConflictsResponse instance = new GetConflictsResponse();
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.statusCode = ((Integer) in.readValue((int.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            instance.data = ((com.melreria.lib.reponse.GetConflict.Data) in.readValue((com.melreria.lib.reponse.GetConflict.Data.class.getClassLoader())));
            return instance;
        }

        // newArray only allocates an array of the given size, with every element null.
        public GetConflictsResponse[] newArray(int size) {
            return (new GetConflictsResponse[size]);
        }

    };
}
