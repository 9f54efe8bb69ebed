/*
 * Runs a chat-style questionnaire for a quick decision. The stage ids are listed in order, and
 * runStage handles each one: it either replays a stored answer into the chat or puts up a question
 * and returns true. Answers come back through onOptionAnswer, the criteria editor's
 * updateCriteriaInfo and the rating callback onSubmit. Each writes into the shared
 * mConflictVersion and, after a first answer rather than an edit, calls nextStage. Ratings live in
 * the rule from getRule(1), and the result and the step-4 offer wait until all four rating lists
 * are complete.
 */
package com.melreria.decision_maker.views.chatbot.qpcc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.ChatMessage;
import com.melreria.decision_maker.views.chatbot.QuestionConstant;
import com.melreria.decision_maker.views.customviews.interfaces.IRatingAgainstCriteriaMessenger;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * The messenger view of a quick (QPCC) decision: the problem, the two options, the decision type,
 * the criteria with their weights, the four ratings of each criterion and the calculated result.
 */
public class QPCCChatBotActivity extends ChatBotActivity implements IRatingAgainstCriteriaMessenger {

    /**
     * Base of the four rating types 101 to 104, which are derived from the assessment stages by
     * ratingType.
     */
    private static final int RATING_PROS_OF_CHANGE = 101;

    private LinearLayout mCriteriaPanel;
    /**
     * Minus one means the criteria panel is not open for editing an already submitted set. Any
     * other value marks an edit, so updateCriteriaInfo and onBackPressed act differently.
     */
    private int mEditingCriteriaPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the adapter so rating widgets in the chat report back
        // through onSubmit.
        mChatAdapter.setIRatingAgainstCriteria(this);
    }

    @Override
    protected void buildStages(List<Integer> stages) {
        // The panel is looked up here so that showCriteriaPanel, updateCriteriaInfo and
        // onCriteriaViewClick can use it once the stages run.
        mCriteriaPanel = findViewById(R.id.ll_define_criteria_panel);
        stages.add(TITLE_STEP_1);
        stages.add(QuestionConstant.my_problem);
        stages.add(QuestionConstant.impact_on_me);
        stages.add(QuestionConstant.impact_on_others);
        stages.add(TITLE_STEP_2A);
        stages.add(QuestionConstant.my_cof_change);
        stages.add(QuestionConstant.my_cof_not_change);
        stages.add(QuestionConstant.decision_type_question);
        stages.add(QuestionConstant.decision_criteria_question);
        stages.add(QuestionConstant.define_decision_criteria);
        stages.add(QuestionConstant.decision_criteria_assessment_pros_of_change);
        stages.add(QuestionConstant.decision_criteria_assessment_cons_of_change);
        stages.add(QuestionConstant.decision_criteria_assessment_pros_of_no_change);
        stages.add(QuestionConstant.decision_criteria_assessment_cons_of_no_change);
        stages.add(TITLE_STEP_3);
        stages.add(QuestionConstant.STEP_3_QPCC_RESULT_ACTION);
        stages.add(QuestionConstant.START_QPCC_STEP_4);
    }

    @Override
    protected int getAnalysisMethod() {
        return 1;
    }

    @Override
    protected boolean runStage(int stage) {
        // Each handled case returns true only where it puts up a question or editor and waits for
        // the user. It returns false where it replays an existing answer, shows a read-only result
        // or skips because the chat may not be edited.
        switch (stage) {
            case QuestionConstant.decision_type_question:
                if (mConflictVersion.getDecisionType() != null) {
                    // A stored decision type is replayed as question plus answer, preferring the
                    // saved text and falling back to the label derived from the number.
                    replayOption(getString(R.string.chat_q_decision_type), mConflictVersion.getDecisionTypeText() != null
                            ? mConflictVersion.getDecisionTypeText() : decisionTypeLabel(mConflictVersion.getDecisionType()));
                    return false;
                }
                if (!isChatEditable()) {
                    return false;
                }
                // The answer keys are 1 for business and 2 for personal, which onOptionAnswer
                // stores as the decision type.
                askWithOptions(stage, getString(R.string.chat_q_decision_type), getString(R.string.decision_Criteria_Business), 1,
                        getString(R.string.decision_Criteria_Personal), 2);
                return true;
            case QuestionConstant.decision_criteria_question:
                // Whether this step was answered is judged by the presence of criteria, not by a
                // stored criteria type. The replayed answer reads PERMAH only when the criteria
                // type is 1.
                if (hasCriteria()) {
                    replayOption(getString(R.string.chat_q_decision_criteria), mConflictVersion.getCriteriaType() == 1
                            ? getString(R.string.decision_Criteria_PERMAH) : getString(R.string.decision_Criteria_My_Own));
                    return false;
                }
                if (!isChatEditable()) {
                    return false;
                }
                // The answer keys are 0 for own criteria and 1 for PERMAH, matching the check on
                // getCriteriaType above.
                askWithOptions(stage, getString(R.string.chat_q_decision_criteria), getString(R.string.decision_Criteria_My_Own), 0,
                        getString(R.string.decision_Criteria_PERMAH), 1);
                return true;
            case QuestionConstant.define_decision_criteria:
                if (hasCriteria()) {
                    // Existing criteria appear as a DEFINE_CRITERIA message, and tapping it
                    // reopens the editor through onCriteriaViewClick.
                    mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.DEFINE_CRITERIA, "", stage));
                    return false;
                }
                if (!isChatEditable()) {
                    return false;
                }
                mChatAdapter.add(new ChatMessage(ChatMessage.QUESTION, getString(R.string.chat_q_define_criteria), stage));
                showCriteriaPanel();
                return true;
            case QuestionConstant.decision_criteria_assessment_pros_of_change:
            case QuestionConstant.decision_criteria_assessment_cons_of_change:
            case QuestionConstant.decision_criteria_assessment_pros_of_no_change:
            case QuestionConstant.decision_criteria_assessment_cons_of_no_change:
                return runRating(stage);
            case QuestionConstant.STEP_3_QPCC_RESULT_ACTION:
                // Without all four complete rating lists no result message is added, and the stage
                // still returns false.
                if (areAllRated()) {
                    mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.QPCC_STEP_3_RESULT, "", stage));
                }
                return false;
            case QuestionConstant.START_QPCC_STEP_4:
                if (!isChatEditable() || !areAllRated()) {
                    return false;
                }
                // The yes option carries the stage id itself as its answer key, which is what
                // onOptionAnswer matches to open step 4. The not-now key goes on to the base
                // class.
                askWithOptions(stage, getString(R.string.chat_continue_to_step_4), getString(R.string.yes), stage,
                        getString(R.string.chat_not_now), QuestionConstant.DO_NOT_START_STEP_6);
                return true;
        }
        return super.runStage(stage);
    }

    private void replayOption(String question, String answer) {
        mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.QUESTION, question, 0));
        mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.ANSWER_BY_OPTION, answer, 0));
    }

    private String decisionTypeLabel(int decisionType) {
        // Only 1 maps to business; every other value, including 2, gives the personal label.
        return getString(decisionType == 1 ? R.string.decision_Criteria_Business : R.string.decision_Criteria_Personal);
    }

    private boolean hasCriteria() {
        return mConflictVersion.getListofCriteriaAndWeight() != null && !mConflictVersion.getListofCriteriaAndWeight().isEmpty();
    }

    @Override
    protected void onOptionAnswer(int key, int answerKey) {
        // The decision type is saved at once, while the criteria type is only kept in memory until
        // updateCriteriaInfo saves the whole version.
        if (key == QuestionConstant.decision_type_question) {
            mConflictVersion.setDecisionType(answerKey);
            mConflictVersion.setDecisionTypeText(decisionTypeLabel(answerKey));
            saveDecisionLocally();
            nextStage();
        } else if (key == QuestionConstant.decision_criteria_question) {
            mConflictVersion.setCriteriaType(answerKey);
            nextStage();
        } else if (answerKey == QuestionConstant.START_QPCC_STEP_4) {
            saveDecisionLocally();
            Intent intent = new Intent(this, QPCCStep4Activity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            startActivity(intent);
            // The chat closes after handing the saved version to the step-4 screen.
            finish();
        } else {
            super.onOptionAnswer(key, answerKey);
        }
    }

    // ------------------------------------------------------------------ criteria

    /**
     * The criteria editor below the chat, in question mode: add, delete, weigh, submit.
     */
    private void showCriteriaPanel() {
        hideInputs();
        View panel = findViewById(R.id.define_criteria_panel);
        DefineCriteriaViewBean bean = new DefineCriteriaViewBean();
        bean.setCriteriaItemsRecyclerView((RecyclerView) panel.findViewById(R.id.criteria_items_recycler_view));
        bean.setBtnAddCriteria((LinearLayout) panel.findViewById(R.id.btn_add_criteria));
        bean.setBtnSubmit((TextView) panel.findViewById(R.id.btn_submit));
        bean.setCriteriaImageView((ImageView) panel.findViewById(R.id.criteria_image_view));
        bean.setCriteriaNameTv((TextView) panel.findViewById(R.id.criteria_name_tv));
        // The editor receives this activity and the shared version, and reports back through
        // updateCriteriaInfo; initView runs before initParams.
        ChatbotDefineCriteriaAndWeight criteriaAndWeight = new ChatbotDefineCriteriaAndWeight(bean, mConflictVersion, this, true);
        criteriaAndWeight.initView();
        criteriaAndWeight.initParams();
        bean.getBtnSubmit().setVisibility(View.VISIBLE);
        mCriteriaPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The criteria were submitted from the editor: shown in the chat, then the ratings follow.
     */
    public void updateCriteriaInfo(ConflictVersion conflictVersion) {
        mConflictVersion = conflictVersion;
        mChatAdapter.setConflictVersionData(mConflictVersion);
        mCriteriaPanel.setVisibility(View.GONE);
        saveDecisionLocally();
        // When reopened for editing, the chat only refreshes in place. No new message is added and
        // the flow does not advance, since the rating stages already ran.
        if (mEditingCriteriaPosition != -1) {
            mChatAdapter.notifyDataSetChanged();
            mEditingCriteriaPosition = -1;
            return;
        }
        mChatAdapter.add(new ChatMessage(ChatMessage.DEFINE_CRITERIA, "", QuestionConstant.define_decision_criteria));
        nextStage();
    }

    /**
     * A tap on the criteria shown in the chat opens the editor again, when the decision may be
     * edited.
     */
    public void onCriteriaViewClick(int itemPosition) {
        // Ignored when the decision is not editable or the panel is already showing. The stored
        // position acts as the editing flag.
        if (isDecisionEditable() && mCriteriaPanel.getVisibility() != View.VISIBLE) {
            mEditingCriteriaPosition = itemPosition;
            showCriteriaPanel();
        }
    }

    // ------------------------------------------------------------------ ratings

    private int ratingType(int stage) {
        // Adds the stage's offset from the pros-of-change stage to 101. That stage gives 101, and
        // a stage three above it gives 104, so the four assessment stages reach 102 to 104 only if
        // their ids follow one another.
        return RATING_PROS_OF_CHANGE + stage - QuestionConstant.decision_criteria_assessment_pros_of_change;
    }

    private Rule getQpccRule() {
        return getRule(1);
    }

    /**
     * 101 and 102 rate the change (way 0), 103 and 104 no change (way 1); the odd types are the
     * pros (strategy), the even ones the cons (risk).
     */
    private ArrayList<HDMDecisionCriteria> getRatingList(int type) {
        Rule rule = getQpccRule();
        // Without the rule there is no list, which callers treat as not rated.
        if (rule == null) {
            return null;
        }
        Way way = rule.getWays().get(type <= 102 ? 0 : 1);
        return type % 2 == 1 ? way.getStrategy().getListOfCriteria() : way.getRisk().getListOfCriteria();
    }

    private void setRatingList(int type, ArrayList<HDMDecisionCriteria> criterias) {
        Rule rule = getQpccRule();
        // With no rule the submitted ratings are not stored anywhere.
        if (rule == null) {
            return;
        }
        Way way = rule.getWays().get(type <= 102 ? 0 : 1);
        if (type % 2 == 1) {
            way.getStrategy().setListOfCriteria(criterias);
        } else {
            way.getRisk().setListOfCriteria(criterias);
        }
    }

    private boolean isRated(ArrayList<HDMDecisionCriteria> criterias) {
        // A list counts as rated only when it has entries and each entry carries a rating; one
        // missing rating makes the whole list unrated.
        if (criterias == null || criterias.isEmpty()) {
            return false;
        }
        for (HDMDecisionCriteria criteria : criterias) {
            if (criteria.getRating() == null) {
                return false;
            }
        }
        return true;
    }

    private boolean areAllRated() {
        // Walks the four types 101 to 104 and stops at the first incomplete list.
        for (int type = 101; type <= 104; type++) {
            if (!isRated(getRatingList(type))) {
                return false;
            }
        }
        return true;
    }

    private boolean runRating(int stage) {
        int type = ratingType(stage);
        ArrayList<HDMDecisionCriteria> criterias = getRatingList(type);
        boolean rated = isRated(criterias);
        // An unrated list is skipped entirely when the chat may not be edited.
        if (!rated && !isChatEditable()) {
            return false;
        }
        if (criterias == null) {
            // A type not yet rated starts from a copy of the defined criteria, so ratings are
            // written onto the copy rather than the criteria list itself. A partly rated list is
            // reused as it is.
            criterias = Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
        }
        if (criterias == null) {
            return false;
        }
        Way way = getQpccRule().getWays().get(type <= 102 ? 0 : 1);
        Bundle bundle = new Bundle();
        // The widget is editable only while the list is incomplete.
        bundle.putBoolean("EDIT", !rated);
        bundle.putParcelableArrayList("CRITERIA_LIST", criterias);
        bundle.putInt("TYPE", type);
        bundle.putString("SUB_TITLE_OF_TYPE", getString(type == 101 ? R.string.chat_rating_pros_of_change
                : type == 102 ? R.string.chat_rating_cons_of_change : type == 103 ? R.string.chat_rating_pros_of_no_change
                : R.string.chat_rating_cons_of_no_change));
        // The way's tactic value is passed as the default shown in the rating view.
        bundle.putString("DEFAULT_VALUE", way.getTactic().getValue());
        bundle.putString("DEFAULT_QUESTION", getString(type % 2 == 1 ? R.string.chat_rating_question_pros : R.string.chat_rating_question_cons));
        ChatMessage message = new ChatMessage(getString(R.string.chat_rating_question), ChatMessage.CRITERIA_RATING_QUE_VIEW, bundle);
        message.setCriteriaList(criterias);
        // A completed list is shown read-only without scrolling and lets the flow continue. An
        // incomplete one is added normally and waits for onSubmit.
        if (rated) {
            mChatAdapter.addMessageWithoutScrolling(message);
            return false;
        }
        mChatAdapter.add(message);
        return true;
    }

    @Override
    public void onSubmit(int type, ArrayList<HDMDecisionCriteria> criterias, boolean isSkipped, boolean isEdit, ChatMessage chatMessage, int position) {
        // Stores the list into the way and strategy or risk slot chosen by the type. It also
        // updates the chat message so a redraw shows the new ratings.
        setRatingList(type, criterias);
        chatMessage.setCriteriaList(criterias);
        mConflictVersion.setUpdated(true);
        mChatAdapter.setConflictVersionData(mConflictVersion);
        saveDecisionLocally();
        // An edit of earlier ratings only redraws the chat, while a first submission moves on to
        // the next stage.
        if (isEdit) {
            mChatAdapter.notifyDataSetChanged();
        } else {
            nextStage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the panel without saving only when it was reopened for editing. During first
        // definition it goes to the base handling.
        if (mCriteriaPanel != null && mCriteriaPanel.getVisibility() == View.VISIBLE && mEditingCriteriaPosition != -1) {
            mCriteriaPanel.setVisibility(View.GONE);
            mEditingCriteriaPosition = -1;
            return;
        }
        super.onBackPressed();
    }
}
