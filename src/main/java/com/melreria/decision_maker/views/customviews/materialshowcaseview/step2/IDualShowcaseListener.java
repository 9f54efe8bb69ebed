/*
 * Callbacks run when an InsightsStep2DualView is displayed and when it is dismissed, each
 * receiving that view.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;

public interface IDualShowcaseListener {
    void onShowcaseDisplayed(InsightsStep2DualView showcaseView);

    void onShowcaseDismissed(InsightsStep2DualView showcaseView);
}
