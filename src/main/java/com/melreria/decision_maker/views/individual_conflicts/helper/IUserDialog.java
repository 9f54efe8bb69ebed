/*
 * Returns text entered in a dialog, or reports its cancellation, tagged with the dialog's id.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

public interface IUserDialog {

    void getUserInput(String input, int dialogId);

    void userDialogCancel(int dialogId);
}
