/*
 * Lists conflicts saved on the device that still need syncing, and lets the user sync one row or
 * all of them. On creation it sets up the views, loads pending sync records from the local
 * database on a background task, and asks DataSyncController for the current sync status. While
 * the activity is started, local broadcasts with action "OFFLINE_CONFLICT_SYNC_UPDATE" arrive in
 * one of two forms. One carries a single updated record, whose status is copied into the matching
 * row by sync record id. The other carries a list of running syncs, which is merged into the list
 * on a background task and then fully rebound. latestPendingSyncList is the list the adapter
 * displays, and its entries' statuses are changed in place.
 */
package com.melreria.decision_maker.views.offline_conflict;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.helper.IWarningDialog;
import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.sync.DataSyncController;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class SavedLocallyActivity extends BaseActivity implements IWarningDialog, View.OnClickListener, SavedLocallyAdapter.OnItemClickListener, CallbackInterface {

    /**
     * Request ids that choose what OfflineConflictInfoAsyncTask does: 1 loads records from the
     * database behind a wait dialog, and 2 only merges running-sync statuses into the list already
     * loaded.
     */
    private static int GET_OFFLINE_CONFLICT_INFO = 1;
    private static int UPDATE_LATEST_OFFLINE_CONFLICT_INFO = 2;
    /**
     * Request id handed to GenericDAO for the credit update; results come back through onUpdate or
     * onError, which do nothing here.
     */
    private final int UPDATE_USER_DECISION_CREDIT = 3;

    private SavedLocallyAdapter mSavedLocallyAdapter;

    /**
     * Starts empty in preViewsSetup and is replaced by the database load; sync status changes are
     * written into its entries directly.
     */
    private List<PendingSyncDetails> latestPendingSyncList;
    /**
     * Statuses of syncs already under way, taken from the last multi-conflict broadcast; stays
     * null until such a broadcast arrives.
     */
    private List<PendingSyncDetails> alreadyRunningSyncList;


    private RecyclerView mRecyclerView;
    private TextView txtNoDataFoundMsg, txtSyncAll;

    private BroadcastReceiver updateViewBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_saved_locally);
        initViews();
        preViewsSetup();
        getRunningSyncStatus();
    }

    private void getRunningSyncStatus() {
        DataSyncController dataSyncController = new DataSyncController();
        dataSyncController.getSyncStatus(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is created on every start and removed in onStop, so status updates
        // reach this screen only while it is visible.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(updateViewBroadcastReceiver);
    }

    private void registerBroadcastReceiver() {
        updateViewBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When both extras are present, the single-record update wins and the running list
                // is ignored.
                if (intent.hasExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA")) {
                    PendingSyncDetails updatedPendingSyncDetails = intent.getParcelableExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA");
                    updateConflictList(updatedPendingSyncDetails);
                } else if (intent.hasExtra("SYNC_STATUS_MULTIPLE_CONFLICT")) {
                    // The running list is replaced first, and the background task then reads this
                    // field to merge it.
                    alreadyRunningSyncList = intent.getParcelableArrayListExtra("SYNC_STATUS_MULTIPLE_CONFLICT");
                    new OfflineConflictInfoAsyncTask(UPDATE_LATEST_OFFLINE_CONFLICT_INFO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OFFLINE_CONFLICT_SYNC_UPDATE");
        localBroadcastManager.registerReceiver(updateViewBroadcastReceiver, intentFilter);
    }

    /**
     * For each running record, scans the pending list for the first entry with the same non-empty
     * sync record id, copies its status, and stops the inner scan. For example, running [{A,3}]
     * and pending [{B,1},{A,1}] leave pending as [{B,1},{A,3}]. Records with empty ids never
     * match.
     */
    private void updateLatestPendingSyncList() {
        //its update latestPendingSync list with sync status tag
        if (latestPendingSyncList != null && !latestPendingSyncList.isEmpty() && alreadyRunningSyncList != null && !alreadyRunningSyncList.isEmpty()) {
            for (int j = 0; j < alreadyRunningSyncList.size(); j++) {
                for (int k = 0; k < latestPendingSyncList.size(); k++) {
                    String syncId = alreadyRunningSyncList.get(j).getSyncRecordId();
                    String syncId1 = latestPendingSyncList.get(k).getSyncRecordId();
                    if (!TextUtils.isEmpty(syncId) && !TextUtils.isEmpty(syncId1) && syncId.equals(syncId1)) {
                        latestPendingSyncList.get(k).setSyncStatus(alreadyRunningSyncList.get(j).getSyncStatus());
                        break;
                    }
                }

            }
        }
    }

    private void updateConflictList(PendingSyncDetails updatedPendingSyncDetails) {
        if (updatedPendingSyncDetails == null || isFinishing()) {
            return;
        }
        // On every single-record broadcast without full access rights, a credit update request is
        // sent. Any exception from building or sending it is caught, so the list update below
        // still runs.
        if (!LicenseUtils.isAccessRightFull()) {

            try {
                //Without full access rights, update the user's decision credit
                GenericDAO mGenericDAO = new GenericDAO<>(this, UPDATE_USER_DECISION_CREDIT, this);
                mGenericDAO.updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
            } catch (Exception e) {

            }


        }
        // Only the first entry whose id matches gets the new status, and only that row is rebound.
        // With no match, the list and the views stay as they were.
        int pendingSyncListSize = latestPendingSyncList.size();
        for (int i = 0; i < pendingSyncListSize; i++) {
            String syncId = latestPendingSyncList.get(i).getSyncRecordId();
            String syncId1 = updatedPendingSyncDetails.getSyncRecordId();
            if (!TextUtils.isEmpty(syncId) && !TextUtils.isEmpty(syncId1) && syncId.equals(syncId1)) {
                latestPendingSyncList.get(i).setSyncStatus(updatedPendingSyncDetails.getSyncStatus());
                mSavedLocallyAdapter.updateSyncStatus(latestPendingSyncList, i);
                break;
            }
        }
    }

    private void initViews() {
        Toolbar mToolbar = findViewById(R.id.toolbar_offline_data_info);
        mToolbar.setTitle(getString(R.string.manual_sync));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.recycler_view);
        txtSyncAll = findViewById(R.id.txt_sync_all);
        txtSyncAll.setOnClickListener(this);
        // The Sync All control is shown only with full access rights, and onPostExecute may hide
        // it again when there is nothing to sync.
        txtSyncAll.setVisibility(LicenseUtils.isAccessRightFull() ? View.VISIBLE : View.GONE);
        txtNoDataFoundMsg = findViewById(R.id.txt_no_data_found_msg);
        // The no-data text is only filled in here; it is made visible after the load finds no
        // records.
        txtNoDataFoundMsg.setText(getConflictResources().getManualSyncNoDataFound());
    }

    private void preViewsSetup() {
        // An empty list lets the adapter report zero rows until the background load replaces it.
        latestPendingSyncList = new ArrayList<>();

        mSavedLocallyAdapter = new SavedLocallyAdapter(latestPendingSyncList, this);
        mSavedLocallyAdapter.setOnItemClickListener(this);

        final LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(recyclerLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mSavedLocallyAdapter);
        // The task runs on the thread-pool executor, so it is not queued behind other AsyncTasks
        // on the serial executor.
        new OfflineConflictInfoAsyncTask(GET_OFFLINE_CONFLICT_INFO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * One task class serves both request ids, and bgProcessReqId picks the branch in every phase.
     */
    public class OfflineConflictInfoAsyncTask extends AsyncTask<Void, Void, Void> {

        private int bgProcessReqId;

        public OfflineConflictInfoAsyncTask(int bgProcessReqId) {
            this.bgProcessReqId = bgProcessReqId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the initial database load blocks the UI with the wait dialog; merges run
            // silently.
            if (GET_OFFLINE_CONFLICT_INFO == bgProcessReqId) {
                CustomProgressDialog.setUIToWait(SavedLocallyActivity.this, true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            StepOneQueryHelper stepOneQueryHelper = null;

            if (GET_OFFLINE_CONFLICT_INFO == bgProcessReqId) {
                try {
                    stepOneQueryHelper = new StepOneQueryHelper(SavedLocallyActivity.this);
                    // The field is replaced, but the adapter keeps showing the old list until
                    // onPostExecute hands it the new one. If the query throws, the field keeps its
                    // previous value.
                    latestPendingSyncList = stepOneQueryHelper.getSyncDetails();
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                } finally {
                    if (stepOneQueryHelper != null) {
                        stepOneQueryHelper.close();
                    }
                }
                // Apply the statuses of already running syncs when both lists have items
                if (latestPendingSyncList != null && !latestPendingSyncList.isEmpty() && alreadyRunningSyncList != null && !alreadyRunningSyncList.isEmpty()) {
                    // This covers a running-status broadcast that arrived before the database load
                    // finished, when there was nothing yet to merge into.
                    updateLatestPendingSyncList();
                }
            } else if (UPDATE_LATEST_OFFLINE_CONFLICT_INFO == bgProcessReqId) {
                updateLatestPendingSyncList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (GET_OFFLINE_CONFLICT_INFO == bgProcessReqId) {
                CustomProgressDialog.setUIToWait(SavedLocallyActivity.this, false);
                // A null or empty result swaps the list for the no-data message and hides Sync
                // All.
                if (latestPendingSyncList != null && !latestPendingSyncList.isEmpty()) {
                    mSavedLocallyAdapter.setPendingSyncList(latestPendingSyncList);
                } else {
                    txtNoDataFoundMsg.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    txtSyncAll.setVisibility(View.GONE);
                }
            } else if (UPDATE_LATEST_OFFLINE_CONFLICT_INFO == bgProcessReqId) {
                // After a merge, the whole list is rebound because any number of rows may have
                // changed.
                mSavedLocallyAdapter.setPendingSyncList(latestPendingSyncList);
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            super.animatePrevious();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.txt_sync_all) {
            syncAllOfflineConflict();
        }
    }

    /**
     * Needs a connection and a non-empty list, and with an empty list it does nothing. Statuses
     * [1,4,0] become [3,4,0] before the whole list, including the retry and synced entries, is
     * passed to startSyncService. The progress dialog is shown and dismissed within this same
     * main-thread call.
     */
    private void syncAllOfflineConflict() {
        if (Utils.isInternetConnected(this)) {
            if (latestPendingSyncList != null && !latestPendingSyncList.isEmpty()) {

                ProgressDialog progressDialog = new ProgressDialog(SavedLocallyActivity.this);
                progressDialog.setMessage(getString(R.string.starting_label));
                progressDialog.show();

                // Move pending items (status 1) to in progress (status 3)
                for (int i = 0; i < latestPendingSyncList.size(); i++) {
                    if (latestPendingSyncList.get(i).getSyncStatus() == 1) {
                        latestPendingSyncList.get(i).setSyncStatus(3);
                    }
                }
                mSavedLocallyAdapter.setPendingSyncList(latestPendingSyncList);
                DataSyncController dataSyncController = new DataSyncController();
                dataSyncController.startSyncService(latestPendingSyncList, SavedLocallyActivity.this);
                // Removing the listener makes Sync All work once for each activity instance; later
                // taps do nothing.
                txtSyncAll.setOnClickListener(null);
                progressDialog.dismiss();
            }
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), SavedLocallyActivity.this);
        }
    }

    /**
     * position comes from the row tag set in the adapter's onBindViewHolder. The row is marked in
     * progress and rebound before the service starts, so the spinner shows at once. A null adapter
     * list leads to the permission toast instead.
     */
    @Override
    public void startConflictSync(int position) {
        if (Utils.isInternetConnected(SavedLocallyActivity.this)) {
            if (mSavedLocallyAdapter.getPendingSyncList() != null) {
                latestPendingSyncList.get(position).setSyncStatus(3);
                mSavedLocallyAdapter.updateSyncStatus(latestPendingSyncList, position);
                DataSyncController dataSyncController = new DataSyncController();
                dataSyncController.startSyncService(latestPendingSyncList.get(position), SavedLocallyActivity.this);
            } else {
                Utils.showToastInCenter(getString(R.string.dont_have_permission), SavedLocallyActivity.this);
            }
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), SavedLocallyActivity.this);
        }
    }

    @Override
    public void isWarningDialogSelected(boolean isSelected, int reqId, int paramOne) {


    }

    /**
     * These callbacks are empty, so the result of the credit update request is ignored.
     */
    @Override
    public void onError(int apiRequestId, Object result) {

    }

    @Override
    public void onUpdate(int apiRequestId, RestResponse result) {

    }

    @Override
    public void onAuthorizationTokenExpire() {

    }
}
