/*
 * Checks whether decisions have complete step one and step two data before sharing, and reports
 * per-item flags to a SharingValidationCommunicator. canShareDecision stores the list and
 * communicator in fields that the inner AsyncTask later reads and changes. A single item whose
 * conflict is not stored locally is first fetched from the server behind a progress dialog.
 * onUpdate passes the response to a task that saves it, and that task then starts the checking
 * task. Otherwise the checking task starts at once: it runs SQL checks on a pool thread, then
 * dismisses any dialog and hands the updated list to the communicator.
 */
package com.melreria.lib.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ProgressBar;

import com.melreria.lib.R;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class DecisionSharingValidation implements CallbackInterface {

    /**
     * Shared by the database helpers, the network request and the progress dialog.
     */
    Context mContext;

    StepOneQueryHelper stepOneQueryHelper;

    /**
     * Replaced on each canShareDecision call and called from onPostExecute, on the main thread,
     * once the checks finish.
     */
    SharingValidationCommunicator validationCommunicator;

    /**
     * Created only by showDialog, in the single-item path that fetches from the server; the other
     * paths do not create it, hence the null checks before dismissing.
     */
    ProgressDialog progressDialog;

    /**
     * The caller's list itself: the checking task sets flags on these beans in place, and it reads
     * this field when it runs, not when it is created.
     */
    List<SharingValidationBean> validationItems;

    /**
     * Each serves both as the GenericDAO request code and as the mode of
     * ValidateIncompleteStepDataAsyncTask: CHECK_INCOMPLETE_DATA runs the checks, while
     * GET_CONFLICT_DETAILS saves a fetched conflict and then starts a check.
     */
    private final int CHECK_INCOMPLETE_DATA = 1;
    private final int GET_CONFLICT_DETAILS  = 2;

    /**
     * Compared with SharingValidationBean.getAnalysisMethod; an item with any other value gets
     * neither step check, so its flags stay as they were.
     */
    public final int DECISION_ANALYSIS_METHOD_STANDARD     = 0;
    public final int DECISION_ANALYSIS_METHOD_QUANTITATIVE = 1;

    public DecisionSharingValidation(Context context) {
        this.mContext         = context;
        this.stepOneQueryHelper = new StepOneQueryHelper(mContext);
    }

    /**
     * Null or empty input returns at once and the communicator is not called. With one item, a
     * conflict not stored locally under its cid is fetched by its numeric id first; with two or
     * more items nothing is fetched, so items missing locally are just marked incomplete.
     */
    public void canShareDecision(List<SharingValidationBean> items, SharingValidationCommunicator sharingValidationCommunicator) {
        this.validationItems      = items;
        this.validationCommunicator = sharingValidationCommunicator;
        if (validationItems == null || validationItems.isEmpty()) {
            return;
        } else if (validationItems.size() == 1) {
            if (stepOneQueryHelper.isConflictExist(validationItems.get(0).getCid())) {
                new ValidateIncompleteStepDataAsyncTask(CHECK_INCOMPLETE_DATA).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Shown before the request so progress is visible while the server answers;
                // onUpdate or the follow-up task dismisses it.
                showDialog();
                new GenericDAO<>(this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(
                        validationItems.get(0).getId(), false);
            }
        } else {
            new ValidateIncompleteStepDataAsyncTask(CHECK_INCOMPLETE_DATA).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onUpdate(int reqCode, RestResponse data) {
        // Only a GET_CONFLICT_DETAILS response with status Success, code 200 and a conflict
        // version leads on to saving and checking; every other outcome just closes the dialog, and
        // the communicator is not called.
        if (reqCode == GET_CONFLICT_DETAILS) {
            if (data != null) {
                // A response of any other type for this request code would throw
                // ClassCastException here.
                GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) data;
                if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) &&
                        200 == getConflictDetailsResponse.getStatusCode() &&
                        getConflictDetailsResponse.getConflictVersion() != null) {
                    new ValidateIncompleteStepDataAsyncTask(
                            GET_CONFLICT_DETAILS, getConflictDetailsResponse.getConflictVersion())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onError(int reqCode, Object data) {

    }

    @Override
    public void onAuthorizationTokenExpire() {

    }

    /**
     * Background worker with two modes chosen by bgProcessReqId; as an inner class it reads and
     * writes the enclosing instance's fields.
     */
    class ValidateIncompleteStepDataAsyncTask extends AsyncTask<Void, Void, Void> {
        int bgProcessReqId;

        /**
         * Set and used only in GET_CONFLICT_DETAILS mode; null otherwise.
         */
        ConflictVersion conflict;

        public ValidateIncompleteStepDataAsyncTask(int bgProcessReqId, ConflictVersion conflict) {
            this.bgProcessReqId = bgProcessReqId;
            this.conflict       = conflict;
        }

        public ValidateIncompleteStepDataAsyncTask(int bgProcessReqId) {
            this.bgProcessReqId = bgProcessReqId;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (bgProcessReqId == GET_CONFLICT_DETAILS) {
                saveUpdatedMyConflict(conflict);
            } else {
                int i = 0;
                try {
                    // Flags are only set to true here, never cleared, so a true value already on a
                    // bean survives. Example: a standard item with empty step one columns gets
                    // stepsDataIncomplete true, and syncPending true as well if its conflict is
                    // marked synchronized.
                    for (i = 0; i < validationItems.size(); i++) {
                        if (stepOneQueryHelper.isConflictExist(validationItems.get(i).getCid())) {
                            if (validationItems.get(i).getAnalysisMethod() ==
                                    DECISION_ANALYSIS_METHOD_STANDARD) {
                                // The || short-circuits, so the step two queries run only when
                                // step one passes.
                                if (isStepOneContentsEmpty(validationItems.get(i).getCid()) ||
                                        isStepTwoContentsEmpty(validationItems.get(i).getCid())) {
                                    validationItems.get(i).setStepsDataIncomplete(true);
                                    if (stepOneQueryHelper
                                            .isConflictSynchronized(validationItems.get(i).getCid())) {
                                        validationItems.get(i).setSyncPending(true);
                                    }
                                }
                            } else if (validationItems.get(i).getAnalysisMethod() ==
                                    DECISION_ANALYSIS_METHOD_QUANTITATIVE) {
                                if (isStepOneContentsEmptyForQPCC(validationItems.get(i).getCid()) ||
                                        isStepTwoContentsEmptyForQPCC(validationItems.get(i).getCid())) {
                                    validationItems.get(i).setStepsDataIncomplete(true);
                                    if (stepOneQueryHelper
                                            .isConflictSynchronized(validationItems.get(i).getCid())) {
                                        validationItems.get(i).setSyncPending(true);
                                    }
                                }
                            }
                        } else {
                            // A conflict missing from the local database counts as incomplete,
                            // without the sync-pending flag.
                            validationItems.get(i).setStepsDataIncomplete(true);
                        }
                    }
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. After a save, a new task in check mode takes over, and by
            // then isConflictExist finds the saved conflict locally.
            if (bgProcessReqId == GET_CONFLICT_DETAILS) {
                new ValidateIncompleteStepDataAsyncTask(CHECK_INCOMPLETE_DATA).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (progressDialog != null) {
                    dismissDialog();
                }
                // The same list the caller passed in, now carrying the flags set in
                // doInBackground.
                validationCommunicator.isStepOneTwoDataIncomplete(validationItems);
            }
        }
    }

    /**
     * Does nothing when no dialog was created.
     */
    void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showDialog(){
        // The null title and message give way to the custom spinner layout set next.
        progressDialog = ProgressDialog.show(mContext, null, null);
        progressDialog.setContentView(R.layout.circular_progress);
        ProgressBar mProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        // Context.getColor exists only from API 23 (M), so older devices go through Resources;
        // both branches tint the spinner with colorPrimaryDark.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressBar.getIndeterminateDrawable()
                    .setColorFilter(mContext.getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            mProgressBar.getIndeterminateDrawable()
                    .setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // A transparent window leaves only the tinted spinner visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Writes a fetched conflict into the local database, replacing any stored copy while keeping
     * the blame and discovery fields that copy held.
     */
    private void saveUpdatedMyConflict(ConflictVersion conflict) {
        try {
            if (conflict != null) {
                conflict.setViewType(0);
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                if (!stepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    baseDBHelper.insertNewConflict(mContext, conflict, false);
                } else {
                    // Read before the delete below; after it these values would no longer be in
                    // the database to copy.
                    ConflictVersion existingConflictVersion =
                            baseDBHelper.getConflictFromDB(mContext, conflict.getCId(), false);

                    baseDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());

                    // The four values come from the stored copy, so the server version does not
                    // overwrite them.
                    conflict.setBlamed(existingConflictVersion.getBlamed());
                    conflict.setBlamedTo(existingConflictVersion.getBlamedTo());
                    conflict.setIsDiscovered(existingConflictVersion.getIsDiscovered());

                    conflict.setBlamedToName(existingConflictVersion.getBlamedToName());
                    baseDBHelper.insertNewConflict(mContext, conflict, false);
                }
            } else {
                dismissDialog();
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Selects gap, impact and ude of the problem rows under the current (is_history = 0) conflict
     * whose hm_c_id matches cid, and lets the helper judge whether they are empty; cid goes
     * through escapeSql because it is joined into the SQL text.
     */
    boolean isStepOneContentsEmpty(String cid) {
        String stepOneValidationQuery =
                "select gap, impact, ude from problem where problem.cv_id in " +
                        "(select cv_id from conflict_version where conflict_version.c_id in " +
                        "(select c_id from conflictm where is_history = 0 and hm_c_id ='" + escapeSql(cid) +
                        "'))";
        List<String> columnNames = new ArrayList<>();
        columnNames.add("gap");
        columnNames.add("impact");
        columnNames.add("ude");
        return stepOneQueryHelper.isStepOneTwoContentsEmpty(stepOneValidationQuery, columnNames);
    }

    /**
     * Builds the same query and column list as isStepOneContentsEmpty, so both give the same
     * result for a given cid.
     */
    boolean isStepOneContentsEmptyForQPCC(String cid) {
        String stepOneValidationQuery =
                "select gap, impact, ude from problem where problem.cv_id in " +
                        "(select cv_id from conflict_version where conflict_version.c_id in " +
                        "(select c_id from conflictm where is_history = 0 and hm_c_id ='" + escapeSql(cid) +
                        "'))";
        List<String> columnNames = new ArrayList<>();
        columnNames.add("gap");
        columnNames.add("impact");
        columnNames.add("ude");
        return stepOneQueryHelper.isStepOneTwoContentsEmpty(stepOneValidationQuery, columnNames);
    }

    /**
     * Runs two checks on the type 1 rules of the conflict's problems: first goal and threat, then
     * strategy, tactic and risk of the ways under those rules. If the first check finds incomplete
     * data, it returns true and skips the second query.
     */
    boolean isStepTwoContentsEmpty(String cid) {

        String goalValidationQuery =
                "select  rules.goal, rules.threat from problem INNER JOIN rules ON problem.p_id = " +
                        "rules.p_id and rules.type = 1" +
                        " and rules.p_id in (select problem.p_id from problem where " +
                        "problem.cv_id in (select conflict_version.cv_id from conflict_version " +
                        "where conflict_version.c_id in (select c_id from conflictm where " +
                        "is_history = 0 and hm_c_id = '" + escapeSql(cid) + "')))";

        List<String> columnNames = new ArrayList<>();
        columnNames.add("goal");
        columnNames.add("threat");
        boolean isDataIncomplete =
                stepOneQueryHelper.isStepOneTwoContentsEmpty(goalValidationQuery, columnNames);
        if (isDataIncomplete) {
            return isDataIncomplete;
        }

        // The join condition is a scalar subquery that yields rules.rl_id when the rule's type is
        // 1 and NULL otherwise; NULL equals nothing, so only ways under type 1 rules join.
        String wayValidationQuery = "select ways.strategy, ways.tactic, ways.risk from problem " +
                "INNER JOIN rules ON problem.p_id = rules.p_id INNER JOIN ways ON (select " +
                "rules.rl_id where " + "rules.type= 1" + ")= ways.rl_id where " +
                "rules.p_id in(select problem.p_id from problem where problem.cv_id in " +
                "(select conflict_version.cv_id from conflict_version where " +
                "conflict_version.c_id in (select c_id from conflictm where is_history = 0 " +
                "and hm_c_id = '" + escapeSql(cid) + "')))";

        // A new list, so the goal columns are not checked again with the way columns.
        columnNames = new ArrayList<>();
        columnNames.add("strategy");
        columnNames.add("tactic");
        columnNames.add("risk");
        return stepOneQueryHelper.isStepOneTwoContentsEmpty(wayValidationQuery, columnNames);
    }

    /**
     * Same goal check as isStepTwoContentsEmpty, but the ways check covers only tactic, so a
     * missing strategy or risk does not mark a quantitative decision incomplete; both results are
     * logged.
     */
    boolean isStepTwoContentsEmptyForQPCC(String cid) {

        String goalValidationQuery =
                "select rules.goal, rules.threat from problem INNER JOIN rules ON problem.p_id = " +
                        "rules.p_id and rules.type = 1" +
                        " and rules.p_id in (select problem.p_id from problem where " +
                        "problem.cv_id in (select conflict_version.cv_id from conflict_version " +
                        "where conflict_version.c_id in (select c_id from conflictm " +
                        "where is_history = 0 and hm_c_id = '" + escapeSql(cid) + "')))";

        List<String> columnNames = new ArrayList<>();
        columnNames.add("goal");
        columnNames.add("threat");
        boolean isDataIncomplete =
                stepOneQueryHelper.isStepOneTwoContentsEmpty(goalValidationQuery, columnNames);
        LocalLog.d("isStepTwoContentsEmptyForQPCC()", "isDataIncomplete : " + isDataIncomplete);
        if (isDataIncomplete) {
            return isDataIncomplete;
        }

        String wayValidationQuery = "select ways.tactic from problem INNER JOIN rules ON " +
                "problem.p_id = rules.p_id INNER JOIN ways ON (select rules.rl_id where " +
                "rules.type= 1" + ")= ways.rl_id where rules.p_id in" +
                "(select problem.p_id from problem where problem.cv_id in " +
                "(select conflict_version.cv_id from conflict_version where " +
                "conflict_version.c_id in (select c_id from conflictm where is_history = 0 " +
                "and hm_c_id = '" + escapeSql(cid) + "')))";

        columnNames = new ArrayList<>();
        columnNames.add("tactic");
        isDataIncomplete = stepOneQueryHelper.isStepOneTwoContentsEmpty(wayValidationQuery, columnNames);
        LocalLog.d("isStepTwoContentsEmptyForQPCC()", "isStepOneTwoContentsEmpty : " + isDataIncomplete);
        return isDataIncomplete;
    }
}
