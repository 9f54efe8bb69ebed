/*
 * Reports which QPCCMetaData option the user picked and which library index should be selected.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

import com.melreria.lib.model.qpcc.QPCCMetaData;

public interface IVirtualAssistantCallback {

    void onOptionSelected(QPCCMetaData qpccMetaData);

    void setLibrarySelection(int index);
}
