/*
 * Callback run when an InsightsForFourViews is detached, with a flag telling whether it had been
 * dismissed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsForFourViews;

public interface FourViewsDetachedListener {
    void onShowcaseDetached(InsightsForFourViews insightsForFourViews, boolean wasDismissed);
}
