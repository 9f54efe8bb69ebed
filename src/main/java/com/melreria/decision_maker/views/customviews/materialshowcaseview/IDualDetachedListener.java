package com.melreria.decision_maker.views.customviews.materialshowcaseview;

/**
 * Detach notice for a MaterialShowcaseDualView, flagging whether it was dismissed.
 */
public interface IDualDetachedListener {
    void onShowcaseDetached(MaterialShowcaseDualView showcaseView, boolean wasDismissed);
}
