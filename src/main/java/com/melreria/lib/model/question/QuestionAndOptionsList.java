/*
 * Gson maps the question string and the questionOptionList array; there are no setters, so values
 * come only from JSON.
 */
package com.melreria.lib.model.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question and the options the user can tick for it.
 */
public class QuestionAndOptionsList {

    @Expose
    @SerializedName("question")
    private String question;

    /**
     * Null when the JSON has no questionOptionList key.
     */
    @Expose
    @SerializedName("questionOptionList")
    private List<QuestionOption> questionOptionList;

    public String getQuestion() {
        return question;
    }

    public List<QuestionOption> getQuestionOptionList() {
        return questionOptionList;
    }
}
