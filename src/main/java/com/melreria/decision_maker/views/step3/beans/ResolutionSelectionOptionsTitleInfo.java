/*
 * Pairs a title string with a selected flag, each with a plain getter and setter. The title is
 * null and the flag false until a caller sets them.
 */
package com.melreria.decision_maker.views.step3.beans;

public class ResolutionSelectionOptionsTitleInfo {

    String title;

    boolean isSelected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
