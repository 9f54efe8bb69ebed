package com.melreria.decision_maker.views.customviews.materialshowcaseview;

/**
 * Display and dismissal notices for a MaterialShowcaseView.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
