/*
 * Callbacks between the sync queue and the code that uploads records: report a record's result,
 * request an upload, or end the run.
 */
package com.melreria.lib.sync;

import com.melreria.lib.network.request.RestResponse;

public interface SyncCommunicator {
    void onSyncSuccess(int syncReqId, String syncRecordId,
                       RestResponse response);

    void onSyncFailure(int syncReqId, String syncRecordId);


    void syncRecord(String syncRecordId, int syncReqId,
                    Object conflictToSync);

    void onSyncFinish();
}
