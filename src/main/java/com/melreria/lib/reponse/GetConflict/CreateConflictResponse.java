/*
 * Holds the reply to a conflict-creation call: status text, a message and a data item parsed by
 * Gson, plus the status code inherited from RestResponse. The class is also Parcelable, so CREATOR
 * and writeToParcel move the same four values through an Android Parcel, and the two must keep the
 * same order.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

public class CreateConflictResponse extends RestResponse implements Parcelable {


    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private Item item;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The status code is declared in RestResponse; these accessors expose it here so it can be set
     * and read alongside the fields declared in this class.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Item getData() {
        return item;
    }

    public void setData(Item item) {
        this.item = item;
    }
    public static final Creator<CreateConflictResponse> CREATOR = new Creator<CreateConflictResponse>() {
        public CreateConflictResponse createFromParcel(Parcel in) {
            // Values are read back in exactly the order writeToParcel wrote them (status,
            // statusCode, message, item); reordering either side would put values into the wrong
            // fields.
            CreateConflictResponse instance = new CreateConflictResponse();
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.statusCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            instance.item = ((Item) in.readValue((Item.class.getClassLoader())));
            return instance;
        }

        public CreateConflictResponse[] newArray(int size) {
            return (new CreateConflictResponse[size]);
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
        dest.writeValue(item);
    }
}
