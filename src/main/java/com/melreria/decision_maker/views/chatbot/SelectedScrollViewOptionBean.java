/*
 * Holds one mutable int position, read and written through a plain getter and setter; until set it
 * is zero.
 */
package com.melreria.decision_maker.views.chatbot;

public class SelectedScrollViewOptionBean {

    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
