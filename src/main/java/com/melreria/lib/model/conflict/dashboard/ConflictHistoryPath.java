/*
 * Mutable holder for a single conflict id, which stays 0 until setConflictsID is called.
 */
package com.melreria.lib.model.conflict.dashboard;

public class ConflictHistoryPath
{
    private int conflictsID;

    public int getConflictsID()
    {
        return conflictsID;
    }

    public void setConflictsID(int conflictsID)
    {
        this.conflictsID = conflictsID;
    }
}
