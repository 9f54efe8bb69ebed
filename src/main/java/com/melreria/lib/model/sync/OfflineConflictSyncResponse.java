/*
 * An empty RestResponse subclass, a distinct type for a response that carries only the inherited
 * fields.
 */
package com.melreria.lib.model.sync;

import com.melreria.lib.network.request.RestResponse;

public class OfflineConflictSyncResponse extends RestResponse {

    public OfflineConflictSyncResponse() {
    }

}
