/*
 * Callback for reporting a simple-resolution click as a resolution type plus its text.
 */
package com.melreria.decision_maker.views.step3.adapter;

public interface ISimpleResolutionAdapterCallBack {
    void onClickSimpleResolution(int mCurrentResolutionType, String resolution);
}
