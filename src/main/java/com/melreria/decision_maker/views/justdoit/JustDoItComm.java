/*
 * Callbacks a host implements for back, done, help and status actions.
 */
package com.melreria.decision_maker.views.justdoit;

public interface JustDoItComm {
    void goToPreviousStep();

    void doneClick();

    void showExperimentProgressHelp();

    void setExperimentStatus(int progress);
}
