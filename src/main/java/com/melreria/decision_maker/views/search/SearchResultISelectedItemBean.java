package com.melreria.decision_maker.views.search;

/**
 * Tag of a search result row: the position of its item in the result list.
 */
public class SearchResultISelectedItemBean {

    private int groupPosition;

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
