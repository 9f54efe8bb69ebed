/*
 * Callbacks for two option clicks, each receiving a purpose string.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.step1;

public interface InsightsActionCallback {
    void onOption1Click(String purpose);

    void onOption2Click(String purpose);
}
