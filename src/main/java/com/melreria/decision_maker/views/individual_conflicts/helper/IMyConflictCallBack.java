/*
 * Callbacks from a list of conflict Items to its host: selecting an item, handling an option,
 * exporting, downloading, and multi-select state such as the selected count and the merge icon.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

import com.melreria.lib.reponse.GetConflict.Item;

public interface IMyConflictCallBack {

    void onSelectedConflict(Item item, int position);

    void handleSelectedOption(Item item, int position);

    void exportFileStorage(Item item);

    void downloadAndSaveDecision(Item item, int position);

    void setSelectedConfCount(int confCount);

    void disableMultiSelectMode();

    void visibilityMergeIcon(boolean isMultiSelectAction);
}
