/*
 * Holds one conflict's id, list position, shared flag, shared-with list and title, and carries
 * them between Android components as a Parcelable. The write in writeToParcel and the read in
 * CREATOR.createFromParcel must handle the five fields in the same order, because a Parcel is read
 * back by position. Adding, removing or reordering a field means changing both places together.
 */
package com.melreria.decision_maker.views.individual_conflicts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melreria.lib.reponse.GetConflict.SharedList;

import java.util.List;

public class SharePrivateConflictBean implements Parcelable {

    private Integer conflictId;
    private Integer conflictPosition;
    /**
     * Stored as a primitive although the accessors use Boolean, so passing null to
     * setConflictShared throws NullPointerException on unboxing; the field starts as false.
     */
    private boolean conflictShared;
    private List<SharedList> sharedList = null;
    private String confTitle;

    public Integer getConflictId() {
        return conflictId;
    }

    public void setConflictId(Integer conflictId) {
        this.conflictId = conflictId;
    }

    public Integer getConflictPosition() {
        return conflictPosition;
    }

    public void setConflictPosition(Integer conflictPos) {
        this.conflictPosition = conflictPos;
    }

    public  Boolean getConflictShared() {
        return conflictShared;
    }

    public void setConflictShared( Boolean conflictShared) {
        this.conflictShared = conflictShared;
    }

    public List<SharedList> getSharedList() {
        return sharedList;
    }

    public void setSharedList(List<SharedList> sharedList) {
        this.sharedList = sharedList;
    }

    public String getConfTitle() {
        return confTitle;
    }

    public void setConfTitle(String confTitle) {
        this.confTitle = confTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format (id, position, shared flag, list, title),
        // and createFromParcel reads them in the same order.
        dest.writeValue(conflictId);
        dest.writeValue(conflictPosition);
        dest.writeValue(conflictShared);
        // A null list is written as a marker that readArrayList turns back into null, so an unset
        // list comes back as null rather than empty.
        dest.writeList(sharedList);
        dest.writeValue(confTitle);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<SharePrivateConflictBean> CREATOR = new Parcelable.Creator<SharePrivateConflictBean>() {
        @Override
        public SharePrivateConflictBean createFromParcel(Parcel source) {
            SharePrivateConflictBean obj = new SharePrivateConflictBean();
            obj.conflictId = (Integer) source.readValue(Integer.class.getClassLoader());
            obj.conflictPosition = (Integer) source.readValue(Integer.class.getClassLoader());
            obj.conflictShared = (Boolean) source.readValue(Boolean.TYPE.getClassLoader());
            obj.sharedList = (List<SharedList>) source.readArrayList(SharedList.class.getClassLoader());
            obj.confTitle = (String) source.readValue(String.class.getClassLoader());
            return obj;
        }
        @Override
        public SharePrivateConflictBean[] newArray(int size) {
            return new SharePrivateConflictBean[size];
        }
    };
}
