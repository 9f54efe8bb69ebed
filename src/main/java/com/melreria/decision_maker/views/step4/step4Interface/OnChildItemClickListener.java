/*
 * Declares the callbacks that step 4 list views use to request edits, additions, deletions, the
 * edit showcase and title actions.
 */
package com.melreria.decision_maker.views.step4.step4Interface;

import com.melreria.decision_maker.views.step4.beans.SelectedItemInfo;

public interface OnChildItemClickListener {

    void editChildContents(SelectedItemInfo selectedItemInfo);

    void addNewSubHeaderItem(int mainGroupPosition);

    void deleteSubHeaderItem(int groupPosition, int childPosition);

    void showEditOptionShowcase();

    void onTitleClick(int groupPosition);
}
