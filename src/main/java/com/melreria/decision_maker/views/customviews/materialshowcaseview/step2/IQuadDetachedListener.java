/*
 * Callback run when an InsightsStep2QuadView is detached, with a flag telling whether it was
 * dismissed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step2;

import com.melreria.decision_maker.views.customviews.InsightsStep2QuadView;

public interface IQuadDetachedListener {
    void onShowcaseDetached(InsightsStep2QuadView showcaseView, boolean wasDismissed);
}
