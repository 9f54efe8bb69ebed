/*
 * Holds one row of the chat list: an item type taken from the integer constants, plus whatever
 * payload that type needs. Each constructor fills only the fields for one kind of row and leaves
 * the rest at Java defaults (0, false, null); readingText is the exception and starts empty. Every
 * field has a setter, so a row can be re-typed or edited in place after it is built.
 */
package com.melreria.decision_maker.views.chatbot;

import android.os.Bundle;

import com.melreria.decision_maker.views.chatbot.qpcc.CriteriaRateViewMetaData;
import com.melreria.decision_maker.views.step_util.AddNewMessageCallback;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;

public class ChatMessage {

    /**
     * Type codes 0 to 14, all distinct, stored in chatBotItemType; a new type needs a value not
     * already used here.
     */
    public static final int QUESTION = 0;
    public static final int ANSWER = 1;
    public static final int PROGRESS = 2;
    public static final int ANSWER_BY_OPTION = 3;
    public static final int OPTIONS_VIEW = 4;
    public static final int QUESTION_WITH_OPTIONS = 5;
    public static final int DEFINE_CRITERIA = 6;
    public static final int NEXT_OPTION_DESC = 7;
    public static final int CRITERIA_RATING_QUE_VIEW = 8;
    public static final int CRITERIA_RATING_ANS_VIEW = 9;
    public static final int STEPS_TITLE = 10;
    public static final int USER_INFO = 11;
    public static final int NEXT_STEP_INFO = 12;
    public static final int STEP_4_SUMMARY = 13;
    public static final int QPCC_STEP_3_RESULT = 14;


    /**
     * Holds one of the type constants above; nothing here checks the range, so any int is
     * accepted.
     */
    private int chatBotItemType;
    private String content;
    private boolean isEditable;
    /**
     * Several constructors set this key alongside content, and the (type, key, editable, bundle)
     * constructor sets it without content, leaving content null.
     */
    private int contentKey;
    private Bundle bundle;
    /**
     * The accessors for this field are named getNextStepOptionMsg and setNextStepOptionMsg, not
     * after the field. Apart from that setter, only the (String, int, String) constructor sets it.
     */
    private String nextOptionContinueMsg;
    private int infoType;
    private int criteriaRating;

    /**
     * rule and listIndex are set together only by the six-argument constructor; the five-argument
     * one sets listIndex and leaves rule at 0.
     */
    private int rule;
    private CriteriaRateViewMetaData currentCriteriaRateView;
    private AddNewMessageCallback newMessageCallback;
    private int listIndex;
    private int colorCode;
    private String summaryTitle;
    /**
     * No constructor sets this, so it stays null until setCriteriaList, which stores the caller's
     * list reference rather than a copy.
     */
    private ArrayList<HDMDecisionCriteria> criteriaList;

    /**
     * Unlike the other String fields, this starts as an empty string, so getReadingText returns
     * null only after setReadingText(null).
     */
    private String readingText = "";


    /**
     * Takes content first and the type second; the (int, String, int) constructor below puts the
     * type first and adds a key.
     */
    public ChatMessage(String content, int chatBotItemType) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
    }

    public ChatMessage(int chatBotItemType, String content, int contentKey) {

        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.contentKey = contentKey;
    }

    public ChatMessage(int chatBotItemType, String content, boolean isEditable) {

        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.isEditable = isEditable;
    }

    public ChatMessage(int chatBotItemType, String content, int contentKey, boolean isEditable) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.contentKey = contentKey;
        this.isEditable = isEditable;
    }

    /**
     * This constructor and the (String, int, String) one share their first two parameters. A call
     * with a bare null as the third argument matches both and does not compile, so cast the null
     * to Bundle or String.
     */
    public ChatMessage(String content, int chatBotItemType, Bundle bundle) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.bundle = bundle;
    }

    /**
     * The only constructor without content, so the row is described by contentKey, isEditable and
     * the bundle alone.
     */
    public ChatMessage(int chatBotItemType, int contentKey, boolean isEditable, Bundle bundle) {
        this.chatBotItemType = chatBotItemType;
        this.isEditable = isEditable;
        this.contentKey = contentKey;
        this.bundle = bundle;
    }

    public ChatMessage(int chatBotItemType, String content, int contentKey, AddNewMessageCallback newMessageCallback) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.contentKey = contentKey;
        this.newMessageCallback = newMessageCallback;
    }

    public ChatMessage(String content, int chatBotItemType, String nextOptionContinueMsg) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.nextOptionContinueMsg = nextOptionContinueMsg;

    }

    public ChatMessage(int chatBotItemType, String content, int contentKey, boolean isEditable, int listIndex, int rule) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.contentKey = contentKey;
        this.isEditable = isEditable;
        this.listIndex = listIndex;
        this.rule = rule;
    }

    public ChatMessage(int chatBotItemType, String content, int contentKey, boolean isEditable, int listIndex) {
        this.chatBotItemType = chatBotItemType;
        this.content = content;
        this.contentKey = contentKey;
        this.isEditable = isEditable;
        this.listIndex = listIndex;
    }

    /**
     * Builds a rating row with no content; it carries infoType, the rating value and a
     * CriteriaRateViewMetaData reference.
     */
    public ChatMessage(int chatBotItemType, int contentKey, boolean isEditable, int infoType, int criteriaRating, CriteriaRateViewMetaData currentCriteriaRateView) {
        this.chatBotItemType = chatBotItemType;
        this.isEditable = isEditable;
        this.contentKey = contentKey;
        this.infoType = infoType;
        this.criteriaRating = criteriaRating;
        this.currentCriteriaRateView = currentCriteriaRateView;
    }

    /**
     * Builds a summary row from a title, body text and an int color code; here the type comes
     * last, unlike in every other constructor.
     */
    public ChatMessage(String summaryTitle, String content, int colorCode, int chatBotItemType) {
        this.summaryTitle = summaryTitle;
        this.content = content;
        this.colorCode = colorCode;
        this.chatBotItemType = chatBotItemType;
    }


    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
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

    public int getContentKey() {
        return contentKey;
    }

    public void setContentKey(int contentKey) {
        this.contentKey = contentKey;
    }

    public boolean isEditable() {

        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;

    }

    /**
     * Static accessors exist only for ANSWER, PROGRESS and QUESTION; the other codes are read
     * through the constants directly.
     */
    public static int getANSWER() {
        return ANSWER;
    }

    public static int getPROGRESS() {
        return PROGRESS;
    }

    public static int getQUESTION() {

        return QUESTION;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }


    public String getNextStepOptionMsg() {
        return nextOptionContinueMsg;
    }

    public void setNextStepOptionMsg(String nextOptionContinueMsg) {
        this.nextOptionContinueMsg = nextOptionContinueMsg;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getCriteriaRating() {
        return criteriaRating;
    }

    public void setCriteriaRating(int criteriaRating) {
        this.criteriaRating = criteriaRating;
    }

    public CriteriaRateViewMetaData getCurrentCriteriaRateView() {
        return currentCriteriaRateView;
    }

    public void setCurrentCriteriaRateView(CriteriaRateViewMetaData currentCriteriaRateView) {
        this.currentCriteriaRateView = currentCriteriaRateView;
    }

    public AddNewMessageCallback getNewMessageCallback() {
        return newMessageCallback;
    }

    public void setNewMessageCallback(AddNewMessageCallback newMessageCallback) {
        this.newMessageCallback = newMessageCallback;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getSummaryTitle() {
        return summaryTitle;
    }

    public void setSummaryTitle(String summaryTitle) {
        this.summaryTitle = summaryTitle;
    }

    public ArrayList<HDMDecisionCriteria> getCriteriaList() {
        return criteriaList;
    }

    public void setCriteriaList(ArrayList<HDMDecisionCriteria> criteriaList) {
        this.criteriaList = criteriaList;
    }

    public String getReadingText() {
        return readingText;
    }

    public void setReadingText(String readingText) {
        this.readingText = readingText;
    }
}
