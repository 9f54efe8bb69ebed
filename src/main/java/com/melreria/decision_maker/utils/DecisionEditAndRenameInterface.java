/*
 * Callback interface with two no-argument methods, one for rename clicks and one for edit clicks.
 */
package com.melreria.decision_maker.utils;

public interface DecisionEditAndRenameInterface {
    void onRenameDecisionClicked();
    void onEditDecisionClicked();
}
