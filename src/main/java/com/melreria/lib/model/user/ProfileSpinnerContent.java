/*
 * Gson fills id and name from each country object, and the setters also let callers build entries
 * by hand; id reads 0 until set.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country entry. Spinners show it through toString(), which gives the name.
 */
public class ProfileSpinnerContent {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns name as it is, so an entry without a name shows as null.
        return name;
    }
}
