package com.melreria.decision_maker.views.individual_conflicts;

import com.melreria.decision_maker.views.individual_conflicts.model.SharePrivateConflictBean;
import com.melreria.lib.reponse.GetConflict.SharedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the groups and children of the private share list from the conflicts to share. Each
 * group's children are the conflict's own shared list (an empty one is set when it has none), so
 * recipients added or removed on the screen show in the conflict too. The detail map is keyed by
 * conflict id, so conflicts with the same title keep their own lists, and keeps the conflicts'
 * order, which is the group order the adapter counts positions in.
 */
public class ExpandableListShare {

    public static HashMap<String, List<SharedList>> getData(List<SharePrivateConflictBean> conflicts) {
        HashMap<String, List<SharedList>> expandableListDetail = new LinkedHashMap<>();
        for (SharePrivateConflictBean conflict : conflicts) {
            if (conflict.getSharedList() == null) {
                conflict.setSharedList(new ArrayList<>());
            }
            expandableListDetail.put(String.valueOf(conflict.getConflictId()), conflict.getSharedList());
        }
        return expandableListDetail;
    }

    public static List<ConflictInfoShare> getConflictInfoShare(List<SharePrivateConflictBean> conflicts) {
        List<ConflictInfoShare> conflictInfoShares = new ArrayList<>();
        for (SharePrivateConflictBean conflict : conflicts) {
            conflictInfoShares.add(new ConflictInfoShare(conflict.getConflictId(), conflict.getConfTitle()));
        }
        return conflictInfoShares;
    }
}
