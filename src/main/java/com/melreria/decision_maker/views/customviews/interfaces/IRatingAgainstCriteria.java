package com.melreria.decision_maker.views.customviews.interfaces;

import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;

/**
 * Receives the criteria rated in QPCCRatingDialog, with the rating type the dialog was opened for.
 */
public interface IRatingAgainstCriteria {
    void onSubmit(int type, ArrayList<HDMDecisionCriteria> criterias);
}
