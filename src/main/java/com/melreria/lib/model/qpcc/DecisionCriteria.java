/*
 * Groups a list of Criteria under a criteria type name and a numeric type id, and passes the group
 * between Android components as a Parcel. writeToParcel writes the type name, then the type id,
 * then the list, and the Parcel constructor reads them back in that same order. Changing one side
 * without the other misaligns every later field.
 */
package com.melreria.lib.model.qpcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DecisionCriteria implements Parcelable {

    @SerializedName("decisionCriteria")
    @Expose
    private ArrayList<Criteria> decisionCriteria = null;
    @SerializedName("decisionCriteriaType")
    @Expose
    private String decisionCriteriaType;
    @SerializedName("decisionCriteriaTypeId")
    @Expose
    private Integer decisionCriteriaTypeId;

    public DecisionCriteria() {

    }

    protected DecisionCriteria(Parcel in) {
        decisionCriteriaType = (String) in.readValue(int.class.getClassLoader());
        decisionCriteriaTypeId = (Integer) in.readValue(int.class.getClassLoader());
        // writeList stored each Criteria as a Parcelable value with its class name, so
        // readArrayList rebuilds each element through Criteria.CREATOR, found with this class
        // loader.
        decisionCriteria = in.readArrayList(Criteria.class.getClassLoader());

    }

    /**
     * Returns the held list itself, so a caller's edits change this object.
     */
    public ArrayList<Criteria> getDecisionCriteria() {
        return decisionCriteria;
    }

    public void setDecisionCriteria(ArrayList<Criteria> decisionCriteria) {
        this.decisionCriteria = decisionCriteria;
    }

    public String getDecisionCriteriaType() {
        return decisionCriteriaType;
    }

    public void setDecisionCriteriaType(String decisionCriteriaType) {
        this.decisionCriteriaType = decisionCriteriaType;
    }

    public Integer getDecisionCriteriaTypeId() {
        return decisionCriteriaTypeId;
    }

    public void setDecisionCriteriaTypeId(Integer decisionCriteriaTypeId) {
        this.decisionCriteriaTypeId = decisionCriteriaTypeId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(decisionCriteriaType);
        dest.writeValue(decisionCriteriaTypeId);
        dest.writeList(decisionCriteria);
    }


    public static final Parcelable.Creator<DecisionCriteria> CREATOR = new Parcelable.Creator<DecisionCriteria>() {
        @Override
        public DecisionCriteria createFromParcel(Parcel in) {
            return new DecisionCriteria(in);
        }

        @Override
        public DecisionCriteria[] newArray(int size) {
            return new DecisionCriteria[size];
        }
    };
}
