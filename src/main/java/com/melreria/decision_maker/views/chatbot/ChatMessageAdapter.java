/*
 * Renders a chat-style conversation as a RecyclerView list and turns taps in it into calls on the
 * hosting screen. Each ChatMessage's item type picks a holder layout: question and answer bubbles,
 * yes/no option buttons for a step, a criteria-rating card, step titles, summary cards, a
 * define-criteria panel, and a result card that totals weighted ratings for the two ways of a rule
 * and marks one winner. The message list is the caller's own list object, so adds and removes here
 * change it directly. Button and row clicks pass through one onClick gate into CallbackChatBot,
 * CommunicatorInterface or IRatingAgainstCriteriaMessenger. Long-presses open a quick-action popup
 * and track the highlighted row in ttsSelectedItem.
 */
package com.melreria.decision_maker.views.chatbot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.qpcc.ChatbotDefineCriteriaAndWeight;
import com.melreria.decision_maker.views.chatbot.qpcc.DefineCriteriaViewBean;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.interfaces.IRatingAgainstCriteriaMessenger;
import com.melreria.decision_maker.views.customviews.menuPopup.ActionItem;
import com.melreria.decision_maker.views.customviews.menuPopup.QuickAction;
import com.melreria.decision_maker.views.step_util.TextViewClickMovement;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Registers itself as the click listener for every button it binds, so onClick tells sources apart
 * by view id and reads its context from view tags. It also receives link taps from the question
 * text's TextViewClickMovement and passes them on to whichever chatbot activity hosts it.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TextViewClickMovement.OnTextViewClickMovementListener {

    /**
     * Each constant serves twice: as a ChatMessage item type and as a RecyclerView view type.
     * getItemViewType folds several item types into one view type, so not every item type gets its
     * own layout.
     */
    private static final int QUESTION = 0;
    private static final int ANSWER = 1;
    private static final int PROGRESS = 2;
    private static final int ANSWER_BY_OPTION = 3;
    private static final int OPTIONS_VIEW = 4;
    private static final int QUESTION_WITH_OPTIONS = 5;
    private static final int DEFINE_CRITERIA = 6;
    private static final int NEXT_OPTION_DESC = 7;
    private static final int CRITERIA_RATING_QUE_VIEW = 8;
    private static final int CRITERIA_RATING_ANS_VIEW = 9;
    private static final int STEPS_TITLE = 10;
    private static final int USER_INFO = 11;
    private static final int NEXT_STEP_INFO = 12;
    private static final int STEP_4_SUMMARY = 13;
    private static final int QPCC_STEP_3_RESULT = 14;


    /**
     * Used for inflation, resources, dialogs and the clipboard. Also checked with instanceof so
     * that tooltip, audio and editability calls reach ChatBotActivity or QPCCChatBotActivity.
     */
    private Context mContext;
    /**
     * The constructor stores the list passed in without making a new one, so the caller and this
     * adapter share one list object. Every add or remove must still go through the adapter's
     * methods so that the matching notify call is made.
     */
    private List<ChatMessage> mMessages;
    private CallbackChatBot callbackChatBot;
    /**
     * Together with isLockedConflictEditable, isViewerModeConflictEditable and isUILevelEditMode,
     * this flag decides in onClick and actionView whether taps may change anything. The license
     * check can stand in for isViewerModeConflictEditable.
     */
    private boolean mIsConflictEditable;
    private boolean isLockedConflictEditable;
    /**
     * Not used to choose a layout here. It is only passed on to each
     * OptionsViewRecyclerViewAdapter that an OPTIONS_VIEW row creates.
     */
    private int mViewType;
    /**
     * Supplies the rating-validation text for the warning dialog. The dialog falls back to a
     * string resource when that text is empty.
     */
    private ConflictResources mConflictResources;
    private CommunicatorInterface communicatorInterface;
    private IRatingAgainstCriteriaMessenger mIRatingAgainstCriteria;
    /**
     * Set through setConflictVersionData. While it is null, option buttons stay hidden and the
     * result card's tactic and rating views are not filled. setChangeValue and setNoChangeValue
     * also write computed pros, cons and totals back into its rules.
     */
    private ConflictVersion mConflictVersion;
    private boolean isViewerModeConflictEditable;

    /**
     * Position of the row highlighted by a long-press, or -1 when none is highlighted. The bind
     * code picks the "pressed" background for this position only.
     */
    private int ttsSelectedItem = -1;
    /**
     * When false, long-presses on bubbles, summaries and the result card do not open the
     * quick-action popup.
     */
    boolean canSelectMessages = true;
    /**
     * Holds the id of the popup action tapped most recently (1 edit, 2 play, 3 copy). It stays -1
     * until one is tapped.
     */
    int lastQuickViewAction = -1;
    private boolean isUILevelEditMode;

    private Hashtable<String, Integer> titlePosition = new Hashtable<String, Integer>();
    /**
     * These four flags are set when a STEPS_TITLE row binds, and at most one is true. They follow
     * the title bound most recently, which depends on binding and scrolling order, not on list
     * position.
     */
    private boolean isStep1Visible = false;
    private boolean isStep2AVisible = false;
    private boolean isStep2BVisible = false;
    private boolean isStep3Visible = false;

    /**
     * isViewerModeConflictEditable and isUILevelEditMode are not set here, so they stay false
     * until setParam or setIsUILevelEditMode is called. Until then the onClick gate depends on the
     * license check alone.
     */
    public ChatMessageAdapter(Context context, List<ChatMessage> itemArrayList, CallbackChatBot callbackChatBot,
                              boolean isConflictEditable, boolean mIsViewerModeConflictEditable, int viewType, ConflictResources mConflictResources) {
        this.mContext = context;
        this.mMessages = itemArrayList;
        this.callbackChatBot = callbackChatBot;
        this.mIsConflictEditable = isConflictEditable;
        this.isLockedConflictEditable = mIsViewerModeConflictEditable;
        this.mViewType = viewType;
        this.mConflictResources = mConflictResources;
    }

    /**
     * The parameters map to fields by position: the second sets isLockedConflictEditable and the
     * third sets isViewerModeConflictEditable. All rows are then rebound so that button states and
     * popups reflect the new flags.
     */
    public void setParam(boolean isConflictEditable, boolean mIsViewerModeConflictEditable, boolean isViewerModeConflictEditable, boolean isUILevelEditMode) {
        mIsConflictEditable = isConflictEditable;
        this.isLockedConflictEditable = mIsViewerModeConflictEditable;
        this.isViewerModeConflictEditable = isViewerModeConflictEditable;
        this.isUILevelEditMode = isUILevelEditMode;
        notifyDataSetChanged();
    }

    /**
     * Nothing is rebound here. Rows already on screen keep their state until they rebind, although
     * onClick and actionView read the new value at the moment of the tap.
     */
    public void setIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the message's item type to a view type. QUESTION, USER_INFO and NEXT_STEP_INFO all
        // map to QUESTION, so a USER_INFO (11) message is drawn as a question bubble. Any type not
        // listed, such as CRITERIA_RATING_ANS_VIEW (9), maps to PROGRESS and shows the dots
        // animation.
        ChatMessage message = mMessages.get(position);
        if (message.getChatBotItemType() == QUESTION || message.getChatBotItemType() == USER_INFO || message.getChatBotItemType() == NEXT_STEP_INFO) {
            return QUESTION;
        } else if (message.getChatBotItemType() == QUESTION_WITH_OPTIONS) {
            return QUESTION_WITH_OPTIONS;
        } else if (message.getChatBotItemType() == ANSWER) {
            return ANSWER;
        } else if (message.getChatBotItemType() == OPTIONS_VIEW) {
            return OPTIONS_VIEW;
        } else if (message.getChatBotItemType() == DEFINE_CRITERIA) {
            return DEFINE_CRITERIA;
        } else if (message.getChatBotItemType() == ANSWER_BY_OPTION) {
            return ANSWER_BY_OPTION;
        } else if (message.getChatBotItemType() == NEXT_OPTION_DESC) {
            return NEXT_OPTION_DESC;
        } else if (message.getChatBotItemType() == CRITERIA_RATING_QUE_VIEW) {
            return CRITERIA_RATING_QUE_VIEW;
        } else if (message.getChatBotItemType() == STEPS_TITLE) {
            return STEPS_TITLE;
        } else if (message.getChatBotItemType() == STEP_4_SUMMARY) {
            return STEP_4_SUMMARY;
        } else if (message.getChatBotItemType() == QPCC_STEP_3_RESULT) {
            return QPCC_STEP_3_RESULT;
        } else {
            return PROGRESS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // QUESTION_WITH_OPTIONS reuses the question layout and ANSWER_BY_OPTION reuses the answer
        // layout. Any unrecognized view type falls back to the progress layout, just as
        // getItemViewType does.
        if (viewType == QUESTION || viewType == USER_INFO || viewType == NEXT_STEP_INFO) {
            return new QuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_question_message, null));
        } else if (viewType == QUESTION_WITH_OPTIONS) {
            return new QuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_question_message, null));
        } else if (viewType == ANSWER) {
            return new AnswerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_answer_message, null));
        } else if (viewType == ANSWER_BY_OPTION) {
            return new AnswerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_answer_message, null));
        } else if (viewType == PROGRESS) {
            return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_progress, null));
        } else if (viewType == DEFINE_CRITERIA) {
            return new DefineCriteriaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qpcc_chatbot_define_criteria, null));
        } else if (viewType == OPTIONS_VIEW) {
            return new HorizontalScrollViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_scrollview_container_layout, null));
        } else if (viewType == NEXT_OPTION_DESC) {
            return new NextOptionDescViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qpcc_chat_next_option_desc_layout, null));
        } else if (viewType == CRITERIA_RATING_QUE_VIEW) {
            return new CriteriaQuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.decision_criteria_que_view_box, null));
        } else if (viewType == STEPS_TITLE) {
            return new StepsTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_step_title_layout, null));
        } else if (viewType == STEP_4_SUMMARY) {
            return new SummaryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.step4_summary_chatbot_view, null));
        } else if (viewType == QPCC_STEP_3_RESULT) {
            return new QPCCResultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qpcc_chatbot_result_layout, null));
        } else {
            return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatbot_item_progress, null));
        }
    }

    /**
     * Appends at the end, announces only that one position, then asks the host to scroll so the
     * new message comes into view.
     */
    public void add(ChatMessage message) {
        mMessages.add(message);
        notifyItemInserted(mMessages.size() - 1);
        callbackChatBot.smoothScrollToPosition();
    }

    /**
     * Same as add but without the scroll request, for callers that manage scrolling themselves.
     */
    public void addMessageWithoutScrolling(ChatMessage message) {
        mMessages.add(message);
        notifyItemInserted(mMessages.size() - 1);
    }

    public void addTitle(ChatMessage message) {
        mMessages.add(message);
        notifyItemInserted(mMessages.size() - 1);
    }

    /**
     * Removes by equality, so the first equal message is dropped. The position is not known here,
     * so the whole list is rebound.
     */
    public void remove(ChatMessage item) {
        mMessages.remove(item);
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts where the old end was. Example: 5 messages plus 3 new gives a size
     * of 8, so the range is start 8 − 3 = 5, count 3.
     */
    public void addAll(ArrayList<ChatMessage> losItems) {
        mMessages.addAll(losItems);
        notifyItemRangeInserted(mMessages.size() - losItems.size(), losItems.size());
        callbackChatBot.smoothScrollToPosition();
    }

    /**
     * pos must be an existing index, because List.set does not append.
     */
    public void update(ChatMessage dataChange, int pos) {
        mMessages.set(pos, dataChange);
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which getItemViewType derived from this same
        // message.
        ChatMessage message = mMessages.get(position);
        switch (holder.getItemViewType()) {
            case QUESTION:
            case USER_INFO:
            case NEXT_STEP_INFO:
                final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                // The position tag is what actionView reads on long-press to know which message
                // was pressed.
                questionViewHolder.tvMessage.setVisibility(View.VISIBLE);
                questionViewHolder.tvMessage.setTag(position);
                if (ttsSelectedItem == position) {
                    questionViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_que_pressed_bg);
                } else {
                    questionViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_que_bg);
                }
                // Only rows after the first adjust their padding; position 0 keeps the layout's
                // padding. Density converts dp to pixels with rounding. At density 2.0, 3dp gives
                // (int)6.5 = 6px, 2dp gives 4px and 10dp gives 20px.
                if (position > 0) {
                    // A question that follows another QUESTION item gets a tight 2dp top gap, and
                    // anything else gets 10dp. The comparison uses the raw item type, so a
                    // question after a USER_INFO item still gets the 10dp gap.
                    if (mMessages.get(position - 1).getChatBotItemType() == QUESTION) {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (2 * scale + 0.5F);
                        questionViewHolder.rlQuestionContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    } else {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (10 * scale + 0.5F);
                        questionViewHolder.rlQuestionContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    }
                }
                // Question text is treated as HTML, unlike the other bubbles, which use plain
                // setText.
                HtmlUtils.setHtmlToTextView(questionViewHolder.tvMessage, message.getContent());

                // A new movement method is created on every bind so that it carries this row's
                // position. It reports link taps back to this adapter through onLinkClicked.
                questionViewHolder.tvMessage.setMovementMethod(new TextViewClickMovement(questionViewHolder.emptyView, this, mContext, position));
                break;

            case QUESTION_WITH_OPTIONS:
                final QuestionViewHolder questionOptionViewHolder = (QuestionViewHolder) holder;
                questionOptionViewHolder.tvMessage.setVisibility(View.VISIBLE);
                questionOptionViewHolder.tvMessage.setTag(position);
                questionOptionViewHolder.tvMessage.setText(message.getContent());
                // The message bundle must be present and carries the button labels under BTN_ONE
                // and BTN_TWO and the step code under STEP. The same bundle is later tagged on
                // both buttons and updated by onClick.
                Bundle bundle = message.getBundle();
                questionOptionViewHolder.btnChatOne.setText(bundle.getString("BTN_ONE"));
                questionOptionViewHolder.btnChatTwo.setText(bundle.getString("BTN_TWO"));
                // Both buttons start hidden on every bind. The step checks below may show them
                // again, and a STEP value that matches no branch leaves them hidden.
                questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                questionOptionViewHolder.btnChatOne.setOnClickListener(this);
                questionOptionViewHolder.btnChatTwo.setOnClickListener(this);
                // The holder and bundle are stored as tags so that onClick can hide this row's
                // buttons and send the right step bundle without a lookup.
                questionOptionViewHolder.btnChatOne.setTag(R.id.qpcc_chat_view_holder, questionOptionViewHolder);
                questionOptionViewHolder.btnChatOne.setTag(R.id.qpcc_chat_step_bundle, bundle);
                questionOptionViewHolder.btnChatTwo.setTag(R.id.qpcc_chat_view_holder, questionOptionViewHolder);
                questionOptionViewHolder.btnChatTwo.setTag(R.id.qpcc_chat_step_bundle, bundle);

                // Reads the step code with an empty default, so a missing STEP shows no buttons.
                // For most codes the buttons appear only while the matching insight field of
                // mConflictVersion equals -1. Code "1_2" is the exception and needs insight step 1
                // to be 1 or 2.
                String stepInfo = bundle.getString("STEP", "");

                if (stepInfo.equals("1_1")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep1() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("1_2")) {
                    if (mConflictVersion != null && (mConflictVersion.getInsightStep1() == 1 || mConflictVersion.getInsightStep1() == 2)) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_a_1")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2aCheck1() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_a_2")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2aCheck21() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_a_3")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2aCheck22() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_b_1")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2bCheck1() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_b_2")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2bCheck21() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                } else if (stepInfo.equals("2_b_3")) {
                    if (mConflictVersion != null && mConflictVersion.getInsightStep2bCheck22() == -1) {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.VISIBLE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.VISIBLE);
                    } else {
                        questionOptionViewHolder.btnChatOne.setVisibility(View.GONE);
                        questionOptionViewHolder.btnChatTwo.setVisibility(View.GONE);
                    }
                }
                break;

            case DEFINE_CRITERIA:
                DefineCriteriaViewHolder defineCriteriaViewHolder = (DefineCriteriaViewHolder) holder;
                // The bean hands this holder's views to a ChatbotDefineCriteriaAndWeight, which is
                // built with the conflict version from communicatorInterface.
                // setCommunicatorInterface must therefore be called before any DEFINE_CRITERIA row
                // binds.
                DefineCriteriaViewBean bean = new DefineCriteriaViewBean();
                bean.setBtnAddCriteria(defineCriteriaViewHolder.getBtnAddCriteria());
                bean.setBtnSubmit(defineCriteriaViewHolder.getBtnSubmit());
                bean.setCriteriaImageView(defineCriteriaViewHolder.getCriteriaImageView());
                bean.setCriteriaNameTv(defineCriteriaViewHolder.getCriteriaNameTv());
                bean.setCriteriaItemsRecyclerView(defineCriteriaViewHolder.getCriteriaItemsRecyclerView());
                ChatbotDefineCriteriaAndWeight weight = new ChatbotDefineCriteriaAndWeight(bean, communicatorInterface.getCurrentConflictVersion(), mContext, false, position);

                // initView is called before initParams, and initParams supplies the list stored on
                // the message below.
                weight.initView();

                // the message's criteria list is refreshed every time the view is bound
                message.setCriteriaList(weight.initParams());
                break;

            case ANSWER:
                // Answers use plain text. Unlike ANSWER_BY_OPTION rows, they get the highlight and
                // spacing treatment.
                final AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                answerViewHolder.tvMessage.setVisibility(View.VISIBLE);
                answerViewHolder.tvMessage.setText(message.getContent());
                answerViewHolder.tvMessage.setOnClickListener(this);
                answerViewHolder.tvMessage.setTag(position);
                if (ttsSelectedItem == position) {
                    answerViewHolder.tvMessage.setBackgroundResource(R.drawable.chat_bot_ans_pressed_bg);
                } else {
                    answerViewHolder.tvMessage.setBackgroundResource(R.drawable.chat_bot_ans_bg);
                }
                if (position > 0) {
                    // Consecutive ANSWER items are packed with a 2dp top gap, and an answer that
                    // follows any other type gets 10dp. The dp-to-pixel rounding is the same as
                    // for questions.
                    if (mMessages.get(position - 1).getChatBotItemType() == ANSWER) {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (2 * scale + 0.5F);
                        answerViewHolder.rlAnswerContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    } else {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (10 * scale + 0.5F);
                        answerViewHolder.rlAnswerContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    }
                }
                break;

            case PROGRESS:
                // The dots animation and what follows it are left to the host callback, together
                // with the message's own new-message callback.
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.dotsProgressBar.setTag(position);
                callbackChatBot.startDotProgress(progressViewHolder.dotsProgressBar, message.getNewMessageCallback());
                break;

            case ANSWER_BY_OPTION:
                // Shares the answer layout but skips the highlight background and spacing rules,
                // so it keeps whatever the layout or a recycled ANSWER bind left.
                final AnswerViewHolder answerViewByOptionHolder = (AnswerViewHolder) holder;
                answerViewByOptionHolder.tvMessage.setVisibility(View.VISIBLE);
                answerViewByOptionHolder.tvMessage.setText(message.getContent());
                answerViewByOptionHolder.tvMessage.setOnClickListener(this);
                answerViewByOptionHolder.tvMessage.setTag(position);
                break;

            case OPTIONS_VIEW:
                // A new child adapter is built on each bind from the current conflict version and
                // edit mode, so changes show up on the next rebind. The layout manager is
                // horizontal with reverseLayout true, so the first option sits at the end edge.
                HorizontalScrollViewHolder horizontalScrollViewHolder = (HorizontalScrollViewHolder) holder;
                OptionsViewRecyclerViewAdapter optionsViewRecyclerViewAdapter = new OptionsViewRecyclerViewAdapter(mContext, mConflictVersion, mViewType, isUILevelEditMode);
                horizontalScrollViewHolder.optionsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
                horizontalScrollViewHolder.optionsRecyclerView.setAdapter(optionsViewRecyclerViewAdapter);
                break;

            case NEXT_OPTION_DESC:
                NextOptionDescViewHolder nextOptionViewHolder = (NextOptionDescViewHolder) holder;
                // The continue button is routed through onClick, where it triggers
                // communicatorInterface.moveToNextStep when the edit gate passes.
                nextOptionViewHolder.btnNextOptionContinue.setOnClickListener(this);
                nextOptionViewHolder.btnNextOptionContinue.setTag(position);
                break;
            case STEPS_TITLE:
                StepsTitleViewHolder stepsTitleViewHolder = (StepsTitleViewHolder) holder;
                // The title is matched by prefix to set the visible-step flag. For example, "STEP
                // 2b Review" clears all flags and sets only isStep2BVisible. A title with none of
                // the four prefixes leaves the flags unchanged.
                stepsTitleViewHolder.txtStepTitle.setText(!TextUtils.isEmpty(message.getContent()) ? message.getContent() : "");
                if (message.getContent().startsWith("STEP 1")) {
                    resetStepsVisibility();
                    isStep1Visible = true;
                } else if (message.getContent().startsWith("STEP 2a")) {
                    resetStepsVisibility();
                    isStep2AVisible = true;
                } else if (message.getContent().startsWith("STEP 2b")) {
                    resetStepsVisibility();
                    isStep2BVisible = true;
                } else if (message.getContent().startsWith("STEP 3")) {
                    resetStepsVisibility();
                    isStep3Visible = true;
                }
                break;

            case CRITERIA_RATING_QUE_VIEW:
                CriteriaQuestionViewHolder criteriaQuestionViewHolder = (CriteriaQuestionViewHolder) holder;
                // The bundle supplies EDIT (editable or read-only), CRITERIA_LIST and TYPE (the
                // rating direction). The row position is tagged on both the done button and the
                // read-only container so that onClick can find the message again.
                criteriaQuestionViewHolder.btnQueDone.setOnClickListener(this);
                boolean canEditFlag = message.getBundle().getBoolean("EDIT");
                criteriaQuestionViewHolder.btnQueDone.setTag(R.id.criteria_position, position);
                criteriaQuestionViewHolder.rlRatingCriteria.setTag(R.id.criteria_position, position);
                ArrayList<HDMDecisionCriteria> criteriaList = message.getBundle().getParcelableArrayList("CRITERIA_LIST");
                criteriaQuestionViewHolder.initCriteriaQuestions(criteriaList, message.getBundle().getInt("TYPE"), canEditFlag, message.getBundle());
                // The list object stored on the message is the same one the row's radio listeners
                // update and the done button carries, so a submit affects what this message holds.
                message.setCriteriaList(criteriaList);
                break;
            case STEP_4_SUMMARY:
                SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;
                // The position tag lets a long-press on the summary card open the popup for this
                // message.
                summaryViewHolder.questionBgLl.setTag(position);
                // color codes: 1 = red, 2 = green, 3 = blue
                if (ttsSelectedItem == position) {
                    // A colour code other than 1, 2 or 3 sets no background, so the card keeps
                    // whatever it had before.
                    if (1 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_red_pressed_bg);
                    } else if (2 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_green_pressed_bg);
                    } else if (3 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_blue_pressed_bg);
                    }
                } else {
                    if (1 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_red_bg);
                    } else if (2 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_green_bg);
                    } else if (3 == message.getColorCode()) {
                        summaryViewHolder.questionBgLl.setBackgroundResource(R.drawable.chat_bot_summary_blue_bg);
                    }
                }

                // Null title or content shows as empty text rather than "null".
                summaryViewHolder.txtTitle.setText(message.getSummaryTitle() != null ? message.getSummaryTitle() : "");
                summaryViewHolder.txtMessage.setText(message.getContent() != null ? message.getContent() : "");
                if (position > 0) {
                    if (mMessages.get(position - 1).getChatBotItemType() == QUESTION) {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (2 * scale + 0.5F);
                        summaryViewHolder.rlQuestionContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    } else {
                        final float scale = mContext.getResources().getDisplayMetrics().density;
                        int sidePadding = (int) (3 * scale + 0.5F);
                        int topPadding = (int) (10 * scale + 0.5F);
                        summaryViewHolder.rlQuestionContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
                    }
                }
                break;

            case QPCC_STEP_3_RESULT:
                QPCCResultViewHolder qpccResultViewHolder = (QPCCResultViewHolder) holder;
                // Besides giving actionView the position, this container's id makes actionView
                // leave out the copy action for result cards.
                qpccResultViewHolder.step3ResultContainer.setTag(position);
                showQpccResult(qpccResultViewHolder, message);
                break;
        }

    }

    /**
     * The order matters. Both setters must fill the card's text views before getReadingText reads
     * them back, or the stored reading text would come from the previous bind of a recycled
     * holder.
     */
    private void showQpccResult(QPCCResultViewHolder qpccResultViewHolder, ChatMessage message) {
        setTacticDetailsDetails(qpccResultViewHolder);
        setRatingAndResult(qpccResultViewHolder);
        String result = getReadingText(qpccResultViewHolder);
        message.setReadingText(result != null ? result : "");
    }

    /**
     * Joins the text of every result view, each with a leading comma, with a ",\n" after each
     * box's title. For example, result "Winner 6", content "Tactic A" and title "Change" give
     * ",Winner 6,Tactic A,Change,\n" followed by the pros, cons and total parts.
     */
    private String getReadingText(QPCCResultViewHolder qpccResultViewHolder) {
        StringBuilder readingText = new StringBuilder();
        readingText.append(qpccResultViewHolder.txtChangeBoxResult.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxResult.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxContent.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxContent.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxTitle.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxTitle.getText().toString() : "")
                .append(",\n")
                .append(qpccResultViewHolder.txtChangeBoxProsLabel.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxProsLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxProsValue.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxProsValue.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxConsLabel.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxConsLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxConsValue.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxConsValue.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxTotalLabel.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxTotalLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtChangeBoxTotalValue.getText() != null ? "," + qpccResultViewHolder.txtChangeBoxTotalValue.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxResult.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxResult.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxContent.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxContent.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxTitle.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxTitle.getText().toString() : "")
                .append(",\n")
                .append(qpccResultViewHolder.txtNoChangeBoxProsLabel.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxProsLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxProsValue.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxProsValue.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxConsLabel.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxConsLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxConsValue.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxConsValue.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxTotalLabel.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxTotalLabel.getText().toString() : "")
                .append(qpccResultViewHolder.txtNoChangeBoxTotalValue.getText() != null ? "," + qpccResultViewHolder.txtNoChangeBoxTotalValue.getText().toString() : "");

        return readingText.toString();
    }

    /**
     * Uses the first rule of type 1. Way 0's tactic text goes in the change box and way 1's in the
     * no-change box. A tactic value that is empty or equals "null" in any letter case shows as
     * empty text. With no conflict version, both boxes keep their previous text.
     */
    private void setTacticDetailsDetails(QPCCResultViewHolder qpccResultViewHolder) {
        if (mConflictVersion != null) {
            Rule rule = null;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    rule = mConflictVersion.getRules().get(i);
                    break;
                }
            }
            boolean isRuleNotNull = rule != null;
            boolean isWayNotEmpty = isRuleNotNull && rule.getWays() != null && rule.getWays().size() > 0;
            // Each check short-circuits, so a later get is reached only when every earlier link in
            // the chain was non-null.
            boolean isTacticNotEmpty = isWayNotEmpty && rule.getWays().get(0) != null && rule.getWays().get(0).getTactic() != null && rule.getWays().get(0).getTactic().getValue() != null;
            boolean isTacticNotEmpty1 = isTacticNotEmpty && !rule.getWays().get(0).getTactic().getValue().equals("");
            boolean isTacticNotEmpty2 = isTacticNotEmpty1 && !rule.getWays().get(0).getTactic().getValue().equalsIgnoreCase("null");

            if (isTacticNotEmpty1 && isTacticNotEmpty2) {
                qpccResultViewHolder.txtChangeBoxContent.setText(rule.getWays().get(0).getTactic().getValue());
            } else {
                qpccResultViewHolder.txtChangeBoxContent.setText("");
            }

            // Like the way-0 chain, but this one reads the second way, and its result fills the
            // no-change box.
            boolean isWay1NotEmpty = isWayNotEmpty && rule.getWays().get(1) != null && rule.getWays().get(1).getTactic() != null && rule.getWays().get(1).getTactic().getValue() != null;
            boolean isWay1TacticNotEmpty1 = isWay1NotEmpty && !rule.getWays().get(1).getTactic().getValue().equals("");
            boolean isWay1TacticNotEmpty2 = isWay1TacticNotEmpty1 && !rule.getWays().get(1).getTactic().getValue().equalsIgnoreCase("null");
            if (isWay1TacticNotEmpty1 && isWay1TacticNotEmpty2) {
                qpccResultViewHolder.txtNoChangeBoxContent.setText(rule.getWays().get(1).getTactic().getValue());
            } else {
                qpccResultViewHolder.txtNoChangeBoxContent.setText("");
            }
        }
    }

    /**
     * Finds the same first type-1 rule, totals way 0 for the change box and way 1 for the
     * no-change box, then compares the two totals. With no matching rule, the rating views keep
     * their previous text.
     */
    private void setRatingAndResult(QPCCResultViewHolder qpccResultViewHolder) {

        if (mConflictVersion != null) {
            Rule rule = null;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    rule = mConflictVersion.getRules().get(i);
                    break;
                }
            }
            if (rule != null) {
                int cbResult = setChangeValue(rule, qpccResultViewHolder.txtChangeBoxProsValue, qpccResultViewHolder.txtChangeBoxConsValue, qpccResultViewHolder.txtChangeBoxTotalValue);
                int ncbResult = setNoChangeValue(rule, qpccResultViewHolder.txtNoChangeBoxProsValue, qpccResultViewHolder.txtNoChangeBoxConsValue, qpccResultViewHolder.txtNoChangeBoxTotalValue);

                setWinnerLoserDetails(cbResult, ncbResult,
                        qpccResultViewHolder.txtChangeBoxResult,
                        qpccResultViewHolder.txtNoChangeBoxResult);
            }

        }
    }

    /**
     * Both boxes first reset to "Result  --" on blue, and equal totals keep that reset. Otherwise
     * the higher total gets the winner label on green and the lower gets the label_looser text on
     * red. For example, cb 6 and ncb 2 give "Winner 6" to the change box and the loser label plus
     * " 2" to the no-change box.
     */
    private void setWinnerLoserDetails(int cbResult, int ncbResult, TextView txtChangeBoxResult, TextView txtNoChangeBoxResult) {

        txtChangeBoxResult.setText(mContext.getString(R.string.label_result) + "  " + "--");
        txtChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_blue_filled2));
        txtNoChangeBoxResult.setText(mContext.getString(R.string.label_result) + "  " + "--");
        txtNoChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_blue_filled2));

        if (cbResult != ncbResult) {
            if (cbResult > ncbResult) {

                txtChangeBoxResult.setText(mContext.getString(R.string.label_winner) + " " + cbResult);
                txtChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_green_filled));
                txtNoChangeBoxResult.setText(mContext.getString(R.string.label_looser) + " " + ncbResult);
                txtNoChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_red_filled));
            } else {

                txtChangeBoxResult.setText(mContext.getString(R.string.label_looser) + " " + cbResult);
                txtChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_red_filled));
                txtNoChangeBoxResult.setText(mContext.getString(R.string.label_winner) + " " + ncbResult);
                txtNoChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_green_filled));
            }
        }

    }

    /**
     * Totals way 0. Pros come from the strategy criteria and cons from the risk criteria. Positive
     * numbers get a "+" prefix. If either side is "-" (no criteria), the parse fails and both
     * views show the raw strings instead. The returned total is pros + cons, or 0 when it cannot
     * be computed.
     */
    private int setChangeValue(Rule rule, TextView txtChangeBoxProsValue, TextView txtChangeBoxConsValue, TextView txtChangeBoxTotalValue) {
        String changeBoxProsTotalRating = calculateRating(rule, 0, 0);
        String changeBoxConsTotalRating = calculateRating(rule, 1, 0);
        int mChangeBoxTotalValue = 0;
        try {
            int prosValue = Integer.parseInt(changeBoxProsTotalRating);
            int consValue = Integer.parseInt(changeBoxConsTotalRating);
            if (prosValue > 0)
                txtChangeBoxProsValue.setText("+" +prosValue);

            else
                txtChangeBoxProsValue.setText(String.valueOf(prosValue));

            if (consValue > 0)
                txtChangeBoxConsValue.setText("+" + consValue);
            else
                txtChangeBoxConsValue.setText(String.valueOf(consValue));

        } catch (Exception e) {
            txtChangeBoxProsValue.setText("" + changeBoxProsTotalRating);
            txtChangeBoxConsValue.setText("" + changeBoxConsTotalRating);
        }

        // Writes the computed pros, cons and total into way 0's tactic of the rule and puts the
        // rule back at the index of the first type-1 rule. The caller found the rule the same way,
        // so the same slot is overwritten.
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() == 1) {
                try {
                    rule.getWays().get(0).getTactic().setPros(Integer.parseInt(changeBoxProsTotalRating));
                } catch (Exception e) {
                    rule.getWays().get(0).getTactic().setPros(0);
                    txtChangeBoxProsValue.setText("-");
                }

                try {
                    rule.getWays().get(0).getTactic().setCons(Integer.parseInt(changeBoxConsTotalRating));
                } catch (Exception e) {
                    rule.getWays().get(0).getTactic().setCons(0);
                    txtChangeBoxConsValue.setText("-");
                }

                try {
                    // Example: pros "6" and cons "-3" give a total of 3, shown as "+3" in green. A
                    // total of 0 shows "0", also green, and only negative totals turn red. Any
                    // parse failure shows "-" in dark blue and stores 0.
                    mChangeBoxTotalValue = Integer.parseInt(changeBoxProsTotalRating) + Integer.parseInt(changeBoxConsTotalRating);
                    rule.getWays().get(0).getTactic().setTotal(mChangeBoxTotalValue);
                    int value = mChangeBoxTotalValue;
                    if (value > 0)
                        txtChangeBoxTotalValue.setText("+" + String.valueOf(value));
                    else
                        txtChangeBoxTotalValue.setText(String.valueOf(value));
                    if (value < 0)
                        txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    else
                        txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                } catch (Exception e) {
                    rule.getWays().get(0).getTactic().setTotal(0);
                    txtChangeBoxTotalValue.setText("-");
                    txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                }
                mConflictVersion.getRules().set(i, rule);
                // Setting i to the list size ends the loop after the first type-1 rule, the same
                // as a break.
                i = mConflictVersion.getRules().size();
            }
        }
        return mChangeBoxTotalValue;
    }

    /**
     * Mirrors setChangeValue for way 1. It fills the no-change box, writes way 1's tactic values
     * and returns that way's pros + cons, or 0 when either side is "-".
     */
    private int setNoChangeValue(Rule rule, TextView txtChangeBoxProsValue, TextView txtChangeBoxConsValue, TextView txtChangeBoxTotalValue) {
        String changeBoxProsTotalRating = calculateRating(rule, 0, 1);
        String changeBoxConsTotalRating = calculateRating(rule, 1, 1);
        int mChangeBoxTotalValue = 0;
        try {
            int prosValue = Integer.parseInt(changeBoxProsTotalRating);
            int consValue = Integer.parseInt(changeBoxConsTotalRating);

            if (prosValue > 0)
                txtChangeBoxProsValue.setText("+" + String.valueOf(prosValue));
            else
                txtChangeBoxProsValue.setText(String.valueOf(prosValue));

            if (consValue > 0)
                txtChangeBoxConsValue.setText("+" + String.valueOf(consValue));
            else
                txtChangeBoxConsValue.setText(String.valueOf(consValue));

        } catch (Exception e) {
            txtChangeBoxProsValue.setText("" + changeBoxProsTotalRating);
            txtChangeBoxConsValue.setText("" + changeBoxConsTotalRating);
        }

        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() == 1) {
                try {
                    rule.getWays().get(1).getTactic().setPros(Integer.parseInt(changeBoxProsTotalRating));
                } catch (Exception e) {
                    rule.getWays().get(1).getTactic().setPros(0);
                    txtChangeBoxProsValue.setText("-");
                }

                try {
                    rule.getWays().get(1).getTactic().setCons(Integer.parseInt(changeBoxConsTotalRating));
                } catch (Exception e) {
                    rule.getWays().get(1).getTactic().setCons(0);
                    txtChangeBoxConsValue.setText("-");
                }

                try {
                    mChangeBoxTotalValue = Integer.parseInt(changeBoxProsTotalRating) + Integer.parseInt(changeBoxConsTotalRating);
                    rule.getWays().get(1).getTactic().setTotal(mChangeBoxTotalValue);
                    int value = mChangeBoxTotalValue;
                    if (value > 0)
                        txtChangeBoxTotalValue.setText("+" + String.valueOf(value));
                    else
                        txtChangeBoxTotalValue.setText(String.valueOf(value));

                    if (value < 0)
                        txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    else
                        txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                } catch (Exception e) {
                    rule.getWays().get(1).getTactic().setTotal(0);
                    txtChangeBoxTotalValue.setText("-");
                    txtChangeBoxTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                }
                mConflictVersion.getRules().set(i, rule);
                i = mConflictVersion.getRules().size();
            }
        }
        return mChangeBoxTotalValue;
    }

    /**
     * strategyIndex 0 sums the strategy criteria; any other value sums the risk criteria. wayIndex
     * picks the way. Each criterion adds rating × weight, and a null rating counts as 0. Ratings 3
     * and 1 with weights 2 and 4 give 3×2 + 1×4 = 10, returned as "10". A null or empty list
     * returns "-".
     */
    private String calculateRating(Rule rule, int strategyIndex, int wayIndex) {
        int strategyTotalValue = 0;
        boolean listNotEmpty = false;
        if (strategyIndex == 0) {
            listNotEmpty = rule.getWays().get(wayIndex).getStrategy().getListOfCriteria() != null && rule.getWays().get(wayIndex).getStrategy().getListOfCriteria().size() > 0;
        } else {
            listNotEmpty = rule.getWays().get(wayIndex).getRisk().getListOfCriteria() != null && rule.getWays().get(wayIndex).getRisk().getListOfCriteria().size() > 0;
        }

        if (listNotEmpty) {
            if (strategyIndex == 0) {
                for (int i = 0; i < rule.getWays().get(wayIndex).getStrategy().getListOfCriteria().size(); i++) {
                    Integer currentRating = rule.getWays().get(wayIndex).getStrategy().getListOfCriteria().get(i).getRating();
                    currentRating = currentRating == null ? 0 : currentRating;
                    int mWeight = rule.getWays().get(wayIndex).getStrategy().getListOfCriteria().get(i).getWeight();
                    strategyTotalValue = strategyTotalValue + (currentRating * mWeight);
                }
            } else {
                for (int i = 0; i < rule.getWays().get(wayIndex).getRisk().getListOfCriteria().size(); i++) {
                    Integer currentRating = rule.getWays().get(wayIndex).getRisk().getListOfCriteria().get(i).getRating();
                    currentRating = currentRating == null ? 0 : currentRating;
                    int mWeight = rule.getWays().get(wayIndex).getRisk().getListOfCriteria().get(i).getWeight();
                    strategyTotalValue = strategyTotalValue + (currentRating * mWeight);
                }
            }

            return "" + strategyTotalValue;
        }

        return "-";
    }

    @Override
    public void onClick(View view) {
        try {
            if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
                if (!isLockedConflictEditable && mIsConflictEditable && isUILevelEditMode) {
                    switch (view.getId()) {
                        case R.id.btn_next_option_continue:
                            communicatorInterface.moveToNextStep();
                            break;

                        case R.id.btn_que_done:
                            // These tags come from CriteriaQuestionViewHolder: the rating type and
                            // row position set on bind, and the list and rating map shared with
                            // that row's radio listeners.
                            int ratingType = (int) view.getTag(R.id.criteria_rating_type);
                            int criteriaPosition = (int) view.getTag(R.id.criteria_position);
                            ArrayList<HDMDecisionCriteria> criteriaList = (ArrayList<HDMDecisionCriteria>) view.getTag(R.id.criteria_list);
                            HashMap<Integer, Integer> criteriaRatingHashMap = (HashMap<Integer, Integer>) view.getTag(R.id.criteria_rating_map);

                            // Any criterion still at -99 stops the submit and shows the warning
                            // dialog, and nothing is copied into the criteria. Indices run over
                            // the list size, so each index from 0 to size − 1 must have an entry
                            // in the map.
                            boolean areAllCriteriaRated = true;
                            for (int i = 0; i < criteriaList.size(); i++) {
                                if (criteriaRatingHashMap.get(i) == -99) {
                                    areAllCriteriaRated = false;
                                    break;
                                }
                            }
                            if (areAllCriteriaRated) {
                                // Ratings go from the row's map into the criterion objects by
                                // index, so map index i must match list index i.
                                for (int i = 0; i < criteriaList.size(); i++) {
                                    criteriaList.get(i).setRating(criteriaRatingHashMap.get(i));
                                }
                                // The fourth onSubmit argument is false when this row is the last
                                // message in the list and true otherwise. The message and its
                                // position are passed along.
                                if (criteriaPosition == getChatMessagesList().size() -1) {
                                    mIRatingAgainstCriteria.onSubmit(ratingType, criteriaList, false, false, mMessages.get(criteriaPosition), criteriaPosition);
                                } else {
                                    mIRatingAgainstCriteria.onSubmit(ratingType, criteriaList, false, true, mMessages.get(criteriaPosition), criteriaPosition);
                                }

                                // After submitting, EDIT is set to false and the rated list is
                                // stored back on the message. Rebinding the row then draws it
                                // read-only with the chosen ratings preselected.
                                mMessages.get(criteriaPosition).getBundle().putBoolean("EDIT", false);
                                mMessages.get(criteriaPosition).getBundle().putParcelableArrayList("CRITERIA_LIST", criteriaList);
                                notifyItemChanged(criteriaPosition);
                            } else {
                                showRatingWarningDialog();
                            }
                            break;
                        case R.id.rl_rating_criteria:
                            // Tapping the read-only summary sets EDIT back to true and rebinds,
                            // which reopens the radio buttons and done button for this message.
                            criteriaPosition = (int) view.getTag(R.id.criteria_position);
                            mMessages.get(criteriaPosition).getBundle().putBoolean("EDIT", true);
                            notifyItemChanged(criteriaPosition);
                            break;
                        case R.id.btn_chat_one: {
                            // Both buttons are hidden at once, so this row offers no further
                            // choice until it rebinds. The step code then picks the ACTION for the
                            // first button: "1_1" → YES, "1_2" → START_OVER, "x_1" →
                            // THEY_ARE_UNIQUE_AND_IMPORTANT, "x_2" and "x_3" →
                            // YES_LET_ME_REVIEW_THEM. Here x is 2_a or 2_b.
                            QuestionViewHolder holder = (QuestionViewHolder) view.getTag(R.id.qpcc_chat_view_holder);
                            holder.btnChatOne.setVisibility(View.GONE);
                            holder.btnChatTwo.setVisibility(View.GONE);
                            Bundle bundle = (Bundle) view.getTag(R.id.qpcc_chat_step_bundle);
                            String step = bundle.getString("STEP", "");
                            LocalLog.d("CHAT_BOT_ITEM_COUNT", getItemCount() + "");
                            if (step.equals("1_1")) {
                                bundle.putString("ACTION", "YES");
                                // The ACTION is written into the tagged bundle itself before it is
                                // handed to the host, so the host reads both STEP and ACTION from
                                // one object.
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("1_2")) {
                                bundle.putString("ACTION", "START_OVER");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_1") || step.equals("2_b_1")) {
                                bundle.putString("ACTION", "THEY_ARE_UNIQUE_AND_IMPORTANT");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_2") || step.equals("2_b_2")) {
                                bundle.putString("ACTION", "YES_LET_ME_REVIEW_THEM");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_3") || step.equals("2_b_3")) {
                                bundle.putString("ACTION", "YES_LET_ME_REVIEW_THEM");
                                callbackChatBot.optionAction(bundle);
                            }
                            break;
                        }
                        case R.id.btn_chat_two: {
                            // Mirrors the first button with the opposite answers: "1_1" → NO,
                            // "1_2" → EXIT, "x_1" → LET_ME_EDIT_THEM, "x_2" and "x_3" →
                            // NO_THEY_ARE_REALISTIC. An unknown step hides the buttons without
                            // calling the host.
                            QuestionViewHolder holder = (QuestionViewHolder) view.getTag(R.id.qpcc_chat_view_holder);
                            holder.btnChatOne.setVisibility(View.GONE);
                            holder.btnChatTwo.setVisibility(View.GONE);
                            Bundle bundle = (Bundle) view.getTag(R.id.qpcc_chat_step_bundle);
                            String step = bundle.getString("STEP", "");
                            LocalLog.d("CHAT_BOT_ITEM_COUNT", getItemCount() + "");
                            if (step.equals("1_1")) {
                                bundle.putString("ACTION", "NO");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("1_2")) {
                                bundle.putString("ACTION", "EXIT");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_1") || step.equals("2_b_1")) {
                                bundle.putString("ACTION", "LET_ME_EDIT_THEM");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_2") || step.equals("2_b_2")) {
                                bundle.putString("ACTION", "NO_THEY_ARE_REALISTIC");
                                callbackChatBot.optionAction(bundle);
                            } else if (step.equals("2_a_3") || step.equals("2_b_3")) {
                                bundle.putString("ACTION", "NO_THEY_ARE_REALISTIC");
                                callbackChatBot.optionAction(bundle);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        	LocalLog.printStackTrace(e);  
        }

    }

    /**
     * Lets the host read which row is highlighted, for example to know which message to play.
     */
    public int getTtsSelectedItem() {
        return ttsSelectedItem;
    }

    /**
     * Only stores the position. The caller must call a notify method for the highlight to redraw.
     */
    public void setTtsSelectedItem(int ttsSelectedItem) {
        this.ttsSelectedItem = ttsSelectedItem;
    }

    public boolean isCanSelectMessages() {
        return canSelectMessages;
    }

    public void setCanSelectMessages(boolean canSelectMessages) {
        this.canSelectMessages = canSelectMessages;
    }

    /**
     * The builder's first setCancelable(false) is overridden by the later true calls, so the final
     * dialog can be dismissed with back, by tapping outside, or with OK.
     */
    private void showRatingWarningDialog() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setCancelable(false);
        String warningDialogMessage = TextUtils.isEmpty(mConflictResources.getDecisionCriteriaRatingsValidationMessage()) ?
                mContext.getString(R.string.decision_Criteria_Ratings_Validation_Message) : mConflictResources.getDecisionCriteriaRatingsValidationMessage();
        // set message of AlertDialog
        mBuilder.setMessage(warningDialogMessage)
                // if the dialog is cancelable
                .setCancelable(true)
                // positive button text and action
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Returns the live backing list, not a snapshot, so changes to it bypass the adapter's notify
     * calls.
     */
    public List<ChatMessage> getChatMessagesList() {
        return mMessages;
    }

    /**
     * Removes by index and animates only that row. Positions after it shift down by one.
     */
    public void removeItem(int position) {
        mMessages.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItemWithSmoothScrolling(int position) {
        mMessages.remove(position);
        notifyItemRemoved(position);
        callbackChatBot.smoothScrollToPosition();
    }

    /**
     * Trims from the end until count items remain. With 8 items and count 5, indices 7, 6 and 5
     * are removed. A count at or above the size removes nothing, but all rows are still rebound.
     */
    public void removeItems(int count) {
        while (getChatMessagesList().size() > count) {
            mMessages.remove(getChatMessagesList().size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host. Supplies the conflict version for DEFINE_CRITERIA rows and handles
     * the NEXT_OPTION_DESC continue button.
     */
    public interface CommunicatorInterface {
        void moveToNextStep();

        ConflictVersion getCurrentConflictVersion();
    }

    public void setCommunicatorInterface(CommunicatorInterface communicatorInterface) {
        this.communicatorInterface = communicatorInterface;
    }

    public void setIRatingAgainstCriteria(IRatingAgainstCriteriaMessenger iRatingAgainstCriteria) {
        this.mIRatingAgainstCriteria = iRatingAgainstCriteria;
    }

    /**
     * Only stores the reference. Rows already bound keep what they showed until something rebinds
     * them.
     */
    public void setConflictVersionData(ConflictVersion mConflictVersion) {
        this.mConflictVersion = mConflictVersion;
    }

    /**
     * Builds the long-press popup for the row whose Integer position tag is on the view. Edit (id
     * 1) is offered only for ANSWER items when the same edit gate as onClick passes. Play (id 2)
     * is always offered. Copy (id 3) is offered for every view except the result container.
     */
    private void actionView(final View view) {
        final int position = (int) view.getTag();

        final QuickAction quickView = new QuickAction(mContext, 1);

        if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
            if (!isLockedConflictEditable && mIsConflictEditable && getChatMessagesList().get(position).getChatBotItemType() == ANSWER && isUILevelEditMode) {
                ActionItem edit = new ActionItem(1, mContext.getString(R.string.edit_label),
                        mContext.getResources().getDrawable(R.drawable.ic_edit_small));
                quickView.addActionItem(edit);
            }
        }

        ActionItem play = new ActionItem(2, mContext.getString(R.string.play_label),
                mContext.getResources().getDrawable(R.drawable.ic_play_small));
        quickView.addActionItem(play);

        if (view.getId() != R.id.step3ResultContainer) {
            ActionItem copy = new ActionItem(3, mContext.getString(R.string.copy_label),
                    mContext.getResources().getDrawable(R.drawable.ic_copy_small));
            quickView.addActionItem(copy);
        }


        // Moves the highlight: the new row rebinds with the pressed background, and the previous
        // one, if any, rebinds back to normal.
        int ttsPrevSelectedItem = ttsSelectedItem;
        ttsSelectedItem = position;
        notifyItemChanged(position);
        if (ttsPrevSelectedItem != -1) {
            notifyItemChanged(ttsPrevSelectedItem);
        }
        //setup the action item click listener
        quickView.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                quickView.getActionItem(pos);
                lastQuickViewAction = actionId;
                // Edit needs UI edit mode at tap time. It passes the answer's HTML-stripped text
                // and the content of the item just before it, which is position − 1. Edit is only
                // offered for ANSWER rows.
                if (actionId == 1) {
                    if (position >= 0 && isUILevelEditMode) {
                        callbackChatBot.userChatValue(position,
                                Html.fromHtml(getChatMessagesList().get(position).getContent()).toString(),
                                mMessages.get(position - 1).getContent(),
                                mMessages.get(position),
                                mMessages.get(position).getChatBotItemType());
                        unSelectView();
                    }
                } else if (actionId == 2) {
                    // Playback is delegated to whichever chatbot activity hosts the list. Other
                    // contexts get no effect.
                    if (mContext instanceof ChatBotActivity) {
                        ((ChatBotActivity) mContext).handleChatAudio();
                    } else if (mContext instanceof QPCCChatBotActivity) {
                        ((QPCCChatBotActivity) mContext).handleChatAudio();
                    }
                } else if (actionId == 3) {
                    // The HTML is turned into plain text so the clipboard gets readable text
                    // without markup. The clip has an empty label.
                    String sharedContent = Html.fromHtml(ChatMessageAdapter.this.getChatMessagesList().get(position).getContent()).toString();
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", sharedContent != null ? sharedContent : "");
                    clipboard.setPrimaryClip(clip);
                    unSelectView();
                }
            }
        });

        // Closing the popup in any way clears the highlight and rebinds every row.
        quickView.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTtsSelectedItem(-1);
                notifyDataSetChanged();
            }

        });
        quickView.show(view);
    }

    /**
     * Clears the highlight and rebinds only the row that had it.
     */
    private void unSelectView() {
        int ttsPrevSelectedItem = ttsSelectedItem;
        ttsSelectedItem = -1;
        notifyItemChanged(ttsPrevSelectedItem);
    }

    /**
     * True for a null or empty list. False as soon as any criterion has a null rating.
     */
    private boolean areRatingsCompleted(ArrayList<HDMDecisionCriteria> decisionCriterias) {
        boolean isAllFilled = true;
        for (int i = 0; decisionCriterias != null && i < decisionCriterias.size(); i++) {
            if (decisionCriterias.get(i).getRating() == null) {
                isAllFilled = false;
                break;
            }
        }
        return isAllFilled;
    }

    /**
     * Link taps in question text open a tooltip in whichever chatbot activity hosts the list.
     * Other hosts ignore them.
     */
    @Override
    public void onLinkClicked(View view, int start, int end, String span, String data) {
        if (mContext instanceof ChatBotActivity) {
            ((ChatBotActivity) mContext).showToolTip(view, start, end, span, data);
        } else if (mContext instanceof QPCCChatBotActivity) {
            ((QPCCChatBotActivity) mContext).showToolTip(view, start, end, span, data);
        }
    }

    @Override
    public void onLongClick(String span) {

    }

    @Override
    public void dismissTooltip() {
        if (mContext instanceof ChatBotActivity) {
            ((ChatBotActivity) mContext).dismissToolTip();
        } else if (mContext instanceof QPCCChatBotActivity) {
            ((QPCCChatBotActivity) mContext).dismissToolTip();
        }
    }

    /**
     * Both boxes reuse one included layout, so each lookup is scoped to its own box container. The
     * same ids can then resolve to different views. The box titles are fixed at creation, and the
     * rest is filled on each bind.
     */
    public class QPCCResultViewHolder extends RecyclerView.ViewHolder {
        private View changeBoxResult;
        private View noChangeBoxResult;
        private ImageView avatarImageView;
        private LinearLayout step3ResultContainer;

        private TextView txtChangeBoxResult;
        private TextView txtChangeBoxContent;
        private TextView txtChangeBoxTitle;

        private TextView txtChangeBoxProsValue;
        private TextView txtChangeBoxConsValue;
        private TextView txtChangeBoxTotalValue;
        private TextView txtChangeBoxProsLabel;
        private TextView txtChangeBoxConsLabel;
        private TextView txtChangeBoxTotalLabel;

        private TextView txtNoChangeBoxResult;
        private TextView txtNoChangeBoxContent;
        private TextView txtNoChangeBoxTitle;

        private TextView txtNoChangeBoxProsValue;
        private TextView txtNoChangeBoxConsValue;
        private TextView txtNoChangeBoxTotalValue;
        private TextView txtNoChangeBoxProsLabel;
        private TextView txtNoChangeBoxConsLabel;
        private TextView txtNoChangeBoxTotalLabel;

        QPCCResultViewHolder(View itemView) {
            super(itemView);

            changeBoxResult = itemView.findViewById(R.id.change_box_view);
            noChangeBoxResult = itemView.findViewById(R.id.no_change_box_view);
            avatarImageView = itemView.findViewById(R.id.imageView8);
            step3ResultContainer = itemView.findViewById(R.id.step3ResultContainer);

            txtChangeBoxResult = changeBoxResult.findViewById(R.id.txt_box_result);
            txtChangeBoxContent = changeBoxResult.findViewById(R.id.txt_box_content);
            txtChangeBoxTitle = changeBoxResult.findViewById(R.id.txt_box_title);

            txtChangeBoxProsValue = changeBoxResult.findViewById(R.id.txt_pros_value);
            txtChangeBoxConsValue = changeBoxResult.findViewById(R.id.txt_cons_value);
            txtChangeBoxTotalValue = changeBoxResult.findViewById(R.id.txt_total_value);

            txtChangeBoxProsLabel = changeBoxResult.findViewById(R.id.txt_pros_label);
            txtChangeBoxConsLabel = changeBoxResult.findViewById(R.id.txt_cons_label);
            txtChangeBoxTotalLabel = changeBoxResult.findViewById(R.id.txt_total_label);

            //Result container changes
            txtChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_red_filled));

            txtChangeBoxTitle.setText(mContext.getString(R.string.solution_change));

            txtNoChangeBoxResult = noChangeBoxResult.findViewById(R.id.txt_box_result);
            txtNoChangeBoxContent = noChangeBoxResult.findViewById(R.id.txt_box_content);
            txtNoChangeBoxTitle = noChangeBoxResult.findViewById(R.id.txt_box_title);

            txtNoChangeBoxProsValue = noChangeBoxResult.findViewById(R.id.txt_pros_value);
            txtNoChangeBoxConsValue = noChangeBoxResult.findViewById(R.id.txt_cons_value);
            txtNoChangeBoxTotalValue = noChangeBoxResult.findViewById(R.id.txt_total_value);

            txtNoChangeBoxProsLabel = noChangeBoxResult.findViewById(R.id.txt_pros_label);
            txtNoChangeBoxConsLabel = noChangeBoxResult.findViewById(R.id.txt_cons_label);
            txtNoChangeBoxTotalLabel = noChangeBoxResult.findViewById(R.id.txt_total_label);

            //Result container changes
            txtNoChangeBoxResult.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_green_filled));

            txtNoChangeBoxTitle.setText(mContext.getString(R.string.no_change_label));

             /* set margin to the container */
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) step3ResultContainer.getLayoutParams();
            // The margins are raw pixels, not dp: 30 on the left and 4 on the right.
            layoutParams.setMargins(30, 0, 4, 0);
            step3ResultContainer.setLayoutParams(layoutParams);

            // Returning false leaves the long-press unconsumed, so further handling can still
            // occur. The popup opens only while selection is allowed.
            step3ResultContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (canSelectMessages) {
                        actionView(view);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only holds the define-criteria views so they can be handed to DefineCriteriaViewBean. All
     * behaviour comes from ChatbotDefineCriteriaAndWeight.
     */
    public class DefineCriteriaViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView criteriaItemsRecyclerView;
        private LinearLayout btnAddCriteria;
        private TextView btnSubmit;
        private ImageView criteriaImageView;
        private TextView criteriaNameTv;
        private LinearLayout criteriaViewContainer;


        DefineCriteriaViewHolder(View itemView) {
            super(itemView);
            // Each control is looked up inside the define_criteria_view container, not in the
            // whole row.
            criteriaItemsRecyclerView = itemView.findViewById(R.id.define_criteria_view).findViewById(R.id.criteria_items_recycler_view);
            btnAddCriteria = itemView.findViewById(R.id.define_criteria_view).findViewById(R.id.btn_add_criteria);
            btnSubmit = itemView.findViewById(R.id.define_criteria_view).findViewById(R.id.btn_submit);
            criteriaImageView = itemView.findViewById(R.id.define_criteria_view).findViewById(R.id.criteria_image_view);
            criteriaNameTv = itemView.findViewById(R.id.define_criteria_view).findViewById(R.id.criteria_name_tv);

            criteriaViewContainer = itemView.findViewById(R.id.criteria_view_container);

            /* set margin to the container */
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) criteriaViewContainer.getLayoutParams();
            layoutParams.setMargins(30, 0, 4, 0);
            criteriaViewContainer.setLayoutParams(layoutParams);

        }

        public RecyclerView getCriteriaItemsRecyclerView() {
            return criteriaItemsRecyclerView;
        }

        public TextView getBtnSubmit() {
            return btnSubmit;
        }

        public LinearLayout getBtnAddCriteria() {
            return btnAddCriteria;
        }

        public ImageView getCriteriaImageView() {
            return criteriaImageView;
        }

        public TextView getCriteriaNameTv() {
            return criteriaNameTv;
        }
    }

    /**
     * Used both for plain questions and for questions with two option buttons. Long-pressing the
     * message text opens the quick-action popup for this row.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMessage;
        private Button btnChatOne;
        private Button btnChatTwo;
        private Button btnChatThree;
        private LinearLayout questionBgLl;
        private RelativeLayout rlQuestionContainer;
        private ImageView imgAvatar;
        private RelativeLayout emptyView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
            btnChatOne = itemView.findViewById(R.id.btn_chat_one);
            btnChatTwo = itemView.findViewById(R.id.btn_chat_two);
            btnChatThree = itemView.findViewById(R.id.btn_chat_three);
            questionBgLl = itemView.findViewById(R.id.questionBgLl);
            rlQuestionContainer = itemView.findViewById(R.id.rlQuestionContainer);
            imgAvatar = itemView.findViewById(R.id.imageView7);
            emptyView = itemView.findViewById(R.id.emptyView);

            Utils.setHarmonyAvatar(mContext, imgAvatar);

            tvMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (canSelectMessages) {
                        actionView(view);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only the continue button matters. onBindViewHolder attaches the adapter's click listener to
     * it on each bind.
     */
    class NextOptionDescViewHolder extends RecyclerView.ViewHolder {
        private Button btnNextOptionContinue;

        NextOptionDescViewHolder(View itemView) {
            super(itemView);
            btnNextOptionContinue = itemView.findViewById(R.id.btn_next_option_continue);
            ImageView nextOptionProgress = itemView.findViewById(R.id.imageView7);
            Utils.setHarmonyAvatar(mContext, nextOptionProgress);
        }
    }

    /**
     * One criteria-rating card per message. The rating map lives in the holder and is tagged on
     * the done button once here, so onClick reads the same map object that this holder's radio
     * listeners fill.
     */
    class CriteriaQuestionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRatingCriteria;
        private Button btnQueDone;
        private ImageView imgAvatar;
        private ImageView imgHarmonyLeft;
        private ImageView imgHarmonyRight;
        private TextView guideLine1;
        private TextView guideLine2;
        private TextView guideLine3;
        private TextView txtDecisionRatingType;
        private TextView txtDecisionTacticTitle;
        private TextView txtDecisionDefaultQuestion;
        private View viewCriteriaInfo;
        private RelativeLayout rlDataCategoryTitleContainer;
        private LinearLayout rlDecisionDefaultQuestion;
        private RelativeLayout rlRatingCriteria;
        private LinearLayout llAddCriteriaQue;
        private HashMap<Integer, Integer> criteriaRatingHashMap = new HashMap<>();


        CriteriaQuestionViewHolder(View itemView) {
            super(itemView);
            llRatingCriteria = itemView.findViewById(R.id.ll_rating_criteria);
            btnQueDone = itemView.findViewById(R.id.btn_que_done);
            rlRatingCriteria = itemView.findViewById(R.id.rl_rating_criteria);
            imgHarmonyLeft = itemView.findViewById(R.id.img_harmony_left);
            imgHarmonyRight = itemView.findViewById(R.id.img_harmony_right);
            llAddCriteriaQue = itemView.findViewById(R.id.ll_add_criteria_que);
            btnQueDone.setTag(R.id.criteria_rating_map, criteriaRatingHashMap);

            imgHarmonyLeft.setVisibility(View.INVISIBLE);
        }

        /**
         * Rebuilds the card: a header, then one row per criterion with five radio buttons worth 3,
         * 1, 0, −1 and −3. The radios are not in a group, so each listener unchecks the other four
         * itself. Choosing any one records its value in the rating map and enables the done
         * button.
         */
        public void initCriteriaQuestions(ArrayList<HDMDecisionCriteria> criteriaList, int type, boolean canEditFlag, Bundle bundle) {
            LocalLog.d("CHILD_SIZE", "" + llRatingCriteria.getChildCount());

            // Holders are recycled, so rows from the previous bind are removed before new ones are
            // added.
            if (llRatingCriteria.getChildCount() > 0) {
                llRatingCriteria.removeAllViews();
            }

            int criteriaListSize = criteriaList.size();
            LocalLog.d("SIZE", "" + criteriaListSize);

            // The done button starts disabled and grey. Picking any rating, or preselecting a
            // stored one below, turns it blue and enables it.
            btnQueDone.setEnabled(false);
            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_grey_dark));

            LayoutInflater inflater = LayoutInflater.from(mContext);
            viewCriteriaInfo = (LinearLayout) inflater.inflate(R.layout.criteria_rating_info_chatbot_layout, null);

            guideLine1 = viewCriteriaInfo.findViewById(R.id.guideLine1);
            guideLine2 = viewCriteriaInfo.findViewById(R.id.guideLine2);
            guideLine3 = viewCriteriaInfo.findViewById(R.id.guideLine3);

            txtDecisionRatingType = viewCriteriaInfo.findViewById(R.id.tv_data_category_title);
            txtDecisionTacticTitle = viewCriteriaInfo.findViewById(R.id.txt_planning_hint);
            txtDecisionDefaultQuestion = viewCriteriaInfo.findViewById(R.id.txt_decision_default_question);
            rlDataCategoryTitleContainer = viewCriteriaInfo.findViewById(R.id.rl_data_category_title_container);
            rlDecisionDefaultQuestion = viewCriteriaInfo.findViewById(R.id.ll_data_entry_container);

            String decisionRatingType = bundle.getString("SUB_TITLE_OF_TYPE");
            String decisionTactic = bundle.getString("DEFAULT_VALUE");
            String defaultQue = bundle.getString("DEFAULT_QUESTION");

            txtDecisionRatingType.setText(decisionRatingType);
            txtDecisionTacticTitle.setText(decisionTactic);
            txtDecisionDefaultQuestion.setText(defaultQue);

            View ratingHeaderView = viewCriteriaInfo.findViewById(R.id.ratingHeaderView);
            TextView txtRatingOptionOne = ratingHeaderView.findViewById(R.id.txtRatingOptionOne);
            TextView txtRatingOptionTwo = ratingHeaderView.findViewById(R.id.txtRatingOptionTwo);
            TextView txtRatingOptionThree = ratingHeaderView.findViewById(R.id.txtRatingOptionThree);
            TextView txtRatingOptionFour = ratingHeaderView.findViewById(R.id.textView20);
            TextView txtRatingOptionFive = ratingHeaderView.findViewById(R.id.textView18);
            txtRatingOptionOne.setText(mContext.getString(R.string.same_label));
            llRatingCriteria.addView(viewCriteriaInfo);

            for (int criteriaIndex = 0; criteriaIndex < criteriaList.size(); criteriaIndex++) {

                LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.row_rating_against_criteria_messenger, null);

                // -99 marks a criterion as unrated. criteriaRatingHashMap belongs to this row's
                // holder, keyed by criterion index, and the row resets its entries when it binds.
                // The map therefore holds the choices made in this row since it was bound.
                criteriaRatingHashMap.put(criteriaIndex, -99);
                TextView txtDecisionCriteria = layout.findViewById(R.id.txt_decision_criteria_initial1);
                TextView txtDecisionCriteriaTitle = layout.findViewById(R.id.txt_decision_criteria_title1);

                txtDecisionCriteria.setVisibility(View.VISIBLE);

                txtDecisionCriteriaTitle.setText(criteriaList.get(criteriaIndex).getName());
                // Shows the first character of the name followed by " :", so every name must be
                // non-empty.
                txtDecisionCriteria.setText(String.valueOf(criteriaList.get(criteriaIndex).getName().charAt(0)) + " :");

                RadioButton radioButtonOne = layout.findViewById(R.id.radio_btn_one);
                RadioButton radioButtonTwo = layout.findViewById(R.id.radio_btn_two);

                RadioButton radioButtonZero =  layout.findViewById(R.id.radio_btn_one_three);
                RadioButton radioButtonMinusOne =  layout.findViewById(R.id.radio_btn_one_four);
                RadioButton radioButtonMinusThree =  layout.findViewById(R.id.radio_btn_one_five);

                radioButtonOne.setTag(R.id.criteria_position, criteriaIndex);
                radioButtonOne.setTag(R.id.criteria, criteriaList.get(criteriaIndex));

                radioButtonTwo.setTag(R.id.criteria_position, criteriaIndex);
                radioButtonTwo.setTag(R.id.criteria, criteriaList.get(criteriaIndex));

                radioButtonZero.setTag(R.id.criteria_position, criteriaIndex);
                radioButtonZero.setTag(R.id.criteria, criteriaList.get(criteriaIndex));

                radioButtonMinusOne.setTag(R.id.criteria_position, criteriaIndex);
                radioButtonMinusOne.setTag(R.id.criteria, criteriaList.get(criteriaIndex));

                radioButtonMinusThree.setTag(R.id.criteria_position, criteriaIndex);
                radioButtonMinusThree.setTag(R.id.criteria, criteriaList.get(criteriaIndex));

                // These tags are set on every pass with the same values, so the done button always
                // ends up holding this bind's list and rating type.
                btnQueDone.setTag(R.id.criteria_list, criteriaList);
                btnQueDone.setTag(R.id.criteria_rating_type, type);

                radioButtonOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int criteriaPosition = (int) compoundButton.getTag(R.id.criteria_position);
                            HDMDecisionCriteria criteria = (HDMDecisionCriteria) compoundButton.getTag(R.id.criteria);
                            criteriaRatingHashMap.put(criteriaPosition, 3);
                            // The criterion from the tag came from this same index, so set leaves
                            // the element unchanged. The chosen value is recorded only in the map
                            // until onClick copies it across.
                            criteriaList.set(criteriaPosition, criteria);
                            radioButtonOne.setTag(R.id.criteria_position, criteriaPosition);
                            radioButtonOne.setTag(R.id.criteria, criteria);
                            btnQueDone.setTag(R.id.criteria_list, criteriaList);

                            btnQueDone.setEnabled(true);
                            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_blue_dark));

                            // Unchecking the others calls their listeners with isChecked false,
                            // which do nothing, so the map keeps this choice.
                            radioButtonTwo.setChecked(false);

                            radioButtonZero.setChecked(false);
                            radioButtonMinusOne.setChecked(false);
                            radioButtonMinusThree.setChecked(false);
                        }
                    }
                });

                radioButtonTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int criteriaPosition = (int) compoundButton.getTag(R.id.criteria_position);
                            HDMDecisionCriteria criteria = (HDMDecisionCriteria) compoundButton.getTag(R.id.criteria);
                            criteriaRatingHashMap.put(criteriaPosition, 1);
                            criteriaList.set(criteriaPosition, criteria);
                            radioButtonTwo.setTag(R.id.criteria_position, criteriaPosition);
                            radioButtonTwo.setTag(R.id.criteria, criteria);
                            btnQueDone.setTag(R.id.criteria_list, criteriaList);

                            btnQueDone.setEnabled(true);
                            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_blue_dark));

                            radioButtonOne.setChecked(false);

                            radioButtonZero.setChecked(false);
                            radioButtonMinusOne.setChecked(false);
                            radioButtonMinusThree.setChecked(false);
                        }
                    }
                });

                radioButtonZero.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int criteriaPosition = (int) compoundButton.getTag(R.id.criteria_position);
                            HDMDecisionCriteria criteria = (HDMDecisionCriteria) compoundButton.getTag(R.id.criteria);
                            criteriaRatingHashMap.put(criteriaPosition, 0);
                            criteriaList.set(criteriaPosition, criteria);
                            radioButtonZero.setTag(R.id.criteria_position, criteriaPosition);

                            radioButtonZero.setTag(R.id.criteria, criteria);
                            btnQueDone.setTag(R.id.criteria_list, criteriaList);

                            btnQueDone.setEnabled(true);
                            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_blue_dark));

                            radioButtonOne.setChecked(false);
                            radioButtonTwo.setChecked(false);
                            radioButtonMinusOne.setChecked(false);
                            radioButtonMinusThree.setChecked(false);
                        }
                    }
                });

                radioButtonMinusOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int criteriaPosition = (int) compoundButton.getTag(R.id.criteria_position);
                            HDMDecisionCriteria criteria = (HDMDecisionCriteria) compoundButton.getTag(R.id.criteria);
                            criteriaRatingHashMap.put(criteriaPosition, -1);
                            criteriaList.set(criteriaPosition, criteria);
                            radioButtonMinusOne.setTag(R.id.criteria_position, criteriaPosition);
                            radioButtonMinusOne.setTag(R.id.criteria, criteria);
                            btnQueDone.setTag(R.id.criteria_list, criteriaList);

                            btnQueDone.setEnabled(true);
                            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_blue_dark));

                            radioButtonOne.setChecked(false);
                            radioButtonTwo.setChecked(false);
                            radioButtonZero.setChecked(false);
                            radioButtonMinusThree.setChecked(false);
                        }
                    }
                });

                radioButtonMinusThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int criteriaPosition = (int) compoundButton.getTag(R.id.criteria_position);
                            HDMDecisionCriteria criteria = (HDMDecisionCriteria) compoundButton.getTag(R.id.criteria);
                            criteriaRatingHashMap.put(criteriaPosition, -3);
                            criteriaList.set(criteriaPosition, criteria);
                            radioButtonMinusThree.setTag(R.id.criteria_position, criteriaPosition);
                            radioButtonMinusThree.setTag(R.id.criteria, criteria);
                            btnQueDone.setTag(R.id.criteria_list, criteriaList);

                            btnQueDone.setEnabled(true);
                            btnQueDone.setBackground(ContextCompat.getDrawable(mContext, R.drawable.inverted_bottom_corners_blue_dark));

                            radioButtonOne.setChecked(false);
                            radioButtonTwo.setChecked(false);
                            radioButtonZero.setChecked(false);
                            radioButtonMinusOne.setChecked(false);
                        }
                    }
                });

                // Listeners are attached before this preselect, so checking a stored rating also
                // runs its listener. For a stored −1, the −1 radio is checked, map[i] becomes −1
                // and done becomes enabled. A null rating leaves map[i] at −99.
                if (criteriaList.get(criteriaIndex).getRating() == null) {
                    radioButtonOne.setChecked(false);
                    radioButtonTwo.setChecked(false);
                    radioButtonZero.setChecked(false);
                    radioButtonMinusOne.setChecked(false);
                    radioButtonMinusThree.setChecked(false);

                } else {
                    if (criteriaList.get(criteriaIndex).getRating() == 3) {
                        radioButtonOne.setChecked(true);
                    } else if (criteriaList.get(criteriaIndex).getRating() == 1) {
                        radioButtonTwo.setChecked(true);
                    } else if(criteriaList.get(criteriaIndex).getRating() == 0){
                        radioButtonZero.setChecked(true);
                    } else if(criteriaList.get(criteriaIndex).getRating() == -1){
                        radioButtonMinusOne.setChecked(true);
                    } else if(criteriaList.get(criteriaIndex).getRating() == -3){
                        radioButtonMinusThree.setChecked(true);
                    }
                }

                HtmlUtils.setHtmlToTextView(guideLine1, mContext.getString(R.string.guideline1));

                // Types 101 and 103 hide the two negative radios and use the "better" labels with
                // green styling. Types 102 and 104 hide the two positive radios and use the
                // "worse" labels with red styling. Any other type shows all five radios.
                if (type == 101 || type == 103) {
                    radioButtonMinusOne.setVisibility(View.GONE);
                    radioButtonMinusThree.setVisibility(View.GONE);
                    txtRatingOptionTwo.setText(mContext.getString(R.string.better_label));
                    txtRatingOptionThree.setText(mContext.getString(R.string.much_better_label));
                    HtmlUtils.setHtmlToTextView(guideLine2, mContext.getString(R.string.positive_guideline2));
                    HtmlUtils.setHtmlToTextView(guideLine3, mContext.getString(R.string.positive_guideline3));

                    txtRatingOptionFour.setText(mContext.getString(R.string.plus_1_lable));
                    txtRatingOptionFive.setText(mContext.getString(R.string.plus_3_lable));

                    rlDecisionDefaultQuestion.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_light_green_theme));
                    rlDataCategoryTitleContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.top_rounded_corner_green_theme));
                } else if (type == 102 || type == 104) {
                    radioButtonOne.setVisibility(View.GONE);
                    radioButtonTwo.setVisibility(View.GONE);
                    txtRatingOptionTwo.setText(mContext.getString(R.string.worse_label));
                    txtRatingOptionThree.setText(mContext.getString(R.string.much_worse_label));
                    txtRatingOptionFour.setText(mContext.getString(R.string._1_lable));
                    txtRatingOptionFive.setText(mContext.getString(R.string._3_label));

                    HtmlUtils.setHtmlToTextView(guideLine2, mContext.getString(R.string.negative_guideline2));
                    HtmlUtils.setHtmlToTextView(guideLine3, mContext.getString(R.string.negative_guideline3));
                    rlDecisionDefaultQuestion.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_corner_light_red_theme));
                    rlDataCategoryTitleContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.top_rounded_corner_red_theme));
                }

                // A read-only row, or a QPCC screen where the decision is not editable, disables
                // every radio and removes its listener. This happens after the preselect, so
                // stored ratings still show but can no longer change the map.
                if (!canEditFlag || (mContext instanceof QPCCChatBotActivity && !((QPCCChatBotActivity) mContext).isDecisionEditable())) {
                    radioButtonOne.setEnabled(false);
                    radioButtonTwo.setEnabled(false);

                    radioButtonZero.setEnabled(false);
                    radioButtonMinusOne.setEnabled(false);
                    radioButtonMinusThree.setEnabled(false);

                    btnQueDone.setEnabled(false);

                    radioButtonOne.setOnCheckedChangeListener(null);
                    radioButtonTwo.setOnCheckedChangeListener(null);

                    radioButtonZero.setOnCheckedChangeListener(null);
                    radioButtonMinusOne.setOnCheckedChangeListener(null);
                    radioButtonMinusThree.setOnCheckedChangeListener(null);

                    btnQueDone.setVisibility(View.GONE);
                    txtDecisionCriteria.setVisibility(View.GONE);
                }

                llRatingCriteria.addView(layout);

                TextView view = new TextView(mContext);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_400));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                lp.topMargin = 10;
                lp.bottomMargin = 10;
                view.setLayoutParams(lp);

                // A 1px grey divider goes between rows, with none after the last criterion.
                if (criteriaIndex != criteriaListSize - 1) {
                    llRatingCriteria.addView(view, lp);
                }
            }

            // Editable rows become a full-width card with the done button and no re-edit tap.
            // Read-only rows become a compact bubble beside the right avatar, where tapping the
            // container asks onClick to reopen editing. A QPCC screen whose decision is not
            // editable turns off both the done button and the tap.
            if (canEditFlag) {
                viewCriteriaInfo.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams addCriteriaQueParam = (RelativeLayout.LayoutParams) llAddCriteriaQue.getLayoutParams();
                // Layout params persist across recycling, so the rule set by the other branch is
                // removed before this branch adds its own.
                addCriteriaQueParam.removeRule(RelativeLayout.LEFT_OF);
                imgHarmonyLeft.setVisibility(View.INVISIBLE);
                imgHarmonyRight.setVisibility(View.GONE);

                addCriteriaQueParam.addRule(RelativeLayout.RIGHT_OF, imgHarmonyLeft.getId());
                /* set margin to the question container */
                addCriteriaQueParam.setMargins(30, 0, 30, 30);
                llAddCriteriaQue.setLayoutParams(addCriteriaQueParam);
                llAddCriteriaQue.setBackground(ContextCompat.getDrawable(mContext, R.drawable.top_rounded_corner_white));

                RelativeLayout.LayoutParams ratingCriteriaContainer = (RelativeLayout.LayoutParams) llRatingCriteria.getLayoutParams();
                ratingCriteriaContainer.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                ratingCriteriaContainer.setMargins(0, 0, 0, 30);
                llRatingCriteria.setLayoutParams(ratingCriteriaContainer);

                btnQueDone.setVisibility(View.VISIBLE);
                btnQueDone.setOnClickListener(ChatMessageAdapter.this);
                rlRatingCriteria.setOnClickListener(null);
                rlRatingCriteria.setVisibility(View.GONE);

                if (mContext instanceof QPCCChatBotActivity && !((QPCCChatBotActivity) mContext).isDecisionEditable()) {
                    btnQueDone.setVisibility(View.GONE);
                    btnQueDone.setOnClickListener(null);
                    rlRatingCriteria.setVisibility(View.VISIBLE);
                    rlRatingCriteria.setOnClickListener(null);
                }

            } else {
                viewCriteriaInfo.setVisibility(View.GONE);
                RelativeLayout.LayoutParams addCriteriaQueParam = (RelativeLayout.LayoutParams) llAddCriteriaQue.getLayoutParams();
                addCriteriaQueParam.removeRule(RelativeLayout.RIGHT_OF);
                imgHarmonyRight.setVisibility(View.VISIBLE);
                imgHarmonyLeft.setVisibility(View.GONE);

                addCriteriaQueParam.addRule(RelativeLayout.LEFT_OF, imgHarmonyRight.getId());
                addCriteriaQueParam.setMargins(10, 10, 4, 30);
                llAddCriteriaQue.setLayoutParams(addCriteriaQueParam);
                llAddCriteriaQue.setPadding(25, 30, 60, 30);
                llAddCriteriaQue.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chatbot_qpcc_ans_border));

                RelativeLayout.LayoutParams ratingCriteriaContainer = (RelativeLayout.LayoutParams) llRatingCriteria.getLayoutParams();
                ratingCriteriaContainer.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                llRatingCriteria.setLayoutParams(ratingCriteriaContainer);

                btnQueDone.setVisibility(View.GONE);
                btnQueDone.setOnClickListener(null);
                rlRatingCriteria.setVisibility(View.VISIBLE);
                rlRatingCriteria.setOnClickListener(ChatMessageAdapter.this);

                if (mContext instanceof QPCCChatBotActivity && !((QPCCChatBotActivity) mContext).isDecisionEditable()) {
                    btnQueDone.setVisibility(View.GONE);
                    btnQueDone.setOnClickListener(null);
                    rlRatingCriteria.setVisibility(View.VISIBLE);
                    rlRatingCriteria.setOnClickListener(null);
                }

            }
            llRatingCriteria.invalidate();
        }
    }

    /**
     * Long-pressing the answer text opens the quick-action popup. actionView adds the edit action
     * only for ANSWER items.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMessage;
        private RelativeLayout rlAnswerContainer;

        AnswerViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
            rlAnswerContainer = itemView.findViewById(R.id.rlAnswerContainer);

            tvMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (canSelectMessages) {
                        actionView(view);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Draws STEP_4_SUMMARY cards. The long-press target is the coloured background container,
     * whose position tag is set on bind.
     */
    class SummaryViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtMessage;
        private RelativeLayout rlQuestionContainer;
        private LinearLayout questionBgLl;

        SummaryViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.tv_message_title);
            txtMessage = itemView.findViewById(R.id.tv_message);
            rlQuestionContainer = itemView.findViewById(R.id.rlQuestionContainer);
            questionBgLl = itemView.findViewById(R.id.questionBgLl);

            questionBgLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (canSelectMessages) {
                        actionView(view);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Holds the dots animation view that onBindViewHolder hands to the host through
     * startDotProgress.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        private DotsProgressBar dotsProgressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            dotsProgressBar = itemView.findViewById(R.id.dotsProgressBar);
        }
    }

    /**
     * Holds the nested horizontal list. Its adapter and layout manager are replaced on every bind.
     */
    class HorizontalScrollViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView optionsRecyclerView;

        public HorizontalScrollViewHolder(View itemView) {
            super(itemView);
            optionsRecyclerView = itemView.findViewById(R.id.options_view_recycler_view);
        }
    }

    /**
     * Shows and starts the dots bar before the background work, which waits about one second. On
     * success it stops and hides the bar, then removes the last message from the list.
     */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        DotsProgressBar progressBar;

        public DownloadTask(DotsProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // If the wait is interrupted, the task returns false and onPostExecute leaves the
                // bar running and the list unchanged.
                Thread.sleep(1000);
            } catch (Exception e) {
            	LocalLog.printStackTrace(e);  

                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            if (b) {
                progressBar.stop();
                progressBar.setVisibility(View.INVISIBLE);
                mMessages.remove(mMessages.size() - 1);
            }
        }
    }

    /**
     * Holds only the title text. The step flags are updated in onBindViewHolder when this row
     * binds.
     */
    class StepsTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStepTitle;

        StepsTitleViewHolder(View itemView) {
            super(itemView);
            txtStepTitle = itemView.findViewById(R.id.txtStepTitle);
        }
    }

    /**
     * Clears all four flags so that at most one stays true after a title binds.
     */
    private void resetStepsVisibility() {
        isStep1Visible = false;
        isStep2AVisible = false;
        isStep2BVisible = false;
        isStep3Visible = false;
    }

    /**
     * Reflects the step title bound most recently, not the one nearest the current scroll
     * position.
     */
    public boolean isStep1Visible() {
        return isStep1Visible;
    }

    public boolean isStep2AVisible() {
        return isStep2AVisible;
    }

    public boolean isStep2BVisible() {
        return isStep2BVisible;
    }

    public boolean isStep3Visible() {
        return isStep3Visible;
    }
}
