/*
 * Callbacks to switch a profile view to read-only mode or activate subscriptions.
 */
package com.melreria.decision_maker.views.my_profile_info.interfaces;

public interface ViewOnlyAccessInterface {
    void viewOnlyMode();
    void activateSubscriptions();
}
