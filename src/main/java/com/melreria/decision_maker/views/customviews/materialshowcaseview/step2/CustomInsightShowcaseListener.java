/*
 * Callbacks run when a CustomInsightsView is displayed and when it is dismissed, each receiving
 * that view instance.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.CustomInsightsView;

public interface CustomInsightShowcaseListener {
    void onShowcaseDisplayed(CustomInsightsView customInsightsView);

    void onShowcaseDismissed(CustomInsightsView customInsightsView);
}
