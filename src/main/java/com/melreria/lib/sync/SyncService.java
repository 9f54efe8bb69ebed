/*
 * Starts and drives a background sync of conflict records when the user has stored tokens,
 * stopping itself otherwise. Each start intent is routed by its extra to a single SyncDataWrapper
 * instance, which holds the pending list for as long as the service lives. The wrapper calls back
 * through syncRecord, which builds a DataUpdater per record. The result comes back via
 * onSyncSuccess or onSyncFailure and is handed to the wrapper, until onSyncFinish stops the
 * service.
 */
package com.melreria.lib.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.model.sync.UpdatedConflictSyncResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.Utils;

import java.util.List;

/**
 * Sync execution will be started in this service, as this is a non UI operation and will be executed in background.
 * This service also implements SyncCommunicator, so that this gets all callbacks from SyncDataWrapper
 **/
public class SyncService extends Service implements SyncCommunicator {

    /**
     * Set at the top of every onStartCommand, before any getSyncDataWrapper call, because the
     * wrapper and each DataUpdater are built with it.
     */
    Context mContext;
    /**
     * Created lazily and kept between start commands, so a later intent sees the pending list left
     * by earlier ones.
     */
    SyncDataWrapper syncDataWrapper;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * Start-up function that is triggered every time this service is called explicitly
     * The service execution will be triggered only if user is logged in and session is valid
     * Based on content of intent, this will invoke corresponding function by passing a call request into
     * SyncDataWrapper
     **/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run first: getSyncDataWrapper passes this context to the wrapper constructor.
        mContext = getApplicationContext();

        // Both tokens are read from preferences, and sync runs only when Utils reports them as not
        // empty.
        boolean isTokenExists = !Utils.isCredentialsEmpty(Preferences.getSharedPreferences("ACCESS_TOKEN"), Preferences.getSharedPreferences("REFRESH_TOKEN"));
        if (isTokenExists) {
            // With full access, every intent type is served; otherwise only single-conflict
            // requests are accepted and anything else stops the service.
            if (LicenseUtils.isAccessRightFull()) {
                if (intent.hasExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA")) {
                    PendingSyncDetails pendingSyncDetails = intent.getParcelableExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA");
                    LocalLog.d("Harmony", "SyncService : onStartCommand : " + pendingSyncDetails.getConflictTitle());
                    LocalLog.d("Harmony", "SyncService : onStartCommand : SyncDetailsList size : " + getSyncDataWrapper().getSyncDetailsList().size());
                    // An empty pending list starts a new run through initSync; otherwise the
                    // record goes to addSyncMetaData on the existing wrapper.
                    if (getSyncDataWrapper().getSyncDetailsList().isEmpty()) {
                        getSyncDataWrapper().initSync(pendingSyncDetails);
                    } else {
                        getSyncDataWrapper().addSyncMetaData(pendingSyncDetails);
                    }
                } else if (intent.hasExtra("OFFLINE_MULTIPLE_CONFLICT_SYNC_META_DATA")) {
                    List<PendingSyncDetails> syncDetailsList = intent.getParcelableArrayListExtra("OFFLINE_MULTIPLE_CONFLICT_SYNC_META_DATA");
                    // A missing or empty list leaves nothing to sync, so the service stops at
                    // once.
                    if (syncDetailsList == null || syncDetailsList.isEmpty()) {
                        stopSelf();
                    } else {
                        getSyncDataWrapper().initSync(syncDetailsList);
                    }
                } else if (intent.hasExtra("SYNC_UPDATE")) {
                    // A status update is only broadcast while records are still pending; with
                    // none, the service just stops.
                    if (getSyncDataWrapper().getSyncDetailsList().isEmpty()) {
                        stopSelf();
                    } else {
                        getSyncDataWrapper().sendSyncUpdateBroadcast();
                    }
                } else {
                    // A plain start only begins a full sync when nothing is pending, so repeated
                    // starts do not restart a run in progress.
                    if (getSyncDataWrapper().getSyncDetailsList().isEmpty()) {
                        getSyncDataWrapper().initSync();
                    }
                }
            } else {
                if (intent != null && intent.hasExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA")) {
                    PendingSyncDetails pendingSyncDetails = intent.getParcelableExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA");
                    // A missing parcelable is ignored here rather than stopping the service.
                    if (pendingSyncDetails != null) {
                        if (getSyncDataWrapper().getSyncDetailsList().isEmpty()) {
                            getSyncDataWrapper().initSync(pendingSyncDetails);
                        } else {
                            getSyncDataWrapper().addSyncMetaData(pendingSyncDetails);
                        }
                    }
                } else {
                    stopSelf();
                }
            }
        } else {
            // Stop self since the user is not logged in
            stopSelf();
        }

        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void syncRecord(String uuid, int type, Object syncObject) {
        // The type chosen here is passed to the DataUpdater and comes back unchanged in
        // onSyncSuccess, which uses it to pick the response class. Other types are ignored.
        switch (type) {
            case 22:
                startConflictSync(uuid, syncObject);
                break;

            case 11:
                syncOfflineCreatedConflict(uuid, syncObject);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSyncSuccess(int type, String uuid, RestResponse response) {
        if (22 == type) {
            // Type 22 responses are read as UpdatedConflictSyncResponse. Only the first
            // ConflictVersion in the data is used, and an empty or null list counts as a failed
            // sync so the wrapper moves on.
            UpdatedConflictSyncResponse updatedConflictSyncResponse = (UpdatedConflictSyncResponse) response;
            if (updatedConflictSyncResponse != null) {
                List<ConflictVersion> updatedConflictList = updatedConflictSyncResponse.getData();

                if (updatedConflictList == null || updatedConflictList.size() == 0) {
                    getSyncDataWrapper().updateFailedSyncStatusAndSyncNext();
                    return;
                }
                ConflictVersion conflictVersion = updatedConflictList.get(0);
                getSyncDataWrapper().handleUpdateConflictResponse(uuid, conflictVersion);
            } else {
                getSyncDataWrapper().updateFailedSyncStatusAndSyncNext();
            }
        } else if (11 == type) {
            // Type 11 responses carry a single ConflictVersion. A null response or version marks
            // the record failed and advances to the next one.
            GetConflictDetailsResponse getConflictResponse = (GetConflictDetailsResponse) response;
            if (getConflictResponse != null) {
                ConflictVersion conflictVersion = getConflictResponse.getConflictVersion();
                if (conflictVersion != null) {
                    getSyncDataWrapper().handleOfflineConflictSyncResponse(uuid, conflictVersion);
                } else {
                    getSyncDataWrapper().updateFailedSyncStatusAndSyncNext();
                }
            } else {
                getSyncDataWrapper().updateFailedSyncStatusAndSyncNext();
            }
        }
    }

    @Override
    public void onSyncFailure(int type, String uuid) {
        // Failures are left entirely to the wrapper, which receives the same type and uuid.
        getSyncDataWrapper().onSyncFailure(type, uuid);
    }

    @Override
    public void onSyncFinish() {
        LocalLog.d("Harmony", "SyncService : onSyncFinish");

        // Stopping here ends the service, and with it the wrapper and its pending list.
        stopSelf();
    }

    void startConflictSync(String uuid, Object syncObject) {
        ConflictVersion conflictVersion = (ConflictVersion) syncObject;
        // A fresh DataUpdater per record carries the uuid and type, so its callback can be matched
        // to the record it synced.
        DataUpdater conflictDataUpdater = new DataUpdater(mContext, uuid, 22, this);
        conflictDataUpdater.syncUpdatedConflict(conflictVersion);
    }

    private void syncOfflineCreatedConflict(String uuid, Object syncObject) {
        ConflictVersion conflictVersion = (ConflictVersion) syncObject;
        DataUpdater conflictDataUpdater = new DataUpdater(mContext, uuid, 11, this);
        conflictDataUpdater.syncOfflineCreatedConflict(conflictVersion);
    }

    /**
     * Get an instance of the SyncDataWrapper for handling all processing related to sync
     */
    public SyncDataWrapper getSyncDataWrapper() {
        // Depends on mContext already being set by onStartCommand.
        if (syncDataWrapper == null) {
            syncDataWrapper = new SyncDataWrapper(mContext, this);
        }
        return syncDataWrapper;
    }
}
