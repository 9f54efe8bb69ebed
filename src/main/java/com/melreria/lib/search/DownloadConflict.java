/*
 * Downloads full details for each item in one page of conflict metadata and stores them in the
 * local database, then hands control back to the communicator for the next page or list type. Work
 * runs as a chain: startConflictDownload handles the first item, and each network callback, or
 * each save on a background thread, calls downloadNextConflict to move the shared downloadIndex
 * forward. The chain therefore keeps one detail request in flight at a time. Items whose CID is
 * stored locally but not yet synchronized are skipped. A logged-out user, no connection or an
 * expired token stops the service instead.
 */
package com.melreria.lib.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.Utils;

import java.util.List;

public class DownloadConflict implements CallbackInterface {

    ServiceCommunicator communicator;
    Context mContext;
    /**
     * Position in itemList of the item now being handled; startConflictDownload resets it to 0 and
     * only downloadNextConflict increments it.
     */
    int downloadIndex = 0;

    BaseDBHelper baseDBHelper;
    StepOneQueryHelper mStepOneQueryHelper;

    List<Item> itemList;
    Data data;

    /**
     * Request ID handed to GenericDAO for detail requests; onUpdate and onError do not inspect the
     * ID they get back.
     */
    int GET_CONFLICT_DETAILS = 1;
    /**
     * List type of the current run, -1 until a run starts; it selects the save branch (3, 4 or 8)
     * and is passed back to the communicator when a page ends.
     */
    private int conflictsTabListType = -1;

    protected LocalBroadcastManager localBroadcastManager;

    public DownloadConflict(Context context, ServiceCommunicator communicator) {
        mContext = context;
        this.communicator = communicator;

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Expects a non-null data, since getItems() is called on it directly. A null or empty item
     * list ends this list type at once through fetchNextConflictTypeMetaData.
     */
    public void startConflictDownload(Data data, int conflictTabListType) {
        this.data = data;
        this.conflictsTabListType = conflictTabListType;

        itemList = data.getItems();

        if (itemList != null && !itemList.isEmpty()) {
            downloadIndex = 0;

            Item item = itemList.get(downloadIndex);

            if (item != null) {
                // A conflict stored locally but not yet synchronized is left alone, so a server
                // copy never overwrites local unsynchronized changes.
                if ((getStepOneQueryHelper().isConflictExist(item.getCid()))
                        && (!getStepOneQueryHelper().isConflictSynchronized(item.getCid()))) {
                    //do-nothing, skip the locally stored unsynchronized conflict
                } else {
                    downloadConflict(item.getId(), conflictTabListType);
                    // Returns here because the chain continues from onUpdate or onError once the
                    // request finishes.
                    return;
                }
            }
        } else {
            communicator.fetchNextConflictTypeMetaData(conflictTabListType);
            return;
        }

        // Reached only when the first item is null or skipped; moves on to index 1.
        downloadNextConflict();
    }

    /**
     * Calls itself once for each null or skipped item, so a page with many such items nests that
     * many calls. Once the index passes the end of the list, it chooses between the next page and
     * the next list type.
     */
    private void downloadNextConflict() {

        downloadIndex++;

        if (downloadIndex < itemList.size()) {

            Item item = itemList.get(downloadIndex);

            if (item != null) {

                if ((getStepOneQueryHelper().isConflictExist(item.getCid())) &&
                        (!getStepOneQueryHelper().isConflictSynchronized(item.getCid()))) {
                    //do-nothing we already have the conflict
                } else {
                    downloadConflict(itemList.get(downloadIndex).getId(), conflictsTabListType);
                    return;
                }

            }
            downloadNextConflict();

        } else {

            if (data != null) {
                int pageCount = data.getPagesCount();
                int currentPage = data.getPage();

                if (pageCount != 0) {

                    // For example, getPage() 2 and getPagesCount() 5 requests page 3 of the same
                    // type, while getPage() 5 moves on to the next list type, as does a pages
                    // count of 0.
                    if (currentPage < pageCount) {
                        int nextPageIndex = currentPage + 1;
                        communicator.fetchNextConflictTypeMetaData(conflictsTabListType, nextPageIndex);
                    } else {
                        communicator.fetchNextConflictTypeMetaData(conflictsTabListType);
                    }
                } else {
                    communicator.fetchNextConflictTypeMetaData(conflictsTabListType);
                }
            } else {
                communicator.fetchNextConflictTypeMetaData(conflictsTabListType);
            }

        }

    }

    /**
     * Needs both a connection and a logged-in user; otherwise stopService ends the chain, and no
     * further item is tried.
     */
    private void downloadConflict(int conflictID, int conflictsTabListType) {

        if (Utils.isConnected(mContext) && Preferences.isLogin()) {
            this.conflictsTabListType = conflictsTabListType;
            // Asynchronous; the result arrives in onUpdate or onError, and one of them must
            // continue the chain.
            new GenericDAO<GetConflictDetailsResponse>(this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(conflictID, false);
        } else {
            communicator.stopService();
        }
    }

    /**
     * A result counts as success only with status "Success" (any case), code 200 and a non-null
     * conflict version; the save then runs on the thread pool, and the task's onPostExecute
     * advances the chain. Any other result skips to the next item without a retry. Login is
     * checked again just before the task starts.
     */
    @Override
    public void onUpdate(int requestID, RestResponse obj) {
        if(Preferences.isLogin()) {
            if (obj != null) {
                // The cast relies on this object issuing only detail requests.
                GetConflictDetailsResponse response = (GetConflictDetailsResponse) obj;
                if ("Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
                    if (response.getConflictVersion() != null) {
                        if (Preferences.isLogin()) {
                            ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(response.getConflictVersion(), conflictsTabListType);
                            conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            downloadNextConflict();
                        }
                    } else {
                        downloadNextConflict();
                    }
                } else {
                    downloadNextConflict();
                }
            } else {
                downloadNextConflict();
            }

        } else {
            communicator.stopService();
        }
    }

    /**
     * Maps list type 3, 4 and 8 to view type 0, 1 and 2 through the matching save method. Any
     * other type stores nothing, but the chain still advances in onPostExecute.
     */
    private void saveUpdatedConflict(ConflictVersion conflictVersion, int conflictsTabListType) {
        if (conflictVersion != null) {
            if (conflictsTabListType == 3) {
                saveUpdatedMyConflict(conflictVersion, conflictsTabListType);
            } else if (conflictsTabListType == 4) {
                saveUpdatedSharedConflict(conflictVersion, conflictsTabListType);
            } else if (conflictsTabListType == 8) {
                saveUpdatedLibraryConflict(conflictVersion, conflictsTabListType);
            }
        }
    }

    /**
     * Replaces a stored conflict by reading it, deleting it and inserting the new version, with
     * the blame and insight fields copied from the old row. Local step one and step two answers
     * therefore survive a server refresh. Any exception is logged and swallowed, so no broadcast
     * is sent for that item.
     */
    private void saveUpdatedMyConflict(ConflictVersion conflictVersion, int type) {

        if (conflictVersion != null) {

            try {
                conflictVersion.setViewType(0);

                ConflictVersion oldCV = null;
                BaseDBHelper mDBHelper = getBaseDBHelper();


                if (!getStepOneQueryHelper().isConflictExist(conflictVersion.getCId())) {                                //if conflict not stored locally

                    mDBHelper.insertNewConflict(mContext, conflictVersion, false);
                    // The broadcast is sent only after the insert succeeds, so receivers can read
                    // the new row.
                    updateDownloadStatus(type, conflictVersion.getCId());

                } else {                                                                                                    //if conflict stored locally

                    // Read before the delete, because the delete removes the fields copied below.
                    oldCV = mDBHelper.getConflictFromDB(mContext, conflictVersion.getCId(), false);                         //getConflict entry from DB
                    mDBHelper.deleteConflictWithOutHistory(mContext, conflictVersion.getCId());                             //delete existing conflict entry

                    //maintain step1 - data before insertion
                    conflictVersion.setBlamed(oldCV.getBlamed());
                    conflictVersion.setBlamedTo(oldCV.getBlamedTo());
                    conflictVersion.setIsDiscovered(oldCV.getIsDiscovered());
                    conflictVersion.setBlamedToName(oldCV.getBlamedToName());

                    //maintain step2 - data before insertion
                    //Step2a
                    conflictVersion.setInsightStep1(oldCV.getInsightStep1());
                    conflictVersion.setInsightStep2aCheck1(oldCV.getInsightStep2aCheck1());
                    conflictVersion.setInsightStep2aCheck21(oldCV.getInsightStep2aCheck21());
                    conflictVersion.setInsightStep2aCheck22(oldCV.getInsightStep2aCheck22());
                    //Step2b
                    conflictVersion.setInsightStep2bCheck1(oldCV.getInsightStep2bCheck1());
                    conflictVersion.setInsightStep2bCheck21(oldCV.getInsightStep2bCheck21());
                    conflictVersion.setInsightStep2bCheck22(oldCV.getInsightStep2bCheck22());

                    mDBHelper.insertNewConflict(mContext, conflictVersion, false);
                    updateDownloadStatus(type, conflictVersion.getCId());

                }

            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Local broadcast, delivered only within this app process. The tab index sent is the list type
     * (3, 4 or 8), not the view type.
     */
    private void updateDownloadStatus(int tabIndex, String conflictCID) {

        Intent intent = new Intent();
        intent.setAction("DECISION_DOWNLOADED_ACTION");
        intent.putExtra("DECISION_VIEW_TYPE", tabIndex);
        intent.putExtra("DECISION_CID_KEY", conflictCID);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Unlike saveUpdatedMyConflict, only insight fields are kept from the old row, not the blame
     * fields. The insert and broadcast happen whether or not a row existed.
     */
    private void saveUpdatedSharedConflict(ConflictVersion conflictVersion, int type) {
        if (conflictVersion != null) {

            try {
                conflictVersion.setViewType(1);


                ConflictVersion oldCV = null;
                BaseDBHelper mDBHelper = getBaseDBHelper();

                if (getStepOneQueryHelper().isConflictExist(conflictVersion.getCId())) {                                //conflict already stored locally

                    oldCV = mDBHelper.getConflictFromDB(mContext, conflictVersion.getCId(), false);                         //getConflict entry from DB
                    mDBHelper.deleteConflictWithOutHistory(mContext, conflictVersion.getCId());                             //delete existing conflict entry
                }
                // oldCV stays null when the conflict was not stored locally, and the new version
                // is then inserted as received.
                if (oldCV != null) {

                    //maintain step-2 - data before insertion
                    //Step2a
                    conflictVersion.setInsightStep1(oldCV.getInsightStep1());
                    conflictVersion.setInsightStep2aCheck1(oldCV.getInsightStep2aCheck1());
                    conflictVersion.setInsightStep2aCheck21(oldCV.getInsightStep2aCheck21());
                    conflictVersion.setInsightStep2aCheck22(oldCV.getInsightStep2aCheck22());
                    //Step2b
                    conflictVersion.setInsightStep2bCheck1(oldCV.getInsightStep2bCheck1());
                    conflictVersion.setInsightStep2bCheck21(oldCV.getInsightStep2bCheck21());
                    conflictVersion.setInsightStep2bCheck22(oldCV.getInsightStep2bCheck22());
                }

                mDBHelper.insertNewConflict(mContext, conflictVersion, false);
                updateDownloadStatus(type, conflictVersion.getCId());
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Same flow as saveUpdatedSharedConflict, with view type 2.
     */
    private void saveUpdatedLibraryConflict(ConflictVersion conflictVersion, int type) {
        if (conflictVersion != null) {

            try {
                conflictVersion.setViewType(2);


                ConflictVersion oldCV = null;
                BaseDBHelper mDBHelper = getBaseDBHelper();

                if (getStepOneQueryHelper().isConflictExist(conflictVersion.getCId())) {                                //conflict already stored locally

                    oldCV = mDBHelper.getConflictFromDB(mContext, conflictVersion.getCId(), false);                         //getConflict entry from DB
                    mDBHelper.deleteConflictWithOutHistory(mContext, conflictVersion.getCId());                             //delete existing conflict entry
                }
                if (oldCV != null) {

                    //maintain step-2 - data before insertion
                    //Step2a
                    conflictVersion.setInsightStep1(oldCV.getInsightStep1());
                    conflictVersion.setInsightStep2aCheck1(oldCV.getInsightStep2aCheck1());
                    conflictVersion.setInsightStep2aCheck21(oldCV.getInsightStep2aCheck21());
                    conflictVersion.setInsightStep2aCheck22(oldCV.getInsightStep2aCheck22());
                    //Step2b
                    conflictVersion.setInsightStep2bCheck1(oldCV.getInsightStep2bCheck1());
                    conflictVersion.setInsightStep2bCheck21(oldCV.getInsightStep2bCheck21());
                    conflictVersion.setInsightStep2bCheck22(oldCV.getInsightStep2bCheck22());
                }

                mDBHelper.insertNewConflict(mContext, conflictVersion, false);
                updateDownloadStatus(type, conflictVersion.getCId());
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Created on first use and then reused by all three save methods.
     */
    private BaseDBHelper getBaseDBHelper() {
        if (baseDBHelper == null) {
            baseDBHelper = new BaseDBHelper();
        }
        return baseDBHelper;
    }

    /**
     * The error is not inspected; a logged-in user moves on to the next item, so a failed item is
     * dropped for this run.
     */
    @Override
    public void onError(int requestID, Object error) {
        if(Preferences.isLogin())
            downloadNextConflict();
        else
            communicator.stopService();
    }

    /**
     * Ends the chain, since no further requests are made.
     */
    @Override
    public void onAuthorizationTokenExpire() {
        communicator.stopService();
    }

    /**
     * Created lazily with mContext and reused for the skip checks and the existence checks.
     */
    StepOneQueryHelper getStepOneQueryHelper() {
        if (mStepOneQueryHelper == null)
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        return mStepOneQueryHelper;
    }

    /**
     * Inner class, so it calls the outer instance's save and advance methods. The database work
     * runs in doInBackground, off the main thread, and onPostExecute continues the chain even if
     * the save failed.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {

        ConflictVersion conflict;
        int conflictsTabListType;

        public ConflictLaunchAsyncTask(ConflictVersion conflict, int tabIndex) {
            this.conflict = new ConflictVersion();
            this.conflict = conflict;
            conflictsTabListType = tabIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveUpdatedConflict(conflict, conflictsTabListType);
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            downloadNextConflict();
        }
    }
}
