package com.melreria.decision_maker.views.step3.interfaces;

/**
 * Told when a message dialog is dismissed.
 */
public interface DialogStatusCommInterface {
    void dismiss();
}
