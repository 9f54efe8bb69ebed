/*
 * Holds one entry of a public-share reply: a conflict id and a flag. Both are boxed, so a missing
 * JSON value stays null instead of becoming 0 or false. It is parceled as conflictId then flag,
 * and the CREATOR reads the same order.
 */
package com.melreria.lib.reponse.GetConflict.shareconflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicShareResponseData implements Parcelable {

    public Integer getConflictId() {
        return conflictId;
    }

    public void setConflictId(Integer conflictId) {
        this.conflictId = conflictId;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    @SerializedName("conflictId")
    @Expose
    private Integer conflictId;
    @SerializedName("flag")
    @Expose
    private Boolean flag;



    public final static Parcelable.Creator<PublicShareResponseData> CREATOR = new Creator<PublicShareResponseData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public PublicShareResponseData createFromParcel(Parcel in) {
            PublicShareResponseData instance = new PublicShareResponseData();
            // Casting to Integer and Boolean, not to primitives, lets a null written by writeValue
            // come back as null.
            instance.conflictId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.flag = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            return instance;
        }

        public PublicShareResponseData[] newArray(int size) {
            return (new PublicShareResponseData[size]);
        }

    };

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue accepts null for either field and records it as a null entry.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(conflictId);
        dest.writeValue(flag);
    }
}
