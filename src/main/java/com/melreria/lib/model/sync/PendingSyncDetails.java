/*
 * Carries one pending sync record (record id, type, conflict id and title, author, status and edit
 * flag) between Android components as a Parcelable. writeToParcel writes the seven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must always be changed together.
 */
package com.melreria.lib.model.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingSyncDetails implements Parcelable {

    String syncRecordId;
    int syncType;
    int conflictID;
    String conflictTitle;
    String authorName;
    /**
     * Starts at 1 for objects made with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored value.
     */
    int syncStatus = 1;
    private boolean canEdit;

    /**
     * Used by the Android framework to rebuild instances and arrays from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<PendingSyncDetails> CREATOR = new Creator<PendingSyncDetails>() {
        @Override
        public PendingSyncDetails createFromParcel(Parcel in) {
            return new PendingSyncDetails(in);
        }

        @Override
        public PendingSyncDetails[] newArray(int size) {
            return new PendingSyncDetails[size];
        }
    };

    public PendingSyncDetails() {
    }

    protected PendingSyncDetails(Parcel in) {
        syncRecordId = in.readString();
        syncType = in.readInt();
        conflictID = in.readInt();
        conflictTitle = in.readString();
        authorName = in.readString();
        syncStatus = in.readInt();
        // The boolean travels as one byte, and any nonzero value reads back as true, matching the
        // 1 or 0 that writeToParcel writes.
        canEdit = in.readByte() != 0;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }


    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int status) {
        this.syncStatus = status;
    }

    public String getConflictTitle() {
        return conflictTitle;
    }

    public void setConflictTitle(String conflictTitle) {
        this.conflictTitle = conflictTitle;
    }

    public int getConflictID() {
        return conflictID;
    }

    public void setConflictID(int conflictID) {
        this.conflictID = conflictID;
    }

    public String getSyncRecordId() {
        return syncRecordId;
    }

    public void setSyncRecordId(String syncRecordId) {
        this.syncRecordId = syncRecordId;
    }


    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(syncRecordId);
        dest.writeInt(syncType);
        dest.writeInt(conflictID);
        dest.writeString(conflictTitle);
        dest.writeString(authorName);
        dest.writeInt(syncStatus);
        dest.writeByte((byte) (canEdit ? 1 : 0));
    }
}
