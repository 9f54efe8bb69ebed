package com.melreria.decision_maker.views.customviews.interfaces;

/**
 * Told which button of CustomAlertWithEditNRatingDialog was pressed, with the trimmed text, the
 * two ratings (1 to 5) and the dialog type.
 */
public interface ICustomAlertWithEditDialog {
    void onClickPositive(String message, int[] ratings, int type);

    void onClickNegative(String message, int[] ratings, int type);

    void onClickNeutral(String message, int[] ratings, int type);
}
