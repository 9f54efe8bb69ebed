/*
 * Mutable pair of step numbers, A and B, each -1 until set; the fields are package-visible, so
 * same-package code can also write them directly.
 */
package com.melreria.decision_maker.views.chatbot;

public class ChatBotStepsIndex {

    int StepANo = -1;
    int StepBNo = -1;

    public int getStepANo() {
        return StepANo;
    }

    public void setStepANo(int stepANo) {
        StepANo = stepANo;
    }

    public int getStepBNo() {
        return StepBNo;
    }

    public void setStepBNo(int stepBNo) {
        StepBNo = stepBNo;
    }
}
