/*
 * Callbacks run when an InsightsForFourViews is displayed and when it is dismissed, each receiving
 * that view instance.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsForFourViews;

public interface FourViewsShowcaseListener {
    void onShowcaseDisplayed(InsightsForFourViews insightsForFourViews);

    void onShowcaseDismissed(InsightsForFourViews insightsForFourViews);
}
