/*
 * Declares one no-argument callback, onHintFinish, for implementers to react to.
 */
package com.melreria.decision_maker.views.step_util;

public interface StepsHintTracker {
   public void onHintFinish();
}
