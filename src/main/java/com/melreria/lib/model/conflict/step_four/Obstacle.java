/*
 * Pairs a Stakeholder__ with a Value1__, a Value2__ and an id string, bound to JSON through Gson
 * annotations and carried across Android components as a Parcelable. The fields are written and
 * read in one order: stakeholder, value1, value2, id. createFromParcel first builds a default
 * instance and then overwrites every field from the parcel. Adding a field therefore means adding
 * it to both writeToParcel and createFromParcel at the same position.
 */
package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Obstacle implements Parcelable {

    private static final long serialVersionUID = 4999320013827415129L;

    /**
     * Parcel finds this creator by reflection through its exact name, both for single reads and
     * for list elements inside YesBut.
     */
    public static final Creator<Obstacle> CREATOR = new Creator<Obstacle>() {

        @Override
        public Obstacle createFromParcel(Parcel in) {
            Obstacle instance = new Obstacle();
            // The class loader passed here lets readValue resolve the parcelled class of the
            // stakeholder object when it is rebuilt.
            instance.stakeholder = (Stakeholder__) in.readValue((Stakeholder__.class.getClassLoader()));
            instance.value1 = (Value1__) in.readValue((Value1__.class.getClassLoader()));
            instance.value2 = (Value2__) in.readValue((Value2__.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Obstacle[] newArray(int size) {
            // Used when a typed array of Obstacle is read; every slot starts null and is filled
            // afterwards.
            return (new Obstacle[size]);
        }

    };

    /**
     * The initializer gives a non-null stakeholder to any Obstacle built through the no-arg
     * constructor, which Gson also uses, so JSON without this key keeps it.
     */
    @Expose
    @SerializedName("stakeholder")
    private Stakeholder__ stakeholder = new Stakeholder__();

    @Expose
    @SerializedName("value1")
    private Value1__ value1 = new Value1__();

    @Expose
    @SerializedName("value2")
    private Value2__ value2 = new Value2__();

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * @return the stakeholder
     */
    public Stakeholder__ getStakeholder() {
        return stakeholder;
    }

    /**
     * @param stakeholder
     *            the stakeholder to set
     */
    public void setStakeholder(Stakeholder__ stakeholder) {
        this.stakeholder = stakeholder;
    }

    /**
     * @return the value1
     */
    public Value1__ getValue1() {
        return value1;
    }

    /**
     * @param value1
     *            the value1 to set
     */
    public void setValue1(Value1__ value1) {
        this.value1 = value1;
    }

    /**
     * @return the value2
     */
    public Value2__ getValue2() {
        return value2;
    }

    /**
     * @param value2
     *            the value2 to set
     */
    public void setValue2(Value2__ value2) {
        this.value2 = value2;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the four reads in CREATOR.createFromParcel, or values land in the wrong
        // fields or the casts there fail.
        dest.writeValue(stakeholder);
        dest.writeValue(value1);
        dest.writeValue(value2);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the written values, hence zero.
        return 0;
    }

}
