/*
 * Holds a title string and a colour theme string with plain accessors. Both fields are
 * package-visible and stay null until set.
 */
package com.melreria.decision_maker.views.step5.beans;

public class ResolvedDataTitleInfo {

    String title;

    String colorTheme;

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
}
