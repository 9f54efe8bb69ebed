package com.melreria.decision_maker.views.step1;

/***
 * This class represents the interface to configure previous button action.
 */


public interface IPreviousButtonClickable {
    //disabling the button from the activity's view
    void disablePreviousButton();
    //enabling the button from the activity's view
    void enablePreviousButton();
}
