/*
 * Gson model for one tag, with an id and a name. The id is an Integer, so a missing "id" leaves
 * null rather than 0.
 */
package com.melreria.lib.model.conflict;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DecisionTags
{

    @Expose
    @SerializedName("id")
    Integer id;

    @Expose
    @SerializedName("name")
    String name;

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
