/*
 * Assigns an int code to each chatbot question, answer choice, insight and step message, as public
 * static final fields that other classes compare or switch on by name. The class holds no state
 * and has no methods. The fields are compile-time constants, so their numbers are copied into
 * callers when those are compiled, and a changed value needs a rebuild of every user. Codes run
 * from 1 to 142 with 29 left out, then sit in separate ranges at 200, 300, 700 and 800. All values
 * are distinct except 139, which two fields share.
 */
package com.melreria.decision_maker.views.chatbot;

/**
 * Only static fields live here; values are read as QuestionConstant.name, and plain ints let any
 * number be passed where a code is expected without a compiler check.
 */
public class QuestionConstant {

    /**
     * Numbering starts at 1, so no field here has the value 0.
     */
    public static final int my_problem = 1;
    public static final int impact_on_me = 2;
    public static final int impact_on_others = 3;
    public static final int my_cof_change = 4;
    public static final int my_cof_not_change = 5;
    public static final int my_cof_plus_of_change = 6;
    /**
     * The eight their_cof_* codes repeat the my_cof_* names in the same order, each 8 higher:
     * my_cof_change 4 becomes their_cof_change 12, and my_cof_threat 11 becomes their_cof_threat
     * 19.
     */
    public static final int my_cof_neg_of_change = 7;
    public static final int my_cof_plus_of_not_change = 8;
    public static final int my_cof_neg_of_not_change = 9;
    public static final int my_cof_goal = 10;
    public static final int my_cof_threat = 11;
    public static final int their_cof_change = 12;
    public static final int their_cof_not_change = 13;
    public static final int their_cof_plus_of_change = 14;
    public static final int their_cof_neg_of_change = 15;
    public static final int their_cof_plus_of_not_change = 16;
    public static final int their_cof_neg_of_not_change = 17;
    public static final int their_cof_goal = 18;
    public static final int their_cof_threat = 19;
    public static final int conflict_title = 20;
    public static final int do_you_blame = 21;
    public static final int successful_step2 = 22;
    public static final int who_blame = 23;
    public static final int enter_the_name = 24;
    /**
     * Answer codes share one number space with the question codes, so an answer and a question
     * never hold the same value.
     */
    public static final int yes = 25;
    public static final int no = 26;
    public static final int myself = 27;
    public static final int some_one_else = 28;
    /**
     * No field in this class holds 29; the codes jump from some_one_else 28 to 30.
     */
    public static final int enter_conflict_name = 30;
    public static final int setTitle = 31;
    /**
     * start_no comes before start_yes (32, 33), the reverse of yes and no at 25 and 26, so one
     * can't be derived from the other by a fixed +1 or -1.
     */
    public static final int start_no = 32;
    public static final int start_yes = 33;

    // step 1 insights
    public static final int step_1_1_insights = 34;
    public static final int step_1_2_insights = 35;
    public static final int step_1_3_insights = 36;


    // step 2 insights
    public static final int step_2_a_insights = 37;
    public static final int step_2_a_0_insights = 38;
    public static final int step_2_a_00_insights = 39;
    public static final int step_2_a_1_insights = 40;
    public static final int step_2_a_2_insights = 41;
    public static final int step_2_a_3_insights = 42;
    public static final int step_2_a_pros_of_no_change = 43;
    public static final int step_2_a_cons_of_change = 44;
    public static final int step_2_a_4_insights = 45;
    public static final int step_2_a_5_insights = 46;
    public static final int step_2_a_4_1_insights = 47;
    public static final int step_2_a_4_11_insights = 48;
    public static final int step_2_a_3_1_insights = 49;
    public static final int step_2_a_3_11_insights = 50;
    /**
     * The step_2_a pros and cons codes are split: 43 and 44 above, then 51 and 52 here.
     */
    public static final int step_2_a_pros_of_change = 51;
    public static final int step_2_a_cons_of_no_change = 52;



    /**
     * Step_2_b names pair with step_2_a names but not by a fixed offset: step_2_a_insights 37 to
     * step_2_b_insights 53 is +16, while step_2_a_0_insights 38 to step_2_b_0_insights 57 is +19,
     * so map between them by name.
     */
    public static final int step_2_b_insights = 53;
    public static final int step_2_b_1_insights = 54;
    public static final int step_2_b_2_insights = 55;
    public static final int step_2_b_3_insights = 56;
    public static final int step_2_b_0_insights = 57;
    public static final int step_2_b_00_insights = 58;
    public static final int step_2_b_4_1_insights = 59;
    public static final int step_2_b_4_11_insights = 60;
    public static final int step_2_b_pros_of_no_change = 61;
    public static final int step_2_b_cons_of_change = 62;
    public static final int step_2_b_4_insights = 63;
    public static final int step_2_b_5_insights = 64;
    public static final int step_2_b_3_1_insights = 65;
    public static final int step_2_b_3_11_insights = 66;
    public static final int step_2_b_pros_of_change = 67;
    public static final int step_2_b_cons_of_no_change = 68;
    public static final int step_2_b_let_me_edit_them = 69;

    // Step 3
    public static final int decision_type_question = 70;
    public static final int decision_criteria_question = 71;
    public static final int define_decision_criteria = 72;
    public static final int decision_criteria_assessment_next_option_msg = 73;
    public static final int decision_criteria_assessment_done = 74;
    public static final int decision_type_other_question = 75;

    /**
     * These four run pros of change, cons of change, pros of no change, cons of no change (76 to
     * 79), an order unlike the step 2 groups.
     */
    public static final int decision_criteria_assessment_pros_of_change = 76;
    public static final int decision_criteria_assessment_cons_of_change = 77;
    public static final int decision_criteria_assessment_pros_of_no_change = 78;
    public static final int decision_criteria_assessment_cons_of_no_change = 79;
    public static final int not_blame = 80;

    public static final int STEP_3A_INTRO = 81;
    public static final int STEP_3A_OPTION_1_FIRST_PLUS = 82;
    public static final int STEP_3A_OPTION_1_SECOND_PLUS = 83;
    public static final int STEP_3A_OPTION_2_FIRST_PLUS = 84;
    public static final int STEP_3A_OPTION_2_SECOND_PLUS = 85;
    public static final int STEP_3A_OPTION_3_FIRST_CONDITION = 86;
    public static final int STEP_3A_OPTION_3_SECOND_CONDITION = 87;
    public static final int STEP_3A_ANOTHER_CHANGE = 88;

    /**
     * Each STEP_3B_* code in this run equals the matching STEP_3A_* plus 7, from
     * STEP_3B_OPTION_1_FIRST_PLUS 89 (82 + 7) to STEP_3B_ANOTHER_CHANGE 95 (88 + 7). The intro and
     * resolution selection codes don't follow this offset.
     */
    public static final int STEP_3B_OPTION_1_FIRST_PLUS = 89;
    public static final int STEP_3B_OPTION_1_SECOND_PLUS = 90;
    public static final int STEP_3B_OPTION_2_FIRST_PLUS = 91;
    public static final int STEP_3B_OPTION_2_SECOND_PLUS = 92;
    public static final int STEP_3B_OPTION_3_FIRST_CONDITION = 93;
    public static final int STEP_3B_OPTION_3_SECOND_CONDITION = 94;
    public static final int STEP_3B_ANOTHER_CHANGE = 95;
    /**
     * For 3A, DO_NOT_CONTINUE is 96 and the intro is 97; the 3B pair further down is 301 and 300,
     * in the reverse order.
     */
    public static final int DO_NOT_CONTINUE_RESOLUTION_SELECTION_3A= 96;
    public static final int STEP_3A_RESOLUTION_SELECTION_INTRO = 97;
    public static final int STEP_3A_RESOLUTION_SELECTION_OPTION = 98;
    public static final int STEP_3B_RESOLUTION_SELECTION_OPTION = 99;

    // Step 4
    public static final int STEP_4_BEGIN_INSUFFICIENCY_OPTION = 100;
    public static final int STEP_4_CONFIRM_TO_START_INSUFFICIENCY_OPTION = 101;
    public static final int STEP_4_INSUFFICIENCY_OPTION_MESSAGE = 102;
    public static final int STEP_4_INSUFFICIENCY_OPTION_QUE_1 = 103;
    public static final int STEP_4_INSUFFICIENCY_OPTION_QUE_1_SOME_ONE_ELSE = 104;
    public static final int STEP_4_INSUFFICIENCY_OPTION_QUE_2 = 105;
    public static final int STEP_4_INSUFFICIENCY_OPTION_QUE_3 = 106;
    public static final int STEP_4_INSUFFICIENCY_CONTINUE_OPTION = 107;

    /**
     * The insufficiency, negative branch and obstacle reservations groups each hold eight codes
     * with the same suffixes in the same order, so each group is the previous one plus 8, for
     * example QUE_2 at 105, then 113, then 121.
     */
    public static final int STEP_4_BEGIN_NEGATIVE_BRANCH_OPTION = 108;
    public static final int STEP_4_CONFIRM_TO_START_NEGATIVE_BRANCH_OPTION = 109;
    public static final int STEP_4_NEGATIVE_BRANCH_OPTION_MESSAGE = 110;
    public static final int STEP_4_NEGATIVE_BRANCH_OPTION_QUE_1 = 111;
    public static final int STEP_4_NEGATIVE_BRANCH_OPTION_QUE_1_SOME_ONE_ELSE = 112;
    public static final int STEP_4_NEGATIVE_BRANCH_OPTION_QUE_2 = 113;
    public static final int STEP_4_NEGATIVE_BRANCH_OPTION_QUE_3 = 114;
    public static final int STEP_4_NEGATIVE_BRANCH_CONTINUE_OPTION = 115;

    public static final int STEP_4_BEGIN_OBSTACLE_RESERVATIONS_OPTION = 116;
    public static final int STEP_4_CONFIRM_TO_START_OBSTACLE_RESERVATIONS_OPTION = 117;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_OPTION_MESSAGE = 118;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_OPTION_QUE_1 = 119;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_OPTION_QUE_1_SOME_ONE_ELSE = 120;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_OPTION_QUE_2 = 121;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_OPTION_QUE_3 = 122;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_CONTINUE_OPTION = 123;

    public static final int STEP_4_MESSENGER_COMPLETION = 124;

    public static final int START_STEP_6 = 125;
    public static final int DO_NOT_START_STEP_6= 126;
    public static final int WANT_TO_CONTINUE_TO_JUST_DO_IT= 127;
    public static final int WANT_TO_CONTINUE_TO_STEP_4 = 128;
    public static final int REGISTRATION_OPTION_CHATBOT = 129;
    public static final int CONTINUE_WITHOUT_REGISTRATION_OPTION = 130;
    public static final int PRINT_OPTION_CHATBOT = 131;
    public static final int DO_NOT_PRINT_OPTION = 132;
    /**
     * The three summary codes 133, 134 and 135 follow the same insufficiency, negative branch,
     * obstacle reservations order as the eight-code groups above.
     */
    public static final int STEP_4_INSUFFICIENCY_SUMMARY = 133;
    public static final int STEP_4_NEGATIVE_BRANCH_SUMMARY = 134;
    public static final int STEP_4_OBSTACLE_RESERVATIONS_SUMMARY = 135;
    public static final int STEP_4A_SUMMARY_COMPLETED = 136;
    public static final int SHOW_STEP_5_EXPERIMENT = 137;
    public static final int STEP_5A_EXPERIMENT_COMPLETED = 138;
    /**
     * Holds 139, the same value as STEP_5_MESSENGER_COMPLETED below.
     */
    public static final int SHOW_STEP_5B_COMPLETED = 139;
    public static final int START_QPCC_STEP_4 = 140;
    public static final int STEP_3_QPCC_RESULT_ACTION = 141;
    public static final int STEP_3_QPCC_RESCORE_OPTIONS = 142;
    public static final int DO_NOT_CONTINUE_RESOLUTION_SELECTION_3B= 301;
    public static final int STEP_3B_RESOLUTION_SELECTION_INTRO = 300;

    /**
     * The option intro codes sit apart at 801 to 809: four for 3A, then STEP_3B_RESOLUTION_OPTION
     * at 805, then four for 3B. That makes STEP_3B_OPTIONn_INTRO equal to STEP_3A_OPTIONn_INTRO
     * plus 5.
     */
    public static final int STEP_3A_OPTION1_INTRO = 801;
    public static final int STEP_3A_OPTION2_INTRO = 802;
    public static final int STEP_3A_OPTION3_INTRO = 803;
    public static final int STEP_3A_OPTION4_INTRO = 804;

    public static final int STEP_3B_RESOLUTION_OPTION = 805;
    public static final int STEP_3B_OPTION1_INTRO = 806;
    public static final int STEP_3B_OPTION2_INTRO = 807;
    public static final int STEP_3B_OPTION3_INTRO = 808;
    public static final int STEP_3B_OPTION4_INTRO = 809;
    /**
     * Equal to SHOW_STEP_5B_COMPLETED (139), so a comparison with either name matches both. A
     * switch can't list both as case labels, because Java rejects duplicate case constants.
     */
    public static final int STEP_5_MESSENGER_COMPLETED = 139;
    /**
     * STEP_3B_INTRO is 700 while STEP_3A_INTRO is 81; no offset links the two.
     */
    public static final int STEP_3B_INTRO = 700;
    /**
     * The 4A and 4B intros take 200 and 201, outside the 100 to 142 block used by the other step 4
     * codes.
     */
    public static final int STEP_4A_INTRO = 200;
    public static final int STEP_4B_INTRO = 201;


}
