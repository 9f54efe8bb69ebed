/*
 * Holds a numeric decision type and two Criteria lists, one under the JSON key myOwn and one under
 * PERMAH, and copies all three through an Android Parcel. The Parcel constructor reads the type,
 * then myOwn, then PERMAH, matching the order in which writeToParcel writes them.
 */
package com.melreria.lib.model.qpcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DecisionType implements Parcelable {

    @SerializedName("decisionType")
    @Expose
    private int decisionType;
    @SerializedName("myOwn")
    @Expose
    private ArrayList<Criteria> myOwn = null;
    @SerializedName("PERMAH")
    @Expose
    private ArrayList<Criteria> PERMAH = null;


    public DecisionType() {

    }

    protected DecisionType(Parcel in) {
        // writeValue boxed the primitive decisionType, so the stored value is an Integer that this
        // cast unboxes back to int.
        decisionType = (Integer) in.readValue(String.class.getClassLoader());
        myOwn = in.readArrayList(Criteria.class.getClassLoader());
        // Each list comes back null if it was null when written; otherwise it is rebuilt element
        // by element through Criteria.CREATOR.
        PERMAH = in.readArrayList(Criteria.class.getClassLoader());

    }

    public int getDecisionType() {
        return decisionType;
    }

    public void setDecisionType(int decisionType) {
        this.decisionType = decisionType;
    }

    public ArrayList<Criteria> getMyOwn() {
        return myOwn;
    }


    public void setMyOwn(ArrayList<Criteria> myOwn) {
        this.myOwn = myOwn;
    }

    public ArrayList<Criteria> getPERMAH() {
        return PERMAH;
    }

    public void setPERMAH(ArrayList<Criteria> PERMAH) {
        this.PERMAH = PERMAH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(decisionType);
        dest.writeList(myOwn);
        dest.writeList(PERMAH);
    }


    public static final Parcelable.Creator<DecisionType> CREATOR = new Parcelable.Creator<DecisionType>() {
        @Override
        public DecisionType createFromParcel(Parcel in) {
            return new DecisionType(in);
        }

        @Override
        public DecisionType[] newArray(int size) {
            return new DecisionType[size];
        }
    };
}
