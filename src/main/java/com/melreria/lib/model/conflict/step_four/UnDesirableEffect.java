package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same shape as Insufficiency, but its three nested entries use the single-underscore types.
 */
public class UnDesirableEffect implements Parcelable {

    private static final long serialVersionUID = 3446577518149190029L;

    public static final Creator<UnDesirableEffect> CREATOR = new Creator<UnDesirableEffect>() {

        @Override
        public UnDesirableEffect createFromParcel(Parcel in) {
            UnDesirableEffect instance = new UnDesirableEffect();
            // Reads in write order: stakeholder, value1, value2, id. Any field added to the class
            // must be added at the same position in both methods.
            instance.stakeholder = (Stakeholder_) in.readValue((Stakeholder_.class.getClassLoader()));
            instance.value1 = (Value1_) in.readValue((Value1_.class.getClassLoader()));
            instance.value2 = (Value2_) in.readValue((Value2_.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public UnDesirableEffect[] newArray(int size) {
            return (new UnDesirableEffect[size]);
        }

    };

    @Expose
    @SerializedName("stakeholder")
    private Stakeholder_ stakeholder = new Stakeholder_();

    @Expose
    @SerializedName("value1")
    private Value1_ value1 = new Value1_();

    @Expose
    @SerializedName("value2")
    private Value2_ value2 = new Value2_();

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * @return the stakeholder
     */
    public Stakeholder_ getStakeholder() {
        return stakeholder;
    }

    /**
     * @param stakeholder
     *            the stakeholder to set
     */
    public void setStakeholder(Stakeholder_ stakeholder) {
        this.stakeholder = stakeholder;
    }

    /**
     * @return the value1
     */
    public Value1_ getValue1() {
        return value1;
    }

    /**
     * @param value1
     *            the value1 to set
     */
    public void setValue1(Value1_ value1) {
        this.value1 = value1;
    }

    /**
     * @return the value2
     */
    public Value2_ getValue2() {
        return value2;
    }

    /**
     * @param value2
     *            the value2 to set
     */
    public void setValue2(Value2_ value2) {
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
        // writeValue tags each entry with its type, so null is written and read back as null.
        dest.writeValue(stakeholder);
        dest.writeValue(value1);
        dest.writeValue(value2);
        dest.writeValue(id);

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
