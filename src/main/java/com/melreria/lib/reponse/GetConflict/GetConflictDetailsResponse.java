/*
 * Gson fills it from the answer, and Parcelable lets the parsed conflict travel between Android
 * components. writeToParcel stores status, statusCode, message and conflictVersion with
 * writeValue, and CREATOR reads them back in the same order; reordering either side breaks the
 * round trip.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.RestResponse;

/**
 * Answer of the requests that return one whole conflict: its details, a saved version or a
 * history version. The conflict comes under "data".
 */
public class GetConflictDetailsResponse extends RestResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private ConflictVersion conflictVersion;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the statusCode field inherited from RestResponse, the same value the base getter
     * gives.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ConflictVersion getConflictVersion() {
        return conflictVersion;
    }

    public static final Creator<GetConflictDetailsResponse> CREATOR = new Creator<GetConflictDetailsResponse>() {
        public GetConflictDetailsResponse createFromParcel(Parcel in) {
            GetConflictDetailsResponse instance = new GetConflictDetailsResponse();
            // readValue returns null for a null that writeValue stored, so a missing status or
            // message survives the round trip.
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            // statusCode is boxed on write and unboxed here; it is never null, because the written
            // value comes from an int.
            instance.statusCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            instance.conflictVersion = ((ConflictVersion) in.readValue((ConflictVersion.class.getClassLoader())));
            return instance;
        }

        public GetConflictDetailsResponse[] newArray(int size) {
            return (new GetConflictDetailsResponse[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusCode);
        dest.writeValue(message);
        // ConflictVersion must be a type writeValue accepts, such as Parcelable or Serializable; a
        // null one is written and read back as null.
        dest.writeValue(conflictVersion);
    }
}
