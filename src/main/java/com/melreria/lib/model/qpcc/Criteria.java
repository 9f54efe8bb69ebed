/*
 * Models one criterion whose id and name come from the JSON keys criteriaID and text, with a
 * weight that defaults to 3 and a rating, and copies it through an Android Parcel. The Parcel
 * constructor must read id, name, weight and rating in the same order that writeToParcel writes
 * them.
 */
package com.melreria.lib.model.qpcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Criteria implements Parcelable {

    @SerializedName("criteriaID")
    @Expose
    private Integer criteriaID;

    @SerializedName("text")
    @Expose
    private String name;

    /**
     * Only criteriaID and name carry Gson annotations, so weight and rating get no JSON key of
     * their own.
     */
    private int weight=3;

    private Integer rating;

    public Criteria() {

    }

    protected Criteria(Parcel in) {
        criteriaID = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        // writeValue stored the primitive weight as a boxed Integer, so this cast unboxes it back
        // to int.
        weight = (int) in.readValue(int.class.getClassLoader());
        rating = (Integer) in.readValue(int.class.getClassLoader());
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
     * A stored 0 becomes 3 and is saved back, so setWeight(0) then getWeight() gives 3; negative
     * values pass through unchanged.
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
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(criteriaID);
        dest.writeValue(name);
        dest.writeValue(weight);
        dest.writeValue(rating);
    }


    public static final Parcelable.Creator<Criteria> CREATOR = new Parcelable.Creator<Criteria>() {
        @Override
        public Criteria createFromParcel(Parcel in) {
            return new Criteria(in);
        }

        @Override
        public Criteria[] newArray(int size) {
            return new Criteria[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
