/*
 * Holds one chat row: its text, an item type the adapter renders (0 bot question with buttons, 1
 * user answer, 2 typing indicator), and, for questions, two button titles with the tag each button
 * leads to. Button titles and tags are fixed at construction, while content, type and list
 * position stay mutable.
 */
package com.melreria.decision_maker.views.preonboardingchat;

public class PreOnBoardingChatMessage {

    private final String buttonATitle;
    private final String buttonBTitle;
    private final PreOnBoardingMessageEnum nextMessageTagForOptionA;
    private final PreOnBoardingMessageEnum nextMessageTagForOptionB;
    private int chatBotItemType;
    private String content;
    /**
     * Index in the adapter's list, rewritten by addMessage on every insert. A click drops all rows
     * after this index, so a reused map entry carries the index of its latest insertion.
     */
    private int itemPosition;

    public PreOnBoardingChatMessage(int chatBotItemType, String content, String buttonATitle, String buttonBTitle, PreOnBoardingMessageEnum nextMessageTagForOptionA, PreOnBoardingMessageEnum nextMessageTagForOptionB) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.buttonATitle = buttonATitle;
        this.buttonBTitle = buttonBTitle;
        this.nextMessageTagForOptionA = nextMessageTagForOptionA;
        this.nextMessageTagForOptionB = nextMessageTagForOptionB;
    }

    public PreOnBoardingMessageEnum getNextMessageTagForOptionA() {
        return nextMessageTagForOptionA;
    }

    public PreOnBoardingMessageEnum getNextMessageTagForOptionB() {
        return nextMessageTagForOptionB;
    }

    public String getButtonATitle() {
        return buttonATitle;
    }

    public String getButtonBTitle() {
        return buttonBTitle;
    }

    public int getChatBotItemType() {
        return chatBotItemType;
    }

    public void setChatBotItemType(int chatBotItemType) {
        this.chatBotItemType = chatBotItemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
