/*
 * Callbacks from AdditionalInfoDialog, fired after tags and age are copied, naming the sharing
 * mode tapped.
 */
package com.melreria.decision_maker.views.step_util;

public interface  AdditionalInfoListener {

    void shareAnonymously();

    void shareNonAnonymously();

}
