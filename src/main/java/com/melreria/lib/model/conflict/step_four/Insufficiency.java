/*
 * Holds a stakeholder, two value objects and an id string, which Gson fills from JSON and which
 * can be passed between Android components as a Parcelable. writeToParcel writes the four fields
 * in a fixed order. CREATOR.createFromParcel reads them back in that same order into a fresh
 * instance, so the two methods must always change together. A new instance starts with freshly
 * constructed nested objects and a null id.
 */
package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Insufficiency implements Parcelable {

    private static final long serialVersionUID = -2962590319135892946L;

    /**
     * Android looks this public static field up by name when readValue or readList meets an
     * Insufficiency, so its name and modifiers must stay as they are.
     */
    public static final Creator<Insufficiency> CREATOR = new Creator<Insufficiency>() {

        @Override
        public Insufficiency createFromParcel(Parcel in) {
            Insufficiency instance = new Insufficiency();
            // readValue hands back exactly what was written, null included, so a null stakeholder
            // set before writing replaces the default object here.
            instance.stakeholder = (Stakeholder) in.readValue((Stakeholder.class.getClassLoader()));
            instance.value1 = (Value1) in.readValue((Value1.class.getClassLoader()));
            instance.value2 = (Value2) in.readValue((Value2.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Insufficiency[] newArray(int size) {
            return (new Insufficiency[size]);
        }

    };

    @Expose
    @SerializedName("stakeholder")
    private Stakeholder stakeholder = new Stakeholder();

    @Expose
    @SerializedName("value1")
    private Value1 value1 = new Value1();

    @Expose
    @SerializedName("value2")
    private Value2 value2 = new Value2();

    /**
     * No initializer, so id stays null until a setter, Gson or the parcel supplies one.
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * @return the stakeholder
     */
    public Stakeholder getStakeholder() {
        return stakeholder;
    }

    /**
     * @param stakeholder
     *            the stakeholder to set
     */
    public void setStakeholder(Stakeholder stakeholder) {
        this.stakeholder = stakeholder;
    }

    /**
     * @return the value1
     */
    public Value1 getValue1() {
        return value1;
    }

    /**
     * @param value1
     *            the value1 to set
     */
    public void setValue1(Value1 value1) {
        this.value1 = value1;
    }

    /**
     * @return the value2
     */
    public Value2 getValue2() {
        return value2;
    }

    /**
     * @param value2
     *            the value2 to set
     */
    public void setValue2(Value2 value2) {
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
        // writeValue puts a type tag before each value, which is what lets readValue rebuild the
        // right type on the other side.
        dest.writeValue(stakeholder);
        dest.writeValue(value1);
        dest.writeValue(value2);
        dest.writeValue(id);

    }

    @Override
    public int describeContents() {
        // Zero declares that no field holds a file descriptor.
        return 0;
    }

}
