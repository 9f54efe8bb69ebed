/*
 * Coordinates the per-step query helpers to insert, update, read and delete a conflict whose data
 * is spread over the step one to step five tables. Every method builds fresh helpers from the
 * given Context, and the class keeps no state between calls. Whole-conflict deletes run by
 * conflict id from step five down to step one and stop at the first step that reports failure. The
 * per-rule deletes instead use the primary keys held in a ConflictVersion's rules, nodes,
 * resolutions, yes-buts, ways and methods, and they touch step one only after every rule was fully
 * removed.
 */
package com.melreria.lib.db_helpers;

import android.content.Context;

import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_four.StepFourQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_three.StepThreeQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.dashboard.history.Datum;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_four.YesBut;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_three.Resolution;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;

public class BaseDBHelper {

    /**
     * function to insert new conflict
     *
     * @param conflictVersion conflictVersion object
     */
    public ConflictVersion insertNewConflict(Context mContext, ConflictVersion conflictVersion, boolean isDownloadConflict) {
        /**--------------- Step 1 ---------------------- **/
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        // Only steps one and two are written by this method, and the step-two helper receives the
        // object returned by step one rather than the original argument.
        conflictVersion = stepOneQueryHelper.insertConflict(mContext, conflictVersion, isDownloadConflict);

        /**--------------- Step 2 ---------------------- **/
        StepTwoQueryHelper stepTwoQueryHelper = new StepTwoQueryHelper(mContext);
        conflictVersion = stepTwoQueryHelper.insertStepTwo(conflictVersion);
        return conflictVersion;
    }

    /**
     * function to update conflict
     *
     * @param conflictVersion conflictVersion object
     */
    public ConflictVersion updateConflict(Context mContext, ConflictVersion conflictVersion, int isEditableConflict) {
        // One step-one helper is reused for the five step-one updates below and for the final
        // sync-status write.
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        // Each update's return value is the input of the next, so the calls form a chain; any
        // change to the object made by one update is visible to the ones after it.
        conflictVersion = stepOneQueryHelper.updateConflictM(conflictVersion);
        conflictVersion = stepOneQueryHelper.updateConflictVersion(conflictVersion);
        conflictVersion = stepOneQueryHelper.updateAuthorDetails(conflictVersion);
        conflictVersion = stepOneQueryHelper.updateEditBy(conflictVersion);
        conflictVersion = stepOneQueryHelper.updateStepOne(conflictVersion);
        /**--------------- Step 2 ---------------------- **/
        StepTwoQueryHelper stepTwoQueryHelper = new StepTwoQueryHelper(mContext);
        conflictVersion = stepTwoQueryHelper.updateStepTwoRules(conflictVersion);

        /**--------------- Step 3 ---------------------- **/
        StepThreeQueryHelper stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
        conflictVersion = stepThreeQueryHelper.updateStepThreeResolution(conflictVersion);

        /**--------------- Step 5 ---------------------- **/
        StepFiveQueryHelper stepFiveQueryHelper = new StepFiveQueryHelper(mContext);
        conflictVersion = stepFiveQueryHelper.updateStepFiveNode(conflictVersion);

        // Only 0 passes sync status 0; every other value, such as 1 or -1, passes 1.
        if (isEditableConflict == 0) {
            stepOneQueryHelper.updateSyncDBStatus(conflictVersion.getId(), conflictVersion.getCId(), 0);
        } else {
            stepOneQueryHelper.updateSyncDBStatus(conflictVersion.getId(), conflictVersion.getCId(), 1);
        }

        return conflictVersion;
    }

    /**
     * function to delete conflict from Local Database
     */
    public boolean deleteConflict(Context mContext, String cId, int hId) {
        /**--------------- Step 1 ---------------------- **/
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        // steps are deleted in order 5 to 1, stopping at the first failure
        boolean isDeleted = stepOneQueryHelper.isConflictExist(cId)
                && deleteStep5Data(mContext, cId)
                && deleteStep4Data(mContext, cId)
                && deleteStep3Data(mContext, cId)
                && deleteStep2Data(mContext, cId)
                && deleteStep1Data(mContext, cId);

        // The history row is removed for any hId other than -1, even when isDeleted is false
        // because the conflict was missing or a step failed.
        if (hId != -1) {
            stepOneQueryHelper.deleteConflictWithHistory(hId);
        }

        return isDeleted;
    }

    /**
     * lock and unlock editable conflict
     */
    public boolean setEditableAndLockEditableConflict(Context mContext, ConflictVersion conflictVersion) {
        boolean update;

        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        // Pure delegation: the step-one helper's boolean is returned unchanged.
        update = stepOneQueryHelper.setEditableAndLockEditableConflict(conflictVersion);

        return update;
    }

    /**
     * delete conflict looked up by its history id
     */
    public boolean deleteConflictForPushNotification(Context mContext, int historyId) {
        /**--------------- Step 1 ---------------------- **/
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        // The conflict id is looked up from the history id, and the isConflictExist check below
        // decides whether any step data is deleted for it.
        String cId = stepOneQueryHelper.isConflictExistById(historyId);

        // steps are deleted in order 5 to 1, stopping at the first failure
        boolean isDeleted = stepOneQueryHelper.isConflictExist(cId)
                && deleteStep5Data(mContext, cId)
                && deleteStep4Data(mContext, cId)
                && deleteStep3Data(mContext, cId)
                && deleteStep2Data(mContext, cId)
                && deleteStep1Data(mContext, cId);

        // As in deleteConflict, the history row is removed for any id other than -1, whatever the
        // outcome of the step deletes.
        if (historyId != -1) {
            stepOneQueryHelper.deleteConflictWithHistory(historyId);
        }

        return isDeleted;
    }

    /**
     * delete conflict without conflict history
     */
    public boolean deleteConflictWithOutHistory(Context mContext, String cId) {
        // Stays false when the conflict does not exist, so a missing conflict returns false
        // without touching any table.
        boolean isAllDeleted = false;
        // true only while every rule processed so far was fully deleted
        boolean isAllNodeDeleted = false;

        /**--------------- Step 1 ---------------------- **/
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        if (stepOneQueryHelper.isConflictExist(cId)) {
            // The conflict is loaded with isFetchHistory false, and its rules supply the primary
            // keys used by the per-row deletes below.
            ConflictVersion conflict = stepOneQueryHelper.getConflictFromDB(mContext, cId, false);
            int step5DeleteOK, step4DeleteOK, step3DeleteOK, step2DeleteOK;
            int ruleCount = 0, deletedRuleCount = 0;

            // A failing step skips the remaining steps of that rule only; the loop goes on to the
            // next rule. With an empty rule list the flag never becomes true, so step one is not
            // deleted and the method returns false.
            for (Rule rl : conflict.getRules()) {
                ruleCount++;
                step5DeleteOK = 0;
                step4DeleteOK = 0;
                step3DeleteOK = 0;
                step2DeleteOK = 0;

                /**--------------- Step 5 ---------------------- **/
                if (deleteStep5DataForHistory(mContext, rl.getNode())) {
                    step5DeleteOK = 1;
                } else {
                    isAllNodeDeleted = false;
                    continue;
                }

                /**--------------- Step 4 ---------------------- **/
                if (deleteStep4DataForHistory(mContext, conflict.getCId(), rl.getResolution().getYesBut())) {
                    step4DeleteOK = 1;
                } else {
                    isAllNodeDeleted = false;
                    continue;
                }

                /**--------------- Step 3 ---------------------- **/
                if (deleteStep3DataForHistory(mContext, conflict.getCId(), rl.getResolution())) {
                    step3DeleteOK = 1;
                } else {
                    isAllNodeDeleted = false;
                    continue;
                }

                /**--------------- Step 2 ---------------------- **/
                if (deleteStep2DataForHistory(mContext, conflict.getCId(), rl)) {
                    step2DeleteOK = 1;
                } else {
                    isAllNodeDeleted = false;
                    continue;
                }

                if (step5DeleteOK == 1 && step4DeleteOK == 1 && step3DeleteOK == 1 && step2DeleteOK == 1) {
                    deletedRuleCount++;
                    // Example with 3 rules where rule 2 fails: after rule 1 the counts are 1 of 1
                    // and the flag is true; rule 2 sets it false; after rule 3 the counts are 2 of
                    // 3 and it stays false. The flag is therefore true after the loop only when
                    // every rule succeeded.
                    isAllNodeDeleted = deletedRuleCount == ruleCount;
                }
            }

            /**--------------- Step 1 ---------------------- **/
            if (isAllNodeDeleted && deleteStep1DataForHistory(mContext, conflict, false)) {
                // Step one is deleted with isDeletedWithSingle false here, and only after every
                // rule's steps two to five were removed.
                isAllDeleted = true;
            } else {
                isAllDeleted = false;
            }
        }

        return isAllDeleted;
    }

    /**
     * function to delete problem, edited by, author, conflict_version, conflict master
     */
    private boolean deleteStep1Data(Context mContext, String conflictId) {

        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        boolean isConflictMasterDeleted, isConflictVersionDeleted, isAuthorDeleted, isEditedByDeleted, isProblemDeleted;

        // All five step-one deletes run regardless of earlier results. The problem, edited-by and
        // author results are only logged, and only the version and master deletes decide the
        // return value.
        isProblemDeleted = stepOneQueryHelper.deleteStep1ProblemData(conflictId);
        LocalLog.d("isProblemDeleted : ", "" + isProblemDeleted);
        isEditedByDeleted = stepOneQueryHelper.deleteStep1EditedByData(conflictId);
        LocalLog.d("isEditedByDeleted", "" + isEditedByDeleted);
        isAuthorDeleted = stepOneQueryHelper.deleteStep1AuthorData(conflictId);
        LocalLog.d("isAuthorDeleted", "" + isAuthorDeleted);
        isConflictVersionDeleted = stepOneQueryHelper.deleteStep1ConflictVersionData(conflictId);
        LocalLog.d("isConflictVersionDeleted", "" + isConflictVersionDeleted);
        isConflictMasterDeleted = stepOneQueryHelper.deleteStep1ConflictMasterData(conflictId);
        LocalLog.d("isConflictMasterDeleted", "" + isConflictMasterDeleted);

        // A false result here makes the chain in deleteConflict and
        // deleteConflictForPushNotification return false.
        return isConflictVersionDeleted && isConflictMasterDeleted;

    }

    /**
     * function to delete way, rule
     */
    private boolean deleteStep2Data(Context mContext, String conflictId) {

        StepTwoQueryHelper stepTwoQueryHelper = new StepTwoQueryHelper(mContext);

        // rules are only deleted once the ways are gone
        return stepTwoQueryHelper.deleteStep2WaysData(conflictId)
                && stepTwoQueryHelper.deleteStep2RulesData(conflictId);

    }

    /**
     * function to delete method, resolution
     */
    private boolean deleteStep3Data(Context mContext, String conflictId) {

        StepThreeQueryHelper stepThreeQueryHelper = new StepThreeQueryHelper(mContext);

        // resolutions are only deleted once the methods are gone
        return stepThreeQueryHelper.deleteStep3MethodsData(conflictId)
                && stepThreeQueryHelper.deleteStep3ResolutionData(conflictId);

    }

    /**
     * function to delete yesBut
     */
    private boolean deleteStep4Data(Context mContext, String conflictId) {

        StepFourQueryHelper stepFourQueryHelper = new StepFourQueryHelper(mContext);

        boolean isYesButDeleted;

        isYesButDeleted = stepFourQueryHelper.deleteStep4Data(conflictId);

        return isYesButDeleted;

    }

    /**
     * function to delete node
     */
    private boolean deleteStep5Data(Context mContext, String conflictId) {

        StepFiveQueryHelper stepFiveQueryHelper = new StepFiveQueryHelper(mContext);

        boolean isNodeDeleted;

        // The step-five helper returns true only when at least one node row was removed, so a
        // conflict without nodes stops the whole delete chain at its first step.
        isNodeDeleted = stepFiveQueryHelper.deleteStep5Data(conflictId);

        return isNodeDeleted;

    }

    /**
     * function to get conflict from DB using conflictId
     */
    public ConflictVersion getConflictFromDB(Context mContext, String cId, boolean isFetchHistory) {
        ConflictVersion conflict;
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        // The isFetchHistory flag is passed through to the step-one helper unchanged.
        conflict = stepOneQueryHelper.getConflictFromDB(mContext, cId, isFetchHistory);

        return conflict;
    }

    /**
     * function to insert conflict version history
     */
    public ConflictVersion insertConflictVersionHistory(Context mContext, Datum history, ConflictVersion _conflictVersion) {

        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        // The returned version replaces the argument, and its master and version primary keys are
        // logged below.
        _conflictVersion = stepOneQueryHelper.insertConflictHistory(history, _conflictVersion);

        LocalLog.d("CONFLICT_MASTER_PK_ID", "" + _conflictVersion.getPkCId());
        LocalLog.d("CONFLICT_PK_ID", "" + _conflictVersion.getPkCvId());

        return _conflictVersion;
    }

    /**
     * function to delete conflict history
     */
    public boolean deleteConflictHistory(Context mContext, Datum history, ConflictVersion conflictVersion) {
        boolean isStep1DataDeleted = false;
        boolean isHistoryDeleted = false;
        // true only while every rule processed so far was fully deleted
        boolean isAllNodeDeleted = false;

        /**--------------- Step 1 ---------------------- **/
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);
        // When the history row does not exist, nothing is deleted and false is returned.
        if (!stepOneQueryHelper.isConflictHistoryExist(conflictVersion.getId(), history.getId())) {
            return false;
        }

        int step5DeleteOK, step4DeleteOK, step3DeleteOK, step2DeleteOK;
        int ruleCount = 0, deletedRuleCount = 0;
        // The same per-rule loop as in deleteConflictWithOutHistory, but the primary keys come
        // from the version passed in, not from one loaded from the database.
        for (Rule rl : conflictVersion.getRules()) {
            ruleCount++;
            step5DeleteOK = 0;
            step4DeleteOK = 0;
            step3DeleteOK = 0;
            step2DeleteOK = 0;

            /**--------------- Step 5 ---------------------- **/
            if (deleteStep5DataForHistory(mContext, rl.getNode())) {
                step5DeleteOK = 1;
            } else {
                isAllNodeDeleted = false;
                continue;
            }
            /**--------------- Step 4 ---------------------- **/
            if (deleteStep4DataForHistory(mContext, conflictVersion.getCId(), rl.getResolution().getYesBut())) {
                step4DeleteOK = 1;
            } else {
                isAllNodeDeleted = false;
                continue;
            }

            /**--------------- Step 3 ---------------------- **/
            if (deleteStep3DataForHistory(mContext, conflictVersion.getCId(), rl.getResolution())) {
                step3DeleteOK = 1;
            } else {
                isAllNodeDeleted = false;
                continue;
            }
            /**--------------- Step 2 ---------------------- **/
            if (deleteStep2DataForHistory(mContext, conflictVersion.getCId(), rl)) {
                step2DeleteOK = 1;
            } else {
                isAllNodeDeleted = false;
                continue;
            }

            if (step5DeleteOK == 1 && step4DeleteOK == 1 && step3DeleteOK == 1 && step2DeleteOK == 1) {
                deletedRuleCount++;
                isAllNodeDeleted = deletedRuleCount == ruleCount;
            }
        }

        // With no rules, or when any rule failed a step, neither step one nor the history row
        // is deleted and false is returned.
        if (isAllNodeDeleted) {
            /**--------------- Step 1 ---------------------- **/
            if (deleteStep1DataForHistory(mContext, conflictVersion, true)) {
                // Step one is deleted with isDeletedWithSingle true on this path.
                isStep1DataDeleted = true;
            } else {
                isStep1DataDeleted = false;
            }

            if (isStep1DataDeleted) {
                // The history row is removed only after step one succeeded, so a failure there
                // leaves the history row in place and returns false.
                isHistoryDeleted = deleteConflictHistory(mContext, conflictVersion.getId(), history.getId());
            } else {
                isHistoryDeleted = false;
            }
        }
        return isHistoryDeleted;
    }

    /**
     * fun:- to delete conflict history
     */
    private boolean deleteConflictHistory(Context mContext, int conflictId, int historyId) {

        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        boolean isHistoryDeleted;

        // Both ids are forwarded unchanged, and the helper's boolean is the result.
        isHistoryDeleted = stepOneQueryHelper.deleteConflictHistory(conflictId, historyId);

        return isHistoryDeleted;
    }

    /**
     * @param mContext            context
     * @param conflict            conflict
     * @param isDeletedWithSingle boolean
     * @return boolean
     */
    private boolean deleteStep1DataForHistory(Context mContext, ConflictVersion conflict, boolean isDeletedWithSingle) {

        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(mContext);

        boolean isConflictMasterDeleted, isConflictVersionDeleted, isAuthorDeleted, isEditedByDeleted, isProblemDeleted;

        // Each step-one row is addressed by the conflict id together with that row's own primary
        // key. getEditBy() and getAuthor() are dereferenced, so both must be non-null.
        isProblemDeleted = stepOneQueryHelper.deleteStep1ProblemDataForHistory(conflict.getCId(), conflict.getpId());

        LocalLog.d("isProblemDeleted : ", "" + isProblemDeleted);
        isEditedByDeleted = stepOneQueryHelper.deleteStep1EditedByDataForHistory(conflict.getCId(), conflict.getEditBy().getPkEBId());

        LocalLog.d("isEditedByDeleted", "" + isEditedByDeleted);
        isAuthorDeleted = stepOneQueryHelper.deleteStep1AuthorDataForHistory(conflict.getCId(), conflict.getAuthor().getPkAId());

        LocalLog.d("isAuthorDeleted", "" + isAuthorDeleted);
        isConflictVersionDeleted = stepOneQueryHelper.deleteStep1ConflictVersionDataForHistory(conflict.getCId(), conflict.getPkCvId());

        LocalLog.d("isConflictVersionDeleted", "" + isConflictVersionDeleted);
        // isDeletedWithSingle is forwarded to the master delete: it is true when called from
        // deleteConflictHistory and false when called from deleteConflictWithOutHistory.
        isConflictMasterDeleted = stepOneQueryHelper.deleteStep1ConflictMasterDataForHistory(conflict.getCId(), conflict.getPkCId(), isDeletedWithSingle);

        LocalLog.d("isConflictMasterDeleted", "" + isConflictMasterDeleted);

        // As in deleteStep1Data, only the version and master results count toward the returned
        // value.
        return isConflictVersionDeleted && isConflictMasterDeleted;
    }

    /**
     * function to delete way, rule
     */
    private boolean deleteStep2DataForHistory(Context mContext, String conflictId, Rule rule) {

        StepTwoQueryHelper stepTwoQueryHelper = new StepTwoQueryHelper(mContext);

        boolean isRuleDeleted;

        // The results of the individual way deletes are ignored, so only the rule delete decides
        // this step's outcome.
        for (Way way : rule.getWays()) {
            stepTwoQueryHelper.deleteStep2WaysDataForHistory(conflictId, way.getPkWId());
        }
        isRuleDeleted = stepTwoQueryHelper.deleteStep2RulesDataForHistory(conflictId, rule.getPkRLId());

        return isRuleDeleted;

    }

    /**
     * function to delete method, resolution
     */
    private boolean deleteStep3DataForHistory(Context mContext, String conflictId, Resolution resolution) {

        StepThreeQueryHelper stepThreeQueryHelper = new StepThreeQueryHelper(mContext);

        boolean isResolutionDeleted;

        // The results of the individual method deletes are ignored, so only the resolution delete
        // decides this step's outcome.
        for (Method method : resolution.getMethods()) {
            stepThreeQueryHelper.deleteStep3MethodsDataForHistory(conflictId, method.getPkMId());
        }
        isResolutionDeleted = stepThreeQueryHelper.deleteStep3ResolutionDataForHistory(conflictId, resolution.getPkRSId());

        return isResolutionDeleted;

    }

    /**
     * @param mContext   context
     * @param conflictId string
     * @param yesBut     yesBut
     * @return boolean
     */
    private boolean deleteStep4DataForHistory(Context mContext, String conflictId, YesBut yesBut) {

        StepFourQueryHelper stepFourQueryHelper = new StepFourQueryHelper(mContext);

        boolean isYesButDeleted;

        // The yes-but row is chosen by its primary key, and yesBut must be non-null.
        isYesButDeleted = stepFourQueryHelper.deleteStep4DataForHistory(conflictId, yesBut.getPkYBId());
        return isYesButDeleted;

    }

    /**
     * @param mContext context
     * @param node     node
     * @return boolean
     */
    private boolean deleteStep5DataForHistory(Context mContext, Node node) {

        StepFiveQueryHelper stepFiveQueryHelper = new StepFiveQueryHelper(mContext);

        boolean isNodeDeleted;

        // Unlike deleteStep5Data, the helper treats zero deleted rows as success, so a node whose
        // key matches no row does not stop the per-rule loop.
        isNodeDeleted = stepFiveQueryHelper.deleteStep5DataForHistory(node.getPkNId());

        return isNodeDeleted;

    }
}
