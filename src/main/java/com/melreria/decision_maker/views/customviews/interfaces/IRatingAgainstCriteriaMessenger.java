package com.melreria.decision_maker.views.customviews.interfaces;

import com.melreria.decision_maker.views.chatbot.ChatMessage;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;

/**
 * Receives criteria rated in a messenger row. isEdit is true when the row is not the last message,
 * that is when an earlier answer is changed.
 */
public interface IRatingAgainstCriteriaMessenger {
    void onSubmit(int type, ArrayList<HDMDecisionCriteria> criterias, boolean isSkipped, boolean isEdit, ChatMessage chatMessage, int position);
}
