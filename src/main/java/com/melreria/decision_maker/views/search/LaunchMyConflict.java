/*
 * Opens a conflict chosen on the dashboard: it asks the server whether the conflict is locked,
 * lets the user unlock it or view it read-only, locks it for editing, downloads the latest
 * details, stores them in the local database and then starts the matching step or story activity.
 * Control passes from the public launchConflict(Item) through network callbacks in onUpdate and
 * onError, keyed by integer request codes, to the private launchConflict() and then to
 * ConflictLaunchAsyncTask. That task does the database work off the main thread and starts the
 * activity in onPostExecute. The selected item and the editable and lock flags are fields shared
 * by every step, so each stage reads the values set by the stage before it. Without a connection,
 * the server steps are skipped and only an existing local copy can be opened.
 */
package com.melreria.decision_maker.views.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.LockUnlockConflictResponse;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.AccessRightProcess;
import com.melreria.lib.utils.Preferences;

/**
 * Acts as the callback for every GenericDAO request it makes, so onUpdate and onError receive each
 * response tagged with the code it was sent with.
 */
public class LaunchMyConflict implements CallbackInterface {

    private Item mSelectedMyConfItem;
    private Context mContext;
    /**
     * Codes 4, 7, 8 and 9 tag network requests and come back in onUpdate and onError; 201 and 202
     * only choose the background work done by ConflictLaunchAsyncTask.
     */
    private final int GET_CONFLICT_DETAILS = 4;
    private final int IS_LOCKED_CONFLICT = 7;
    private final int LOCK_CONFLICT = 8;
    private final int UNLOCK_CONFLICT = 9;
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;
    /**
     * mIsConflictEditable is rewritten at almost every step and decides the editable flag stored
     * on the opened conflict; mIsConflictLock becomes true only after the user confirms the
     * locked-by-others warning.
     */
    private boolean mIsConflictEditable, mIsConflictLock;
    private StepOneQueryHelper mStepOneQueryHelper;
    private ConflictResources conflictResources;

    public LaunchMyConflict(Context context) {

        this.mContext = context;
        // getInstance is called for its side effect of filling the static mConflictResources,
        // which the next line reads, so the two lines must stay in this order.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    /**
     * Public entry point: it records the item so that later callbacks, which receive no item, can
     * use its id, cid, title and rights.
     */
    public void launchConflict(Item selMyConfItem) {

        this.mSelectedMyConfItem = selMyConfItem;
        // Resets the lock flag so that a read-only state left by an earlier launch on this
        // instance does not carry over.
        this.mIsConflictLock = false;
        if (Utils.isInternetConnected(mContext)) {
            // An id of -1 skips the server lock check; the conflict is treated as editable, and
            // the private launchConflict then loads it from the local database instead of the
            // server.
            if (selMyConfItem.getId() != -1) {
                CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                new GenericDAO(LaunchMyConflict.this, IS_LOCKED_CONFLICT, mContext).isLockedConflict(mSelectedMyConfItem.getId(), false);
            } else {
                mIsConflictEditable = true;
                launchConflict();
            }

        } else {
            // Offline, no lock can be checked, so the conflict is opened as editable from the
            // local copy if there is one.
            mIsConflictEditable = true;
            launchConflict();
        }
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {

        switch (requestCode) {
            case GET_CONFLICT_DETAILS:
                if (response != null) {
                    GetConflictDetailsResponse conflictDetailsResponse = (GetConflictDetailsResponse) response;
                    // Success needs all three: status text "Success" in any case, status code 200
                    // and a non-null version. Any other result only hides the wait indicator, and
                    // nothing opens.
                    if ("Success".equalsIgnoreCase(conflictDetailsResponse.getStatus())
                            && 200 == (conflictDetailsResponse.getStatusCode())
                            && conflictDetailsResponse.getConflictVersion() != null) {
                        saveConflictInDB(conflictDetailsResponse.getConflictVersion());
                    } else
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);

                } else
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                break;
            case IS_LOCKED_CONFLICT:
                if (response != null) {
                    LockUnlockConflictResponse lockUnlockConflictResponse = (LockUnlockConflictResponse) response;
                    if ("Success".equalsIgnoreCase(lockUnlockConflictResponse.getStatus())
                            && 200 == (lockUnlockConflictResponse.getStatusCode())) {
                        // getData() true means someone holds the lock, so the user is asked
                        // whether to unlock it; false means the conflict is free, so a lock is
                        // requested for this user.
                        if (lockUnlockConflictResponse.getData()) {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                            askForUnLockConflict();
                        } else {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                            new GenericDAO(LaunchMyConflict.this, LOCK_CONFLICT, mContext).
                                    lockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
                        }
                    } else
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                } else
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                break;
            case LOCK_CONFLICT:
                LockUnlockConflictResponse lockConflictResponse = (LockUnlockConflictResponse) response;
                // Unlike the other branches, the status text is not checked and code 400 is
                // accepted as well as 200; the returned flag then picks editable or read-only, and
                // the conflict is opened either way.
                if (lockConflictResponse != null &&
                        (200 == (lockConflictResponse.getStatusCode()) || 400 == (lockConflictResponse.getStatusCode()))) {
                    if (lockConflictResponse.getData()) {
                        mIsConflictEditable = true;
                        launchConflict();
                    } else {
                        mIsConflictEditable = false;
                        launchConflict();
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case UNLOCK_CONFLICT:
                if (response != null) {
                    LockUnlockConflictResponse lockUnlockConflictResponse = (LockUnlockConflictResponse) response;
                    if ("Success".equalsIgnoreCase(lockUnlockConflictResponse.getStatus())
                            && 200 == (lockUnlockConflictResponse.getStatusCode())) {
                        // After a successful unlock call, getData() true leads to a lock request
                        // for this user, whose reply comes back under LOCK_CONFLICT; false opens
                        // the conflict as editable without locking it.
                        if (lockUnlockConflictResponse.getData()) {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                            new GenericDAO(LaunchMyConflict.this, LOCK_CONFLICT, mContext).
                                    lockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
                        } else {
                            mIsConflictEditable = true;
                            launchConflict();
                        }
                    } else
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                } else
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                break;
        }
    }

    @Override
    public void onError(int requestCode, Object errorObj) {

        // Failures of the lock, unlock or lock-check requests fall back to opening the conflict as
        // editable; only a failed details download stops the launch and hides the wait indicator.
        switch (requestCode) {
            case GET_CONFLICT_DETAILS:
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                break;
            case LOCK_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
            case UNLOCK_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
            case IS_LOCKED_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {

        ((BaseActivity) mContext).exitFromAppOnAuthorizationExpired();
    }

    /**
     * Save conflict in the database
     */
    private void saveConflictInDB(ConflictVersion conflict) {

        // The save runs on the thread-pool executor so the database work stays off the main
        // thread; the task then opens the activity in its onPostExecute.
        new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, conflict).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ask To Unlock the conflict
     */
    private void askForUnLockConflict() {

        // An empty title is used when no item is selected or the item has no title, so the dialog
        // never gets a null message.
        String title = (mSelectedMyConfItem != null && mSelectedMyConfItem.getTitle() != null) ? mSelectedMyConfItem.getTitle() : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Yes leads to handleUnlockConflict; No shows the locked warning, whose OK button opens
        // the conflict read-only.
        builder.setTitle(conflictResources.getWantUnLockedDecisionByOwner()).setMessage(title).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                handleUnlockConflict();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
                showAlertForLockedViewConflict(mContext);

            }
        });
        // If the user dismisses the dialog without choosing, nothing more happens: the wait
        // indicator is already hidden and no conflict is opened.
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 1. Unlock conflict
     * 2. Locally launch conflict
     */
    void handleUnlockConflict() {

        // Online, an unlock request is sent and its reply is handled under UNLOCK_CONFLICT.
        // Offline, the conflict is opened as editable only if a local copy exists; otherwise the
        // call does nothing.
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO(LaunchMyConflict.this, UNLOCK_CONFLICT, mContext).
                    unLockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
        } else {
            mIsConflictEditable = true;
            if (mStepOneQueryHelper == null)
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);

            if (mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid()))
                new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Show Alert View
     */
    private void showAlertForLockedViewConflict(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
        builder.setView(dialogLayout);
        // Not cancelable, so the user must press OK, and that is the only path here that opens the
        // conflict.
        builder.setCancelable(false);

        TextView txtTitle = dialogLayout.findViewById(R.id.txt_dialogTitle);
        txtTitle.setVisibility(View.GONE);
        ((TextView) dialogLayout.findViewById(R.id.txt_dialogMsg)).setText(conflictResources.getLockedDecisionForOthers());

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Read-only with the lock flag set; the flag is later written onto the conflict
                // through setLockConflictEditable before the activity starts.
                mIsConflictEditable = false;
                mIsConflictLock = true;
                launchConflict();
            }
        });
        builder.create().show();
    }

    /**
     * Check conflict exist into the local database or api call
     */
    private void launchConflict() {

        // Created lazily, and the task constructors do the same, so whichever runs first creates
        // the single helper.
        if (mStepOneQueryHelper == null)
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);

        if (Utils.isInternetConnected(mContext)) {
            // With a server id, the details are downloaded and the flow continues in onUpdate
            // under GET_CONFLICT_DETAILS; id -1 goes straight to loading the local copy.
            if (mSelectedMyConfItem.getId() != -1) {
                CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                new GenericDAO(LaunchMyConflict.this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(mSelectedMyConfItem.getId(), false);
            } else {
                new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid()))
            new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);

    }

    /**
     * An inner, non-static class, so it reads the outer fields (selected item, flags, query
     * helper) when it runs, not when it is created.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {

        private int bgProcessReqId;
        ConflictVersion conflict;

        /**
         * The parameter names only look like constants; the value passed is the background request
         * id. This constructor stores a version downloaded from the server.
         */
        public ConflictLaunchAsyncTask(int SAVE_LAUNCH_CONFLICT, ConflictVersion mConflict) {

            this.bgProcessReqId = SAVE_LAUNCH_CONFLICT;
            this.conflict = mConflict;
            if (mStepOneQueryHelper == null)
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        /**
         * Used to open a stored conflict; the conflict field stays null until doInBackground loads
         * it.
         */
        public ConflictLaunchAsyncTask(int LAUNCH_EXISTING_CONFLICT) {

            this.bgProcessReqId = LAUNCH_EXISTING_CONFLICT;
            if (mStepOneQueryHelper == null)
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Any other id does no work, and the conflict passed to the constructor is launched
            // unchanged.
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {
                getExistingConflict();

            } else if (SAVE_LAUNCH_CONFLICT == bgProcessReqId) {
                saveUpdatedConflict();
            }
            return null;
        }

        /**
         * Save the conflict into database, replacing any existing copy
         */
        private void saveUpdatedConflict() {

            if (conflict != null) {
                // The view type is set to 0 before the conflict is stored, which matches the
                // VIEW_TYPE extra of 0 sent to the step activity.
                conflict.setViewType(0);
                BaseDBHelper conflictDBHelper = new BaseDBHelper();
                boolean isConflictExist = mStepOneQueryHelper.isConflictExist(conflict.getCId());
                if (isConflictExist) {
                    // The stored copy is read before it is deleted so that its blame and discovery
                    // fields can be carried onto the new version; deleting first would lose them.
                    ConflictVersion existingConflict = conflictDBHelper.getConflictFromDB(mContext, conflict.getCId(), false);
                    LocalLog.d("CONFLICT ALREADY EXIST", "CONFLICT ALREADY EXIST");
                    conflictDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());
                    conflict.setBlamed(existingConflict.getBlamed());
                    conflict.setBlamedTo(existingConflict.getBlamedTo());
                    conflict.setIsDiscovered(existingConflict.getIsDiscovered());
                    conflict.setBlamedToName(existingConflict.getBlamedToName());
                    // The field is replaced by the object insertNewConflict returns. In this
                    // branch the flags are then set on that returned object; in the new-conflict
                    // branch they are set before insertion on the object passed in.
                    conflict = conflictDBHelper.insertNewConflict(mContext, conflict, false);
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                } else {
                    LocalLog.d("CONFLICT NOT EXIST", "CONFLICT NOT EXIST");
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    conflict = conflictDBHelper.insertNewConflict(mContext, conflict, false);
                }
            }
        }

        /**
         * Get the existing conflict from the database
         */
        private void getExistingConflict() {

            // If no local copy exists, conflict stays null and launchProcessConflict opens
            // nothing.
            boolean isConflictExist = mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid());
            if (isConflictExist) {
                BaseDBHelper conflictDBHelper = new BaseDBHelper();
                conflict = conflictDBHelper.getConflictFromDB(mContext, mSelectedMyConfItem.getCid(), false);
                conflict.setConflictEditable(mIsConflictEditable);
                // The lock flag is forced to false here; for the step-activity path,
                // launchProcessConflict later overwrites it with mIsConflictLock.
                conflict.setLockConflictEditable(false);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so the wait indicator is hidden before the next activity
            // starts.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            launchProcessConflict();
        }

        private void launchProcessConflict() {

            // A null conflict, caused by a missing local copy or a null download passed in, ends
            // the launch without opening anything.
            if (conflict != null) {
                if (mSelectedMyConfItem.isViewInStoryOnOnePage()) {
                    Intent storyOnePage = new Intent(mContext, StoryOnOnePageActivity.class);
                    // Analysis method 1 chooses the QPCC story screen; any other value keeps the
                    // standard story screen.
                    if (conflict.getAnalysisMethod() == 1) {
                        storyOnePage.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                    } else {
                        storyOnePage.setClass(mContext, StoryOnOnePageActivity.class);
                    }
                    storyOnePage.putExtra("conflict_data", conflict);
                    mContext.startActivity(storyOnePage);
                } else {
                    final AccessRightProcess accessRightProcess = new AccessRightProcess();
                    // The item's access right overrides the editable state reached through the
                    // lock checks: the conflict is editable only if the right text contains the
                    // localized "edit" string. The story path above skips this override.
                    String access_right = accessRightProcess.getAccessRight(mContext, mSelectedMyConfItem.getRight());
                    LocalLog.d("ACCESS_RIGHT", "" + access_right);
                    if (access_right.contains(mContext.getString(R.string.edit)))
                        mIsConflictEditable = true;
                    else
                        mIsConflictEditable = false;

                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    Intent step1 = new Intent(mContext, Step1Activity.class);
                    // Resets the showcase and hint preferences so that the step screens show their
                    // introduction again.
                    Preferences.setStep1IntroShowcase(true);
                    Preferences.resetHintDisplayedStatus();
                    step1.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                    // Choice of activity: method 1 with view type 1 opens QPCCChatBotActivity, and
                    // method 1 with any other view type opens QPCCStep1Activity. Any other method
                    // with view type 1 opens ChatBotActivity; otherwise the Step1Activity set
                    // above is kept.
                    if (conflict.getAnalysisMethod() == 1) {
                        if (conflict.getDecisionViewType() == 1) {
                            step1.setClass(mContext, QPCCChatBotActivity.class);
                        } else {
                            step1.setClass(mContext, QPCCStep1Activity.class);
                        }
                    } else {
                        if (conflict.getDecisionViewType() == 1) {
                            step1.setClass(mContext, ChatBotActivity.class);
                        }
                    }
                    step1.putExtra("IS_FROM_DASHBOARD", true);
                    step1.putExtra("VIEW_TYPE", 0);
                    step1.putExtra("IS_CONFLICT_EDITABLE", mIsConflictEditable);
                    step1.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                    step1.putExtra("conflict_data", conflict);
                    mContext.startActivity(step1);
                }
            }
        }
    }
}
