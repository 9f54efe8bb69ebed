/*
 * A RestResponse extended with a list of ConflictVersion objects, stored and returned as given and
 * null until set.
 */
package com.melreria.lib.model.sync;

import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.RestResponse;

import java.util.List;

public class UpdatedConflictSyncResponse extends RestResponse {

    List<ConflictVersion> data;

    public List<ConflictVersion> getData() {
        return data;
    }

    public void setData(List<ConflictVersion> data) {
        this.data = data;
    }
}
