/*
 * Receives the updated LaunchDecisionMetaData after the options dialog applies its settings on the
 * go button.
 */
package com.melreria.decision_maker.views.step_util;

public interface OptionSelectionResult {
    void decisionLaunchingInfo(LaunchDecisionMetaData decisionLaunchingInfo);
}
