/*
 * Tests the chat screens that fill in a decision by question and answer. Decisions are created
 * through the server API and stored in the local database before a chat screen is opened on them.
 * answer waits for the input row, then types and sends. stored reads the database copy, so each
 * test can check that an answer reached both the in-memory decision and storage. bind and position
 * build and find adapter rows outside a real RecyclerView, so single rows can be clicked. The last
 * test drives the option card adapter and checks which step fragment each card opens.
 */
package com.melreria.decision_maker.views.chatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.step3.fragments.Step3_1Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_2Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_3Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_4Fragment;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.network.request.ServiceHelper;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * J15 messenger: a PCC decision in ChatBotActivity, a QPCC one in QPCCChatBotActivity; an answer
 * lands in the decision, also in one the messenger starts; each option card opens its option.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest extends ScreenTestBase {

    /** A decision created on the server and kept locally, as the list does before it opens one. */
    private static ConflictVersion createdDecision(String title, int method) throws Exception {
        // The calls run synchronously with execute. The tests pass 0 for decisions opened in
        // ChatBotActivity and 1 for those opened in QPCCChatBotActivity.
        Response<CreateConflictResponse> created = ServiceHelper.getInstance().createConflict(new CreateConflictRequest()
                .setTitle(title).setAnalysisMethod(method).setViewType(1)).execute();
        // The id returned by the create call is used to fetch the full decision, which is the
        // object the chat screens work on.
        Response<GetConflictDetailsResponse> details = ServiceHelper.getInstance().getConflictDetails(created.body().getData().getId()).execute();
        ConflictVersion decision = details.body().getConflictVersion();
        // The decision is marked editable before it is inserted, so the stored copy is editable as
        // well.
        decision.setConflictEditable(true);
        // The copy returned by insertNewConflict, not the fetched one, is what the tests open and
        // later look up by its CId.
        return new BaseDBHelper().insertNewConflict(RuntimeEnvironment.getApplication(), decision, false);
    }

    private static String stored(ConflictVersion decision) {
        // This looks the decision up again by CId and returns its stored UDE value, so a check can
        // wait for a write that lands later.
        return new BaseDBHelper().getConflictFromDB(RuntimeEnvironment.getApplication(), decision.getCId(), false).getUde().getValue();
    }

    private static ChatBotActivity open(Class<? extends ChatBotActivity> screen, ConflictVersion decision) {
        // The decision goes in as conflict_data together with its id, with edit mode and editable
        // both set.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true).putExtra("VIEW_TYPE", 0).putExtra("IS_CONFLICT_EDITABLE", true)
                .putExtra("IS_FROM_DASHBOARD", true).putExtra("conflict_data", decision).putExtra("DecisionId", decision.getId());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static void answer(ChatBotActivity chat, String answer) {
        // The input row is only visible while the bot awaits a typed answer. Waiting up to 10 s
        // lets the earlier questions be posted first.
        assertTrue(idleUntil(() -> chat.findViewById(R.id.ll_chat_input).getVisibility() == View.VISIBLE, 10_000));
        type(chat, R.id.et_chat_message, answer);
        click(chat, R.id.iv_chat_send);
    }

    private static ChatBotActivity answerFirstQuestion(Class<? extends ChatBotActivity> screen, ConflictVersion decision, String answer) {
        ChatBotActivity chat = open(screen, decision);
        answer(chat, answer);
        return chat;
    }

    @Test
    public void answeringTheMessengerStoresTheAnswerInTheDecision() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();

        ConflictVersion pcc = createdDecision("Move abroad?", 0);
        ChatBotActivity chat = answerFirstQuestion(ChatBotActivity.class, pcc, "My rent is too high");
        // The in-memory decision changes at once. The stored copy is polled for up to 5 s.
        assertEquals("My rent is too high", chat.getCurrentConflictVersion().getUde().getValue());
        assertTrue(idleUntil(() -> "My rent is too high".equals(stored(pcc)), 5000));

        ConflictVersion qpcc = createdDecision("New car?", 1);
        ChatBotActivity qchat = answerFirstQuestion(QPCCChatBotActivity.class, qpcc, "My car is old");
        assertEquals("My car is old", qchat.getCurrentConflictVersion().getUde().getValue());
        assertTrue(idleUntil(() -> "My car is old".equals(stored(qpcc)), 5000));
    }

    @Test
    public void aDecisionStartedInTheMessengerKeepsItsAnswers() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // With no conflict_data, the messenger creates the decision itself. The first answer
        // becomes its title and the second its first answer.
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatBotActivity.class).putExtra("VIEW_TYPE", 0)).setup().get();
        answer(chat, "Buy a flat?");
        answer(chat, "Rents keep rising");
        assertTrue(idleUntil(() -> "Rents keep rising".equals(stored(chat.getCurrentConflictVersion())), 5000));

        // Editing the answered title renames the same decision and keeps the answers after it.
        String decisionId = chat.getCurrentConflictVersion().getCId();
        List<ChatMessage> messages = chat.mChatAdapter.getChatMessagesList();
        // Starting at 1 leaves room for i - 1, the message before the answer, which is passed as
        // its question. For example, a title answer at index 3 is re-edited with the question at
        // index 2.
        for (int i = 1; i < messages.size(); i++) {
            if (messages.get(i).getChatBotItemType() == ChatMessage.ANSWER && messages.get(i).getContentKey() == QuestionConstant.enter_conflict_name) {
                // This reopens the title answer for editing, as the chat does when that answer is
                // chosen.
                chat.userChatValue(i, messages.get(i).getContent(), messages.get(i - 1).getContent(), messages.get(i), ChatMessage.ANSWER);
            }
        }
        answer(chat, "Buy a house?");
        // The re-entered title must rename the same decision, keep its CId, and leave the stored
        // later answer in place.
        assertEquals(decisionId, chat.getCurrentConflictVersion().getCId());
        assertEquals("Buy a house?", chat.getCurrentConflictVersion().getTitle());
        assertTrue(idleUntil(() -> "Rents keep rising".equals(stored(chat.getCurrentConflictVersion())), 5000));
    }

    /** A fresh row for the message at position, as the list builds one when that message scrolls in. */
    private static RecyclerView.ViewHolder bind(ChatBotActivity chat, int position) {
        // The row is created with a throwaway FrameLayout parent and the view type of that
        // position, then bound. Each call gives a new holder, as a recycled row would be.
        RecyclerView.ViewHolder holder = chat.mChatAdapter.createViewHolder(new FrameLayout(chat), chat.mChatAdapter.getItemViewType(position));
        chat.mChatAdapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Returns the first index whose item type matches. When ratingType is non-zero, the bundle's
     * "TYPE" must also equal it; 0 accepts any row of that type. Returns -1 when nothing matches.
     */
    private static int position(ChatBotActivity chat, int type, int ratingType) {
        List<ChatMessage> messages = chat.mChatAdapter.getChatMessagesList();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getChatBotItemType() == type && (ratingType == 0 || messages.get(i).getBundle().getInt("TYPE") == ratingType)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anInsightQuestionCanBePressedLong() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        ConflictVersion pcc = createdDecision("Move abroad?", 0);
        pcc.getUde().setValue("My rent is too high");
        pcc.getGap().setValue("I save nothing");
        pcc.getImpact().setValue("My family worries");
        ChatBotActivity chat = open(ChatBotActivity.class, pcc);
        // Waiting for an index above 0 also rules out the -1 returned while no such question has
        // been posted.
        assertTrue(idleUntil(() -> position(chat, ChatMessage.QUESTION_WITH_OPTIONS, 0) > 0, 5000));
        // The test passes when the long press on the question text throws nothing.
        bind(chat, position(chat, ChatMessage.QUESTION_WITH_OPTIONS, 0)).itemView.findViewById(R.id.tv_message).performLongClick();
    }

    @Test
    public void aRatingRowSubmitsItsOwnChoicesAfterAnotherRowIsShown() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        ConflictVersion qpcc = createdDecision("New car?", 1);
        qpcc.getUde().setValue("My car is old");
        qpcc.getGap().setValue("Repairs cost a lot");
        qpcc.getImpact().setValue("Lifts for the kids");
        // Both ways of the second rule get a tactic, so the rating questions have two ways to
        // show.
        List<Way> ways = qpcc.getRules().get(1).getWays();
        ways.get(0).getTactic().setValue("Buy a new car");
        ways.get(1).getTactic().setValue("Keep the old one");
        qpcc.setDecisionType(2);
        qpcc.setListofCriteriaAndWeight(rated(null, 5));
        ways.get(0).getStrategy().setListOfCriteria(rated(3, 5));
        ways.get(0).getRisk().setListOfCriteria(rated(-3, 5));
        ChatBotActivity chat = open(QPCCChatBotActivity.class, qpcc);
        assertTrue(idleUntil(() -> position(chat, ChatMessage.CRITERIA_RATING_QUE_VIEW, 103) > 0, 5000));

        // +1 in the open row, then the rated row above it comes into view before Done.
        RecyclerView.ViewHolder open = bind(chat, position(chat, ChatMessage.CRITERIA_RATING_QUE_VIEW, 103));
        open.itemView.findViewById(R.id.radio_btn_two).performClick();
        // A second rating row is bound between the choice and Done. Done on the first row must
        // still submit that row's own selection, not the last bound row's.
        bind(chat, position(chat, ChatMessage.CRITERIA_RATING_QUE_VIEW, 101));
        open.itemView.findViewById(R.id.btn_que_done).performClick();
        Way noChange = chat.getCurrentConflictVersion().getRules().get(1).getWays().get(1);
        // The +1 chosen in the open row ends up as the first criterion rating of the second way's
        // strategy.
        assertEquals(Integer.valueOf(1), noChange.getStrategy().getListOfCriteria().get(0).getRating());
    }

    @Test
    public void eachOptionCardOpensItsOwnOption() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        ConflictVersion pcc = createdDecision("Change team?", 0);
        ChatBotActivity chat = open(ChatBotActivity.class, pcc);
        // The card adapter is built directly on the opened decision, so each card can be bound and
        // clicked without the chat's own layout.
        OptionsViewRecyclerViewAdapter cards = new OptionsViewRecyclerViewAdapter(chat, pcc, 0, true);
        List<Class<?>> options = Arrays.asList(Step3_1Fragment.class, Step3_2Fragment.class, Step3_3Fragment.class, Step3_4Fragment.class);
        // Card i must open the detail screen showing the i-th entry of options. Each started
        // intent is consumed before the next card is clicked.
        for (int card = 0; card < cards.getItemCount(); card++) {
            RecyclerView.ViewHolder holder = cards.onCreateViewHolder(new FrameLayout(chat), 0);
            cards.onBindViewHolder(holder, card);
            holder.itemView.findViewById(R.id.resolve_btn).performClick();
            OptionsDetailedViewActivity detail = Robolectric.buildActivity(OptionsDetailedViewActivity.class,
                    nextStarted(OptionsDetailedViewActivity.class)).setup().get();
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.options_view_container);
            assertEquals(options.get(card), shown.getClass());
        }
    }
}
