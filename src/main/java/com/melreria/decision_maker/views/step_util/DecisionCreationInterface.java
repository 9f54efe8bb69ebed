/*
 * Callback for the two-choice creation dialog: btn_qpcc triggers optionOneSelected and btn_pcc
 * triggers optionTwoSelected.
 */
package com.melreria.decision_maker.views.step_util;

public interface DecisionCreationInterface {
    void optionOneSelected();

    void optionTwoSelected();
}
