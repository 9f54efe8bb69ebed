/*
 * Callbacks run when an InsightsStep2QuadView is displayed and when it is dismissed, each
 * receiving that view.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsStep2QuadView;

public interface IQuadShowcaseListener {
    void onShowcaseDisplayed(InsightsStep2QuadView showcaseView);

    void onShowcaseDismissed(InsightsStep2QuadView showcaseView);
}
