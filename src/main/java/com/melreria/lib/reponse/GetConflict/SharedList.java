/*
 * Models one entry of a conflict's share list, read from JSON by Gson and passed between Android
 * components as a Parcelable. The CREATOR and writeToParcel must agree on the order email, rights,
 * conflictId, isSharedAnonymously, isShared, so a new field has to go in at the same position in
 * both.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedList implements Parcelable {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("rights")
    @Expose
    private int rights;
    @SerializedName("conflictId")
    @Expose
    private int conflictId;
    @SerializedName("isSharedAnonymously")
    @Expose
    private boolean isSharedAnonymously;

    /**
     * Has no Gson annotations, unlike the fields above. Instances built in this class start out
     * shared, and the value still crosses the parcel as its fifth entry.
     */
    private boolean isShared = true;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public int getConflictId() {
        return conflictId;
    }

    public void setConflictId(int conflictId) {
        this.conflictId = conflictId;
    }

    public boolean isSharedAnonymously() {
        return isSharedAnonymously;
    }

    public void setSharedAnonymously(boolean sharedAnonymously) {
        isSharedAnonymously = sharedAnonymously;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }



    /**
     * Rebuilds an instance by reading the values back in exactly the order writeToParcel wrote
     * them.
     */
    public final static Parcelable.Creator<SharedList> CREATOR = new Creator<SharedList>() {

        public SharedList createFromParcel(Parcel in) {
            SharedList instance = new SharedList();
            instance.email = ((String) in.readValue((String.class.getClassLoader())));
            // readValue returns a boxed Integer here, and the cast unboxes it into the primitive
            // field.
            instance.rights = ((int) in.readValue((int.class.getClassLoader())));
            instance.conflictId = ((int) in.readValue((int.class.getClassLoader())));
            instance.isSharedAnonymously = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isShared = ((boolean) in.readValue((boolean.class.getClassLoader())));
            return instance;
        }

        public SharedList[] newArray(int size) {
            return (new SharedList[size]);
        }
    }
            ;


    public int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes each primitive and writes a type tag with it, so readValue on the other
     * side can restore the right type.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(email);
        parcel.writeValue(rights);
        parcel.writeValue(conflictId);
        parcel.writeValue(isSharedAnonymously);
        parcel.writeValue(isShared);
    }

}
