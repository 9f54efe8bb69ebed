/*
 * Callback contract that hands a received device push token to its implementer.
 */
package com.melreria.decision_maker.push_notifications;

public interface OnFCMTokenReceivedInterface {



    void onTokenReceived(String deviceToken);
}
