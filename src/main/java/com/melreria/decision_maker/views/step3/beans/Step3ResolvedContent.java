/*
 * Holds the text for one resolved-content block: a title plus two question-and-answer pairs, each
 * stored as a plain String behind a getter and setter. Implementing Serializable lets an instance
 * go through Java serialization, since every field is a String.
 */
package com.melreria.decision_maker.views.step3.beans;

import java.io.Serializable;

public class Step3ResolvedContent implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors; each stays null until set.
     */
    String contentTitleText;
    String firstResolutionQueText;
    String firstResolutionAnsText;
    String secondResolutionQueText;
    String secondResolutionAnsText;

    public String getContentTitleText() {
        return contentTitleText;
    }

    public void setContentTitleText(String contentTitleText) {
        this.contentTitleText = contentTitleText;
    }

    public String getFirstResolutionQueText() {
        return firstResolutionQueText;
    }

    public void setFirstResolutionQueText(String firstResolutionQueText) {
        this.firstResolutionQueText = firstResolutionQueText;
    }

    public String getFirstResolutionAnsText() {
        return firstResolutionAnsText;
    }

    public void setFirstResolutionAnsText(String firstResolutionAnsText) {
        this.firstResolutionAnsText = firstResolutionAnsText;
    }

    public String getSecondResolutionQueText() {
        return secondResolutionQueText;
    }

    public void setSecondResolutionQueText(String secondResolutionQueText) {
        this.secondResolutionQueText = secondResolutionQueText;
    }

    public String getSecondResolutionAnsText() {
        return secondResolutionAnsText;
    }

    public void setSecondResolutionAnsText(String secondResolutionAnsText) {
        this.secondResolutionAnsText = secondResolutionAnsText;
    }
}
