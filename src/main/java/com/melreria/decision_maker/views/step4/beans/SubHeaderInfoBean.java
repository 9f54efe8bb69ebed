/*
 * Holds a sub header's title and whether its row is expanded; Step4StakeholderReservationAdapter
 * reads and flips that flag.
 */
package com.melreria.decision_maker.views.step4.beans;

import java.io.Serializable;

public class SubHeaderInfoBean implements Serializable {
    private String subHeaderTitle;
    /**
     * Defaults to false, so a new sub header starts collapsed.
     */
    private boolean isExpanded;


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getSubHeaderTitle() {
        return subHeaderTitle;
    }

    public void setSubHeaderTitle(String mainCategory) {
        this.subHeaderTitle = mainCategory;
    }
}
