/*
 * Groups three lists — Insufficiency, UnDesirableEffect and Obstacle entries — with an integer
 * pkYBId, filled from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel writes pkYBId and then the three lists. CREATOR.createFromParcel reads them in
 * that same order, and each list element goes through its own class's parcel code. A fresh
 * instance starts with three empty lists and pkYBId of 0.
 */
package com.melreria.lib.model.conflict.step_four;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YesBut implements Parcelable {

    private static final long serialVersionUID = 3447163559052547838L;

    /**
     * Parcel reaches this creator reflectively by its name whenever a YesBut is read through
     * readValue or readParcelable.
     */
    public static final Creator<YesBut> CREATOR = new Creator<YesBut>() {

        @Override
        public YesBut createFromParcel(Parcel in) {
            YesBut instance = new YesBut();
            // writeToParcel boxed pkYBId as an Integer, so this cast and the unboxing into the int
            // field succeed; no class loader is needed to read an Integer.
            instance.pkYBId = (Integer) in.readValue((int.class.getClassLoader()));
            // readList appends into the list it is given, so it depends on the field initializer
            // having made an empty ArrayList; the loader lets it find each element's CREATOR.
            in.readList(instance.insufficiency, (Insufficiency.class.getClassLoader()));
            in.readList(instance.unDesirableEffects, (UnDesirableEffect.class.getClassLoader()));
            in.readList(instance.obstacles, (Obstacle.class.getClassLoader()));
            return instance;
        }

        @Override
        public YesBut[] newArray(int size) {
            return (new YesBut[size]);
        }

    };

    @Expose
    @SerializedName("insufficiency")
    private List<Insufficiency> insufficiency = new ArrayList<>();

    @Expose
    @SerializedName("unDesirableEffects")
    private List<UnDesirableEffect> unDesirableEffects = new ArrayList<>();

    @Expose
    @SerializedName("obstacles")
    private List<Obstacle> obstacles = new ArrayList<>();

    private int pkYBId;

    /**
     * @return the pkYBId
     */
    public int getPkYBId() {
        return pkYBId;
    }

    /**
     * @param pkYBId
     *            the pkYBId to set
     */
    public void setPkYBId(int pkYBId) {
        this.pkYBId = pkYBId;
    }

    /**
     * @return the insufficiency
     */
    public List<Insufficiency> getInsufficiency() {
        // Returns the stored list itself, so changes a caller makes appear in later JSON output
        // and parcels.
        return insufficiency;
    }

    /**
     * @param insufficiency
     *            the insufficiency to set
     */
    public void setInsufficiency(List<Insufficiency> insufficiency) {
        // A null passed here is written by writeList as a null list, and readList then leaves the
        // receiving list empty, so the copy comes back with an empty list rather than null.
        this.insufficiency = insufficiency;
    }

    /**
     * @return the unDesirableEffects
     */
    public List<UnDesirableEffect> getUnDesirableEffects() {
        return unDesirableEffects;
    }

    /**
     * @param unDesirableEffects
     *            the unDesirableEffects to set
     */
    public void setUnDesirableEffects(List<UnDesirableEffect> unDesirableEffects) {
        this.unDesirableEffects = unDesirableEffects;
    }

    /**
     * @return the obstacles
     */
    public List<Obstacle> getObstacles() {
        return obstacles;
    }

    /**
     * @param obstacles
     *            the obstacles to set
     */
    public void setObstacles(List<Obstacle> obstacles) {
        this.obstacles = obstacles;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(pkYBId);
        // writeList writes each element with writeValue, which goes through the element's own
        // writeToParcel, so the element classes keep their own field order.
        dest.writeList(insufficiency);
        dest.writeList(unDesirableEffects);
        dest.writeList(obstacles);

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
