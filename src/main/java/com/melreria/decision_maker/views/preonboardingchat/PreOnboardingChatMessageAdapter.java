/*
 * Plays the scripted chat in a RecyclerView: bot questions with up to two buttons, the user's
 * picked answers, and a typing indicator between them. A button press either calls the redirection
 * callback, or rewinds the list to the pressed question and appends the button title as an answer.
 * After timed delays it shows and removes the indicator, then appends the next bot message looked
 * up by tag. The list is the activity's own, and all changes run on the main thread.
 */
package com.melreria.decision_maker.views.preonboardingchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.views.chatbot.DotsProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class PreOnboardingChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final Context mContext;
    private final List<PreOnBoardingChatMessage> mMessages;
    private final HashMap<PreOnBoardingMessageEnum, PreOnBoardingChatMessage> stringPreOnBoardingChatMessageHashMap;
    private final RecyclerView recyclerView;
    /**
     * Elapsed-realtime stamp of the last accepted click.
     */
    private Long mLastClickTime = 0L;
    private final OnRedirectionOfIntroductionScreenCallBack onRedirectionOfIntroductionScreenCallBack;
    /**
     * Runs the delayed typing steps; its queue is cleared at each new choice.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PreOnboardingChatMessageAdapter(Context context, List<PreOnBoardingChatMessage> messages, HashMap<PreOnBoardingMessageEnum, PreOnBoardingChatMessage> stringPreOnBoardingChatMessageHashMap, RecyclerView recyclerView,
                                           OnRedirectionOfIntroductionScreenCallBack onRedirectionOfIntroductionScreenCallBack) {
        mContext = context;
        mMessages = messages;
        this.stringPreOnBoardingChatMessageHashMap = stringPreOnBoardingChatMessageHashMap;
        this.recyclerView = recyclerView;
        this.onRedirectionOfIntroductionScreenCallBack = onRedirectionOfIntroductionScreenCallBack;
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {

        PreOnBoardingChatMessage message = mMessages.get(position);
        if (message.getChatBotItemType() == 0) return 0;

        // Any type other than 0 or 1 falls to view type 2, the typing indicator.
        return message.getChatBotItemType() == 1 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new QuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pre_onboarding_chatbot_item_left, null));
        } else if (viewType == 1) {
            return new AnswerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pre_onboarding_chatbot_item_right, null));
        } else {
            return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pre_onboarding_chatbot_item_progress, null));
        }
    }

    /**
     * Stamps the message with its index before appending, then jumps and smooth-scrolls to the
     * end. Example: with 2 rows the message gets position 2 and row 2 is inserted.
     */
    public void addMessage(PreOnBoardingChatMessage message) {
        message.setItemPosition(mMessages.size());
        mMessages.add(message);
        notifyItemInserted((mMessages.size() - 1));
        recyclerView.scrollToPosition(getItemCount() - 1);
        recyclerView.smoothScrollToPosition(getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PreOnBoardingChatMessage preOnBoardingChatMessage = mMessages.get(position);
        switch (holder.getItemViewType()) {

            case 0:
                QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                questionViewHolder.tvMessage.setTag(position);
                HtmlUtils.setHtmlToTextView(questionViewHolder.tvMessage, preOnBoardingChatMessage.getContent());
                // A null or empty title hides the button, so single-choice messages need no other
                // flag.
                questionViewHolder.btnChatOne.setVisibility(TextUtils.isEmpty(preOnBoardingChatMessage.getButtonATitle()) ? View.GONE : View.VISIBLE);
                questionViewHolder.btnChatTwo.setVisibility(TextUtils.isEmpty(preOnBoardingChatMessage.getButtonBTitle()) ? View.GONE : View.VISIBLE);
                questionViewHolder.btnChatOne.setText(preOnBoardingChatMessage.getButtonATitle());
                questionViewHolder.btnChatTwo.setText(preOnBoardingChatMessage.getButtonBTitle());
                // The message rides in the tag so the shared click handler knows which question,
                // and which tags, the press belongs to.
                questionViewHolder.btnChatOne.setTag(preOnBoardingChatMessage);
                questionViewHolder.btnChatTwo.setTag(preOnBoardingChatMessage);
                questionViewHolder.btnChatOne.setOnClickListener(this);
                questionViewHolder.btnChatTwo.setOnClickListener(this);
                break;
            case 1:
                AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                answerViewHolder.tvMessage.setVisibility(View.VISIBLE);
                answerViewHolder.tvMessage.setText(preOnBoardingChatMessage.getContent());
                answerViewHolder.tvMessage.setTag(position);
                break;
            case 2:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.dotsProgressBar.setTag(position);
                break;

        }
    }

    @Override
    public void onClick(View v) {

        // Drops taps within 900 ms of the last accepted one, so a double tap cannot start two
        // branches; the initial 0 lets the first tap through once uptime passes 900 ms.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 900) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only this synchronous part is covered; a failure in the delayed steps is not caught
        // here.
        try {
            if (v.getId() == R.id.btn_chat_one) {
                PreOnBoardingChatMessage tempChatMessage = (PreOnBoardingChatMessage) v.getTag();
                clickedButtonBasedOnSelectionPosition(tempChatMessage, true);
            } else if (v.getId() == R.id.btn_chat_two) {
                PreOnBoardingChatMessage tempChatMessage = (PreOnBoardingChatMessage) v.getTag();
                clickedButtonBasedOnSelectionPosition(tempChatMessage, false);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    private void clickedButtonBasedOnSelectionPosition(PreOnBoardingChatMessage preOnBoardingChatMessage, boolean optionA) {
        boolean startDecisionMaking = (optionA ? (preOnBoardingChatMessage.getNextMessageTagForOptionA() == PreOnBoardingMessageEnum.START_DECISION_MAKING) : (preOnBoardingChatMessage.getNextMessageTagForOptionB() == PreOnBoardingMessageEnum.START_DECISION_MAKING));
        if (startDecisionMaking) {
            onRedirectionOfIntroductionScreenCallBack.onRedirectionIntroScreen();
        } else {
            // Keeps rows up to and including the pressed question, so pressing a button on an
            // earlier question restarts from there. Example: question at 0 with 4 rows gives
            // removeItems(1), leaving 1 row, and the answer is added at 1.
            removeItems(preOnBoardingChatMessage.getItemPosition() + 1);
            getRightMessageDynamical((optionA ? preOnBoardingChatMessage.getButtonATitle() : preOnBoardingChatMessage.getButtonBTitle()), (optionA ? preOnBoardingChatMessage.getNextMessageTagForOptionA() : preOnBoardingChatMessage.getNextMessageTagForOptionB()));
        }
    }

    private void getRightMessageDynamical(String message, PreOnBoardingMessageEnum nextMessageTag) {
        // Type 1 answer bubble holding the button title, with no buttons or tags.
        addMessage(new PreOnBoardingChatMessage(1, message, "", "", null, null));
        addProgress(message, nextMessageTag);
    }

    private void addProgress(String message, PreOnBoardingMessageEnum nextMessageTag) {
        // Cancels pending steps of an earlier choice so its reply cannot land after this choice's
        // truncation.
        handler.removeCallbacksAndMessages(null);
        // After 500 ms the typing row is appended; 800 ms later it is removed as the last row and
        // the next bot message takes its place. Trace: [Q, A] → [Q, A, dots] → [Q, A] → [Q, A,
        // next].
        handler.postDelayed(() -> {
            addMessage(new PreOnBoardingChatMessage(2, message, "", "", null, null));
            handler.postDelayed(() -> {
                removeItem(mMessages.size() - 1);
                if (!stringPreOnBoardingChatMessageHashMap.containsKey(nextMessageTag)) return;

                PreOnBoardingChatMessage preOnBoardingChatMessage = stringPreOnBoardingChatMessageHashMap.get(nextMessageTag);
                // Throws if the tag maps to null, inside the handler callback and outside
                // onClick's catch.
                Objects.requireNonNull(preOnBoardingChatMessage);
                addMessage(preOnBoardingChatMessage);
            }, 800);
        }, 500);
    }

    public List<PreOnBoardingChatMessage> getChatMessagesList() {
        return mMessages;
    }

    public void removeItem(int itemPosition) {
        mMessages.remove(itemPosition);
        notifyItemRemoved(itemPosition);
    }

    /**
     * Removes from the end until the size equals position, so a position at or past the size
     * removes nothing; one full refresh follows.
     */
    public void removeItems(int position) {
        while (getChatMessagesList().size() > position) {
            mMessages.remove(getChatMessagesList().size() - 1);
        }
        notifyDataSetChanged();
    }

    // VIEW HOLDERS

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvMessage;
        private final Button btnChatOne;
        private final Button btnChatTwo;

        QuestionViewHolder(View view) {
            super(view);
            tvMessage = view.findViewById(R.id.tv_message);
            btnChatOne = view.findViewById(R.id.btn_chat_one);
            btnChatTwo = view.findViewById(R.id.btn_chat_two);
        }
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvMessage;

        AnswerViewHolder(View view) {
            super(view);
            tvMessage = view.findViewById(R.id.tv_message);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {

        private final DotsProgressBar dotsProgressBar;

        ProgressViewHolder(View view) {
            super(view);
            dotsProgressBar = view.findViewById(R.id.dotsProgressBar);
        }
    }

    /**
     * Implemented by the host activity; called when a pressed button's tag is
     * START_DECISION_MAKING.
     */
    interface OnRedirectionOfIntroductionScreenCallBack {
        void onRedirectionIntroScreen();
    }

}
