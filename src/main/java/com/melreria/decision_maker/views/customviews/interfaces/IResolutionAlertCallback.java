package com.melreria.decision_maker.views.customviews.interfaces;

/**
 * Choices offered by AlertDialogResolveConflict for an option that is already resolved.
 */
public interface IResolutionAlertCallback {
    void onClickRefresh();

    void onClickEdit();

    void onClickCancel();
}
