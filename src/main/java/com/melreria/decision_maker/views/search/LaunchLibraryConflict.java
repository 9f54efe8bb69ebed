/*
 * Opens a conflict chosen from the library, preferring a fresh copy from the server and falling
 * back to the copy in the local database. When online, a details request runs under
 * GET_CONFLICT_DETAILS. A successful reply is written to the database on a background task, while
 * an error falls back to the local copy. Both paths end in ConflictLaunchAsyncTask, which loads or
 * saves on a worker thread and then, on the main thread, starts the story, chat-bot or step-one
 * screen that matches the conflict. A wait dialog is shown while a request or task runs and is
 * hidden when it ends or fails.
 */
package com.melreria.decision_maker.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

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
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.utils.Preferences;

public class LaunchLibraryConflict implements CallbackInterface {

    private Context mContext;

    /**
     * Request codes that tell the network call and the two background jobs apart; only
     * GET_CONFLICT_DETAILS is answered in the callbacks.
     */
    private final int GET_CONFLICT_DETAILS = 4;
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;

    /**
     * Created lazily and shared by this class and its tasks for local existence checks.
     */
    private StepOneQueryHelper mStepOneQueryHelper;

    /**
     * Kept for the whole launch because the fallback and the final screen choice both read its cid
     * and story flag.
     */
    private Item mSelectedConfItem;

    public LaunchLibraryConflict(Context context) {
        this.mContext = context;
    }

    public void launchConflict(Item selectedConfItem) {

        this.mSelectedConfItem = selectedConfItem;

        // Offline launches skip the server and open the local copy directly, without showing the
        // wait dialog.
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO<>(LaunchLibraryConflict.this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(mSelectedConfItem.getId(), false);
        } else {
            launchSavedConflict();
        }

    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        if (requestCode == GET_CONFLICT_DETAILS)
            processConflictDetails(response);
    }

    @Override
    public void onError(int requestCode, Object error) {
        // A failed request still opens the conflict if a local copy exists. The wait dialog is
        // hidden first so the task can show its own.
        if(requestCode == GET_CONFLICT_DETAILS) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            launchSavedConflict();
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        ((BaseActivity) mContext).exitFromAppOnAuthorizationExpired();
    }

    private void processConflictDetails(RestResponse response) {
        if (response != null) {
            GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) response;
            // Success needs both the text status, compared ignoring case, and code 200. Any other
            // combination, a null response or a missing conflict version only hides the wait
            // dialog and opens nothing.
            if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) &&
                    200 == getConflictDetailsResponse.getStatusCode()) {

                ConflictVersion conflict;
                if ((conflict = getConflictDetailsResponse.getConflictVersion()) != null) {

                    saveConflictInDB(conflict);

                } else
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    private void saveConflictInDB(ConflictVersion conflict) {
        ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, conflict);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks rather than in
        // the default serial queue.
        conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void launchSavedConflict() {

        if (mStepOneQueryHelper == null)
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);

        // The existence check runs here on the calling thread, and again inside the task before
        // loading.
        if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
            ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT);
            conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utils.showToastInCenter(mContext.getString(R.string.conflict_not_exist_locally), mContext);
        }
    }

    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {

        private int bgProcessReqId;
        ConflictVersion conflict;

        /**
         * Used for the save path, where the downloaded conflict is what gets stored. The other
         * constructor leaves the conflict null until getExistingConflict loads it.
         */
        public ConflictLaunchAsyncTask(int getConflictResponse, ConflictVersion conflict) {
            this.bgProcessReqId = getConflictResponse;
            this.conflict = conflict;

            if (mStepOneQueryHelper == null)
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        public ConflictLaunchAsyncTask(int bgProcessReqId) {
            this.bgProcessReqId = bgProcessReqId;

            if (mStepOneQueryHelper == null)
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An unknown request id does nothing and leaves the conflict as given, so
            // onPostExecute launches only if a conflict was passed in.
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {
                getExistingConflict();
            } else {
                if (SAVE_LAUNCH_CONFLICT == bgProcessReqId) {
                    saveUpdatedConflict();
                }
            }

            return null;
        }

        private void getExistingConflict() {

            if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
                LocalLog.d("Conflict Cid", mSelectedConfItem.getCid() + "");
                BaseDBHelper baseHelper = new BaseDBHelper();
                conflict = baseHelper.getConflictFromDB(mContext, mSelectedConfItem.getCid(), false);
                if (conflict != null) {
                    // Library copies open read-only: not editable, but with the lock flag set.
                    conflict.setConflictEditable(false);
                    conflict.setLockConflictEditable(true);
                }
            }
        }

        private void saveUpdatedConflict() {
            if (conflict != null) {
                // The saved copy is marked view type 2, the same value passed as VIEW_TYPE when
                // launching.
                conflict.setViewType(2);

                BaseDBHelper baseDBHelper = new BaseDBHelper();
                // Any existing row with the same CId is deleted first, so the insert replaces it
                // instead of adding a duplicate.
                if (mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    baseDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());
                }
                // The conflict returned by the insert replaces the downloaded one, so the object
                // launched is the stored version.
                conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                conflict.setConflictEditable(false);
                conflict.setLockConflictEditable(true);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);

            launchProcessConflict();
        }

        private void launchProcessConflict() {

            if (conflict != null) {
                // In story view, analysis method 1 opens the QPCC story screen and any other value
                // opens the standard one; the conflict keeps its read-only flags.
                if (mSelectedConfItem.isViewInStoryOnOnePage()) {
                    Intent intent = new Intent(mContext, StoryOnOnePageActivity.class);

                    if(conflict.getAnalysisMethod() == 1)
                        intent.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                    else
                        intent.setClass(mContext, StoryOnOnePageActivity.class);

                    intent.putExtra("conflict_data", conflict);

                    mContext.startActivity(intent);
                } else {

                    // Both flags are cleared before one of the step or chat-bot screens opens.
                    conflict.setConflictEditable(false);
                    conflict.setLockConflictEditable(false);

                    Intent intent = new Intent(mContext, Step1Activity.class);

                    // The step-one intro showcase flag is set and hint statuses are reset before
                    // opening.
                    Preferences.setStep1IntroShowcase(true);
                    Preferences.resetHintDisplayedStatus();
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);

                    // Screen choice: method 1 with decision view type 1 opens QPCCChatBotActivity,
                    // and method 1 otherwise opens QPCCStep1Activity. Any other method with view
                    // type 1 opens ChatBotActivity, and otherwise the intent keeps Step1Activity
                    // from its construction.
                    if(conflict.getAnalysisMethod() == 1) {
                        if(conflict.getDecisionViewType() == 1)
                            intent.setClass(mContext, QPCCChatBotActivity.class);
                        else
                            intent.setClass(mContext, QPCCStep1Activity.class);
                    }else {
                        if (conflict.getDecisionViewType() == 1)
                            intent.setClass(mContext, ChatBotActivity.class);
                    }

                    intent.putExtra("VIEW_TYPE", 2);
                    intent.putExtra("conflict_data", conflict);

                    mContext.startActivity(intent);
                }
            }
        }

    }
}
