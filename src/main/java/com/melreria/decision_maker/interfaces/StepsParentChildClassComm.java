package com.melreria.decision_maker.interfaces;

/**
 * This is a simple interface for communicating from CHILD classes to PARENT class
 *
 */

public interface StepsParentChildClassComm {

    /**
     * This method is used to move PARENT fragment to NEXT step
     */
    void moveToNextStep();

}
