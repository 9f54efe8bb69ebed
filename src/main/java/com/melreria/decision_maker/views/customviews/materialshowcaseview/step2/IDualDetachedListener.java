/*
 * Callback run when an InsightsStep2DualView is detached, with a flag telling whether it was
 * dismissed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;

public interface IDualDetachedListener {
    void onShowcaseDetached(InsightsStep2DualView showcaseView, boolean wasDismissed);
}
