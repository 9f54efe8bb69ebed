/*
 * Carries one decision through the sharing check: the caller fills in the identifiers and analysis
 * method, and DecisionSharingValidation sets the two status flags.
 */
package com.melreria.lib.share;

public class SharingValidationBean {
    /**
     * Key used to find the conflict in the local database and inside the SQL checks.
     */
    private String  cid;
    /**
     * DecisionSharingValidation uses this only to request the conflict from the server when it is
     * not stored locally.
     */
    private int     id;
    /**
     * 0 means standard and 1 quantitative, matching DecisionSharingValidation's constants.
     */
    private int     analysisMethod;
    /**
     * The check only ever sets this and isSyncPending to true.
     */
    private boolean isStepsDataIncomplete;
    private int     itemPosition;
    private boolean isSyncPending;
    private String decisionTitle;

    public String getDecisionTitle() {
        return decisionTitle;
    }

    public void setDecisionTitle(String decisionTitle) {
        this.decisionTitle = decisionTitle;
    }

    public boolean isSyncPending() {
        return isSyncPending;
    }

    public void setSyncPending(boolean syncPending) {
        isSyncPending = syncPending;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public boolean isStepsDataIncomplete() {
        return isStepsDataIncomplete;
    }

    public void setStepsDataIncomplete(boolean stepsDataIncomplete) {
        isStepsDataIncomplete = stepsDataIncomplete;
    }


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnalysisMethod() {
        return analysisMethod;
    }

    public void setAnalysisMethod(int analysisMethod) {
        this.analysisMethod = analysisMethod;
    }
}
