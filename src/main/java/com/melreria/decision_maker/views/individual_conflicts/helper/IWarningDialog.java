/*
 * Reports whether a warning dialog was confirmed, along with the item position and the dialog id.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

public interface IWarningDialog {

    void isWarningDialogSelected(boolean isSelected, int position, int dialogId);
}
