/*
 * Plain data holder for three strings (a color theme, a hint text and details), each read and
 * written through its own getter and setter with no checks, all starting as null.
 */
package com.melreria.decision_maker.views.step5.beans;

public class ResolvedDataDetailsInfo {

    String colorTheme;

    String hintText;

    String details;

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
