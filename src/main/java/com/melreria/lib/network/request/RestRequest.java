/*
 * Empty Serializable class with only a no-argument constructor and no fields or state.
 */
package com.melreria.lib.network.request;

import java.io.Serializable;

public class RestRequest implements Serializable {
    public RestRequest() {
    }
}
