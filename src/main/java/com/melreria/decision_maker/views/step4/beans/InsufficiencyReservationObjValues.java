/*
 * Holds three separate container value strings as first, second and third fields, read and written
 * only through plain getters and setters. There is no validation, and each value stays null until
 * set.
 */
package com.melreria.decision_maker.views.step4.beans;

public class InsufficiencyReservationObjValues {
    /**
     * There is no ordering or uniqueness rule between the three values; each is set independently.
     */
    private String strFirstContainerValue, strSecondContainerValue, strThirdContainerValue;

    public String getStrFirstContainerValue() {
        return strFirstContainerValue;
    }

    public void setStrFirstContainerValue(String strFirstContainerValue) {
        this.strFirstContainerValue = strFirstContainerValue;
    }

    public String getStrSecondContainerValue() {
        return strSecondContainerValue;
    }

    public void setStrSecondContainerValue(String strSecondContainerValue) {
        this.strSecondContainerValue = strSecondContainerValue;
    }

    public String getStrThirdContainerValue() {
        return strThirdContainerValue;
    }

    public void setStrThirdContainerValue(String strThirdContainerValue) {
        this.strThirdContainerValue = strThirdContainerValue;
    }
}
