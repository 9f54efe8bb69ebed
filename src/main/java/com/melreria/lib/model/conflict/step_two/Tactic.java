/*
 * Tactic entry of step two: four strings as in Goal plus integer pros, cons and total counts. Gson
 * binds the seven fields by serialized name, and the Parcel form writes them all with writeValue
 * and reads them back in the same order. setDefaultTactic sets only defaultValue from one of four
 * placeholder texts in the shared ConflictResources.
 */
package com.melreria.lib.model.conflict.step_two;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

public class Tactic implements Parcelable {

    private static final long serialVersionUID = 3889521338961411446L;

    public static final Creator<Tactic> CREATOR = new Creator<Tactic>() {

        @Override
        public Tactic createFromParcel(Parcel in) {
            Tactic instance = new Tactic();
            instance.value = (String) in.readValue((String.class.getClassLoader()));
            instance.details = (String) in.readValue((String.class.getClassLoader()));
            instance.defaultValue = (String) in.readValue((String.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            // The ints were boxed by writeValue and come back as Integer;
            // int.class.getClassLoader() is null, which is enough because readValue decodes boxed
            // integers without loading a class. Reordering either side would put the pros value
            // into another field.
            instance.pros = (Integer) in.readValue((int.class.getClassLoader()));
            instance.cons = (Integer) in.readValue((int.class.getClassLoader()));
            instance.total = (Integer) in.readValue((int.class.getClassLoader()));
            return instance;
        }

        @Override
        public Tactic[] newArray(int size) {
            return (new Tactic[size]);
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

    /**
     * The three counts default to 0 when the JSON omits them, since Gson then leaves the field's
     * initial value.
     */
    @Expose
    @SerializedName("pros")
    private int pros;

    @Expose
    @SerializedName("cons")
    private int cons;

    @Expose
    @SerializedName("total")
    private int total;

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

    public void setPros(int pros) {
        this.pros = pros;
    }

    public void setCons(int cons) {
        this.cons = cons;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * coupleId 0 picks the Rule1 texts and any other value Rule2; userId 0 then picks Tactic1 and
     * any other value Tactic2. For example coupleId 1 and userId 1 gives
     * getDefaultNodeTitleRule2Tactic2.
     */
    public void setDefaultTactic(Context context, int coupleId, int userId) {
        ConflictResourcesSingleton.getInstance(context);
        // getInstance is called before mConflictResources is read and its return value is not
        // used; if the field is null the method changes nothing.
        ConflictResources resources = ConflictResourcesSingleton.mConflictResources;
        if (resources != null) {
            if (coupleId == 0) {
                defaultValue = userId == 0 ? resources.getDefaultNodeTitleRule1Tactic1() : resources.getDefaultNodeTitleRule1Tactic2();
            } else {
                defaultValue = userId == 0 ? resources.getDefaultNodeTitleRule2Tactic1() : resources.getDefaultNodeTitleRule2Tactic2();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(details);
        dest.writeValue(defaultValue);
        dest.writeValue(id);
        dest.writeValue(pros);
        dest.writeValue(cons);
        dest.writeValue(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
