/*
 * Receives text that a dialog collected for a QPCCMetaData item. Handling a cancel is optional,
 * and by default it does nothing.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

import com.melreria.lib.model.qpcc.QPCCMetaData;

public interface ICreateDecisionDialog {

    void getUserInput(String input, QPCCMetaData qpccMetaData);

    default void userDialogCancel(QPCCMetaData qpccMetaData) {
    }
}
