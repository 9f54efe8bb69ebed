/*
 * Carries one record: a numeric id, creation and last-change date strings, the Createdby and
 * LastUpdatedBy people, a version string, a version number and two flags. Gson fills the annotated
 * fields from JSON, and the object then moves between Android components as a Parcelable.
 * writeToParcel writes nine values in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order. Adding, removing or reordering a field therefore means changing both
 * methods together. The two nested person objects are written as Parcelables inside this parcel.
 */
package com.melreria.lib.model.conflict.dashboard.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable
{

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("creationDate")
    @Expose
    private String creationDate;
    @SerializedName("lastChangedDate")
    @Expose
    private String lastChangedDate;
    @SerializedName("createdby")
    @Expose
    private Createdby createdby;

    @SerializedName("lastUpdatedBy")
    @Expose
    private LastUpdatedBy lastUpdatedBy;

    @SerializedName("jsonConflictVersion")
    @Expose
    private String jsonConflictVersion;

    @SerializedName("versionId")
    @Expose
    private int versionId;

    @SerializedName("isAutoSaved")
    @Expose
    private boolean isAutoSaved;

    private boolean isDownloaded;

    public final static Parcelable.Creator<Datum> CREATOR = new Creator<Datum>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Datum createFromParcel(Parcel in) {
            Datum instance = new Datum();
            // writeValue stored the primitive as a boxed Integer, and this cast unboxes the Object
            // that readValue returns. If the read order ever drifts from the write order, this
            // line fails with a cast or null error instead of reading a wrong number quietly.
            instance.id = ((int) in.readValue((int.class.getClassLoader())));
            instance.creationDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.lastChangedDate = ((String) in.readValue((String.class.getClassLoader())));
            // writeValue stored the Createdby as a Parcelable together with its class name.
            // readValue therefore needs a class loader that can find Createdby and its CREATOR. A
            // createdby that was null when written comes back as null.
            instance.createdby = ((Createdby) in.readValue((Createdby.class.getClassLoader())));
            instance.lastUpdatedBy = ((LastUpdatedBy) in.readValue((LastUpdatedBy.class.getClassLoader())));
            instance.jsonConflictVersion = ((String) in.readValue((String.class.getClassLoader())));
            instance.versionId = ((int) in.readValue((int.class.getClassLoader())));
            instance.isAutoSaved = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isDownloaded = ((boolean) in.readValue((boolean.class.getClassLoader())));
            return instance;
        }

        public Datum[] newArray(int size) {
            return (new Datum[size]);
        }

    }
            ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastChangedDate() {
        return lastChangedDate;
    }

    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }

    public Createdby getCreatedby() {
        return createdby;
    }

    public void setCreatedby(Createdby createdby) {
        this.createdby = createdby;
    }

    public LastUpdatedBy getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(LastUpdatedBy lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public String getJsonConflictVersion() {
        return jsonConflictVersion;
    }

    public void setJsonConflictVersion(String jsonConflictVersion) {
        this.jsonConflictVersion = jsonConflictVersion;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public boolean isAutoSaved() {
        return isAutoSaved;
    }

    public void setAutoSaved(boolean autoSaved) {
        isAutoSaved = autoSaved;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(creationDate);
        dest.writeValue(lastChangedDate);
        dest.writeValue(createdby);
        dest.writeValue(lastUpdatedBy);
        dest.writeValue(jsonConflictVersion);
        dest.writeValue(versionId);
        dest.writeValue(isAutoSaved);
        dest.writeValue(isDownloaded);
    }

    public int describeContents() {
        return  0;
    }

}
