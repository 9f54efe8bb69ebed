/*
 * Sends one conflict to the server and relays the outcome to a SyncCommunicator. An updated
 * conflict is wrapped in a one-item SyncData list, and a newly created conflict goes in a
 * SaveConflictRequest. The syncRecordId and syncReqId given at construction are passed back
 * unchanged on every success or failure call, so each instance reports for the single record it
 * was built with.
 */
package com.melreria.lib.sync;

import android.content.Context;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.sync.SyncData;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.SaveConflictRequest;

import java.util.ArrayList;
import java.util.List;

public class DataUpdater implements CallbackInterface {

  Context context;
  String syncRecordId;
  int syncReqId;
  SyncCommunicator syncCommunicator;
  public DataUpdater(Context context, String syncRecordId, int syncReqId, SyncCommunicator
      syncCommunicator) {
    this.context = context;
    this.syncRecordId = syncRecordId;
    this.syncReqId = syncReqId;
    this.syncCommunicator = syncCommunicator;
  }

  void syncUpdatedConflict(ConflictVersion updatedConflictObj) {
    SyncData syncData = new SyncData();
    syncData.setData(updatedConflictObj);
    List<SyncData> syncDataList = new ArrayList<>();
    syncDataList.add(syncData);
    // 22 and 11 are the same values SyncDataWrapper switches on to choose its update path and its
    // offline-created path.
    new GenericDAO(DataUpdater.this, 22,
        context).syncConflictDetails(syncDataList);

  }

  void syncOfflineCreatedConflict(ConflictVersion conflictToSync) {
    SaveConflictRequest request = new SaveConflictRequest();
    request.setData(conflictToSync);
    new GenericDAO(DataUpdater.this, 11,
        context).saveConflict(false, request);

  }


  @Override
  public void onUpdate(int requestId, RestResponse response) {
    LocalLog.d("Harmony", "DataUpdater : onUpdate");
    if (response != null) {
      if (response != null) {
        LocalLog.d("Harmony", "DataUpdater : getStatusCode : " + response.getStatusCode());
        // Only status 200 is passed on as success, together with the raw response; any other code
        // or a null response is reported through onSyncFailure.
        if (200 == response.getStatusCode()) {
          syncCommunicator.onSyncSuccess(syncReqId, syncRecordId, response);
        } else {
          syncCommunicator.onSyncFailure(syncReqId, syncRecordId);
        }
      } else {
        syncCommunicator.onSyncFailure(syncReqId, syncRecordId);
      }
    } else {
      syncCommunicator.onSyncFailure(syncReqId, syncRecordId);
    }
  }


  @Override
  public void onError(int requestId, Object error) {
    syncCommunicator.onSyncFailure(syncReqId, syncRecordId);
    LocalLog.d("Harmony", "DataUpdater : onError"+(Exception)error);
  }

  @Override
  public void onAuthorizationTokenExpire() {
    // An expired token ends the sync run instead of marking this record as failed.
    syncCommunicator.onSyncFinish();
  }
}
