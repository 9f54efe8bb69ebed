/*
 * Carries three strings set one at a time through setters. No getters are declared, so the
 * package-private fields can be read only by field access from the same package.
 */
package com.melreria.decision_maker.views.step3.beans;

public class ResolutionSelectionDetailedInfo {

    String fieldOne;

    String fieldTwo;

    String fieldThree;

    public void setFieldOne(String fieldOne) {
        this.fieldOne = fieldOne;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }

    public void setFieldThree(String fieldThree) {
        this.fieldThree = fieldThree;
    }
}
