/*
 * Holds one selection in a two-level list: a group index, a child index within that group, and a
 * category title. The indices default to 0 and the title to null until they are set, so an
 * instance that was never filled reads as the first child of the first group.
 */
package com.melreria.decision_maker.views.step5.beans;

public class ExpandableListSelectedItemInfo {

    private int groupPosition;

    private int childPosition;

    private String categoryTitle;

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
