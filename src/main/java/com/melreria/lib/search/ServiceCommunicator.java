/*
 * Callbacks the conflict services use to page, start downloads, move to the next type or stop.
 */
package com.melreria.lib.search;

import com.melreria.lib.reponse.GetConflict.Data;

public interface ServiceCommunicator {
    void fetchNextConflictTypeMetaData(int conflictTab, int pageIndex);
    void fetchNextConflictTypeMetaData(int conflictTab);
    void downloadConflict(Data data, int listType);
    void stopService();
}
