/*
 * One row of the plan comparison: a feature's name and whether the free plan and the paid plan
 * include it, fixed at construction.
 */
package com.melreria.decision_maker.views.in_app_purchase;

public class FeatureDetails {

    private String featureName;
    private boolean isInFree;
    private boolean isInPaid;

    public FeatureDetails(String featureName, boolean isInFree, boolean isInPaid) {
        this.featureName = featureName;
        this.isInFree = isInFree;
        this.isInPaid = isInPaid;
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean isInFree() {
        return isInFree;
    }

    public boolean isInPaid() {
        return isInPaid;
    }
}
