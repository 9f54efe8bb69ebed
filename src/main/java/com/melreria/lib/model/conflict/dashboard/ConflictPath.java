/*
 * Mutable holder of list paging state: a list type, a conflicts count, a page number and a last
 * sync date string. The numbers default to 0 and the date defaults to null.
 */
package com.melreria.lib.model.conflict.dashboard;

public class ConflictPath
{
    private int listType;
    private int conflictsCount;
    private int page;
    private String lastSyncDate;

    public ConflictPath()
    {

    }

    /**
     * Fills the three numbers only. lastSyncDate stays null until setLastSyncDate is called.
     */
    public ConflictPath(int listType, int conflictsCount, int page)
    {
        this.listType = listType;
        this.conflictsCount = conflictsCount;
        this.page = page;

    }

    public int getListType()
    {
        return listType;
    }

    public void setListType(int listType)
    {
        this.listType = listType;
    }

    public int getConflictsCount()
    {
        return conflictsCount;
    }

    public void setConflictsCount(int conflictsCount)
    {
        this.conflictsCount = conflictsCount;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public String getLastSyncDate()
    {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate)
    {
        this.lastSyncDate = lastSyncDate;
    }
}
