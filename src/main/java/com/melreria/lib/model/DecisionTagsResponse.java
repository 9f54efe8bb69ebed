/*
 * Gson model for a REST reply whose "data" array is read into a list of DecisionTags, with the
 * rest of the reply coming from RestResponse.
 */
package com.melreria.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.conflict.DecisionTags;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

public class DecisionTagsResponse extends RestResponse
{
    @Expose
    @SerializedName("data")
    private List<DecisionTags> decisionTagsList;

    /**
     * Returns null if the reply had no "data" key.
     */
    public List<DecisionTags> getDecisionTagsList()
    {
        return decisionTagsList;
    }
}
