/*
 * Callbacks run when an InsightsStep1View is displayed and when it is dismissed, each receiving
 * that view.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step1;

import com.melreria.decision_maker.views.customviews.InsightsStep1View;

public interface IShowcaseListener {
    void onShowcaseDisplayed(InsightsStep1View showcaseView);

    void onShowcaseDismissed(InsightsStep1View showcaseView);
}
