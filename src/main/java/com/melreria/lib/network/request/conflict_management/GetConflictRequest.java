/*
 * Builds an empty request object: the builder holds no fields and the constructor ignores it.
 */
package com.melreria.lib.network.request.conflict_management;

public class GetConflictRequest{


    public GetConflictRequest(Builder builder) {
    }

    public static class Builder {

        public Builder() { }

        public GetConflictRequest build() {
            return new GetConflictRequest(this);
        }
    }
}
