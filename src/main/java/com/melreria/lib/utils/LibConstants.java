package com.melreria.lib.utils;

public class LibConstants {

    /**
     * Feedback categories; the ordinal is the category id sent with the feedback.
     */
    public enum FeedbackCategoryEnum {
        TEST_DRIVE_FEEDBACK_CATEGORY_ONE,
        TEST_DRIVE_FEEDBACK_CATEGORY_TWO
    }
}
