/*
 * Groups an Assumption, an Injection and a HowTo with an id and moves them through Gson and
 * Android parcels. writeToParcel writes each nested object with writeValue, which records the
 * class and delegates to that object's own writeToParcel. CREATOR reads them back in the same
 * order. The nested objects have no setters, so callers change them in place through the getters.
 */
package com.melreria.lib.model.conflict.step_three;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a resolution option: the assumption, the injection that breaks it and how to carry
 * it out. Each part starts as an empty instance.
 */
public class Data implements Parcelable {

    private static final long serialVersionUID = 6204771245081839047L;

    public static final Creator<Data> CREATOR = new Creator<Data>() {

        @Override
        public Data createFromParcel(Parcel in) {
            Data instance = new Data();
            // The nested class's loader lets readValue resolve the recorded class and use its
            // CREATOR. If null was written, the result is null and replaces the default empty
            // instance.
            instance.assumption = (Assumption) in.readValue((Assumption.class.getClassLoader()));
            instance.injection = (Injection) in.readValue((Injection.class.getClassLoader()));
            instance.howTo = (HowTo) in.readValue((HowTo.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Data[] newArray(int size) {
            return (new Data[size]);
        }

    };

    /**
     * Because the field starts with an instance, a Data made with the no-argument constructor
     * returns a usable Assumption from getAssumption.
     */
    @Expose
    @SerializedName("assumption")
    private Assumption assumption = new Assumption();

    @Expose
    @SerializedName("injection")
    private Injection injection = new Injection();

    @Expose
    @SerializedName("howTo")
    private HowTo howTo = new HowTo();

    @Expose
    @SerializedName("id")
    private String id;

    public Assumption getAssumption() {
        return assumption;
    }

    public Injection getInjection() {
        return injection;
    }

    public HowTo getHowTo() {
        return howTo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Order: assumption, injection, howTo, id, and it must match CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assumption);
        dest.writeValue(injection);
        dest.writeValue(howTo);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
