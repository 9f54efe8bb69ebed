/*
 * Wraps a single ConflictVersion in the field Data, with a getter and setter for it.
 */
package com.melreria.lib.model.sync;

import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public class SyncData {

    ConflictVersion Data;

    public ConflictVersion getData() {
        return Data;
    }

    public void setData(ConflictVersion data) {
        Data = data;
    }
}
