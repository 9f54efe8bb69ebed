package com.melreria.decision_maker.views.search;

import com.melreria.lib.reponse.GetConflict.Item;

import java.util.List;

/**
 * One page of search hits and the list they were found in. conflictType is the dashboard tab
 * searched (0 my, 1 shared, 2 community library) and picks how a hit is opened.
 */
public class SearchResultHeaderBean {

    int conflictType;
    private List<Item> searchedItems;

    public SearchResultHeaderBean(int conflictType, List<Item> searchedItems) {
        this.conflictType = conflictType;
        this.searchedItems = searchedItems;
    }

    public List<Item> getSearchedItems() {
        return searchedItems;
    }
}
