/*
 * Holds the data for one step 4 summary: a list index, an int summaryView, a title, a colour code
 * and a message, set and read through plain accessors that perform no checks.
 */
package com.melreria.decision_maker.views.chatbot;

public class Step4SummaryBean {

    /**
     * The fields are package-private, so classes in this package can also use them directly. The
     * strings start empty rather than null, and the ints start at 0.
     */
    int currentListIndex = 0;
    int summaryView = 0;
    String summaryTitle = "";
    int colorCode = 0;
    String message ="";

    public Step4SummaryBean() {
    }

    public int getCurrentListIndex() {
        return currentListIndex;
    }

    public void setCurrentListIndex(int currentListIndex) {
        this.currentListIndex = currentListIndex;
    }

    public int getSummaryView() {
        return summaryView;
    }

    public void setSummaryView(int summaryView) {
        this.summaryView = summaryView;
    }

    public String getSummaryTitle() {
        return summaryTitle;
    }

    public void setSummaryTitle(String summaryTitle) {
        this.summaryTitle = summaryTitle;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
