/*
 * Tags naming each scripted bot message and the exit that ends the chat.
 */
package com.melreria.decision_maker.views.preonboardingchat;

public enum PreOnBoardingMessageEnum {
    OPTION_A_MESSAGE_B, OPTION_B_MESSAGE_B, OPTION_A_MESSAGE_C, OPTION_A_MESSAGE_D, OPTION_B_MESSAGE_C, START_DECISION_MAKING;
}
