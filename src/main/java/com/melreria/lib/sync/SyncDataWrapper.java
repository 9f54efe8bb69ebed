/*
 * Walks a queue of PendingSyncDetails one record at a time and pushes each stored conflict to the
 * server. startSync, or an initSync variant that calls it, resets the index to zero and dispatches
 * on the record's sync type. The update path checks edit rights and asks ConflictLockStatus
 * whether the conflict is locked; both paths end by handing the conflict to
 * SyncCommunicator.syncRecord. The response handlers, onSyncFailure and the lock callbacks set a
 * status, broadcast it locally and call syncNextRecord. syncNextRecord advances currentSyncIndex
 * until the list is exhausted and then calls onSyncFinish, so the list, the index and the
 * offline-created flag are shared by every step.
 */
package com.melreria.lib.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.lib.R;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.utils.AccessRightProcess;
import com.melreria.lib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SyncDataWrapper implements ConflictLockCommunicator {
    String class_name = "SyncDataWrapper";
    Context mContext;
    /**
     * Queue for the current run, in dispatch order; entries are appended or the whole list is
     * replaced, never removed one by one.
     */
    List<PendingSyncDetails> syncDetailsList;
    BaseDBHelper baseDBHelper;
    StepOneQueryHelper queryHelper;
    SyncCommunicator syncCommunicator;
    /**
     * Position of the record being synced; every callback reads and writes the entry at this
     * index, so it must not move while a request for that record is outstanding.
     */
    int currentSyncIndex;
    /**
     * Set when any queued record has conflict ID -1; it makes the final syncNextRecord send an
     * extra RELOAD_CONFLICT_LIST broadcast.
     */
    boolean isOfflineCreatedConflictAvail = false;
    protected LocalBroadcastManager localBroadcastManager;

    public SyncDataWrapper(Context context, SyncCommunicator syncCommunicator) {
        this.mContext = context;
        this.syncCommunicator = syncCommunicator;
        syncDetailsList = new ArrayList<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Replaces the queue with the pending records read from the database and starts from the first
     * one.
     */
    public void initSync() {

        syncDetailsList = getDBWrapperHelper().
                getSyncDetails();
        startSync();
    }

    public void addSyncMetaData(PendingSyncDetails syncMetaData) {
        LocalLog.d("Harmony", "SyncDataWrapper : addSyncMetaData : " +
                "SyncDetailsList size before : " + syncDetailsList.size());
        // Appends without starting a sync; a run in progress still reaches the new record, because
        // syncNextRecord compares against the live list size.
        syncDetailsList.add(syncDetailsList.size(), syncMetaData);

        LocalLog.d("Harmony", "SyncDataWrapper : addSyncMetaData : " +
                "SyncDetailsList size after : " + syncDetailsList.size());

    }

    /**
     * Appends, then calls startSync, which resets the index to zero and dispatches from the first
     * queued record.
     */
    public void initSync(PendingSyncDetails syncMetaData) {
        syncDetailsList.add(syncMetaData);
        startSync();
    }

    /**
     * When the queue already holds records, an incoming record is appended only if its non-empty
     * record ID is not already queued, and no sync is started, so a running pass picks it up. For
     * example, queue {A,B} with incoming {B,C} becomes {A,B,C}. Records with an empty ID never
     * match, so they are always appended. An empty queue is replaced by the incoming list itself,
     * which is then synced from the start.
     */
    public void initSync(List<PendingSyncDetails> syncDetailsList) {
        //Updating the syncDetailList if already not in the sync queue
        if (!this.syncDetailsList.isEmpty() && this.syncDetailsList.size() > 0) {
            //iterate through all meta data for offline conflict creation
            for (int i = 0; i < syncDetailsList.size(); i++) {
                boolean isConflictInQue = false;
                String syncDetailConflictID = syncDetailsList.get(i).getSyncRecordId();
                String syncingConflictID;

                for (int j = 0; j < this.syncDetailsList.size(); j++) {
                    syncingConflictID = this.syncDetailsList.get(j).getSyncRecordId();
                   /* Check that conflictID is not empty String if found equal, we will consider it
                     alredy in sync que
                    */
                    if (!TextUtils.isEmpty(syncDetailConflictID) &&
                            !TextUtils.isEmpty(syncingConflictID) &&
                            syncDetailConflictID.equals(syncingConflictID)) {
                        isConflictInQue = true;
                        break;
                    }
                }

                //If not conflict already in sync queue then add to sync List
                if (!isConflictInQue) {
                    LocalLog.d("Harmony", "SyncDataWrapper : initSync : " +
                            syncDetailsList.get(i).getConflictTitle() + "" +
                            "  isConflictInQue: " + isConflictInQue);
                    this.syncDetailsList.add(this.syncDetailsList.size(), syncDetailsList.get(i));
                } else {
                    LocalLog.d("Harmony", "SyncDataWrapper : initSync : " +
                            syncDetailsList.get(i).getConflictTitle() + "" +
                            "  isConflictInQue: " + isConflictInQue);
                }
            }

        } else {
            //if First time adding meta data than sync all Directly
            this.syncDetailsList = syncDetailsList;
            startSync();
        }
    }

    public void startSync() {
        LocalLog.d(class_name, "syncDetailsList : " + syncDetailsList.size());
        // A null or empty queue ends the run at once instead of reading index zero.
        if (syncDetailsList != null && syncDetailsList.size() != 0) {
            // Resetting currentSync Index
            currentSyncIndex = 0;
            //Check for Offline created conflict
            for (int i = 0; i < syncDetailsList.size(); i++) {
                // Only the flag is set here; dispatch still goes by the record's sync type, not by
                // this ID.
                if (syncDetailsList.get(i).getConflictID() == -1) {
                    isOfflineCreatedConflictAvail = true;
                    break;
                }
            }
            // The type read here belongs to the record at index zero, which was just set.
            syncOfflineDetails(getSyncType());
        } else {
            syncCommunicator.onSyncFinish();
        }
    }

    StepOneQueryHelper getDBWrapperHelper() {
        if (queryHelper == null)
            queryHelper = new StepOneQueryHelper(mContext);

        return queryHelper;
    }

    BaseDBHelper getBaseDBHelper() {
        if (baseDBHelper == null)
            baseDBHelper = new BaseDBHelper();

        return baseDBHelper;
    }

    /**
     * Called after each record finishes, whether it succeeded or not. It dispatches the next
     * record, or past the end broadcasts the full status list and ends the run. For example, with
     * three records the call that raises the index to 3 ends the run.
     */
    public void syncNextRecord() {
        //increase the syncIndex count
        currentSyncIndex++;
        //check if index less then total sync count
        if (currentSyncIndex < (syncDetailsList.size())) {
            syncOfflineDetails(getSyncType());
        } else {
            //If offline created conflict find than send RELOAD_CONFLICT_LIST Broadcast
            if (isOfflineCreatedConflictAvail) {
                // Sent before the full status broadcast, which sends its own RELOAD_CONFLICT_LIST
                // when the list is not empty.
                Intent intent = new Intent();
                intent.setAction("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);
            }

            sendSyncUpdateBroadcast();
            syncCommunicator.onSyncFinish();

        }
    }


    /**
     * With no network connection, the run ends at the current record without marking it or any
     * later record; an unknown type also ends the run.
     */
    void syncOfflineDetails(int syncType) {
        if (Utils.isConnected(mContext)) {
            switch (syncType) {

                case 22:
                    syncUpdatedConflict();
                    break;

                case 11:
                    SyncOfflineCreatedConflict();
                    break;

                default:
                    syncCommunicator.onSyncFinish();
            }
        } else {
            syncCommunicator.onSyncFinish();
        }

    }

    /**
     * Reads the type of the record at currentSyncIndex, so callers must keep the index inside the
     * list.
     */
    int getSyncType() {
        if (syncDetailsList != null) {
            return syncDetailsList.get(currentSyncIndex).getSyncType();
        } else {
            syncCommunicator.onSyncFinish();
            return -1;
        }
    }

    /**
     * Update path: a record reaches the lock check only when its record ID is non-empty, the
     * stored conflict exists, its access right contains the edit string, and the stored ID equals
     * the queued conflict ID. Each failed check sets status 4, broadcasts the record and moves on.
     */
    void syncUpdatedConflict() {
        if (syncDetailsList != null) {
            String syncRecordId = syncDetailsList.get(currentSyncIndex).getSyncRecordId();
            if (!TextUtils.isEmpty(syncRecordId)) {
                ConflictVersion currentConflictVersion = getBaseDBHelper().getConflictFromDB(mContext,
                        syncRecordId, false);
                if (currentConflictVersion != null) {
                    //Access Right check
                    AccessRightProcess access = new AccessRightProcess();
                    String accessRight = access.getAccessRight(mContext, currentConflictVersion.getRight());
                    // On the lock-check branch this method does not advance the index; the record
                    // moves forward through conflictLockUnlockStatus, unknownLockStatus or
                    // stopSync on this object.
                    if (accessRight.contains(mContext.getString(R.string.edit))) {
                        //checking the stored conflict matches the sync request
                        if (currentConflictVersion.getId() == syncDetailsList.get
                                (currentSyncIndex).getConflictID()) {
                            //checks the conflict is lock or not
                            new ConflictLockStatus(mContext, this).isConflictLock(syncDetailsList.get
                                    (currentSyncIndex).getConflictID());

                        } else {
                            syncDetailsList.get(currentSyncIndex).
                                    setSyncStatus(4);
                            sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                            syncNextRecord();
                        }
                    } else {
                        syncDetailsList.get(currentSyncIndex).
                                setSyncStatus(4);
                        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                        syncNextRecord();
                    }
                } else {
                    //Updated conflict not found for syncing
                    syncDetailsList.get(currentSyncIndex).
                            setSyncStatus(4);
                    sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                    syncNextRecord();
                }
            } else {
                //Updated conflict not found for syncing
                syncDetailsList.get(currentSyncIndex).
                        setSyncStatus(4);
                sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                syncNextRecord();
            }
        } else {
            syncCommunicator.onSyncFinish();
        }

    }

    /*
     Send syncStatus update for single record only
     */
    private void sendSyncUpdateBroadcast(PendingSyncDetails pendingSyncDetails) {
        if (pendingSyncDetails != null) {
            Intent intent = new Intent();
            intent.putExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA", pendingSyncDetails);
            intent.setAction("OFFLINE_CONFLICT_SYNC_UPDATE");
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /*
     Send syncStatus update for all record
     */
    public void sendSyncUpdateBroadcast() {
        // Sends the whole queue with its statuses under SYNC_STATUS_MULTIPLE_CONFLICT, then a
        // RELOAD_CONFLICT_LIST; nothing is sent for an empty queue.
        if (syncDetailsList != null && !syncDetailsList.isEmpty()) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("SYNC_STATUS_MULTIPLE_CONFLICT",
                    (ArrayList<? extends Parcelable>) syncDetailsList);
            intent.setAction("OFFLINE_CONFLICT_SYNC_UPDATE");
            localBroadcastManager.sendBroadcast(intent);
            Intent reloadIntent = new Intent("RELOAD_CONFLICT_LIST");
            localBroadcastManager.sendBroadcast(reloadIntent);

        }
    }

    /**
     * Offline-created path: no lock or access check is made. The stored conflict goes straight to
     * syncRecord with type 11, and a missing ID or conflict gets status 4 before the queue moves
     * on.
     */
    void SyncOfflineCreatedConflict() {
        //Get current Record to Sync from the List
        String syncRecordID = syncDetailsList.get(currentSyncIndex).getSyncRecordId();
        if (!TextUtils.isEmpty(syncRecordID)) {
            ConflictVersion conflictToSync = getBaseDBHelper().getConflictFromDB(mContext,
                    syncRecordID,
                    false);
            if (conflictToSync != null) {
                // The index is not advanced here; continuing the queue is left to
                // handleOfflineConflictSyncResponse or onSyncFailure, both of which call
                // syncNextRecord.
                syncCommunicator.syncRecord(syncRecordID, 11, conflictToSync);
            } else {
                //Conflict not found, mark sync as failed
                syncDetailsList.get(currentSyncIndex).setSyncStatus(4);
                sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                syncNextRecord();
            }
        } else {
            //Conflict not found, mark sync as failed
            syncDetailsList.get(currentSyncIndex).setSyncStatus(4);
            sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
            syncNextRecord();
        }
    }

    /**
     * Stores the server's copy of an updated conflict. If a conflict with the same CId exists
     * locally, the seven insight fields are copied from the local copy into the server copy before
     * it overwrites the local row, so the response does not replace them. The sync row then gets
     * status 0 and the queue advances.
     */
    void handleUpdateConflictResponse(String syncRecordID, ConflictVersion updatedConflictObj) {

        boolean isConflictExist = new StepOneQueryHelper(mContext)
                .isConflictExist(updatedConflictObj.getCId());
        if (isConflictExist) {
            ConflictVersion currentConflictObj = getBaseDBHelper().getConflictFromDB(mContext,
                    updatedConflictObj.getCId(), false);
            updatedConflictObj.setInsightStep1(currentConflictObj.getInsightStep1());
            updatedConflictObj.setInsightStep2aCheck1(currentConflictObj.getInsightStep2aCheck1());
            updatedConflictObj.setInsightStep2aCheck21(currentConflictObj.getInsightStep2aCheck21());
            updatedConflictObj.setInsightStep2aCheck22(currentConflictObj.getInsightStep2aCheck22());
            updatedConflictObj.setInsightStep2bCheck1(currentConflictObj.getInsightStep2bCheck1());
            updatedConflictObj.setInsightStep2bCheck21(currentConflictObj.getInsightStep2bCheck21());
            updatedConflictObj.setInsightStep2bCheck22(currentConflictObj.getInsightStep2bCheck22());

        }
        // The conflict is saved even when no local copy exists; in that case the insight fields
        // are whatever the server sent.
        getBaseDBHelper().updateConflict(mContext, updatedConflictObj, 0);
        getDBWrapperHelper().
                updateSyncDBStatus(updatedConflictObj.getId(),
                        syncRecordID, 0);

        syncDetailsList.get(currentSyncIndex).
                setSyncStatus(0);
        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
        syncNextRecord();

    }

    /**
     * Same merge, save and advance as handleUpdateConflictResponse, applied to a conflict the
     * server created from an offline record; the ID given to updateSyncDBStatus comes from the
     * returned object.
     */
    void handleOfflineConflictSyncResponse(String syncRecordID, ConflictVersion createdConflictObj) {
        boolean isConflictExist = new StepOneQueryHelper(mContext)
                .isConflictExist(createdConflictObj.getCId());
        if (isConflictExist) {
            ConflictVersion currentConflictObj = getBaseDBHelper().getConflictFromDB(mContext
                    , createdConflictObj.getCId(), false);
            createdConflictObj.setInsightStep1(currentConflictObj.getInsightStep1());
            createdConflictObj.setInsightStep2aCheck1(currentConflictObj.getInsightStep2aCheck1());
            createdConflictObj.setInsightStep2aCheck21(currentConflictObj.getInsightStep2aCheck21());
            createdConflictObj.setInsightStep2aCheck22(currentConflictObj.getInsightStep2aCheck22());
            createdConflictObj.setInsightStep2bCheck1(currentConflictObj.getInsightStep2bCheck1());
            createdConflictObj.setInsightStep2bCheck21(currentConflictObj.getInsightStep2bCheck21());
            createdConflictObj.setInsightStep2bCheck22(currentConflictObj.getInsightStep2bCheck22());

        }
        getBaseDBHelper().updateConflict(mContext, createdConflictObj, 0);
        getDBWrapperHelper().
                updateSyncDBStatus(createdConflictObj.getId(),
                        syncRecordID, 0);
        syncDetailsList.get(currentSyncIndex).
                setSyncStatus(0);
        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
        syncNextRecord();

    }

    /**
     * Both parameters are ignored: the failure always applies to the record at currentSyncIndex,
     * so that index must still point at the record whose request failed.
     */
    void onSyncFailure(int syncReqId, String syncRecordId) {
        syncDetailsList.get(currentSyncIndex).setSyncStatus(4);
        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
        syncNextRecord();
    }

    void updateFailedSyncStatusAndSyncNext() {
        syncDetailsList.get(currentSyncIndex).setSyncStatus(4);
        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
        syncNextRecord();
    }


    /**
     * Callback from ConflictLockStatus. A locked conflict gets status 4 and is skipped. An
     * unlocked one is reloaded from the database, and its access right is checked again, with a
     * null right also rejected. It is then handed to syncRecord with type 22, and the stored ID is
     * not compared with the queued ID again.
     */
    @Override
    public void conflictLockUnlockStatus(boolean isConflictLock) {
        // conflict is locked, mark sync as failed
        if (isConflictLock) {

            syncDetailsList.get(currentSyncIndex).
                    setSyncStatus(4);
            sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
            syncNextRecord();
        } else {
            // conflict is unlocked
            String syncRecordId = syncDetailsList.get(currentSyncIndex).getSyncRecordId();
            if (!TextUtils.isEmpty(syncRecordId)) {
                ConflictVersion currentConflictVersion = getBaseDBHelper().getConflictFromDB(mContext,
                        syncRecordId, false);
                if (currentConflictVersion != null) {
                    //Access Right check
                    AccessRightProcess access = new AccessRightProcess();
                    String accessRight = access.getAccessRight(mContext, currentConflictVersion.getRight());
                    if (accessRight != null && accessRight.contains(mContext.getString(R.string.edit))) {

                        //Sync the data
                        syncCommunicator.syncRecord(syncRecordId, 22, currentConflictVersion);
                    } else {
                        syncDetailsList.get(currentSyncIndex).
                                setSyncStatus(4);
                        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                        syncNextRecord();
                    }
                }else{
                    //Updated conflict not found for syncing
                    syncDetailsList.get(currentSyncIndex).
                            setSyncStatus(4);
                    sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                    syncNextRecord();
                }
            } else {
                //Updated conflict not found for syncing
                syncDetailsList.get(currentSyncIndex).
                        setSyncStatus(4);
                sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
                syncNextRecord();
            }

        }
    }

    @Override
    public void stopSync() {
        // An expired token ends the run without marking the current record, so that record keeps
        // the status it had before.
        syncCommunicator.onSyncFinish();
    }

    @Override
    public void unknownLockStatus() {
        // An unknown lock state is handled like a locked conflict: status 4, a broadcast, and the
        // next record.
        syncDetailsList.get(currentSyncIndex).
                setSyncStatus(4);
        sendSyncUpdateBroadcast(syncDetailsList.get(currentSyncIndex));
        syncNextRecord();
    }

    /**
     * Returns the field itself rather than a copy, so callers see and can change the same queue
     * this class walks.
     */
    public List<PendingSyncDetails> getSyncDetailsList() {
        return syncDetailsList;
    }
}
