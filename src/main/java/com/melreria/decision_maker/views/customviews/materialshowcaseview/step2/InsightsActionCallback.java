/*
 * Callbacks for two option clicks; unlike the step1 variant, they take no arguments.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

public interface InsightsActionCallback {
    void onOption1Click();

    void onOption2Click();
}
