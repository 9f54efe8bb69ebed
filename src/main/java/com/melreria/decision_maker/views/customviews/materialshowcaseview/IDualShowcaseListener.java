package com.melreria.decision_maker.views.customviews.materialshowcaseview;

/**
 * Display and dismissal notices for a MaterialShowcaseDualView.
 */
public interface IDualShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseDualView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseDualView showcaseView);
}
