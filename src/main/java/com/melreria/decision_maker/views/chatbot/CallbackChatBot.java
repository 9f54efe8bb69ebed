/*
 * Callbacks for passing a user's chat value on, scrolling the chat, starting a DotsProgressBar
 * with a follow-up message callback, and forwarding option actions as a Bundle.
 */
package com.melreria.decision_maker.views.chatbot;

import android.os.Bundle;

import com.melreria.decision_maker.views.step_util.AddNewMessageCallback;

public interface CallbackChatBot {

    void userChatValue(int position, String msg_type, String value, ChatMessage chatMessage, int msg_id);

    void smoothScrollToPosition();

    void startDotProgress(DotsProgressBar dotsProgressBar, AddNewMessageCallback newMessageCallback);

    void optionAction(Bundle bundle);
}
