/*
 * Describes a selected child item: its container title and contents, plus three positions locating
 * it within the groups. Instances are the argument of OnChildItemClickListener.editChildContents.
 */
package com.melreria.decision_maker.views.step4.beans;

public class SelectedItemInfo {
    private String containerTitle;
    /**
     * The three int positions default to 0 when unset, which cannot be told apart from a real
     * first position.
     */
    private int selectedItemPosition;
    private String contents;
    /**
     * mainGroupPosition and subGroupPosition locate the item by group and sub group.
     */
    private int mainGroupPosition;
    private int subGroupPosition;

    public String getContainerTitle() {
        return containerTitle;
    }

    public void setContainerTitle(String containerTitle) {
        this.containerTitle = containerTitle;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getMainGroupPosition() {
        return mainGroupPosition;
    }

    public void setMainGroupPosition(int mainGroupPosition) {
        this.mainGroupPosition = mainGroupPosition;
    }

    public int getSubGroupPosition() {
        return subGroupPosition;
    }

    public void setSubGroupPosition(int subGroupPosition) {
        this.subGroupPosition = subGroupPosition;
    }
}
