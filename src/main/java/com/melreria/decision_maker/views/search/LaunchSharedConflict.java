/*
 * Opens a shared conflict picked from search, deciding whether the user may edit it and which
 * screen shows it. launchConflict checks the item's access right. With edit rights and a
 * connection, it asks the server whether the conflict is locked, tries to lock it if not, then
 * fetches the full details. Those details are stored in the local database by a background task,
 * which then starts an activity. Without edit rights, the user must accept a view-only alert
 * before details are fetched. Server replies return through onUpdate and onError, keyed by request
 * id. mIsConflictLock and mIsConflictEditable are shared by these callbacks and the background
 * task, so they must be set before the task runs.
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

public class LaunchSharedConflict implements CallbackInterface {

    /**
     * Request ids handed to GenericDAO and echoed back to onUpdate and onError; they must stay
     * distinct from each other for the switch statements to route replies correctly.
     */
    private final int GET_CONFLICT_DETAILS = 4;
    private final int IS_LOCKED_CONFLICT = 7;
    private final int LOCK_CONFLICT = 8;

    /**
     * Modes for ConflictLaunchAsyncTask, compared only in doInBackground; any other value makes
     * the task do no database work.
     */
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;

    private Context mContext;
    /**
     * Whether the conflict is locked, per the server or, as a fallback, the item's own flag; it
     * starts true until a reply or fallback sets it, and is copied into the conflict through
     * setLockConflictEditable.
     */
    private boolean mIsConflictLock = true;
    /**
     * Edit mode carried into the saved conflict; set from lock results, the view-only alerts, or
     * the error fallbacks.
     */
    private boolean mIsConflictEditable = false;

    /**
     * Created lazily in several places, so each user checks for null first.
     */
    private StepOneQueryHelper mStepOneQueryHelper;
    /**
     * Item being launched; every later callback reads it, so launchConflict must run first, and a
     * second launch before replies arrive replaces it for both requests.
     */
    private Item mSelectedConfItem;

    private ConflictResources conflictResources;

    public LaunchSharedConflict(Context mContext) {
        this.mContext = mContext;
        // getInstance is called only so the static mConflictResources is initialised before it is
        // read on the next line; its return value is ignored.
        ConflictResourcesSingleton.getInstance(mContext);
        this.conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    public void launchConflict(Item conflict) {
        mSelectedConfItem = conflict;

        AccessRightProcess objAccessRightProcess = new AccessRightProcess();
        String strConflictAR = objAccessRightProcess.getAccessRight(mContext, conflict.getRight());

        // The access-right text is matched against the localised edit string; any right whose text
        // contains it takes the locking path, all others get the view-only alert.
        if (strConflictAR.contains(mContext.getString(R.string.edit))) {
            //Check for conflict lock from server
            if (Utils.isInternetConnected(mContext)) {
                CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                // The reply arrives in onUpdate as IS_LOCKED_CONFLICT, or in onError, which falls
                // back to the local copy.
                new GenericDAO(this, IS_LOCKED_CONFLICT, mContext).isLockedConflict(mSelectedConfItem.getId(), false);
            } else {
                // Offline, the item's locked flag stands in for the server check, and the conflict
                // opens editable only when it is not locked.
                mIsConflictLock = mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked()); //If no internet then launch saved conflict locally.
            }
        } else {
            showAccessRightsAlertForViewConflict(mContext);
        }
    }

    //Launch the conflict saved locally, if it exists.
    private void launchSavedConflict(boolean isEditable) {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        // Local lookups use getCid while server calls use getId; if no local copy exists, the user
        // only sees a toast and nothing is launched.
        if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
            ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT, isEditable);
            conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Clears a wait dialog that an earlier network call may have left showing.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            Utils.showToastInCenter(mContext.getString(R.string.conflict_not_exist_locally), mContext);
        }
    }

    /**
     * Non-cancelable, so the OK button is the only way out; it always proceeds to fetch details in
     * read-only mode.
     */
    private void showAccessRightsAlertForViewConflict(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.warning_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        TextView dialogTitle = (TextView) view.findViewById(R.id.txt_dialogTitle);
        dialogTitle.setVisibility(View.GONE);
        TextView dialogMessage = (TextView) view.findViewById(R.id.txt_dialogMsg);
        dialogMessage.setText(mContext.getString(R.string.view_conflict_view_only_access_alert));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mIsConflictEditable = false;
                getConflictDetails();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the full conflict for either mode; the edit mode must already be set, because
     * saveConflictInDB reads mIsConflictEditable when the reply arrives.
     */
    private void getConflictDetails() {
        //Check for internet connection and get conflict details from server
        if (Utils.isInternetConnected(mContext)) {
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO(this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(mSelectedConfItem.getId(), false);
        } else {
            mIsConflictLock = mSelectedConfItem.isLocked();
            launchSavedConflict(!mSelectedConfItem.isLocked());//If no internet then launch saved conflict locally.
        }
    }

    @Override
    public void onUpdate(int requestId, RestResponse response) {
        // Unknown request ids are ignored.
        switch (requestId) {
            case LOCK_CONFLICT:
                handleConflictLock(response);
                break;
            case IS_LOCKED_CONFLICT:
                handleConflictLockUnlockResponse(response);
                break;
            case GET_CONFLICT_DETAILS://Get Conflict Details
                processConflictDetails(response);
                break;
        }
    }

    private void processConflictDetails(RestResponse response) {
        if (response != null) {
            GetConflictDetailsResponse mGetConflictDetailsResponse = (GetConflictDetailsResponse) response;
            // Success needs status "Success", code 200 and a non-null version. Any other reply
            // only hides the wait dialog, with no local fallback, so nothing opens.
            if ("Success".equalsIgnoreCase(mGetConflictDetailsResponse.getStatus()) &&
                    200 == mGetConflictDetailsResponse.getStatusCode() &&
                    mGetConflictDetailsResponse.getConflictVersion() != null) {

                ConflictVersion mConflictVersion = mGetConflictDetailsResponse.getConflictVersion();
                saveConflictInDB(mConflictVersion);

            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void saveConflictInDB(ConflictVersion mConflictVersion) {
        ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, mConflictVersion, mIsConflictEditable);
        conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Casting a null response yields null, so the null check still applies. Codes 200 and 400 both
     * count as handled. getData true means this user now holds the lock. Either way details are
     * fetched, and only edit mode differs. Any other code just hides the wait dialog.
     */
    private void handleConflictLock(RestResponse response) {
        LockUnlockConflictResponse mLockUnlockConflictResponse = (LockUnlockConflictResponse) response;
        if (mLockUnlockConflictResponse != null && (200 == mLockUnlockConflictResponse.getStatusCode() || 400 == mLockUnlockConflictResponse.getStatusCode())) {
            if (mLockUnlockConflictResponse.getData()) {
                //Success on  Lock conflict
                mIsConflictEditable = true;
                getConflictDetails();
            } else {
                //Failed Lock conflict
                mIsConflictEditable = false;
                getConflictDetails();
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void handleConflictLockUnlockResponse(RestResponse response) {
        if (response != null) {
            LockUnlockConflictResponse mLockConflictResponse = (LockUnlockConflictResponse) response;
            if ("Success".equalsIgnoreCase(mLockConflictResponse.getStatus()) &&
                    200 == mLockConflictResponse.getStatusCode()) {
                // Here getData reports whether someone already holds the lock, not whether a lock
                // was taken.
                if (mLockConflictResponse.getData()) {
                    mIsConflictLock = true;
                    mIsConflictEditable = false;
                } else {
                    mIsConflictLock = false;
                    mIsConflictEditable = true;
                }

                /*if Conflict already lock, don't lock the conflict and
                directly view the conflict and set edit mode to false
                if conflict not locked, then lock the conflict and set edit mode to true */
                if (mIsConflictLock) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    showAlertForLockedViewConflict(mContext);
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    // The lock attempt's reply is routed to handleConflictLock through
                    // LOCK_CONFLICT.
                    new GenericDAO(this, LOCK_CONFLICT, mContext).lockConflict(
                            new GenericConflictLockRequest().setConflictId(mSelectedConfItem.getId()), false);
                }
            } else {
                // A reply that is not a success falls back to the local copy, using the item's
                // locked flag exactly as in offline mode.
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    /**
     * Shows the server-provided locked-for-others message from conflictResources; OK then fetches
     * details read-only, the same as the view-only alert.
     */
    private void showAlertForLockedViewConflict(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.warning_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        TextView dialogTitle = (TextView) view.findViewById(R.id.txt_dialogTitle);
        dialogTitle.setVisibility(View.GONE);
        TextView dialogMessage = (TextView) view.findViewById(R.id.txt_dialogMsg);
        dialogMessage.setText(conflictResources.getLockedDecisionForOthers());
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mIsConflictEditable = false;
                getConflictDetails();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onError(int requestId, Object response) {
        // All three failures take the same fallback: the item's locked flag decides the state, and
        // the locally saved copy is opened if present. Unknown ids are ignored.
        switch (requestId) {
            case LOCK_CONFLICT:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
            case IS_LOCKED_CONFLICT:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
            case GET_CONFLICT_DETAILS:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        //Exit from app
        ((BaseActivity)mContext).exitFromAppOnAuthorizationExpired();
    }

    /**
     * Inner class, so it reads and writes the outer fields; mIsConflictLock is read on the
     * background thread when the task runs, not when it is built.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {
        private boolean isConflictEditable;
        private int bgProcessReqId;
        ConflictVersion conflict;

        /**
         * Used for SAVE_LAUNCH_CONFLICT with a version fetched from the server.
         */
        public ConflictLaunchAsyncTask(int bgProcessReqId, ConflictVersion mConflictVersion, boolean isConflictEditable) {
            this.bgProcessReqId = bgProcessReqId;
            this.isConflictEditable = isConflictEditable; //Indicates conflict edit access right.
            this.conflict = mConflictVersion; //Conflict Version
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
        }

        /**
         * Used for LAUNCH_EXISTING_CONFLICT; conflict stays null until getExistingConflict loads
         * it.
         */
        public ConflictLaunchAsyncTask(int bgProcessReqId, boolean isConflictEditable) {
            this.bgProcessReqId = bgProcessReqId;
            this.isConflictEditable = isConflictEditable; //Indicates conflict edit access right.
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any other id leaves conflict untouched, so onPostExecute launches nothing for a
            // constructor without a version.
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {//Launch existing (saved ) conflict background process e.g.: Saved conflict on no internet.
                getExistingConflict();
            } else if (SAVE_LAUNCH_CONFLICT == bgProcessReqId) {
                saveUpdatedConflict();
            }
            return null;
        }

        /**
         * Sets view type 1, deletes any stored record with the same CId, and then inserts the
         * fetched one. conflict is replaced by the object insertNewConflict returns, so the flags
         * are applied to the stored version that gets launched.
         */
        private void saveUpdatedConflict() {
            if (conflict != null) {
                conflict.setViewType(1);
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                //First delete existing conflict record
                if (mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    baseDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());
                }
                //Insert New conflict
                conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                //Set conflict editable boolean
                conflict.setConflictEditable(isConflictEditable);
                //Set Conflict locked boolean
                conflict.setLockConflictEditable(mIsConflictLock);
            }
        }

        /**
         * Existence is checked again because the task runs after launchSavedConflict's own check;
         * if the record is gone, conflict stays null and nothing opens.
         */
        private void getExistingConflict() {
            if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {

                BaseDBHelper baseDBHelper = new BaseDBHelper();
                conflict =
                        baseDBHelper.getConflictFromDB(mContext, mSelectedConfItem.getCid(), false);
                //Set conflict editable boolean
                if (conflict != null) {
                    conflict.setConflictEditable(isConflictEditable);
                    //Set Conflict locked boolean
                    conflict.setLockConflictEditable(mIsConflictLock);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the wait dialog is hidden before any activity starts.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            launchProcessConflict();
        }

        /**
         * A null conflict launches nothing. The story-on-one-page path keeps the flags set in the
         * background, while the other path recomputes edit mode from access rights.
         */
        private void launchProcessConflict() {
            if (conflict != null) {
                if (mSelectedConfItem.isViewInStoryOnOnePage()) {
                    Intent storyOnOnePage = new Intent(mContext, StoryOnOnePageActivity.class);
                    // Analysis method 1 selects the QPCC variant of the one-page story; any other
                    // value keeps StoryOnOnePageActivity.
                    if (conflict.getAnalysisMethod() == 1) {
                        storyOnOnePage.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                    } else {
                        storyOnOnePage.setClass(mContext, StoryOnOnePageActivity.class);
                    }
                    storyOnOnePage.putExtra("conflict_data", conflict);
                    mContext.startActivity(storyOnOnePage);
                } else {
                    // Overwrites mIsConflictEditable from the item's access right, which discards
                    // the lock-based value. The IS_CONFLICT_EDITABLE extra below uses the task's
                    // own isConflictEditable field instead.
                    AccessRightProcess objAccessRightProcess = new AccessRightProcess();
                    int conflictID = mSelectedConfItem.getRight();
                    String strConflictAR = objAccessRightProcess.getAccessRight(mContext, conflictID);
                    LocalLog.d("ACCESS_RIGHT", "" + strConflictAR);
                    //Check for access rights
                    if (strConflictAR.contains(mContext.getString(R.string.edit))) {
                        mIsConflictEditable = true;
                    } else {
                        mIsConflictEditable = false;
                    }
                    //Set conflict editable boolean
                    conflict.setConflictEditable(mIsConflictEditable);
                    //Set Conflict locked boolean
                    conflict.setLockConflictEditable(mIsConflictLock);
                    //Launch step's 1 screen
                    Intent loadStep1Intent = new Intent(mContext, Step1Activity.class);
                    // Step-one preferences are reset so the intro showcase and hints show again on
                    // the screen about to open.
                    Preferences.setStep1IntroShowcase(true);
                    Preferences.resetHintDisplayedStatus();
                    loadStep1Intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                    // Routing, for example: method 1 with view type 1 opens QPCCChatBotActivity,
                    // and method 1 otherwise opens QPCCStep1Activity. Another method with view
                    // type 1 opens ChatBotActivity, and anything else keeps Step1Activity.
                    if (conflict.getAnalysisMethod() == 1) {
                        if (conflict.getDecisionViewType() == 1) {
                            loadStep1Intent.setClass(mContext, QPCCChatBotActivity.class);
                        } else {
                            loadStep1Intent.setClass(mContext, QPCCStep1Activity.class);
                        }
                    } else {
                        if (conflict.getDecisionViewType() == 1) {
                            loadStep1Intent.setClass(mContext, ChatBotActivity.class);
                        }
                    }
                    // View type 1 marks the conflict as opened from a shared item;
                    // saveUpdatedConflict sets the same value on the conflict itself.
                    loadStep1Intent.putExtra("VIEW_TYPE", 1); // When user click on shared conflict
                    loadStep1Intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
                    loadStep1Intent.putExtra("conflict_data", conflict);
                    mContext.startActivity(loadStep1Intent);
                }
            }
        }
    }
}
