/*
 * Declares one callback, finishTaskAndExit, whose behaviour is left to its implementers.
 */
package com.melreria.decision_maker.views.step_util;

public interface HomeNavigationInterface {
    void finishTaskAndExit();
}
