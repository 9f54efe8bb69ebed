/*
 * Plain holder for a search: the list type, a count of conflicts, the page number and an optional
 * search string, each read and written through its own getter and setter.
 */
package com.melreria.lib.search.beans;

public class SearchRequest {

    private String searchString;

    private int listType;

    private int conflictsCount;

    private int page;

    /**
     * Leaves searchString unset, so it stays null until setSearchString is called.
     */
    public SearchRequest(int listType, int conflictsCount, int page) {
        this.listType       = listType;
        this.conflictsCount = conflictsCount;
        this.page           = page;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getConflictsCount() {
        return conflictsCount;
    }

    public void setConflictsCount(int conflictsCount) {
        this.conflictsCount = conflictsCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
