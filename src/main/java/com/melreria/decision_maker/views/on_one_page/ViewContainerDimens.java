package com.melreria.decision_maker.views.on_one_page;

/**
 * Vertical span, in scroll pixels, of one block of the story-on-one-page screen.
 */
public class ViewContainerDimens {

    private int top;
    private int bottom;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
