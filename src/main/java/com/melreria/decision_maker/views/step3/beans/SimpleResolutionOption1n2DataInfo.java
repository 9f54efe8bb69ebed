/*
 * Groups the display settings for one simple resolution option: a title, a colour theme name, a
 * hint and an editable flag. Each has its own getter and setter, with no checks. The strings start
 * null and the flag false until set.
 */
package com.melreria.decision_maker.views.step3.beans;

public class SimpleResolutionOption1n2DataInfo {

    String title;

    String colorTheme;

    String hint;

    boolean isEditable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}
