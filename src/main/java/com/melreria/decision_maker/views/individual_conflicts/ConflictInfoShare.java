package com.melreria.decision_maker.views.individual_conflicts;

/**
 * Group row of the private share list: the conflict's id, which also keys the group's recipients
 * in the detail map, and its title.
 */
public class ConflictInfoShare {

    private int confId;
    private String confTitle;

    public ConflictInfoShare(int confId, String confTitle) {
        this.confId = confId;
        this.confTitle = confTitle;
    }

    public int getConfId() {
        return confId;
    }

    public String getConfTitle() {
        return confTitle;
    }
}
