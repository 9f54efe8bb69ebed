/*
 * Walks the user through a decision as a chat. startChat fills mStages with an ordered list of
 * stage keys, where negative keys are step titles and the rest are questions, checks or prompts.
 * nextStage runs them in order until one stage waits for the user. Answers already stored on the
 * ConflictVersion are replayed as question and answer rows, while a waiting stage shows either the
 * text box or the two option buttons. submitText, optionSelected and optionAction write the reply
 * into the ConflictVersion, save it through BaseDBHelper and resume the walk. They share
 * mStageIndex, mWaitingKey, mOptionKeys and mForceAsk. A text-to-speech reader reads the adapter's
 * rows aloud, or only titles and answers in summary mode.
 */
package com.melreria.decision_maker.views.chatbot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.texttospeech.ChatBotSpeechSettingDialog;
import com.melreria.decision_maker.utils.texttospeech.ChatTextToSpeech;
import com.melreria.decision_maker.utils.texttospeech.TextToSpeechCommunicator;
import com.melreria.decision_maker.utils.texttospeech.VoiceSettingInterface;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.step3.fragments.ResolutionSelectionFragment;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step_util.AddNewMessageCallback;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The messenger view of a PCC decision: the bot asks the questions of steps 1 to 3 one by one,
 * replays the answers already given, and hands step 4 to the step screens.
 */
public class ChatBotActivity extends StepsBaseActivity implements CallbackChatBot, ChatMessageAdapter.CommunicatorInterface,
        TextToSpeechCommunicator, VoiceSettingInterface, View.OnClickListener {

    /**
     * Stage markers that runStage turns into step title rows rather than questions; they sit in
     * mStages next to the question keys and never wait.
     */
    protected static final int TITLE_STEP_1 = -1;
    protected static final int TITLE_STEP_2A = -2;
    protected static final int TITLE_STEP_2B = -3;
    protected static final int TITLE_STEP_3 = -4;
    /**
     * Milliseconds the typing dots run before their row is swapped for the real message, through
     * Handler.postDelayed.
     */
    private static final int TYPING_DELAY = 700;

    protected ConflictResources mChatResources;
    protected ChatMessageAdapter mChatAdapter;
    protected RecyclerView mChatRecyclerView;
    /**
     * Ordered stage keys for one walk; mStageIndex points at the stage currently waiting and
     * starts at -1 so the first pre-increment in nextStage lands on index 0.
     */
    protected ArrayList<Integer> mStages = new ArrayList<>();
    protected int mStageIndex = -1;
    /**
     * Key of the question awaiting a typed or option answer; 0 means nothing is awaited, and
     * hideInputs resets it to 0 before every advance.
     */
    protected int mWaitingKey = 0;
    /**
     * Keys to ask again even though an answer is stored; runQuestion removes a key once it has
     * asked it, so later replays show the answer again.
     */
    protected final Set<Integer> mForceAsk = new HashSet<>();
    /**
     * Step title text mapped to the adapter position recorded when the title was added; only
     * scrollToNavigatedStep reads it.
     */
    protected final HashMap<String, Integer> mTitlePositions = new HashMap<>();
    /**
     * True when no decision arrived in the intent; the title question is then added and answering
     * it creates the decision.
     */
    protected boolean mNewDecision;

    private EditText mEtMessage;
    private LinearLayout mLlInput;
    private LinearLayout mLlOptions;
    private Button mBtnOptionOne;
    private Button mBtnOptionTwo;
    private FrameLayout mResolutionContainer;
    private Button mBtnResolutionDone;
    /**
     * Answer row picked for editing by userChatValue; while set, the next submitted text rewrites
     * that row instead of answering mWaitingKey.
     */
    private ChatMessage mEditingMessage;
    /**
     * Answer keys behind the two option buttons, index 0 for the first button; onOptionAnswer
     * decides what each key leads to.
     */
    private int[] mOptionKeys = new int[2];
    /**
     * Callbacks whose typing timer is already posted, so a progress row that is bound again does
     * not post a second timer.
     */
    private final Set<AddNewMessageCallback> mStartedProgress = new HashSet<>();
    /**
     * Main-thread handler for the typing timers; onDestroy clears all its pending posts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PopupWindow mToolTip;
    private ChatTextToSpeech mChatTextToSpeech;
    private boolean mAudioReady;
    /**
     * Set when reading was asked for, by the launch extra or by handleChatAudio, before the speech
     * engine was ready; readyToRead consumes it.
     */
    private boolean mPlayWhenReady;
    private boolean mAudioSummary;
    /**
     * Step name from the caller, used only by scrollToNavigatedStep to pick the row to show first.
     */
    private String mNavigatedFromStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot);
        mChatResources = getConflictResources();
        // Extras must be read before initViews, because the toolbar title comes from the decision.
        // The adapter must exist before initAudio and startChat, which read from it and add rows
        // to it.
        readExtras();
        initViews();
        mChatAdapter = new ChatMessageAdapter(this, new ArrayList<>(), this, isConflictEditable,
                isLockedConflictEditable, mViewType, mChatResources);
        mChatAdapter.setCommunicatorInterface(this);
        mChatAdapter.setConflictVersionData(mConflictVersion);
        mChatAdapter.setParam(isConflictEditable, isLockedConflictEditable, isViewerModeConflictEditable, isUILevelEditMode);
        mChatRecyclerView.setAdapter(mChatAdapter);
        initAudio();
        startChat();
        // The showcase preference key depends on getAnalysisMethod, so each method keeps its own
        // shown-once flag.
        if (!Preferences.getBoolean(getAnalysisMethod() == 0 ? "IS_PCC_CHATBOT_CELL_SHOWCASE_DISPLAYED" : "IS_QPCC_CHATBOT_CELL_SHOWCASE_DISPLAYED", false)) {
            new ShowCaseChatBot(this, getAnalysisMethod()).show();
        }
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // An intent without extras falls back to an empty bundle, so every value below takes its
        // default.
        if (extras == null) {
            extras = new Bundle();
        }
        mViewType = extras.getInt("VIEW_TYPE", 0);
        mTestDriveConfType = extras.getInt("TEST_DRIVE_CONFLICT_TYPE", 0);
        isUILevelEditMode = extras.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        mNavigatedFromStep = extras.getString("NAVIGATED_FROM_STEP");
        mAudioSummary = extras.getBoolean("AUDIO_SAMMURY_OR_FULL_ANALAYIS", false);
        mPlayWhenReady = extras.getBoolean("LAUNCHING_FOR_CHAT_BOT_AUDIO", false);
        mConflictVersion = extras.getParcelable("conflict_data");
        // A missing conflict_data parcel is what marks the chat as a new decision.
        mNewDecision = mConflictVersion == null;
        initConflict(mConflictVersion);
        // The editable flag is overridden only when the caller sent it; otherwise it keeps its
        // current value.
        if (extras.containsKey("IS_CONFLICT_EDITABLE")) {
            isConflictEditable = extras.getBoolean("IS_CONFLICT_EDITABLE");
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mConflictVersion != null && !TextUtils.isEmpty(mConflictVersion.getTitle())
                    ? mConflictVersion.getTitle() : getString(R.string.chat_bot_title));
        }
        mChatRecyclerView = findViewById(R.id.chat_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest rows at the bottom, as in a messenger.
        layoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mEtMessage = findViewById(R.id.et_chat_message);
        mLlInput = findViewById(R.id.ll_chat_input);
        mLlOptions = findViewById(R.id.ll_chat_options);
        mBtnOptionOne = findViewById(R.id.btn_option_one);
        mBtnOptionTwo = findViewById(R.id.btn_option_two);
        mResolutionContainer = findViewById(R.id.resolution_selection_container);
        mBtnResolutionDone = findViewById(R.id.btn_resolution_done);
        findViewById(R.id.iv_chat_send).setOnClickListener(this);
        mBtnOptionOne.setOnClickListener(this);
        mBtnOptionTwo.setOnClickListener(this);
        mBtnResolutionDone.setOnClickListener(this);
        // Both input bars start hidden; runQuestion or askWithOptions shows the one a stage needs.
        hideInputs();
    }

    private void initAudio() {
        List<ChatMessage> messages = mChatAdapter.getChatMessagesList();
        // SummaryList wraps the adapter's list and filters it again on every get and size call, so
        // it follows rows added later, at the cost of a full pass per call.
        if (mAudioSummary) {
            messages = new SummaryList(mChatAdapter.getChatMessagesList());
        }
        mChatTextToSpeech = new ChatTextToSpeech(this, messages, this);
        mChatTextToSpeech.create();
    }

    /**
     * Builds the stage list and replays or asks from the start. A new decision first asks its
     * title after the greeting.
     */
    protected void startChat() {
        // Clearing first means a second call does not append a duplicate set of stages.
        mStages.clear();
        if (mNewDecision) {
            for (ChatMessage message : ChatDataProcessor.getInitialWelcomeMessages(this, mChatResources)) {
                mChatAdapter.addMessageWithoutScrolling(message);
            }
            // The title question goes before step 1, so a new decision has a ConflictVersion
            // before any question that reads from it.
            mStages.add(QuestionConstant.enter_conflict_name);
        }
        buildStages(mStages);
        mStageIndex = -1;
        nextStage();
        scrollToNavigatedStep();
    }

    protected void buildStages(List<Integer> stages) {
        stages.add(TITLE_STEP_1);
        stages.add(QuestionConstant.my_problem);
        stages.add(QuestionConstant.impact_on_me);
        stages.add(QuestionConstant.impact_on_others);
        if (isInsightsEnabled()) {
            stages.add(QuestionConstant.step_1_1_insights);
            stages.add(QuestionConstant.step_1_2_insights);
        }
        stages.add(TITLE_STEP_2A);
        // Adds every key from my_cof_change to my_cof_threat, which relies on these keys being
        // consecutive. getAnswer and setAnswer rely on the same order when they map key minus
        // my_cof_change to fields 0 to 7.
        for (int key = QuestionConstant.my_cof_change; key <= QuestionConstant.my_cof_threat; key++) {
            stages.add(key);
        }
        // Whether insights are on is read again at each group, so all three groups follow the same
        // stored setting.
        if (isInsightsEnabled()) {
            stages.add(QuestionConstant.step_2_a_1_insights);
            stages.add(QuestionConstant.step_2_a_2_insights);
            stages.add(QuestionConstant.step_2_a_3_insights);
        }
        stages.add(TITLE_STEP_2B);
        for (int key = QuestionConstant.their_cof_change; key <= QuestionConstant.their_cof_threat; key++) {
            stages.add(key);
        }
        if (isInsightsEnabled()) {
            stages.add(QuestionConstant.step_2_b_1_insights);
            stages.add(QuestionConstant.step_2_b_2_insights);
            stages.add(QuestionConstant.step_2_b_3_insights);
        }
        stages.add(TITLE_STEP_3);
        stages.add(QuestionConstant.STEP_3A_INTRO);
        stages.add(QuestionConstant.STEP_3A_RESOLUTION_SELECTION_INTRO);
        stages.add(QuestionConstant.STEP_3B_RESOLUTION_SELECTION_INTRO);
        stages.add(QuestionConstant.WANT_TO_CONTINUE_TO_STEP_4);
    }

    protected boolean isInsightsEnabled() {
        return Preferences.getBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true);
    }

    /**
     * Runs stages until one waits for the user. Answered questions are replayed; in a read-only
     * chat unanswered ones are left out.
     */
    protected void nextStage() {
        hideInputs();
        // Pre-increment moves past the stage that was waiting. When a stage waits, mStageIndex is
        // left on it; once the list is used up, further calls do nothing.
        while (++mStageIndex < mStages.size()) {
            if (runStage(mStages.get(mStageIndex))) {
                return;
            }
        }
    }

    /**
     * Returns true when the stage waits for an answer.
     */
    protected boolean runStage(int stage) {
        switch (stage) {
            case TITLE_STEP_1:
                addStepTitle(getString(R.string.chat_step_1_title));
                return false;
            case TITLE_STEP_2A:
                addStepTitle(getString(R.string.chat_step_2a_title));
                return false;
            case TITLE_STEP_2B:
                addStepTitle(getString(R.string.chat_step_2b_title));
                return false;
            case TITLE_STEP_3:
                addStepTitle(getString(R.string.chat_step_3_title));
                return false;
            case QuestionConstant.step_1_1_insights:
                // Step 1.1 waits only while its stored value is -1, meaning unanswered.
                return runInsight(stage, "1_1", mConflictVersion.getInsightStep1() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getStep1Check1(), getString(R.string.chat_insight_1_1)),
                        getString(R.string.yes), getString(R.string.no));
            case QuestionConstant.step_1_2_insights:
                // Step 1.2 is left out entirely while step 1.1 is unanswered, as in a read-only
                // chat.
                if (mConflictVersion.getInsightStep1() == -1) {
                    return false;
                }
                // Step 1.2 waits while the step 1 value is 1 or 2, meaning 1.1 is answered but 1.2
                // is not. optionAction stores 3 for any 1.2 answer, so after that the check is
                // shown but no longer waits.
                return runInsight(stage, "1_2", mConflictVersion.getInsightStep1() == 1 || mConflictVersion.getInsightStep1() == 2,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep12(), getString(R.string.chat_insight_1_2)),
                        getString(R.string.chat_start_over), getString(R.string.chat_continue));
            case QuestionConstant.step_2_a_1_insights:
                return runInsight(stage, "2_a_1", mConflictVersion.getInsightStep2aCheck1() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2ACheck1(), getString(R.string.chat_insight_2_1)),
                        getString(R.string.chat_they_are_unique), getString(R.string.chat_let_me_edit));
            case QuestionConstant.step_2_a_2_insights:
                return runInsight(stage, "2_a_2", mConflictVersion.getInsightStep2aCheck21() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2ACheck21(), getString(R.string.chat_insight_2_2)),
                        getString(R.string.chat_let_me_review), getString(R.string.chat_they_are_realistic));
            case QuestionConstant.step_2_a_3_insights:
                return runInsight(stage, "2_a_3", mConflictVersion.getInsightStep2aCheck22() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2ACheck22(), getString(R.string.chat_insight_2_3)),
                        getString(R.string.chat_let_me_review), getString(R.string.chat_they_are_realistic));
            case QuestionConstant.step_2_b_1_insights:
                return runInsight(stage, "2_b_1", mConflictVersion.getInsightStep2bCheck1() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2bCheck1Title(), getString(R.string.chat_insight_2_1)),
                        getString(R.string.chat_they_are_unique), getString(R.string.chat_let_me_edit));
            case QuestionConstant.step_2_b_2_insights:
                return runInsight(stage, "2_b_2", mConflictVersion.getInsightStep2bCheck21() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2bCheck2Title(), getString(R.string.chat_insight_2_2)),
                        getString(R.string.chat_let_me_review), getString(R.string.chat_they_are_realistic));
            case QuestionConstant.step_2_b_3_insights:
                return runInsight(stage, "2_b_3", mConflictVersion.getInsightStep2bCheck22() == -1,
                        TextUtil.getNonEmptyString(mChatResources.getInsightStep2bCheck3Title(), getString(R.string.chat_insight_2_3)),
                        getString(R.string.chat_let_me_review), getString(R.string.chat_they_are_realistic));
            case QuestionConstant.STEP_3A_INTRO:
                // Both rows are added without waiting, so the walk goes straight on to the
                // selection prompts.
                mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.QUESTION, getString(R.string.chat_step_3_intro), stage));
                mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.OPTIONS_VIEW, "", stage));
                return false;
            case QuestionConstant.STEP_3A_RESOLUTION_SELECTION_INTRO:
            case QuestionConstant.STEP_3B_RESOLUTION_SELECTION_INTRO:
                // In a read-only chat the selection and step 4 prompts are skipped rather than
                // shown.
                if (!isChatEditable()) {
                    return false;
                }
                // The first button's answer key is the stage itself, so choosing it reaches
                // onOptionAnswer as STEP_3A or STEP_3B and opens the resolution list. The second
                // button's DO_NOT_CONTINUE key falls through to nextStage.
                askWithOptions(stage, getString(stage == QuestionConstant.STEP_3A_RESOLUTION_SELECTION_INTRO
                                ? R.string.chat_step_3a_selection : R.string.chat_step_3b_selection),
                        getString(R.string.chat_choose_resolution), stage,
                        getString(R.string.chat_not_now), stage == QuestionConstant.STEP_3A_RESOLUTION_SELECTION_INTRO
                                ? QuestionConstant.DO_NOT_CONTINUE_RESOLUTION_SELECTION_3A : QuestionConstant.DO_NOT_CONTINUE_RESOLUTION_SELECTION_3B);
                return true;
            case QuestionConstant.WANT_TO_CONTINUE_TO_STEP_4:
                if (!isChatEditable()) {
                    return false;
                }
                // Yes maps to WANT_TO_CONTINUE_TO_STEP_4, which opens Step4Activity. Not now maps
                // to DO_NOT_START_STEP_6, which only advances the walk.
                askWithOptions(stage, getString(R.string.chat_continue_to_step_4), getString(R.string.yes), stage,
                        getString(R.string.chat_not_now), QuestionConstant.DO_NOT_START_STEP_6);
                return true;
            default:
                return runQuestion(stage);
        }
    }

    protected boolean runQuestion(int key) {
        String question = getQuestionText(key);
        String answer = getAnswer(key);
        // A stored answer is replayed as a question and answer pair without waiting, unless the
        // key was flagged in mForceAsk by an insight answer.
        if (!TextUtils.isEmpty(answer) && !mForceAsk.contains(key)) {
            mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.QUESTION, question, key));
            mChatAdapter.addMessageWithoutScrolling(new ChatMessage(ChatMessage.ANSWER, answer, key, true));
            return false;
        }
        // A read-only chat leaves out questions that have no answer; the title question is the
        // only one exempt from this.
        if (!isChatEditable() && key != QuestionConstant.enter_conflict_name) {
            return false;
        }
        mForceAsk.remove(key);
        askQuestion(key, question);
        mWaitingKey = key;
        mLlInput.setVisibility(View.VISIBLE);
        return true;
    }

    private boolean runInsight(int stage, String step, boolean waiting, String text, String buttonOne, String buttonTwo) {
        // optionAction reads STEP, the two button labels and STAGE back from this bundle, so these
        // keys must match what it reads.
        Bundle bundle = new Bundle();
        bundle.putString("STEP", step);
        bundle.putString("BTN_ONE", buttonOne);
        bundle.putString("BTN_TWO", buttonTwo);
        bundle.putInt("STAGE", stage);
        mChatAdapter.addMessageWithoutScrolling(new ChatMessage(text, ChatMessage.QUESTION_WITH_OPTIONS, bundle));
        // The check row is always shown, but the walk stops only when the check is unanswered and
        // the chat can be edited.
        return waiting && isChatEditable();
    }

    /**
     * Shows the typing dots first; the question follows when they stop.
     */
    protected void askQuestion(final int key, final String question) {
        AddNewMessageCallback callback = new AddNewMessageCallback() {
            @Override
            public void messageSubmitted() {
                mChatAdapter.add(new ChatMessage(ChatMessage.QUESTION, question, key));
            }
        };
        // Only the progress row is added now; startDotProgress later removes it and calls
        // messageSubmitted, which adds the question about TYPING_DELAY later.
        mChatAdapter.add(new ChatMessage(ChatMessage.PROGRESS, "", key, callback));
    }

    protected void askWithOptions(int key, String question, String optionOne, int keyOne, String optionTwo, int keyTwo) {
        askQuestion(key, question);
        mWaitingKey = key;
        // Must be set before the buttons can be tapped, because optionSelected indexes this array
        // by button.
        mOptionKeys = new int[]{keyOne, keyTwo};
        mBtnOptionOne.setText(optionOne);
        mBtnOptionTwo.setText(optionTwo);
        mLlOptions.setVisibility(View.VISIBLE);
    }

    protected void addStepTitle(String title) {
        // Records the item count before the title is added, which scrollToNavigatedStep later
        // treats as the title's row.
        mTitlePositions.put(title, mChatAdapter.getItemCount());
        mChatAdapter.addTitle(new ChatMessage(ChatMessage.STEPS_TITLE, title, 0));
    }

    private void scrollToNavigatedStep() {
        // With no step named, or LAST_COMPLETED, the chat scrolls to its last row.
        if (TextUtils.isEmpty(mNavigatedFromStep) || "LAST_COMPLETED".equals(mNavigatedFromStep)) {
            smoothScrollToPosition();
            return;
        }
        for (String title : mTitlePositions.keySet()) {
            // Matches titles beginning with "STEP " and the first word of the name. For example,
            // "2A Causes" looks for a title starting "STEP 2A". If several titles match, HashMap
            // order decides which one is used; if none match, there is no scroll.
            if (title.startsWith("STEP " + mNavigatedFromStep.split(" ")[0])) {
                mChatRecyclerView.scrollToPosition(mTitlePositions.get(title));
                return;
            }
        }
    }

    protected void hideInputs() {
        // Clearing the waiting key here means a text submitted after an advance is ignored unless
        // a new question sets the key again.
        mWaitingKey = 0;
        mLlInput.setVisibility(View.GONE);
        mLlOptions.setVisibility(View.GONE);
    }

    // ------------------------------------------------------------------ answers

    protected String getQuestionText(int key) {
        switch (key) {
            case QuestionConstant.enter_conflict_name:
                return getString(R.string.chat_q_conflict_name);
            case QuestionConstant.my_problem:
                return getString(R.string.chat_q_my_problem);
            case QuestionConstant.impact_on_me:
                return getString(R.string.chat_q_impact_on_me);
            case QuestionConstant.impact_on_others:
                return getString(R.string.chat_q_impact_on_others);
            case QuestionConstant.my_cof_change:
                return getString(R.string.chat_q_my_change);
            case QuestionConstant.my_cof_not_change:
                return getString(R.string.chat_q_my_not_change);
            case QuestionConstant.my_cof_plus_of_change:
                return getString(R.string.chat_q_my_plus_of_change);
            case QuestionConstant.my_cof_neg_of_change:
                return getString(R.string.chat_q_my_neg_of_change);
            case QuestionConstant.my_cof_plus_of_not_change:
                return getString(R.string.chat_q_my_plus_of_not_change);
            case QuestionConstant.my_cof_neg_of_not_change:
                return getString(R.string.chat_q_my_neg_of_not_change);
            case QuestionConstant.my_cof_goal:
                return getString(R.string.chat_q_my_goal);
            case QuestionConstant.my_cof_threat:
                return getString(R.string.chat_q_my_threat);
            case QuestionConstant.their_cof_change:
                return getString(R.string.chat_q_their_change);
            case QuestionConstant.their_cof_not_change:
                return getString(R.string.chat_q_their_not_change);
            case QuestionConstant.their_cof_plus_of_change:
                return getString(R.string.chat_q_their_plus_of_change);
            case QuestionConstant.their_cof_neg_of_change:
                return getString(R.string.chat_q_their_neg_of_change);
            case QuestionConstant.their_cof_plus_of_not_change:
                return getString(R.string.chat_q_their_plus_of_not_change);
            case QuestionConstant.their_cof_neg_of_not_change:
                return getString(R.string.chat_q_their_neg_of_not_change);
            case QuestionConstant.their_cof_goal:
                return getString(R.string.chat_q_their_goal);
            case QuestionConstant.their_cof_threat:
                return getString(R.string.chat_q_their_threat);
        }
        // Keys without text, such as the step 3 prompts, yield an empty string.
        return "";
    }

    protected String getAnswer(int key) {
        String value = null;
        if (key == QuestionConstant.enter_conflict_name) {
            // Only the title is read null-safely, because it is the one question asked before a
            // decision exists.
            value = mConflictVersion != null ? mConflictVersion.getTitle() : null;
        } else if (key == QuestionConstant.my_problem) {
            value = mConflictVersion.getUde().getValue();
        } else if (key == QuestionConstant.impact_on_me) {
            value = mConflictVersion.getGap().getValue();
        } else if (key == QuestionConstant.impact_on_others) {
            value = mConflictVersion.getImpact().getValue();
        } else if (key >= QuestionConstant.my_cof_change && key <= QuestionConstant.their_cof_threat) {
            // Rules of type 1 hold the "my" answers and type 0 the "their" answers; the same split
            // is used in setAnswer and showResolutionSelection.
            Rule rule = getRule(key <= QuestionConstant.my_cof_threat ? 1 : 0);
            // Converts the key to a field number. For example, my_cof_change + 6 gives field 6,
            // the goal of the type 1 rule, and their_cof_change + 3 gives field 3 of the type 0
            // rule.
            int field = key - (key <= QuestionConstant.my_cof_threat ? QuestionConstant.my_cof_change : QuestionConstant.their_cof_change);
            value = rule == null ? null : getRuleValue(rule, field);
        }
        // A null value, or the literal text "null" in any case, counts as unanswered, so
        // runQuestion asks that question.
        return value == null || "null".equalsIgnoreCase(value) ? "" : value;
    }

    /**
     * field 0 and 1: the change and no-change ways; 2 to 5: plus and minus of each way; 6 goal;
     * 7 threat.
     */
    private String getRuleValue(Rule rule, int field) {
        switch (field) {
            case 0:
            case 1:
                // Ways index 0 is the change way and 1 the no-change way, so field 1 reads the
                // tactic of way 1.
                return way(rule, field).getTactic().getValue();
            case 2:
                return way(rule, 0).getStrategy().getValue();
            case 3:
                return way(rule, 0).getRisk().getValue();
            case 4:
                return way(rule, 1).getStrategy().getValue();
            case 5:
                return way(rule, 1).getRisk().getValue();
            case 6:
                return rule.getGoal().getValue();
            default:
                return rule.getThreat().getValue();
        }
    }

    protected void setAnswer(int key, String value) {
        if (key == QuestionConstant.enter_conflict_name) {
            // Answering the title on a new decision creates and stores the decision instead of
            // setting a field.
            if (mConflictVersion == null) {
                createDecision(value);
            } else {
                mConflictVersion.setTitle(value);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(value);
                }
            }
        } else if (key == QuestionConstant.my_problem) {
            mConflictVersion.getUde().setValue(value);
        } else if (key == QuestionConstant.impact_on_me) {
            mConflictVersion.getGap().setValue(value);
        } else if (key == QuestionConstant.impact_on_others) {
            mConflictVersion.getImpact().setValue(value);
        } else if (key >= QuestionConstant.my_cof_change && key <= QuestionConstant.their_cof_threat) {
            Rule rule = getRule(key <= QuestionConstant.my_cof_threat ? 1 : 0);
            int field = key - (key <= QuestionConstant.my_cof_threat ? QuestionConstant.my_cof_change : QuestionConstant.their_cof_change);
            // Without a rule of the needed type the answer is dropped, but the decision is still
            // flagged as updated below.
            if (rule != null) {
                switch (field) {
                    case 0:
                    case 1:
                        way(rule, field).getTactic().setValue(value);
                        break;
                    case 2:
                        way(rule, 0).getStrategy().setValue(value);
                        break;
                    case 3:
                        way(rule, 0).getRisk().setValue(value);
                        break;
                    case 4:
                        way(rule, 1).getStrategy().setValue(value);
                        break;
                    case 5:
                        way(rule, 1).getRisk().setValue(value);
                        break;
                    case 6:
                        rule.getGoal().setValue(value);
                        break;
                    default:
                        rule.getThreat().setValue(value);
                        break;
                }
            }
        }
        mConflictVersion.setUpdated(true);
    }

    protected Rule getRule(int type) {
        // Returns the first rule of the given type, or null when there is no decision, no rule
        // list or no match.
        if (mConflictVersion == null || mConflictVersion.getRules() == null) {
            return null;
        }
        for (Rule rule : mConflictVersion.getRules()) {
            if (rule.getType() == type) {
                return rule;
            }
        }
        return null;
    }

    private Way way(Rule rule, int index) {
        return rule.getWays().get(index);
    }

    /**
     * The decision is stored locally as soon as it has a title, like a decision started on the
     * step screens.
     */
    protected void createDecision(String title) {
        ConflictVersion conflictVersion = new ConflictVersion();
        conflictVersion.setCId(Utils.getRandomUUID());
        conflictVersion.setTitle(title);
        conflictVersion.setViewType(mViewType);
        conflictVersion.setDecisionViewType(1);
        conflictVersion.setAnalysisMethod(getAnalysisMethod());
        conflictVersion.setShowGraphics(getIntent().getBooleanExtra("DISPLAY_STORY_IMAGE", false));
        // The extra is read as a plain object and applied only when it is an Integer, so any other
        // type leaves the decision type unset.
        Object decisionType = getIntent().getExtras() != null ? getIntent().getExtras().get("OFFLINE_OPTION_FOR_DECISION_TYPE") : null;
        if (decisionType instanceof Integer) {
            conflictVersion.setDecisionType((Integer) decisionType);
        }
        // The stored copy returned by the insert replaces the local object. initConflict then
        // refreshes the editability flags, which are passed straight to the adapter.
        mConflictVersion = new BaseDBHelper().insertNewConflict(this, conflictVersion, false);
        mConflictVersion.setConflictEditable(true);
        initConflict(mConflictVersion);
        mChatAdapter.setParam(isConflictEditable, isLockedConflictEditable, isViewerModeConflictEditable, isUILevelEditMode);
        mChatAdapter.setConflictVersionData(mConflictVersion);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected int getAnalysisMethod() {
        return 0;
    }

    protected void saveDecisionLocally() {
        // Saves only an editable decision that already has a local row, meaning a primary key
        // above 0, and not in view type 3. The returned copy replaces mConflictVersion and is
        // passed back to the adapter.
        if (mConflictVersion != null && mViewType != 3 && isChatEditable() && mConflictVersion.getPkCId() > 0) {
            mConflictVersion = new BaseDBHelper().updateConflict(this, mConflictVersion, 1);
            mChatAdapter.setConflictVersionData(mConflictVersion);
        }
    }

    private void submitText() {
        // Input is trimmed, and blank input does nothing, not even clearing the box.
        String value = mEtMessage.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        mEtMessage.setText("");
        Utils.hideKeyboard(this);
        // Editing an earlier answer takes priority over the waiting question and does not advance
        // the walk. The box stays visible only if a question is still awaiting its answer.
        if (mEditingMessage != null) {
            setAnswer(mEditingMessage.getContentKey(), value);
            mEditingMessage.setContent(value);
            mChatAdapter.notifyDataSetChanged();
            mEditingMessage = null;
            saveDecisionLocally();
            if (mWaitingKey == 0) {
                mLlInput.setVisibility(View.GONE);
            }
            return;
        }
        // With nothing awaited and no row being edited, the text is discarded after the box was
        // cleared.
        if (mWaitingKey == 0) {
            return;
        }
        int key = mWaitingKey;
        // The answer row is added before the value is stored and saved; nextStage then hides the
        // inputs and moves on.
        mChatAdapter.add(new ChatMessage(ChatMessage.ANSWER, value, key, true));
        setAnswer(key, value);
        saveDecisionLocally();
        nextStage();
    }

    private void optionSelected(int index) {
        // The key must be captured before hideInputs resets mWaitingKey to 0.
        int key = mWaitingKey;
        int answerKey = mOptionKeys[index];
        // The button's own label becomes the answer row.
        mChatAdapter.add(new ChatMessage(ChatMessage.ANSWER_BY_OPTION, (index == 0 ? mBtnOptionOne : mBtnOptionTwo).getText().toString(), key));
        hideInputs();
        onOptionAnswer(key, answerKey);
    }

    /**
     * What an option answer leads to: the resolution choice, step 4, or simply the next stage.
     */
    protected void onOptionAnswer(int key, int answerKey) {
        if (answerKey == QuestionConstant.STEP_3A_RESOLUTION_SELECTION_INTRO) {
            showResolutionSelection(1);
        } else if (answerKey == QuestionConstant.STEP_3B_RESOLUTION_SELECTION_INTRO) {
            showResolutionSelection(0);
        } else if (answerKey == QuestionConstant.WANT_TO_CONTINUE_TO_STEP_4) {
            // Saves before handing the decision to Step4Activity, then finishes, so back from step
            // 4 does not return to the chat.
            saveDecisionLocally();
            Intent intent = new Intent(this, Step4Activity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            startActivity(intent);
            finish();
        } else {
            nextStage();
        }
    }

    private void showResolutionSelection(int conflictType) {
        ResolutionSelectionFragment fragment = new ResolutionSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conflict_data", mConflictVersion);
        // Type 1 is used for step 3A and type 0 for 3B, matching the rule types in getAnswer. The
        // walk stays paused on the prompt until hideResolutionSelection resumes it.
        bundle.putInt("conflict_type", conflictType);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.resolution_selection_container, fragment).commit();
        mResolutionContainer.setVisibility(View.VISIBLE);
        mBtnResolutionDone.setVisibility(View.VISIBLE);
    }

    private void hideResolutionSelection() {
        mResolutionContainer.setVisibility(View.GONE);
        mBtnResolutionDone.setVisibility(View.GONE);
        // Both the done button and back lead here, so either way the choice is saved and the walk
        // moves past the prompt.
        saveDecisionLocally();
        nextStage();
    }

    /**
     * Called by the resolution list when an option is picked: stored as the selected resolution of
     * the rule at that index, as on the resolution selection screen.
     */
    public void setResolutionSelection(int selectedResolutionMethod, int selectedConflict) {
        // selectedConflict is an index into the rules list; a rule without a resolution object
        // ignores the pick.
        if (mConflictVersion.getRules().get(selectedConflict).getResolution() != null) {
            mConflictVersion.getRules().get(selectedConflict).getResolution().setSelected(selectedResolutionMethod);
            mConflictVersion.setUpdated(true);
        }
    }

    // ------------------------------------------------------------------ state for the rows

    protected boolean isChatEditable() {
        // Before any decision exists, only a new-decision chat can be edited, which lets the title
        // question accept input.
        if (mConflictVersion == null) {
            return mNewDecision;
        }
        return isDecisionEditable();
    }

    // ------------------------------------------------------------------ CallbackChatBot

    @Override
    public void userChatValue(int position, String msg_type, String value, ChatMessage chatMessage, int msg_id) {
        if (!isChatEditable()) {
            return;
        }
        mEditingMessage = chatMessage;
        // The parameters are used as they stand: msg_type becomes the box text, with the cursor at
        // its end, and value becomes the hint.
        mEtMessage.setText(msg_type);
        mEtMessage.setSelection(mEtMessage.getText().length());
        mEtMessage.setHint(value);
        mLlInput.setVisibility(View.VISIBLE);
        mEtMessage.requestFocus();
    }

    @Override
    public void smoothScrollToPosition() {
        if (mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            mChatRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    /**
     * The dots run once per message; when they stop the progress row is removed and its message is
     * added.
     */
    @Override
    public void startDotProgress(final DotsProgressBar dotsProgressBar, final AddNewMessageCallback newMessageCallback) {
        dotsProgressBar.start();
        // The dots start on every bind, but the timer is posted only for the first bind of each
        // callback, because Set.add returns false for a repeat.
        if (newMessageCallback == null || !mStartedProgress.add(newMessageCallback)) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotsProgressBar.stop();
                List<ChatMessage> messages = mChatAdapter.getChatMessagesList();
                // Searches from the end and removes the last row carrying this callback. The
                // callback still fires even if no such row is left.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getNewMessageCallback() == newMessageCallback) {
                        mChatAdapter.removeItem(i);
                        break;
                    }
                }
                newMessageCallback.messageSubmitted();
            }
        }, TYPING_DELAY);
    }

    /**
     * The answer to an insight check: stored on the decision, then either the questions are asked
     * again or the chat goes on.
     */
    @Override
    public void optionAction(Bundle bundle) {
        String step = bundle.getString("STEP", "");
        String action = bundle.getString("ACTION", "");
        // BTN_ONE's label is shown for YES, START_OVER, THEY_ARE_UNIQUE_AND_IMPORTANT and
        // YES_LET_ME_REVIEW_THEM, and BTN_TWO's label for any other action.
        mChatAdapter.add(new ChatMessage(ChatMessage.ANSWER_BY_OPTION,
                "YES".equals(action) || "START_OVER".equals(action) || "THEY_ARE_UNIQUE_AND_IMPORTANT".equals(action) || "YES_LET_ME_REVIEW_THEM".equals(action)
                        ? bundle.getString("BTN_ONE") : bundle.getString("BTN_TWO"), 0));
        boolean first = "YES".equals(action) || "THEY_ARE_UNIQUE_AND_IMPORTANT".equals(action) || "YES_LET_ME_REVIEW_THEM".equals(action);
        // Stores 1 for the first-button actions and 2 for the rest; START_OVER gives 2 here, but
        // step 1_2 overrides the stored value anyway.
        int value = first ? 1 : 2;
        List<Integer> reAsk = new ArrayList<>();
        switch (step) {
            case "1_1":
                mConflictVersion.setInsightStep1(value);
                break;
            case "1_2":
                // Any answer to 1_2 stores 3, which stops that check from waiting again, as
                // described in runStage.
                mConflictVersion.setInsightStep1(3);
                if ("START_OVER".equals(action)) {
                    reAsk.add(QuestionConstant.my_problem);
                    reAsk.add(QuestionConstant.impact_on_me);
                    reAsk.add(QuestionConstant.impact_on_others);
                }
                break;
            case "2_a_1":
                mConflictVersion.setInsightStep2aCheck1(value);
                break;
            case "2_a_2":
                mConflictVersion.setInsightStep2aCheck21(value);
                break;
            case "2_a_3":
                mConflictVersion.setInsightStep2aCheck22(value);
                break;
            case "2_b_1":
                mConflictVersion.setInsightStep2bCheck1(value);
                break;
            case "2_b_2":
                mConflictVersion.setInsightStep2bCheck21(value);
                break;
            case "2_b_3":
                mConflictVersion.setInsightStep2bCheck22(value);
                break;
        }
        // Review or edit re-asks fields 2 to 5, the plus and minus of both ways, of the 2A set
        // when the step starts with "2_a", and of the 2B set otherwise. For example, step "2_a_2"
        // queues my_cof_change + 2 to my_cof_change + 5.
        if ("LET_ME_EDIT_THEM".equals(action) || "YES_LET_ME_REVIEW_THEM".equals(action)) {
            int first2 = step.startsWith("2_a") ? QuestionConstant.my_cof_change : QuestionConstant.their_cof_change;
            for (int key = first2 + 2; key <= first2 + 5; key++) {
                reAsk.add(key);
            }
        }
        mForceAsk.addAll(reAsk);
        // The index jumps to the check's own stage, even when an older row was answered, so the
        // re-asked keys run right after it. indexOf takes the first occurrence of the stage.
        int index = mStages.indexOf(bundle.getInt("STAGE"));
        if (index >= 0) {
            mStageIndex = index;
        }
        // The inserted keys are in mForceAsk, so runQuestion asks them again instead of replaying
        // their answers.
        mStages.addAll(mStageIndex + 1, reAsk);
        mChatAdapter.setConflictVersionData(mConflictVersion);
        saveDecisionLocally();
        nextStage();
    }

    // ------------------------------------------------------------------ CommunicatorInterface

    @Override
    public void moveToNextStep() {
        // Lets the adapter rows advance the walk just as a typed or option answer does.
        nextStage();
    }

    @Override
    public ConflictVersion getCurrentConflictVersion() {
        return mConflictVersion;
    }

    // ------------------------------------------------------------------ tool tips

    public void showToolTip(View view, int start, int end, String span, String data) {
        // Only one tool tip is shown at a time, because any open one is closed first.
        dismissToolTip();
        TextView textView = new TextView(this);
        // The data text is shown when present; otherwise the span text is shown.
        textView.setText(!TextUtils.isEmpty(data) ? data : span);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.rounded_corner_blue_filled2);
        // Converts 8 dp to pixels; at density 2.0 this gives 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        mToolTip = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Not focusable but outside-touchable, so a touch outside closes it, as does a tap on the
        // text itself.
        mToolTip.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissToolTip();
            }
        });
        mToolTip.showAsDropDown(view, 0, 0, Gravity.START);
    }

    public void dismissToolTip() {
        if (mToolTip != null && mToolTip.isShowing()) {
            mToolTip.dismiss();
        }
        // The reference is cleared even when the popup was no longer showing.
        mToolTip = null;
    }

    // ------------------------------------------------------------------ audio

    /**
     * Starts reading the chat aloud, or stops a reading in progress.
     */
    public void handleChatAudio() {
        // Toggles playback. If the engine is not ready yet, the request is remembered and
        // readyToRead starts it.
        if (mChatTextToSpeech.isReadingText()) {
            mChatTextToSpeech.stopAudio();
        } else if (mAudioReady) {
            mChatTextToSpeech.startReading();
        } else {
            mPlayWhenReady = true;
        }
    }

    @Override
    public void readingCompleted() {
    }

    @Override
    public void readyToRead() {
        mAudioReady = true;
        // Plays once for a pending request, whether it came from the launch extra or from an early
        // tap, and clears the flag so a later ready call does not replay.
        if (mPlayWhenReady) {
            mPlayWhenReady = false;
            mChatTextToSpeech.startReading();
        }
    }

    @Override
    public void setSpeechRate(float rate) {
        mChatTextToSpeech.updateSpeechRate(rate);
    }

    @Override
    public void setPitch(float pitch) {
        mChatTextToSpeech.updatePitchRate(pitch);
    }

    @Override
    public void reset() {
        // Speech rate and pitch both go back to the value Utils gives for setting 2.
        mChatTextToSpeech.updateSpeechRate(Utils.getTTSVoiceValue(2));
        mChatTextToSpeech.updatePitchRate(Utils.getTTSVoiceValue(2));
    }

    @Override
    public void play() {
        // Stops any reading first, so handleChatAudio starts reading again rather than just
        // stopping.
        mChatTextToSpeech.stopAudio();
        handleChatAudio();
    }

    /**
     * The spoken summary: the step titles and the user's answers.
     */
    private static class SummaryList extends java.util.AbstractList<ChatMessage> {
        private final List<ChatMessage> mAll;

        SummaryList(List<ChatMessage> all) {
            mAll = all;
        }

        private List<ChatMessage> filtered() {
            List<ChatMessage> list = new ArrayList<>();
            for (ChatMessage message : mAll) {
                // Keeps step titles, typed answers and QPCC step 3 results; questions and option
                // answers are left out of the spoken summary.
                if (message.getChatBotItemType() == ChatMessage.STEPS_TITLE || message.getChatBotItemType() == ChatMessage.ANSWER
                        || message.getChatBotItemType() == ChatMessage.QPCC_STEP_3_RESULT) {
                    list.add(message);
                }
            }
            return list;
        }

        @Override
        public ChatMessage get(int index) {
            return filtered().get(index);
        }

        @Override
        public int size() {
            return filtered().size();
        }
    }

    // ------------------------------------------------------------------ menu and clicks

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_bot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_chat_audio) {
            handleChatAudio();
            return true;
        } else if (item.getItemId() == R.id.action_voice_setting) {
            new ChatBotSpeechSettingDialog(this, this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_chat_send) {
            submitText();
        } else if (view.getId() == R.id.btn_option_one) {
            optionSelected(0);
        } else if (view.getId() == R.id.btn_option_two) {
            optionSelected(1);
        } else if (view.getId() == R.id.btn_resolution_done) {
            hideResolutionSelection();
        } else {
            // Ids this screen does not handle are passed to the base class.
            super.onClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        // While the resolution list is open, back closes it and resumes the walk; only a second
        // back saves and leaves.
        if (mResolutionContainer.getVisibility() == View.VISIBLE) {
            hideResolutionSelection();
            return;
        }
        saveDecisionLocally();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops pending typing timers so none fires into the adapter after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        dismissToolTip();
        if (mChatTextToSpeech != null) {
            mChatTextToSpeech.clearAudioListeners();
        }
        super.onDestroy();
    }
}
