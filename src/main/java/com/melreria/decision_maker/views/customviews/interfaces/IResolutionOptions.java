/*
 * Receives which of three resolution paths the user picked: simple, advanced or skip.
 */
package com.melreria.decision_maker.views.customviews.interfaces;

/**
 * Choices offered by ResolutionsOptionsDialog.
 */
public interface IResolutionOptions {
    void onClickSimpleResolution();

    void onClickAdvancedResolution();

    void onClickSkipResolution();
}
