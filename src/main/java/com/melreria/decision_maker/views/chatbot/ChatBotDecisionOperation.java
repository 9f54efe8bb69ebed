/*
 * Single callback with no arguments and no return value.
 */
package com.melreria.decision_maker.views.chatbot;

public interface ChatBotDecisionOperation {


    public void decisionRenamedInOffline();
}
