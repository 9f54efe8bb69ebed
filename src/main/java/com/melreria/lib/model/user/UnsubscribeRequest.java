/*
 * Request body with one integer unsubscribe type, fixed by the constructor and sent under the
 * UnsubscribeType key; the class has no getter or setter.
 */
package com.melreria.lib.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class UnsubscribeRequest extends RestRequest {

    @SerializedName("UnsubscribeType")
    @Expose
    private int unsubscribeType;

    public UnsubscribeRequest(int unsubscribeType) {
        this.unsubscribeType = unsubscribeType;
    }


}
