/*
 * Holds the reply to a public-share request: a status, a message and a "data" array of
 * PublicShareResponseData entries. Gson fills it, and it can be passed between components as a
 * Parcelable. writeToParcel and the CREATOR must keep the same order, status, message, then the
 * list. Only these three fields travel through the parcel.
 */
package com.melreria.lib.reponse.GetConflict.shareconflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.ArrayList;
import java.util.List;

public class ConflictPublicShareResponse extends RestResponse implements Parcelable {

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<PublicShareResponseData> publicShareResponseData = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PublicShareResponseData> getPublicShareResponseData() {
        return publicShareResponseData;
    }

    public void setPublicShareResponseData(List<PublicShareResponseData> publicShareResponseData) {
        this.publicShareResponseData = publicShareResponseData;
    }

    public final static Parcelable.Creator<ConflictPublicShareResponse> CREATOR = new Creator<ConflictPublicShareResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ConflictPublicShareResponse createFromParcel(Parcel in) {
            ConflictPublicShareResponse instance = new ConflictPublicShareResponse();
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            // A fresh list is needed because readList appends into the list it is given. A null
            // list written by writeList comes back here as an empty one.
            instance.publicShareResponseData = new ArrayList<>();
            in.readList(instance.publicShareResponseData, (PublicShareResponseData.class.getClassLoader()));
            return instance;
        }

        public ConflictPublicShareResponse[] newArray(int size) {
            return (new ConflictPublicShareResponse[size]);
        }

    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(message);
        // writeList writes the size and then each element through writeValue, so every
        // PublicShareResponseData is written by its own writeToParcel.
        dest.writeList(publicShareResponseData);
    }
}
