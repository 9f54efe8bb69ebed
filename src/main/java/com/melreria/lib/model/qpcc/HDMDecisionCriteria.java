/*
 * Models one criterion the way Criteria does, but weight and rating are also mapped from JSON and
 * there is an extra integer criteriaType. All five fields are copied through an Android Parcel.
 * The Parcel constructor reads id, name, weight, rating and criteriaType in exactly the order that
 * writeToParcel writes them, so a new field has to go in at the same position on both sides.
 */
package com.melreria.lib.model.qpcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HDMDecisionCriteria implements Parcelable {

    @SerializedName("criteriaID")
    @Expose
    private Integer criteriaID;

    @SerializedName("text")
    @Expose
    private String name;

    @SerializedName("weight")
    @Expose
    private int weight=3;

    @SerializedName("rating")
    @Expose
    private Integer rating;


    /**
     * Carries no Gson annotations, unlike the other fields; it stays 0 until it is set or read
     * from a Parcel.
     */
    private int criteriaType;

    public HDMDecisionCriteria() {

    }

    protected HDMDecisionCriteria(Parcel in) {
        criteriaID = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        weight = (int) in.readValue(int.class.getClassLoader());
        rating = (Integer) in.readValue(int.class.getClassLoader());
        criteriaType= (int) in.readValue(int.class.getClassLoader());
    }

    public Integer getId() {
        return criteriaID;
    }

    public void setId(Integer criteriaID) {
        this.criteriaID = criteriaID;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns 3 in place of a stored 0 and writes the 3 back, so a JSON weight of 0 reads as 3;
     * any other value, negative included, is returned as stored.
     */
    public int getWeight() {
        if(weight==0)
            weight=3;
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }


    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public int getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(int criteriaType) {
        this.criteriaType = criteriaType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(criteriaID);
        dest.writeValue(name);
        dest.writeValue(weight);
        dest.writeValue(rating);
        dest.writeValue(criteriaType);
    }


    public static final Parcelable.Creator<HDMDecisionCriteria> CREATOR = new Parcelable.Creator<HDMDecisionCriteria>() {
        @Override
        public HDMDecisionCriteria createFromParcel(Parcel in) {
            return new HDMDecisionCriteria(in);
        }

        @Override
        public HDMDecisionCriteria[] newArray(int size) {
            return new HDMDecisionCriteria[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
