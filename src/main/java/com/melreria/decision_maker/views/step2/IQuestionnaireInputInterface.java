package com.melreria.decision_maker.views.step2;

/***
 * This class represents the interface to pass user input from dialogs
 */


public interface IQuestionnaireInputInterface {
    //returning input from user on dialog
    void getUserInput(String userResponse);
    //performs cancelling dialog action
    void userDialogCancel();
}
