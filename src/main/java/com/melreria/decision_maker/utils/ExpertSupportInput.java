/*
 * Carries two mutable values, a shared-decision flag and a feedback text, through getters and
 * setters with no checks. The flag defaults to false and the text to null.
 */
package com.melreria.decision_maker.utils;

public class ExpertSupportInput {
    private boolean isDecisionShared;
    private String feedbackDescription;


    public boolean isDecisionShared() {
        return isDecisionShared;
    }

    public void setDecisionShared(boolean isDecisionShared) {
        this.isDecisionShared = isDecisionShared;
    }

    public String getFeedbackDescription() {
        return feedbackDescription;
    }

    public void setFeedbackDescription(String feedbackDescription) {
        this.feedbackDescription = feedbackDescription;
    }

}
