/*
 * Holds the step three resolution choice and step four yes-but data of one rule, read from JSON by
 * Gson through the @Expose/@SerializedName fields and passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same five fields in the same
 * order: id, selected index, planning text, method list, yes-but object.
 */
package com.melreria.lib.model.conflict.step_three;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.conflict.step_four.YesBut;

import java.util.ArrayList;
import java.util.List;

/**
 * Step three and four data of a rule: its resolution options, the index of the chosen one (-1 when
 * none is chosen), the planning info and the yes-but lists.
 */
public class Resolution implements Parcelable {

    private static final long serialVersionUID = 2553016286474430615L;

    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {

        @Override
        @SuppressWarnings("unchecked")
        public Resolution createFromParcel(Parcel in) {
            Resolution instance = new Resolution();
            // Fields are read back in exactly the order writeToParcel wrote them, so reordering
            // either side shifts every later value. The ints were boxed by writeValue, so the cast
            // to Integer and the unboxing succeed.
            instance.pkRSId = (Integer) in.readValue((int.class.getClassLoader()));
            instance.selected = (Integer) in.readValue((int.class.getClassLoader()));
            instance.planningInfo = (String) in.readValue((String.class.getClassLoader()));
            // readArrayList returns a raw ArrayList, hence the unchecked suppression; Method items
            // are rebuilt with Method's class loader.
            instance.methods = in.readArrayList((Method.class.getClassLoader()));
            instance.yesBut = (YesBut) in.readValue((YesBut.class.getClassLoader()));
            return instance;
        }

        @Override
        public Resolution[] newArray(int size) {
            return (new Resolution[size]);
        }

    };

    private int pkRSId;

    @Expose
    @SerializedName("selected")
    private int selected = -1;

    @Expose
    @SerializedName("planningInfo")
    private String planningInfo;

    @Expose
    @SerializedName("methods")
    private List<Method> methods = new ArrayList<>();

    @Expose
    @SerializedName("yesBut")
    private YesBut yesBut = new YesBut();

    public int getPkRSId() {
        return pkRSId;
    }

    public void setPkRSId(int pkRSId) {
        this.pkRSId = pkRSId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getPlanningInfo() {
        return planningInfo;
    }

    public void setPlanningInfo(String planningInfo) {
        this.planningInfo = planningInfo;
    }

    public List<Method> getMethods() {
        return methods;
    }

    public void setMethods(List<Method> methods) {
        this.methods = methods;
    }

    public YesBut getYesBut() {
        return yesBut;
    }

    public void setYesBut(YesBut yesBut) {
        this.yesBut = yesBut;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pkRSId);
        dest.writeValue(selected);
        dest.writeValue(planningInfo);
        dest.writeList(methods);
        dest.writeValue(yesBut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
