/*
 * Callback interface with three no-argument methods: summary, full analysis and play from here.
 */
package com.melreria.decision_maker.utils;

public interface AudioSummaryFeatureClickInterface {

    void onSummaryClicked();
    void onFullAnalysisClicked();
    void onPlayFromHere();
}
