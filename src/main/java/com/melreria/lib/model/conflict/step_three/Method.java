/*
 * Models one option holding a MethodTactic, a list of Data entries, a list of condition strings
 * and status fields, and passes it through Gson and Android parcels. pkMId and simpleData have no
 * @Expose, so a Gson set to exclude unannotated fields skips them, yet both are still parceled.
 * writeToParcel writes eight values in a fixed order and CREATOR reads them back in that order,
 * rebuilding the nested tactic and Data lists through their own CREATORs.
 */
package com.melreria.lib.model.conflict.step_three;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the four resolution options of a rule. optionType is its 1-based position, resolvedBy
 * holds "1" for a simple and "2" for an advanced resolution, or null while unresolved.
 */
public class Method implements Parcelable {

    private static final long serialVersionUID = -4476215378209925874L;

    public static final Creator<Method> CREATOR = new Creator<Method>() {

        @Override
        @SuppressWarnings("unchecked")
        public Method createFromParcel(Parcel in) {
            Method instance = new Method();
            // writeValue boxed the int as an Integer, so the cast holds and the value unboxes into
            // the int field. A primitive's class loader is null, which is fine for boxed platform
            // types.
            instance.pkMId = (Integer) in.readValue((int.class.getClassLoader()));
            instance.isResolved = (Boolean) in.readValue((boolean.class.getClassLoader()));
            instance.tactic = (MethodTactic) in.readValue((MethodTactic.class.getClassLoader()));
            instance.optionType = (Integer) in.readValue((int.class.getClassLoader()));
            // readArrayList builds a new ArrayList and uses Data's loader so each element is
            // rebuilt through Data.CREATOR. It returns null where writeList wrote a null list.
            instance.data = in.readArrayList((Data.class.getClassLoader()));
            instance.simpleData = in.readArrayList((Data.class.getClassLoader()));
            instance.resolvedBy = (String) in.readValue((String.class.getClassLoader()));
            // The @SuppressWarnings above covers the raw ArrayList results from readArrayList
            // being assigned to typed lists.
            instance.conditions = in.readArrayList((String.class.getClassLoader()));
            return instance;
        }

        @Override
        public Method[] newArray(int size) {
            return (new Method[size]);
        }

    };

    /**
     * Not exposed to Gson, so with exposed-only filtering it stays 0 after JSON parsing unless
     * setPkMId is called.
     */
    private int pkMId;

    @Expose
    @SerializedName("isResolved")
    private boolean isResolved;

    @Expose
    @SerializedName("tactic")
    private MethodTactic tactic = new MethodTactic();

    @Expose
    @SerializedName("optionType")
    private int optionType;

    /**
     * Starts empty, so getData returns a list rather than null on a freshly made Method.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data = new ArrayList<>();

    /**
     * Starts null and has no getter. It is set only by setSimpleData or by parceling, and stays
     * null when written as null.
     */
    private List<Data> simpleData;

    @Expose
    @SerializedName("resolvedBy")
    private String resolvedBy;

    @Expose
    @SerializedName("conditions")
    private List<String> conditions = new ArrayList<>();

    public int getPkMId() {
        return pkMId;
    }

    public void setPkMId(int pkMId) {
        this.pkMId = pkMId;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public MethodTactic getTactic() {
        return tactic;
    }

    public void setTactic(MethodTactic tactic) {
        this.tactic = tactic;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setSimpleData(List<Data> simpleData) {
        this.simpleData = simpleData;
    }

    /**
     * Returns the resolvedBy string itself, not a boolean.
     */
    public String isResolvedBy() {
        return resolvedBy;
    }

    public void setResolvedBy(String resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    public List<String> getConditions() {
        return conditions;
    }

    public void setConditions(List<String> conditions) {
        this.conditions = conditions;
    }

    /**
     * Order: pkMId, isResolved, tactic, optionType, data, simpleData, resolvedBy, conditions.
     * CREATOR reads in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pkMId);
        dest.writeValue(isResolved);
        dest.writeValue(tactic);
        dest.writeValue(optionType);
        dest.writeList(data);
        dest.writeList(simpleData);
        dest.writeValue(resolvedBy);
        dest.writeList(conditions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
