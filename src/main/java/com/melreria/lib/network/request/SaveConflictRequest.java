/*
 * Body for the conflict save endpoints: a ConflictVersion snapshot plus an Auto flag. Until set,
 * the snapshot is null and the flag is false.
 */
package com.melreria.lib.network.request;

import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public class SaveConflictRequest {

    private ConflictVersion Data;
    private boolean Auto;

    public SaveConflictRequest() {

    }

    public ConflictVersion getData() {
        return Data;
    }

    public void setData(ConflictVersion data) {
        this.Data = data;
    }

    public boolean isAuto() {
        return Auto;
    }

    public void setAuto(boolean auto) {
        this.Auto = auto;
    }
}
