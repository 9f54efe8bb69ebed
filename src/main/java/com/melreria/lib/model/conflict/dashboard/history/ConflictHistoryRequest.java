/*
 * Built through the nested Builder: build passes the builder to the constructor, which reads
 * nothing from it.
 */
package com.melreria.lib.model.conflict.dashboard.history;

public class ConflictHistoryRequest {

    public static class Builder {
        public ConflictHistoryRequest build(){
            return new ConflictHistoryRequest(this);
        }
    }

    public ConflictHistoryRequest(Builder builder) {
    }
}
