/*
 * Callback through which the new-user option dialog reports which of its two choices was tapped.
 */
package com.melreria.decision_maker.views.dashboard.interfaces;

public interface NewUserOptionComm {

    void trialOptionSelection();

    void viewModeOptionSelection();
}
