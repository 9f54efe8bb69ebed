/*
 * Response carrying a single status string from the JSON key "status", also passable as a
 * Parcelable. Only status crosses the parcel: writeToParcel writes it alone and CREATOR rebuilds a
 * new response with just that field, so anything in the RestResponse part is whatever a fresh
 * instance holds.
 */
package com.melreria.lib.model.pushmarketing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class PushMarketingResponse extends RestResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static final Parcelable.Creator<PushMarketingResponse> CREATOR = new Parcelable.Creator<PushMarketingResponse>() {

        public PushMarketingResponse createFromParcel(Parcel in) {
            PushMarketingResponse response = new PushMarketingResponse();
            // A null status round-trips as null, since writeValue and readValue both handle null.
            String params = (String) in.readValue(String.class.getClassLoader());
            response.status = params;

            return response;
        }

        public PushMarketingResponse[] newArray(int size) {
            return (new PushMarketingResponse[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
    }
}
