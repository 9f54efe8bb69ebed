/*
 * Callback run when a CustomInsightsView is detached, with a flag telling whether it had been
 * dismissed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.CustomInsightsView;

public interface CustomInsightViewsDetachedListener {
    void onShowcaseDetached(CustomInsightsView customInsightsView, boolean wasDismissed);
}
