/*
 * Risk entry of step two: value, details, defaultValue and id strings as in Goal, plus a list of
 * HDMDecisionCriteria. Gson binds the fields by serialized name, and the Parcel form writes the
 * strings with writeValue and the criteria with writeList, reading them back in the same order.
 * setDefaultRisk fills only defaultValue, choosing a placeholder from the shared ConflictResources
 * by two integer arguments.
 */
package com.melreria.lib.model.conflict.step_two;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;

public class Risk implements Parcelable {

    private static final long serialVersionUID = 9077926645179537627L;

    public static final Creator<Risk> CREATOR = new Creator<Risk>() {

        @Override
        @SuppressWarnings("unchecked")
        public Risk createFromParcel(Parcel in) {
            Risk instance = new Risk();
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            // readArrayList yields a raw list, so the cast to ArrayList<HDMDecisionCriteria> is
            // unchecked; elements are rebuilt with that class's loader, and a list written as null
            // reads back as null.
            instance.listOfCriteria = (ArrayList<HDMDecisionCriteria>) in.readArrayList((HDMDecisionCriteria.class.getClassLoader()));
            return instance;
        }

        @Override
        public Risk[] newArray(int size) {
            return (new Risk[size]);
        }

    };

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("details")
    private String details;

    @Expose
    @SerializedName("defaultValue")
    private String defaultValue;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("listOfCriteria")
    private ArrayList<HDMDecisionCriteria> listOfCriteria;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<HDMDecisionCriteria> getListOfCriteria() {
        return listOfCriteria;
    }

    public void setListOfCriteria(ArrayList<HDMDecisionCriteria> listOfCriteria) {
        this.listOfCriteria = listOfCriteria;
    }

    /**
     * Picks one of four placeholders: coupleId 0 chooses the Rule1 pair and any other value the
     * Rule2 pair; within the pair userId 0 chooses Risk1 and any other value Risk2. For example
     * coupleId 3 and userId 0 gives getDefaultNodeTitleRule2Risk1.
     */
    public void setDefaultRisk(Context context, int coupleId, int userId) {
        ConflictResourcesSingleton.getInstance(context);
        // getInstance runs first and its result is not used; the texts are then taken from the
        // static mConflictResources field. When that field is null, defaultValue keeps its
        // previous value.
        ConflictResources resources = ConflictResourcesSingleton.mConflictResources;
        if (resources != null) {
            if (coupleId == 0) {
                defaultValue = userId == 0 ? resources.getDefaultNodeTitleRule1Risk1() : resources.getDefaultNodeTitleRule1Risk2();
            } else {
                defaultValue = userId == 0 ? resources.getDefaultNodeTitleRule2Risk1() : resources.getDefaultNodeTitleRule2Risk2();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
        dest.writeList(listOfCriteria);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
