/*
 * Parcelable holder of three strings: a result, a date-time and a result message. Each is written
 * with writeValue and read back with readValue in the same fixed order, so null fields come back
 * as null.
 */
package com.melreria.lib.model.conflict;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsoleLog implements Parcelable {

    private String result;
    private String dateTime;
    private String resultMsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order result, dateTime, resultMsg must match the reads in CREATOR. writeValue tags
        // each entry with its type, which lets a null field round-trip as null.
        dest.writeValue(result);
        dest.writeValue(dateTime);
        dest.writeValue(resultMsg);
    }

    public static final Parcelable.Creator<ConsoleLog> CREATOR = new Parcelable.Creator<ConsoleLog>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ConsoleLog createFromParcel(Parcel in) {
            ConsoleLog instance = new ConsoleLog();
            // Each readValue result is cast to String. This assumes the matching entry was written
            // from a String or null, in write order.
            instance.result = (String) in.readValue((String.class.getClassLoader()));
            instance.dateTime = (String) in.readValue((String.class.getClassLoader()));
            instance.resultMsg = (String) in.readValue((String.class.getClassLoader()));
            return instance;
        }

        public ConsoleLog[] newArray(int size) {
            return (new ConsoleLog[size]);
        }
    };
}
