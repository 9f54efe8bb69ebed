/*
 * Builds the two opening QUESTION messages of the chat: a greeting, then a follow-on line. Their
 * text comes from the given ConflictResources, with a string resource passed to
 * TextUtil.getNonEmptyString as the alternative. Because getter methods are called on
 * conflictResources, it must not be null.
 */
package com.melreria.decision_maker.views.chatbot;

import android.content.Context;
import android.text.TextUtils;

import com.melreria.decision_maker.R;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;

public class ChatDataProcessor {

    public static ArrayList<ChatMessage> getInitialWelcomeMessages(Context context, ConflictResources conflictResources) {

        ArrayList<ChatMessage> welcomeMessages = new ArrayList<>();

        // With a stored first name the first message reads "Name, text" and its fallback resource
        // is init_chatbot_1. Otherwise the hi label and a space come first and the fallback is
        // init_chatbot_1_alternative, though both branches read getMessengerinitchatbot1.
        if (!TextUtils.isEmpty(Preferences.getString("USER_FIRSTNAME", ""))) {

            welcomeMessages.add(new ChatMessage(Preferences.getString("USER_FIRSTNAME", "") + ", " + TextUtil.getNonEmptyString(conflictResources.getMessengerinitchatbot1(), context.getString(R.string.init_chatbot_1)), ChatMessage.QUESTION));

        } else {

            welcomeMessages.add(new ChatMessage(context.getString(R.string.hi_label) + " " + TextUtil.getNonEmptyString(conflictResources.getMessengerinitchatbot1(), context.getString(R.string.init_chatbot_1_alternative)), ChatMessage.QUESTION));

        }

        welcomeMessages.add(new ChatMessage(TextUtil.getNonEmptyString(conflictResources.getMessengerinitchatbot2(), context.getString(R.string.init_chatbot_2)), ChatMessage.QUESTION));

        return welcomeMessages;
    }
}
