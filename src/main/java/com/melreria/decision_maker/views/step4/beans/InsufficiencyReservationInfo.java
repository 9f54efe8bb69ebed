/*
 * Holds the title, hint and value text of one reservation container. It is Serializable, so its
 * instances can be written with standard Java serialization.
 */
package com.melreria.decision_maker.views.step4.beans;

import java.io.Serializable;

public class InsufficiencyReservationInfo implements Serializable {

    /**
     * Each of the three fields is null until its setter is called.
     */
    private String containerTitle, containerHint, containerValue;

    public String getContainerTitle() {
        return containerTitle;
    }

    public void setContainerTitle(String containerTitle) {
        this.containerTitle = containerTitle;
    }

    public String getContainerHint() {
        return containerHint;
    }

    public void setContainerHint(String containerHint) {
        this.containerHint = containerHint;
    }

    public String getContainerValue() {
        return containerValue;
    }

    public void setContainerValue(String containerValue) {
        this.containerValue = containerValue;
    }
}
