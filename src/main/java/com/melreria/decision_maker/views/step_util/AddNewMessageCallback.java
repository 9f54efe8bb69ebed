/*
 * Single-method callback used to signal that a message has been submitted.
 */
package com.melreria.decision_maker.views.step_util;

public interface AddNewMessageCallback {
    void messageSubmitted();
}
