/*
 * Carries the decision-criteria reply: a status string, a message and a list of DecisionCriteria
 * groups under the JSON key data, on top of the status code kept by RestResponse. The Parcel form
 * writes status, statusCode, message and data in that order. The Parcel constructor must read the
 * same sequence so that the inherited status code travels with the rest.
 */
package com.melreria.lib.model.qpcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestResponse;

import java.util.ArrayList;

public class DecisionCriteriaResponse extends RestResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<DecisionCriteria> data = null;

    public DecisionCriteriaResponse() {
    }

    protected DecisionCriteriaResponse(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        // statusCode is not declared in this class, so it is the field inherited from
        // RestResponse; it is read second because writeToParcel writes it second.
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        data = in.readArrayList(DecisionCriteria.class.getClassLoader());
    }



    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<DecisionCriteria> getData() {
        return data;
    }

    public void setData(ArrayList<DecisionCriteria> data) {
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



    public static final Parcelable.Creator<DecisionCriteriaResponse> CREATOR = new Parcelable.Creator<DecisionCriteriaResponse>() {
        @Override
        public DecisionCriteriaResponse createFromParcel(Parcel in) {
            return new DecisionCriteriaResponse(in);
        }

        @Override
        public DecisionCriteriaResponse[] newArray(int size) {
            return new DecisionCriteriaResponse[size];
        }
    };
}
