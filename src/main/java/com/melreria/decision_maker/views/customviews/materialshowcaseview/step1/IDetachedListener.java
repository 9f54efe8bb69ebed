/*
 * Callback run when an InsightsStep1View is detached, with a flag telling whether it was
 * dismissed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step1;

import com.melreria.decision_maker.views.customviews.InsightsStep1View;

public interface IDetachedListener {
    void onShowcaseDetached(InsightsStep1View showcaseView, boolean wasDismissed);
}
