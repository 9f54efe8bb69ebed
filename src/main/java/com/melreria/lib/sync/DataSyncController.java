/*
 * Starts SyncService with an Intent whose extras select the work: none, one pending record, a list
 * of records, or a status-update request. Only the plain start and the status request check
 * whether the service is already running. The single-record and list variants always send their
 * Intent.
 */
package com.melreria.lib.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataSyncController {
  public void startSyncService(Context context) {
    if (!Utils.isMyServiceRunning(SyncService.class, context)) {
      LocalLog.d("Harmony", "starting SyncService.");
      Intent intent = new Intent(context, SyncService.class);
      context.startService(intent);
    } else LocalLog.d("Harmony", "SyncService already running !");
  }

  public void startSyncService(PendingSyncDetails syncMetaData, Context context) {
    LocalLog.d("Harmony", "isMyServiceRunning : " + Utils.isMyServiceRunning(SyncService.class, context));
    LocalLog.d("Harmony", "starting SyncService : " + syncMetaData.getConflictTitle());
    Intent intent = new Intent(context, SyncService.class);
    intent.putExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA", syncMetaData);
    context.startService(intent);
  }

  public void startSyncService(List<PendingSyncDetails> syncMetaDataList, Context context) {
    Intent intent = new Intent(context, SyncService.class);
    // The list must really be an ArrayList of Parcelable items, because it is cast before
    // putParcelableArrayListExtra.
    intent.putParcelableArrayListExtra("OFFLINE_MULTIPLE_CONFLICT_SYNC_META_DATA", (ArrayList<? extends Parcelable>) syncMetaDataList);
    context.startService(intent);
  }

  /**
   * Does nothing when the service is not running, so asking for status never starts a sync.
   */
  public void getSyncStatus(Context context) {
    if (Utils.isMyServiceRunning(SyncService.class, context)) {
      Intent intent = new Intent(context, SyncService.class);
      intent.putExtra("SYNC_UPDATE", true);
      context.startService(intent);
    }
  }
}
