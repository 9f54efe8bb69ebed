/*
 * Gson fills the page from JSON, and Parcelable lets it pass between Android components. The
 * parcel form writes items, then pagesCount, then page, and the parcel constructor reads them back
 * in that order; changing one side alone shifts every value.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a conflict list: its items, the number of pages and the page number.
 */
public class Data implements Parcelable {

    @Expose
    @SerializedName("items")
    private List<Item> items;

    @Expose
    @SerializedName("pagesCount")
    private int pagesCount;

    @Expose
    @SerializedName("page")
    private int page;

    public Data() {
    }

    protected Data(Parcel in) {
        // A fresh list is made first because readList appends into an existing list, so items is
        // never null after unparcelling.
        items = new ArrayList<>();
        in.readList(items, Item.class.getClassLoader());
        pagesCount = in.readInt();
        page = in.readInt();
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each Item with writeValue, so Item must be a type Parcel can write,
        // such as Parcelable or Serializable.
        dest.writeList(items);
        dest.writeInt(pagesCount);
        dest.writeInt(page);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
