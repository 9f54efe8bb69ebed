/*
 * Holds several hundred text values, each stored under a fixed JSON property name; Gson writes the
 * fields by reflection during a parse and the rest of the program reads them back, mostly through
 * getters. Data moves one way: nothing here validates, defaults, trims or combines values, and
 * there are no setters, so the only writers are Gson and direct assignment to the three public
 * fields. Every field starts as null because none has an initializer, so any key absent from the
 * parsed JSON reads back as null. The class defines no equals or hashCode, so two instances
 * holding identical text still compare unequal.
 */
package com.melreria.lib.reponse.GetConflict.conflictresources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bundle of UI texts, the "data" object of conflicts/conflictResources and the whole of the
 * conflictresources asset. Gson fills each field from the key named in its annotation.
 */
public class ConflictResources {

    @SerializedName("apiBusinessConflict")
    @Expose
    private String apiBusinessConflict;

    @SerializedName("apiPersonalConflict")
    @Expose
    private String apiPersonalConflict;

    /**
     * assumption, howTo, injection, strategy and tactic are short keys of their own. Longer keys
     * that contain the same words, such as method2Way1ValueAssumption, are unrelated JSON
     * properties, so a value under one never fills the other.
     */
    @SerializedName("assumption")
    @Expose
    private String assumption;

    /**
     * Key matching is exact and case-sensitive. A JSON property spelled
     * authorNotBlamedOnStep2ForViewDecision, without the final s, would be treated as an unknown
     * key and skipped, and this field would stay null.
     */
    @SerializedName("authorNotBlamedOnStep2ForViewDecisions")
    @Expose
    private String authorNotBlamedOnStep2ForViewDecisions;

    /**
     * The Option3 and Option4 variants are separate keys. If the JSON supplies only the Option3
     * text, the Option4 getter returns null, because no code here copies one value into the other.
     */
    @SerializedName("bestPracticeParallelAssumptionsForMethodsOption3SimpleResolution")
    @Expose
    private String bestPracticeParallelAssumptionsForMethodsOption3SimpleResolution;

    @SerializedName("bestPracticeParallelAssumptionsForMethodsOption4SimpleResolution")
    @Expose
    private String bestPracticeParallelAssumptionsForMethodsOption4SimpleResolution;

    /**
     * This key spells QPCC in upper case, whereas later keys such as qpccStep3ButtonAnalyze use
     * lower case and qPCCStep3ButtonRescore mixes the two. Each variant must appear in the JSON
     * exactly as written to fill its field.
     */
    @SerializedName("bestPracticeParallelAssumptionsQPCC")
    @Expose
    private String bestPracticeParallelAssumptionsQPCC;

    /**
     * Gson's String adapter accepts a JSON string, number or boolean for a String field and stores
     * the latter two as text: a value of 4 arrives as "4" and true arrives as "true". A nested
     * object or array under the key makes the whole parse fail with a JsonSyntaxException.
     */
    @SerializedName("captionGapAnalysis")
    @Expose
    private String captionGapAnalysis;

    /**
     * The resolution captions run from Method1 to Method4. A JSON property named
     * captionResolutionMethod5 would have no field to land in and would be dropped during parsing,
     * so supporting another method takes a new field plus its annotation here.
     */
    @SerializedName("captionResolutionMethod1")
    @Expose
    private String captionResolutionMethod1;

    @SerializedName("captionResolutionMethod2")
    @Expose
    private String captionResolutionMethod2;

    @SerializedName("captionResolutionMethod3")
    @Expose
    private String captionResolutionMethod3;

    @SerializedName("captionResolutionMethod4")
    @Expose
    private String captionResolutionMethod4;

    /**
     * Execution and Planning are independent keys with no fallback between them. If the JSON
     * carries only captionRuleConflictPlanning, getCaptionRuleConflictExecution returns null.
     */
    @SerializedName("captionRuleConflictExecution")
    @Expose
    private String captionRuleConflictExecution;

    @SerializedName("captionRuleConflictPlanning")
    @Expose
    private String captionRuleConflictPlanning;

    /**
     * A JSON null under this key, or under any other, is stored as a Java null, just like an
     * absent key. The getter returns null in both cases, so callers cannot tell the two situations
     * apart from this object.
     */
    @SerializedName("chooseYourResolutionAlert")
    @Expose
    private String chooseYourResolutionAlert;

    /**
     * Only the Question1 key exists for confirming resolution option 3. A
     * confirmResolutionOption3Question2 property in the JSON would be skipped.
     */
    @SerializedName("confirmResolutionOption3Question1")
    @Expose
    private String confirmResolutionOption3Question1;

    /**
     * The three YesBut category keys are separate properties. UnDesirableEffects has a capital D
     * in the middle of the word, and the JSON must use that capitalization or the field stays
     * null.
     */
    @SerializedName("conflictRuleYesButCategoryInsufficiency")
    @Expose
    private String conflictRuleYesButCategoryInsufficiency;

    @SerializedName("conflictRuleYesButCategoryObstacles")
    @Expose
    private String conflictRuleYesButCategoryObstacles;

    @SerializedName("conflictRuleYesButCategoryUnDesirableEffects")
    @Expose
    private String conflictRuleYesButCategoryUnDesirableEffects;

    /**
     * MethodName1 and MethodName2 are the only two createDecisionDialog method names; a third name
     * in the JSON has no field and is discarded.
     */
    @SerializedName("createDecisionDialogMethodName1")
    @Expose
    private String createDecisionDialogMethodName1;

    @SerializedName("createDecisionDialogMethodName2")
    @Expose
    private String createDecisionDialogMethodName2;

    /**
     * The confirmation prompt and its two button labels are three separate strings. Nothing in
     * this class ties them together, so a JSON that omits one still fills the other two.
     */
    @SerializedName("createDecisionProcessConfirmationDialogBtnNo")
    @Expose
    private String createDecisionProcessConfirmationDialogBtnNo;

    @SerializedName("createDecisionProcessConfirmationDialogBtnYes")
    @Expose
    private String createDecisionProcessConfirmationDialogBtnYes;

    @SerializedName("createDecisionProcessConfirmationDialogText")
    @Expose
    private String createDecisionProcessConfirmationDialogText;

    /**
     * createNewDecision, showcaseCreateNewDecision and showcaseTitleCreateNewDecision are three
     * different keys. Each is filled only from its own JSON property.
     */
    @SerializedName("createNewDecision")
    @Expose
    private String createNewDecision;

    /**
     * Unlike most of its neighbours, this field is public and has no getter, so code reads it, and
     * may reassign it, directly on the instance. Gson fills it the same way as the private fields,
     * since it sets fields by reflection rather than through accessors.
     */
    @SerializedName("decisionDataResolved")
    @Expose
    public String decisionDataResolved;

    /**
     * Like every field here, this one is read from the JSON as-is. The class does not check for
     * placeholders or empty text.
     */
    @SerializedName("decisionAlreadySharedWithUser")
    @Expose
    private String decisionAlreadySharedWithUser;

    /**
     * The decisionCriteria group holds six keys: Business, MyOwn, Other, PERMAH, Personal and a
     * ratings validation message. PERMAH is all capitals in both the key and the getter name,
     * getDecisionCriteriaPERMAH. Parsing does not require any of the six to be present.
     */
    @SerializedName("decisionCriteriaBusiness")
    @Expose
    private String decisionCriteriaBusiness;

    @SerializedName("decisionCriteriaMyOwn")
    @Expose
    private String decisionCriteriaMyOwn;

    @SerializedName("decisionCriteriaOther")
    @Expose
    private String decisionCriteriaOther;

    @SerializedName("decisionCriteriaPERMAH")
    @Expose
    private String decisionCriteriaPERMAH;

    @SerializedName("decisionCriteriaPersonal")
    @Expose
    private String decisionCriteriaPersonal;

    @SerializedName("decisionCriteriaRatingsValidationMessage")
    @Expose
    private String decisionCriteriaRatingsValidationMessage;

    /**
     * The defaultNodeTitle keys form a Rule1 set and a mirror Rule2 set. Each set has Goal, Risk1,
     * Risk2, Strategy1, Strategy2, Tactic1, Tactic2 and Threat, which makes 16 rule-specific
     * fields. Gap, Impact, Problem and Ude carry no rule number.
     */
    @SerializedName("defaultNodeTitleGap")
    @Expose
    private String defaultNodeTitleGap;

    @SerializedName("defaultNodeTitleImpact")
    @Expose
    private String defaultNodeTitleImpact;

    @SerializedName("defaultNodeTitleProblem")
    @Expose
    private String defaultNodeTitleProblem;

    /**
     * A value under a Rule1 key fills only the Rule1 field. The matching Rule2 field stays null
     * unless the JSON sets it too; for example, defaultNodeTitleRule1Goal alone leaves
     * getDefaultNodeTitleRule2Goal returning null.
     */
    @SerializedName("defaultNodeTitleRule1Goal")
    @Expose
    private String defaultNodeTitleRule1Goal;

    @SerializedName("defaultNodeTitleRule1Risk1")
    @Expose
    private String defaultNodeTitleRule1Risk1;

    @SerializedName("defaultNodeTitleRule1Risk2")
    @Expose
    private String defaultNodeTitleRule1Risk2;

    /**
     * Strategy1 and Strategy2 are separate numbered keys within Rule1, and likewise Tactic1 and
     * Tactic2 further down. The class offers no indexed lookup, so choosing one by number means
     * picking between two getters.
     */
    @SerializedName("defaultNodeTitleRule1Strategy1")
    @Expose
    private String defaultNodeTitleRule1Strategy1;

    @SerializedName("defaultNodeTitleRule1Strategy2")
    @Expose
    private String defaultNodeTitleRule1Strategy2;

    @SerializedName("defaultNodeTitleRule1Tactic1")
    @Expose
    private String defaultNodeTitleRule1Tactic1;

    @SerializedName("defaultNodeTitleRule1Tactic2")
    @Expose
    private String defaultNodeTitleRule1Tactic2;

    @SerializedName("defaultNodeTitleRule1Threat")
    @Expose
    private String defaultNodeTitleRule1Threat;

    /**
     * The Rule2 block repeats the Rule1 suffixes one for one. Adding a node kind to one rule
     * without adding it to the other leaves the two sets uneven.
     */
    @SerializedName("defaultNodeTitleRule2Goal")
    @Expose
    private String defaultNodeTitleRule2Goal;

    @SerializedName("defaultNodeTitleRule2Risk1")
    @Expose
    private String defaultNodeTitleRule2Risk1;

    @SerializedName("defaultNodeTitleRule2Risk2")
    @Expose
    private String defaultNodeTitleRule2Risk2;

    @SerializedName("defaultNodeTitleRule2Strategy1")
    @Expose
    private String defaultNodeTitleRule2Strategy1;

    @SerializedName("defaultNodeTitleRule2Strategy2")
    @Expose
    private String defaultNodeTitleRule2Strategy2;

    @SerializedName("defaultNodeTitleRule2Tactic1")
    @Expose
    private String defaultNodeTitleRule2Tactic1;

    @SerializedName("defaultNodeTitleRule2Tactic2")
    @Expose
    private String defaultNodeTitleRule2Tactic2;

    @SerializedName("defaultNodeTitleRule2Threat")
    @Expose
    private String defaultNodeTitleRule2Threat;

    /**
     * Ude is matched exactly as written. A JSON key defaultNodeTitleUDE would not fill this field
     * because the match is case-sensitive.
     */
    @SerializedName("defaultNodeTitleUde")
    @Expose
    private String defaultNodeTitleUde;

    /**
     * exit is a one-word key. Its getter, getExit, simply returns the stored text.
     */
    @SerializedName("exit")
    @Expose
    private String exit;

    /**
     * This key spells Licence, as does purchaseLicenceMessage, while the hdMCoach keys spell
     * License. The JSON has to follow each spelling exactly as written.
     */
    @SerializedName("expiredLicenceWarning")
    @Expose
    private String expiredLicenceWarning;

    /**
     * SDCARD is upper case inside this key. A JSON property using SdCard or sdcard would not match
     * it.
     */
    @SerializedName("exportDecisionFromSDCARDOrGoogleDriveSuccess")
    @Expose
    private String exportDecisionFromSDCARDOrGoogleDriveSuccess;

    /**
     * forgetPasswordSuccess, like the other success texts such as logoutSuccess and
     * renameDecisionSuccess, is a separate key. It is filled only from its own property.
     */
    @SerializedName("forgetPasswordSuccess")
    @Expose
    private String forgetPasswordSuccess;

    /**
     * The keys here start with hdM (lower h and d, upper M), hdmLikeDislikeFeedback uses hdm, and
     * the submitHDMFeedback keys use HDM. These are three distinct spellings, and each JSON
     * property must match its own.
     */
    @SerializedName("hdMCoachCurrentlyHaveViewerLicense")
    @Expose
    private String hdMCoachCurrentlyHaveViewerLicense;

    /**
     * The Thanks variant is a separate key from the base viewer-licence text. Supplying one does
     * not supply the other.
     */
    @SerializedName("hdMCoachCurrentlyHaveViewerLicenseThanks")
    @Expose
    private String hdMCoachCurrentlyHaveViewerLicenseThanks;

    @SerializedName("hdMCoachThanks")
    @Expose
    private String hdMCoachThanks;

    /**
     * Its getter is getHdmLikeDislikeFeedback, built from the lower-case hdm spelling of the
     * field.
     */
    @SerializedName("hdmLikeDislikeFeedback")
    @Expose
    private String hdmLikeDislikeFeedback;

    /**
     * This is a single value, stored and returned without change.
     */
    @SerializedName("helpSharingInformation")
    @Expose
    private String helpSharingInformation;

    /**
     * howTo and injection are general keys, distinct from the per-method HowTo and Injection keys
     * in the method grid.
     */
    @SerializedName("howTo")
    @Expose
    private String howTo;

    @SerializedName("injection")
    @Expose
    private String injection;

    /**
     * The insightStep keys mix 2A and 2a, and insightStep2acheck1Suggestion has a lower-case c
     * beside insightStep2aCheck1Title. The JSON keys must carry these exact capitalizations;
     * writing insightStep2aCheck1Suggestion would leave the suggestion field null.
     */
    @SerializedName("insightStep12")
    @Expose
    private String insightStep12;

    @SerializedName("insightStep1Check1Title")
    @Expose
    private String insightStep1Check1Title;

    /**
     * Check21 and Check22 are flat keys, not a nested structure, so a JSON object such as
     * {"insightStep2ACheck2": {...}} would not fill them and would break the parse.
     */
    @SerializedName("insightStep2ACheck1")
    @Expose
    private String insightStep2ACheck1;

    @SerializedName("insightStep2ACheck21")
    @Expose
    private String insightStep2ACheck21;

    @SerializedName("insightStep2ACheck22")
    @Expose
    private String insightStep2ACheck22;

    /**
     * The two suggestion options are separate keys. A JSON array under
     * insightStep2ChecksSuggestion would match no field here and would be skipped.
     */
    @SerializedName("insightStep2ChecksSuggestionOption1")
    @Expose
    private String insightStep2ChecksSuggestionOption1;

    @SerializedName("insightStep2ChecksSuggestionOption2")
    @Expose
    private String insightStep2ChecksSuggestionOption2;

    /**
     * Step 2a and step 2b each have check titles numbered 1 to 3. Step 2b has no suggestion keys
     * of its own in this class.
     */
    @SerializedName("insightStep2aCheck1Title")
    @Expose
    private String insightStep2aCheck1Title;

    @SerializedName("insightStep2aCheck21Suggestion")
    @Expose
    private String insightStep2aCheck21Suggestion;

    @SerializedName("insightStep2aCheck2Title")
    @Expose
    private String insightStep2aCheck2Title;

    @SerializedName("insightStep2aCheck3Title")
    @Expose
    private String insightStep2aCheck3Title;

    @SerializedName("insightStep2acheck1Suggestion")
    @Expose
    private String insightStep2acheck1Suggestion;

    @SerializedName("insightStep2bCheck1Title")
    @Expose
    private String insightStep2bCheck1Title;

    @SerializedName("insightStep2bCheck2Title")
    @Expose
    private String insightStep2bCheck2Title;

    @SerializedName("insightStep2bCheck3Title")
    @Expose
    private String insightStep2bCheck3Title;

    /**
     * AnalyzeIt and CalculateIt each have a Title key and a Message key. If either half is missing
     * from the JSON, that half is null while the other is still filled.
     */
    @SerializedName("introHelpAnalyzeItMessage")
    @Expose
    private String introHelpAnalyzeItMessage;

    @SerializedName("introHelpAnalyzeItTitle")
    @Expose
    private String introHelpAnalyzeItTitle;

    @SerializedName("introHelpCalculateItMessage")
    @Expose
    private String introHelpCalculateItMessage;

    @SerializedName("introHelpCalculateItTitle")
    @Expose
    private String introHelpCalculateItTitle;

    /**
     * justDoIt uses the five-key layout that step1, step2A, step2B, step31 to step34, step4 and
     * step5 repeat: TheHowHomeTitle, TheHowWorkTitle, TheWhat, TheWhatTitle and TheWhyTitle. step3
     * and step35 differ, with a single TheHowTitle in place of the Home and Work pair.
     */
    @SerializedName("justDoItTheHowHomeTitle")
    @Expose
    private String justDoItTheHowHomeTitle;

    @SerializedName("justDoItTheHowWorkTitle")
    @Expose
    private String justDoItTheHowWorkTitle;

    @SerializedName("justDoItTheWhat")
    @Expose
    private String justDoItTheWhat;

    @SerializedName("justDoItTheWhatTitle")
    @Expose
    private String justDoItTheWhatTitle;

    @SerializedName("justDoItTheWhyTitle")
    @Expose
    private String justDoItTheWhyTitle;

    /**
     * labelAdd is spelled label, while the next two keys are spelled lable. The JSON must use each
     * spelling as it stands, or the affected field stays null.
     */
    @SerializedName("labelAdd")
    @Expose
    private String labelAdd;

    @SerializedName("lableAnonymousUser")
    @Expose
    private String lableAnonymousUser;

    @SerializedName("lableAuthorOfThisDecision")
    @Expose
    private String lableAuthorOfThisDecision;

    /**
     * Like the other prompt texts, this value passes through unchanged. The class performs no
     * formatting.
     */
    @SerializedName("lockedDecisionForOthers")
    @Expose
    private String lockedDecisionForOthers;

    /**
     * The logout confirmation and the logout success message are separate keys.
     */
    @SerializedName("logoutConfirmationMessage")
    @Expose
    private String logoutConfirmationMessage;

    @SerializedName("logoutSuccess")
    @Expose
    private String logoutSuccess;

    /**
     * The value is stored as parsed, with no fallback if the key is missing.
     */
    @SerializedName("manualSyncNoDataFound")
    @Expose
    private String manualSyncNoDataFound;

    /**
     * FullAccess and Offline are the two dashboard message keys in this class.
     */
    @SerializedName("messageDashboardFullAccess")
    @Expose
    private String messageDashboardFullAccess;

    @SerializedName("messageDashboardOffline")
    @Expose
    private String messageDashboardOffline;

    /**
     * The messenger dialog mirrors the create-decision dialog with Text, BtnYes and BtnNo keys.
     * The two dialogs share no values: each key fills only its own field.
     */
    @SerializedName("messengerConfirmationDialogBtnNo")
    @Expose
    private String messengerConfirmationDialogBtnNo;

    @SerializedName("messengerConfirmationDialogBtnYes")
    @Expose
    private String messengerConfirmationDialogBtnYes;

    @SerializedName("messengerConfirmationDialogText")
    @Expose
    private String messengerConfirmationDialogText;

    /**
     * messengerinitchatbot1 and messengerinitchatbot2 are entirely lower case after messenger. A
     * JSON key camel-cased as messengerInitChatbot1 would not match.
     */
    @SerializedName("messengerinitchatbot1")
    @Expose
    private String messengerinitchatbot1;

    @SerializedName("messengerinitchatbot2")
    @Expose
    private String messengerinitchatbot2;

    /**
     * The method keys form a grid. method2 has Way1 and Way2, method3 and method4 have only Way1,
     * and every way has an Assumption, a HowTo and an Injection key, so there are 4 ways times 3 =
     * 12 fields. There is no method1 entry in this grid.
     */
    @SerializedName("method2Way1ValueAssumption")
    @Expose
    private String method2Way1ValueAssumption;

    @SerializedName("method2Way1ValueHowTo")
    @Expose
    private String method2Way1ValueHowTo;

    @SerializedName("method2Way1ValueInjection")
    @Expose
    private String method2Way1ValueInjection;

    /**
     * Way2 exists only for method2. Its three keys repeat the Way1 suffixes.
     */
    @SerializedName("method2Way2ValueAssumption")
    @Expose
    private String method2Way2ValueAssumption;

    @SerializedName("method2Way2ValueHowTo")
    @Expose
    private String method2Way2ValueHowTo;

    @SerializedName("method2Way2ValueInjection")
    @Expose
    private String method2Way2ValueInjection;

    /**
     * A method3Way2ValueHowTo property in the JSON would be ignored, because method3 has only Way1
     * fields.
     */
    @SerializedName("method3Way1ValueAssumption")
    @Expose
    private String method3Way1ValueAssumption;

    @SerializedName("method3Way1ValueHowTo")
    @Expose
    private String method3Way1ValueHowTo;

    @SerializedName("method3Way1ValueInjection")
    @Expose
    private String method3Way1ValueInjection;

    /**
     * method4 likewise has only Way1. Its Assumption, HowTo and Injection keys fill the last three
     * fields of the grid.
     */
    @SerializedName("method4Way1ValueAssumption")
    @Expose
    private String method4Way1ValueAssumption;

    @SerializedName("method4Way1ValueHowTo")
    @Expose
    private String method4Way1ValueHowTo;

    @SerializedName("method4Way1ValueInjection")
    @Expose
    private String method4Way1ValueInjection;

    /**
     * The step numbers appear in both cases inside these keys, as in mobileStep4aFillStep2a. The
     * JSON must match the lower-case a and b.
     */
    @SerializedName("mobileStep4aFillStep2a")
    @Expose
    private String mobileStep4aFillStep2a;

    @SerializedName("mobileStep4bFillStep2b")
    @Expose
    private String mobileStep4bFillStep2b;

    /**
     * necessaryAssumption, parallelAssumptions and sufficiencyAssumptions are spread through the
     * alphabetical ordering but are plain separate keys. Note the singular Assumption here against
     * the plural in the other two.
     */
    @SerializedName("necessaryAssumption")
    @Expose
    private String necessaryAssumption;

    /**
     * The text is stored as parsed. Whether and when it is shown is not decided in this class.
     */
    @SerializedName("newlyAddedFeaturesAvailableMessage")
    @Expose
    private String newlyAddedFeaturesAvailableMessage;

    /**
     * noTheyAreRealistic and yesLetMeReviewThem are separate keys, declared far apart by the
     * alphabetical order.
     */
    @SerializedName("noTheyAreRealistic")
    @Expose
    private String noTheyAreRealistic;

    /**
     * nodeGroup keys carry no rule number, unlike the nodeHeader and defaultNodeTitle families, so
     * each group has one value rather than one value per rule.
     */
    @SerializedName("nodeGroupRisk1")
    @Expose
    private String nodeGroupRisk1;

    @SerializedName("nodeGroupRisk2")
    @Expose
    private String nodeGroupRisk2;

    @SerializedName("nodeGroupStrategy1")
    @Expose
    private String nodeGroupStrategy1;

    @SerializedName("nodeGroupStrategy2")
    @Expose
    private String nodeGroupStrategy2;

    @SerializedName("nodeGroupTactic1")
    @Expose
    private String nodeGroupTactic1;

    @SerializedName("nodeGroupTactic2")
    @Expose
    private String nodeGroupTactic2;

    /**
     * TacticMethod1 to TacticMethod4 are four flat keys. A TacticMethod5 property in the JSON
     * would be dropped.
     */
    @SerializedName("nodeGroupTacticMethod1")
    @Expose
    private String nodeGroupTacticMethod1;

    @SerializedName("nodeGroupTacticMethod2")
    @Expose
    private String nodeGroupTacticMethod2;

    @SerializedName("nodeGroupTacticMethod3")
    @Expose
    private String nodeGroupTacticMethod3;

    @SerializedName("nodeGroupTacticMethod4")
    @Expose
    private String nodeGroupTacticMethod4;

    /**
     * nodeHeader keys put the rule number last, as in nodeHeaderRisk1Rule2, whereas
     * defaultNodeTitle puts it first, as in defaultNodeTitleRule2Risk1. The two families are
     * unrelated keys, and a value under one never fills the other.
     */
    @SerializedName("nodeHeaderGap")
    @Expose
    private String nodeHeaderGap;

    /**
     * The Goal headers exist for Rule1 and Rule2. Gap, Impact and Ude have a single header with no
     * rule suffix.
     */
    @SerializedName("nodeHeaderGoalRule1")
    @Expose
    private String nodeHeaderGoalRule1;

    @SerializedName("nodeHeaderGoalRule2")
    @Expose
    private String nodeHeaderGoalRule2;

    @SerializedName("nodeHeaderImpact")
    @Expose
    private String nodeHeaderImpact;

    /**
     * Risk1 and Risk2 each have a Rule1 and a Rule2 key, which gives four risk headers in total.
     * Strategy and Tactic below follow the same two-by-two pattern.
     */
    @SerializedName("nodeHeaderRisk1Rule1")
    @Expose
    private String nodeHeaderRisk1Rule1;

    @SerializedName("nodeHeaderRisk1Rule2")
    @Expose
    private String nodeHeaderRisk1Rule2;

    @SerializedName("nodeHeaderRisk2Rule1")
    @Expose
    private String nodeHeaderRisk2Rule1;

    @SerializedName("nodeHeaderRisk2Rule2")
    @Expose
    private String nodeHeaderRisk2Rule2;

    /**
     * Each nodeHeader Strategy and Tactic key is read independently. Missing entries leave only
     * their own field null.
     */
    @SerializedName("nodeHeaderStrategy1Rule1")
    @Expose
    private String nodeHeaderStrategy1Rule1;

    @SerializedName("nodeHeaderStrategy1Rule2")
    @Expose
    private String nodeHeaderStrategy1Rule2;

    @SerializedName("nodeHeaderStrategy2Rule1")
    @Expose
    private String nodeHeaderStrategy2Rule1;

    @SerializedName("nodeHeaderStrategy2Rule2")
    @Expose
    private String nodeHeaderStrategy2Rule2;

    @SerializedName("nodeHeaderTactic1Rule1")
    @Expose
    private String nodeHeaderTactic1Rule1;

    @SerializedName("nodeHeaderTactic1Rule2")
    @Expose
    private String nodeHeaderTactic1Rule2;

    @SerializedName("nodeHeaderTactic2Rule1")
    @Expose
    private String nodeHeaderTactic2Rule1;

    @SerializedName("nodeHeaderTactic2Rule2")
    @Expose
    private String nodeHeaderTactic2Rule2;

    /**
     * Threat has one header per rule, matching the single Threat title per rule in
     * defaultNodeTitle.
     */
    @SerializedName("nodeHeaderThreatRule1")
    @Expose
    private String nodeHeaderThreatRule1;

    @SerializedName("nodeHeaderThreatRule2")
    @Expose
    private String nodeHeaderThreatRule2;

    /**
     * nodeHeaderUde is the last nodeHeader key. Like defaultNodeTitleUde, it is matched
     * case-sensitively.
     */
    @SerializedName("nodeHeaderUde")
    @Expose
    private String nodeHeaderUde;

    /**
     * This is the plural key, distinct from the bestPracticeParallelAssumptions keys declared
     * earlier.
     */
    @SerializedName("parallelAssumptions")
    @Expose
    private String parallelAssumptions;

    /**
     * The text is stored and returned unchanged. No network state is checked in this class.
     */
    @SerializedName("pleaseCheckYourInternetConnection")
    @Expose
    private String pleaseCheckYourInternetConnection;

    /**
     * The two email prompts are separate keys. The class performs no email validation itself.
     */
    @SerializedName("pleaseEnterEmail")
    @Expose
    private String pleaseEnterEmail;

    @SerializedName("pleaseEnterValidEmailId")
    @Expose
    private String pleaseEnterValidEmailId;

    /**
     * The success text is read as-is from the JSON.
     */
    @SerializedName("privateShareEmailDeleteSuccess")
    @Expose
    private String privateShareEmailDeleteSuccess;

    /**
     * The delete prompt and the unshare prompt are separate keys.
     */
    @SerializedName("promptForDeleteDecision")
    @Expose
    private String promptForDeleteDecision;

    @SerializedName("promptForUnshareDecision")
    @Expose
    private String promptForUnshareDecision;

    /**
     * Licence is spelled with a c here, matching expiredLicenceWarning.
     */
    @SerializedName("purchaseLicenceMessage")
    @Expose
    private String purchaseLicenceMessage;

    /**
     * The field qPCCStep3ButtonRescore yields the getter getQPCCStep3ButtonRescore, since the bean
     * prefix capitalizes the leading q. The JSON key keeps the lower-case q with capital PCC,
     * which differs from the qpcc keys that follow.
     */
    @SerializedName("qPCCStep3ButtonRescore")
    @Expose
    private String qPCCStep3ButtonRescore;

    /**
     * ScoreEqual and ScoreSummary are plain strings. Any numbers a caller inserts into them are
     * not handled in this class.
     */
    @SerializedName("qPCCStep3ScoreEqual")
    @Expose
    private String qPCCStep3ScoreEqual;

    @SerializedName("qPCCStep3ScoreSummary")
    @Expose
    private String qPCCStep3ScoreSummary;

    /**
     * The qpcc rating showcase has a Message key and a Title key, spelled with all-lower-case
     * qpcc.
     */
    @SerializedName("qpccRatingShowcaseMessage")
    @Expose
    private String qpccRatingShowcaseMessage;

    @SerializedName("qpccRatingShowcaseTitle")
    @Expose
    private String qpccRatingShowcaseTitle;

    /**
     * Analyze and GoToNextStep are step 3 button labels under the lower-case qpcc prefix, while
     * Rescore sits under qPCC. The JSON must spell each accordingly.
     */
    @SerializedName("qpccStep3ButtonAnalyze")
    @Expose
    private String qpccStep3ButtonAnalyze;

    @SerializedName("qpccStep3ButtonGoToNextStep")
    @Expose
    private String qpccStep3ButtonGoToNextStep;

    /**
     * The success text is stored as parsed.
     */
    @SerializedName("renameDecisionSuccess")
    @Expose
    private String renameDecisionSuccess;

    /**
     * The key says Template, but the class stores a plain String and substitutes nothing into it.
     * Whatever placeholders the JSON value contains reach the reader unchanged.
     */
    @SerializedName("resolutionScreenOption3Template")
    @Expose
    private String resolutionScreenOption3Template;

    /**
     * This key and authorNotBlamedOnStep2ForViewDecisions are separate texts, filled
     * independently.
     */
    @SerializedName("sharedUserDidNotBlamingMessage")
    @Expose
    private String sharedUserDidNotBlamingMessage;

    /**
     * The error message is stored as given, with no fallback text if it is absent.
     */
    @SerializedName("sharingDecisionErrorMessage")
    @Expose
    private String sharingDecisionErrorMessage;

    /**
     * The value is read as one string, with no split into a question and button labels.
     */
    @SerializedName("sharingDialogDoYouWantToShareThisDecision")
    @Expose
    private String sharingDialogDoYouWantToShareThisDecision;

    /**
     * showcase keys mostly pair with a showcaseTitle key, such as showcaseMyDecisions with
     * showcaseTitleMyDecisions. The names do not line up one to one: showcaseCommunityDecisions
     * pairs by position with showcaseTitleCommunityLibrary, and showcaseShareButton with
     * showcaseTitleShare.
     */
    @SerializedName("showcaseCommunityDecisions")
    @Expose
    private String showcaseCommunityDecisions;

    @SerializedName("showcaseCreateNewDecision")
    @Expose
    private String showcaseCreateNewDecision;

    @SerializedName("showcaseLearningFromEachOther")
    @Expose
    private String showcaseLearningFromEachOther;

    @SerializedName("showcaseMyDecisions")
    @Expose
    private String showcaseMyDecisions;

    @SerializedName("showcaseShareButton")
    @Expose
    private String showcaseShareButton;

    @SerializedName("showcaseSharedDecisions")
    @Expose
    private String showcaseSharedDecisions;

    /**
     * The ShowMeAround keys spell their options as One and Two rather than 1 and 2. A JSON key
     * showcaseShowMeAroundOption1 would not fill showcaseShowMeAroundOptionOne.
     */
    @SerializedName("showcaseShowMeAround")
    @Expose
    private String showcaseShowMeAround;

    @SerializedName("showcaseShowMeAroundLater")
    @Expose
    private String showcaseShowMeAroundLater;

    @SerializedName("showcaseShowMeAroundOK")
    @Expose
    private String showcaseShowMeAroundOK;

    @SerializedName("showcaseShowMeAroundOptionOne")
    @Expose
    private String showcaseShowMeAroundOptionOne;

    @SerializedName("showcaseShowMeAroundOptionTwo")
    @Expose
    private String showcaseShowMeAroundOptionTwo;

    /**
     * There are six showcaseTitle keys, and each is filled only by its exact property name.
     */
    @SerializedName("showcaseTitleCommunityLibrary")
    @Expose
    private String showcaseTitleCommunityLibrary;

    @SerializedName("showcaseTitleCreateNewDecision")
    @Expose
    private String showcaseTitleCreateNewDecision;

    @SerializedName("showcaseTitleLearningFromEachOther")
    @Expose
    private String showcaseTitleLearningFromEachOther;

    @SerializedName("showcaseTitleMyDecisions")
    @Expose
    private String showcaseTitleMyDecisions;

    @SerializedName("showcaseTitleShare")
    @Expose
    private String showcaseTitleShare;

    @SerializedName("showcaseTitleSharedDecisions")
    @Expose
    private String showcaseTitleSharedDecisions;

    /**
     * The simpleResolution keys are not uniform. Method1 and Method2 each have Question1 and
     * Question2, Method3 has Tactic1Title and Tactic2Title, and Method4 has only Tactic1SubTitle.
     */
    @SerializedName("simpleResolutionMethod1Question1")
    @Expose
    private String simpleResolutionMethod1Question1;

    @SerializedName("simpleResolutionMethod1Question2")
    @Expose
    private String simpleResolutionMethod1Question2;

    @SerializedName("simpleResolutionMethod2Question1")
    @Expose
    private String simpleResolutionMethod2Question1;

    @SerializedName("simpleResolutionMethod2Question2")
    @Expose
    private String simpleResolutionMethod2Question2;

    /**
     * The Method3 tactic titles are two flat keys; there is no list form.
     */
    @SerializedName("simpleResolutionMethod3Tactic1Title")
    @Expose
    private String simpleResolutionMethod3Tactic1Title;

    @SerializedName("simpleResolutionMethod3Tactic2Title")
    @Expose
    private String simpleResolutionMethod3Tactic2Title;

    /**
     * SubTitle has a capital T in both the key and the getter name
     * getSimpleResolutionMethod4Tactic1SubTitle.
     */
    @SerializedName("simpleResolutionMethod4Tactic1SubTitle")
    @Expose
    private String simpleResolutionMethod4Tactic1SubTitle;

    /**
     * startOver is stored and returned unchanged.
     */
    @SerializedName("startOver")
    @Expose
    private String startOver;

    /**
     * step1Check1 is separate from insightStep1Check1Title. Each has its own key.
     */
    @SerializedName("step1Check1")
    @Expose
    private String step1Check1;

    /**
     * Hint keys exist only for steps 1, 2, 4 and 6. A step3Hint or step5Hint in the JSON would be
     * skipped, because no field maps it.
     */
    @SerializedName("step1Hint")
    @Expose
    private String step1Hint;

    /**
     * Step 1 has both an Insights key and an InsightsTitle key.
     */
    @SerializedName("step1Insights")
    @Expose
    private String step1Insights;

    @SerializedName("step1InsightsTitle")
    @Expose
    private String step1InsightsTitle;

    /**
     * The Home and Work variants of TheHow title are two keys. A caller choosing between them has
     * to call the matching getter.
     */
    @SerializedName("step1TheHowHomeTitle")
    @Expose
    private String step1TheHowHomeTitle;

    @SerializedName("step1TheHowWorkTitle")
    @Expose
    private String step1TheHowWorkTitle;

    @SerializedName("step1TheWhat")
    @Expose
    private String step1TheWhat;

    @SerializedName("step1TheWhatTitle")
    @Expose
    private String step1TheWhatTitle;

    @SerializedName("step1TheWhyTitle")
    @Expose
    private String step1TheWhyTitle;

    /**
     * Here the sub-step letter is an upper-case A, as in step2ATheWhat, while the insight keys
     * below use a lower-case a, as in step2a1Insights. Each case must match its own key.
     */
    @SerializedName("step2ATheHowHomeTitle")
    @Expose
    private String step2ATheHowHomeTitle;

    @SerializedName("step2ATheHowWorkTitle")
    @Expose
    private String step2ATheHowWorkTitle;

    @SerializedName("step2ATheWhat")
    @Expose
    private String step2ATheWhat;

    @SerializedName("step2ATheWhatTitle")
    @Expose
    private String step2ATheWhatTitle;

    @SerializedName("step2ATheWhyTitle")
    @Expose
    private String step2ATheWhyTitle;

    /**
     * Step 2B repeats the five-key layout of step 2A with an upper-case B.
     */
    @SerializedName("step2BTheHowHomeTitle")
    @Expose
    private String step2BTheHowHomeTitle;

    @SerializedName("step2BTheHowWorkTitle")
    @Expose
    private String step2BTheHowWorkTitle;

    @SerializedName("step2BTheWhat")
    @Expose
    private String step2BTheWhat;

    @SerializedName("step2BTheWhatTitle")
    @Expose
    private String step2BTheWhatTitle;

    @SerializedName("step2BTheWhyTitle")
    @Expose
    private String step2BTheWhyTitle;

    /**
     * step2Hint covers step 2 as a whole. There are no separate 2A or 2B hint keys.
     */
    @SerializedName("step2Hint")
    @Expose
    private String step2Hint;

    /**
     * The step 2a insights are numbered 1 and 2 after the letter, and the same applies to 2b
     * below.
     */
    @SerializedName("step2a1Insights")
    @Expose
    private String step2a1Insights;

    @SerializedName("step2a2Insights")
    @Expose
    private String step2a2Insights;

    /**
     * This key contains an underscore, step2aInsights_Title, while the 2b counterpart is
     * step2bInsightsTitle without one. The getter keeps it as getStep2aInsights_Title.
     */
    @SerializedName("step2aInsights_Title")
    @Expose
    private String step2aInsights_Title;

    /**
     * The 2b insight keys mirror the 2a pair in number and form.
     */
    @SerializedName("step2b1Insights")
    @Expose
    private String step2b1Insights;

    @SerializedName("step2b2Insights")
    @Expose
    private String step2b2Insights;

    @SerializedName("step2bInsightsTitle")
    @Expose
    private String step2bInsightsTitle;

    /**
     * step2bQuestion2 has two answer keys, Answer1 and Answer2. Each is a separate flat string
     * rather than an array.
     */
    @SerializedName("step2bQuestion2")
    @Expose
    private String step2bQuestion2;

    @SerializedName("step2bQuestion2Answer1")
    @Expose
    private String step2bQuestion2Answer1;

    @SerializedName("step2bQuestion2Answer2")
    @Expose
    private String step2bQuestion2Answer2;

    /**
     * Only Question2 and Question4 exist for step 2b. Question1 or Question3 properties in the
     * JSON are dropped.
     */
    @SerializedName("step2bQuestion4")
    @Expose
    private String step2bQuestion4;

    /**
     * Steps 31 to 34 each use the full five-key layout. step35 replaces the Home and Work pair
     * with a single TheHowTitle.
     */
    @SerializedName("step31TheHowHomeTitle")
    @Expose
    private String step31TheHowHomeTitle;

    @SerializedName("step31TheHowWorkTitle")
    @Expose
    private String step31TheHowWorkTitle;

    @SerializedName("step31TheWhat")
    @Expose
    private String step31TheWhat;

    @SerializedName("step31TheWhatTitle")
    @Expose
    private String step31TheWhatTitle;

    @SerializedName("step31TheWhyTitle")
    @Expose
    private String step31TheWhyTitle;

    /**
     * step32 keys follow the same suffixes as step31 and are filled independently.
     */
    @SerializedName("step32TheHowHomeTitle")
    @Expose
    private String step32TheHowHomeTitle;

    @SerializedName("step32TheHowWorkTitle")
    @Expose
    private String step32TheHowWorkTitle;

    @SerializedName("step32TheWhat")
    @Expose
    private String step32TheWhat;

    @SerializedName("step32TheWhatTitle")
    @Expose
    private String step32TheWhatTitle;

    @SerializedName("step32TheWhyTitle")
    @Expose
    private String step32TheWhyTitle;

    /**
     * step33 repeats the layout. A missing suffix leaves only that one field null.
     */
    @SerializedName("step33TheHowHomeTitle")
    @Expose
    private String step33TheHowHomeTitle;

    @SerializedName("step33TheHowWorkTitle")
    @Expose
    private String step33TheHowWorkTitle;

    @SerializedName("step33TheWhat")
    @Expose
    private String step33TheWhat;

    @SerializedName("step33TheWhatTitle")
    @Expose
    private String step33TheWhatTitle;

    @SerializedName("step33TheWhyTitle")
    @Expose
    private String step33TheWhyTitle;

    /**
     * step34 is the last of the step3x blocks with the Home and Work split.
     */
    @SerializedName("step34TheHowHomeTitle")
    @Expose
    private String step34TheHowHomeTitle;

    @SerializedName("step34TheHowWorkTitle")
    @Expose
    private String step34TheHowWorkTitle;

    @SerializedName("step34TheWhat")
    @Expose
    private String step34TheWhat;

    @SerializedName("step34TheWhatTitle")
    @Expose
    private String step34TheWhatTitle;

    @SerializedName("step34TheWhyTitle")
    @Expose
    private String step34TheWhyTitle;

    /**
     * step35 has one How title, so code that expects a Home and a Work variant has no such getter
     * for this step.
     */
    @SerializedName("step35TheHowTitle")
    @Expose
    private String step35TheHowTitle;

    @SerializedName("step35TheWhat")
    @Expose
    private String step35TheWhat;

    @SerializedName("step35TheWhatTitle")
    @Expose
    private String step35TheWhatTitle;

    @SerializedName("step35TheWhyTitle")
    @Expose
    private String step35TheWhyTitle;

    /**
     * Lettered titles exist for steps 3, 4 and 6, as A and B. Step 5 has none.
     */
    @SerializedName("step3ATitle")
    @Expose
    private String step3ATitle;

    @SerializedName("step3BTitle")
    @Expose
    private String step3BTitle;

    /**
     * Step 3 has a general Insights key plus Option1 to Option4 insights, five insight fields in
     * total.
     */
    @SerializedName("step3Insights")
    @Expose
    private String step3Insights;

    @SerializedName("step3Option1Insights")
    @Expose
    private String step3Option1Insights;

    @SerializedName("step3Option2Insights")
    @Expose
    private String step3Option2Insights;

    @SerializedName("step3Option3Insights")
    @Expose
    private String step3Option3Insights;

    @SerializedName("step3Option4Insights")
    @Expose
    private String step3Option4Insights;

    /**
     * Like step35, step3 has a single TheHowTitle with no Home or Work split.
     */
    @SerializedName("step3TheHowTitle")
    @Expose
    private String step3TheHowTitle;

    @SerializedName("step3TheWhat")
    @Expose
    private String step3TheWhat;

    @SerializedName("step3TheWhatTitle")
    @Expose
    private String step3TheWhatTitle;

    @SerializedName("step3TheWhyTitle")
    @Expose
    private String step3TheWhyTitle;

    /**
     * The step 4 A and B titles sit beside the separate mobileStep4a and mobileStep4b keys, which
     * are different properties.
     */
    @SerializedName("step4ATitle")
    @Expose
    private String step4ATitle;

    @SerializedName("step4BTitle")
    @Expose
    private String step4BTitle;

    /**
     * step4Hint is one of the four hint keys.
     */
    @SerializedName("step4Hint")
    @Expose
    private String step4Hint;

    @SerializedName("step4Insights")
    @Expose
    private String step4Insights;

    /**
     * Step 4 uses the five-key layout with the Home and Work split.
     */
    @SerializedName("step4TheHowHomeTitle")
    @Expose
    private String step4TheHowHomeTitle;

    @SerializedName("step4TheHowWorkTitle")
    @Expose
    private String step4TheHowWorkTitle;

    @SerializedName("step4TheWhat")
    @Expose
    private String step4TheWhat;

    @SerializedName("step4TheWhatTitle")
    @Expose
    private String step4TheWhatTitle;

    @SerializedName("step4TheWhyTitle")
    @Expose
    private String step4TheWhyTitle;

    /**
     * Step 5 has Insights plus the five-key layout, and no hint or lettered titles.
     */
    @SerializedName("step5Insights")
    @Expose
    private String step5Insights;

    @SerializedName("step5TheHowHomeTitle")
    @Expose
    private String step5TheHowHomeTitle;

    @SerializedName("step5TheHowWorkTitle")
    @Expose
    private String step5TheHowWorkTitle;

    @SerializedName("step5TheWhat")
    @Expose
    private String step5TheWhat;

    @SerializedName("step5TheWhatTitle")
    @Expose
    private String step5TheWhatTitle;

    @SerializedName("step5TheWhyTitle")
    @Expose
    private String step5TheWhyTitle;

    /**
     * The step 6 A and B titles, step6Hint and step6Insights complete the step keys. Step 6 has no
     * TheWhat or TheWhy keys in this class.
     */
    @SerializedName("step6ATitle")
    @Expose
    private String step6ATitle;

    @SerializedName("step6BTitle")
    @Expose
    private String step6BTitle;

    @SerializedName("step6Hint")
    @Expose
    private String step6Hint;

    @SerializedName("step6Insights")
    @Expose
    private String step6Insights;

    /**
     * strategy is a general key, separate from the nodeGroup, nodeHeader and defaultNodeTitle
     * strategy keys.
     */
    @SerializedName("strategy")
    @Expose
    private String strategy;

    /**
     * The submitHDMFeedback keys use upper-case HDM, unlike hdmLikeDislikeFeedback. Each of the
     * six keys fills only its own field.
     */
    @SerializedName("submitHDMFeedbackItWillReallyHelpful")
    @Expose
    private String submitHDMFeedbackItWillReallyHelpful;

    @SerializedName("submitHDMFeedbackMindMeGiveSomeComments")
    @Expose
    private String submitHDMFeedbackMindMeGiveSomeComments;

    @SerializedName("submitHDMFeedbackNoThanks")
    @Expose
    private String submitHDMFeedbackNoThanks;

    @SerializedName("submitHDMFeedbackPleaseProvideCommentFeedback")
    @Expose
    private String submitHDMFeedbackPleaseProvideCommentFeedback;

    @SerializedName("submitHDMFeedbackRemindMeLater")
    @Expose
    private String submitHDMFeedbackRemindMeLater;

    @SerializedName("submitHDMFeedbackThankYouForTheFeedback")
    @Expose
    private String submitHDMFeedbackThankYouForTheFeedback;

    /**
     * This field is public and also has a getter, so it can be read either way. Any code holding
     * the instance can assign it directly, and the new text replaces the parsed value for every
     * later reader and for any later Gson serialization of this object.
     */
    @SerializedName("submitToCommunityAfterCompletingEachStepDialogBtnAnonymous")
    @Expose
    public String submitToCommunityAfterCompletingEachStepDialogBtnAnonymous;

    /**
     * The TakeCredit label is public in the same way as the Anonymous label above. Each is filled
     * from its own key.
     */
    @SerializedName("submitToCommunityAfterCompletingEachStepDialogBtnTakeCredit")
    @Expose
    public String submitToCommunityAfterCompletingEachStepDialogBtnTakeCredit;

    /**
     * The plural sufficiencyAssumptions key is unrelated to necessaryAssumption and
     * parallelAssumptions.
     */
    @SerializedName("sufficiencyAssumptions")
    @Expose
    private String sufficiencyAssumptions;

    /**
     * A tab key exists only for Planning. There is no tabRuleTypeExecution field, so such a
     * property in the JSON would be skipped.
     */
    @SerializedName("tabRuleTypePlanning")
    @Expose
    private String tabRuleTypePlanning;

    /**
     * tactic is a general key, separate from the numbered tactic keys elsewhere.
     */
    @SerializedName("tactic")
    @Expose
    private String tactic;

    /**
     * The testDrive keys are flat strings. Groupings such as Feedback or Example exist only in the
     * key names, not as nested JSON objects.
     */
    @SerializedName("testDriveComment")
    @Expose
    private String testDriveComment;

    @SerializedName("testDriveDoItYourself")
    @Expose
    private String testDriveDoItYourself;

    @SerializedName("testDriveEaseOfUse")
    @Expose
    private String testDriveEaseOfUse;

    @SerializedName("testDriveExampleMessage")
    @Expose
    private String testDriveExampleMessage;

    @SerializedName("testDriveExamplesPopupMessage")
    @Expose
    private String testDriveExamplesPopupMessage;

    /**
     * The testDriveFeedback group covers GettingThere, NegativeMessage, No, PositiveMessage,
     * Submit, Title and Yes, seven keys that parse independently.
     */
    @SerializedName("testDriveFeedbackGettingThere")
    @Expose
    private String testDriveFeedbackGettingThere;

    @SerializedName("testDriveFeedbackNegativeMessage")
    @Expose
    private String testDriveFeedbackNegativeMessage;

    @SerializedName("testDriveFeedbackNo")
    @Expose
    private String testDriveFeedbackNo;

    @SerializedName("testDriveFeedbackPositiveMessage")
    @Expose
    private String testDriveFeedbackPositiveMessage;

    @SerializedName("testDriveFeedbackSubmit")
    @Expose
    private String testDriveFeedbackSubmit;

    @SerializedName("testDriveFeedbackTitle")
    @Expose
    private String testDriveFeedbackTitle;

    @SerializedName("testDriveFeedbackYes")
    @Expose
    private String testDriveFeedbackYes;

    @SerializedName("testDriveInsightsGained")
    @Expose
    private String testDriveInsightsGained;

    /**
     * Avail is abbreviated in this key. A JSON key spelled
     * testDriveNotAvailableFeatureWarningMessage would not match.
     */
    @SerializedName("testDriveNotAvailFeatureWarningMessage")
    @Expose
    private String testDriveNotAvailFeatureWarningMessage;

    @SerializedName("testDrivePrintAnalysis")
    @Expose
    private String testDrivePrintAnalysis;

    @SerializedName("testDriveRegister")
    @Expose
    private String testDriveRegister;

    @SerializedName("testDriveSaveDecision")
    @Expose
    private String testDriveSaveDecision;

    @SerializedName("testDriveSuggestion")
    @Expose
    private String testDriveSuggestion;

    /**
     * The text is stored unchanged.
     */
    @SerializedName("tryingShareDecisionWithoutAddingUser")
    @Expose
    private String tryingShareDecisionWithoutAddingUser;

    /**
     * This value is read as-is, with no check made in this class.
     */
    @SerializedName("userHasNotRightToSelectResolutionForViewDecision")
    @Expose
    private String userHasNotRightToSelectResolutionForViewDecision;

    /**
     * Nine viewerMode keys end in WarningMessage, and two more, Option1 and Option2, are option
     * texts. warningMessageForViewOnlyMode further down is a separate key with a different prefix.
     */
    @SerializedName("viewerModeConflictHistoryWarningMessage")
    @Expose
    private String viewerModeConflictHistoryWarningMessage;

    @SerializedName("viewerModeCreateDecisionWarningMessage")
    @Expose
    private String viewerModeCreateDecisionWarningMessage;

    @SerializedName("viewerModeDeleteConflictWarningMessage")
    @Expose
    private String viewerModeDeleteConflictWarningMessage;

    @SerializedName("viewerModeEditConflictTitleWarningMessage")
    @Expose
    private String viewerModeEditConflictTitleWarningMessage;

    @SerializedName("viewerModeEditDecisionWarningMessage")
    @Expose
    private String viewerModeEditDecisionWarningMessage;

    @SerializedName("viewerModeExportConflictWarningMessage")
    @Expose
    private String viewerModeExportConflictWarningMessage;

    @SerializedName("viewerModeShareConflictWarningMessage")
    @Expose
    private String viewerModeShareConflictWarningMessage;

    @SerializedName("viewerModeUnshareConflictWarningMessage")
    @Expose
    private String viewerModeUnshareConflictWarningMessage;

    @SerializedName("viewerModeViewCommunityLibraryDecisionWarningMessage")
    @Expose
    private String viewerModeViewCommunityLibraryDecisionWarningMessage;

    /**
     * The viewer-mode options are numbered 1 and 2, unlike the ShowMeAround options, which are
     * spelled out as words.
     */
    @SerializedName("viewerModeWarningMessageOption1")
    @Expose
    private String viewerModeWarningMessageOption1;

    @SerializedName("viewerModeWarningMessageOption2")
    @Expose
    private String viewerModeWarningMessageOption2;

    /**
     * The two owner requests are separate keys. Note the capital L inside UnLocked, which the JSON
     * must reproduce.
     */
    @SerializedName("wantEditAccessByOwner")
    @Expose
    private String wantEditAccessByOwner;

    @SerializedName("wantUnLockedDecisionByOwner")
    @Expose
    private String wantUnLockedDecisionByOwner;

    /**
     * This key shares no value with the viewerMode warnings. It is filled only from its own
     * property.
     */
    @SerializedName("warningMessageForViewOnlyMode")
    @Expose
    private String warningMessageForViewOnlyMode;

    /**
     * The step numbers appear as 1And2 inside the key, exactly as the JSON must spell them.
     */
    @SerializedName("warningStep1And2CompleteBeforeShare")
    @Expose
    private String warningStep1And2CompleteBeforeShare;

    /**
     * This is the last declared field. When Gson serializes an instance, it writes fields rather
     * than calling these getters, and by default it omits any field that is still null.
     */
    @SerializedName("yesLetMeReviewThem")
    @Expose
    private String yesLetMeReviewThem;

    /**
     * Each getter returns the field exactly as stored: null when the key was missing or null in
     * the JSON, otherwise the parsed text. Because Strings are immutable, callers cannot alter the
     * stored value through the result. Gson never calls these methods, so changing a getter does
     * not affect parsing.
     */
    public String getApiBusinessConflict() {
        return apiBusinessConflict;
    }

    public String getApiPersonalConflict() {
        return apiPersonalConflict;
    }

    public String getAssumption() {
        return assumption;
    }

    public String getAuthorNotBlamedOnStep2ForViewDecisions() {
        return authorNotBlamedOnStep2ForViewDecisions;
    }

    public String getBestPracticeParallelAssumptionsForMethodsOption3SimpleResolution() {
        return bestPracticeParallelAssumptionsForMethodsOption3SimpleResolution;
    }

    public String getBestPracticeParallelAssumptionsForMethodsOption4SimpleResolution() {
        return bestPracticeParallelAssumptionsForMethodsOption4SimpleResolution;
    }

    public String getBestPracticeParallelAssumptionsQPCC() {
        return bestPracticeParallelAssumptionsQPCC;
    }

    public String getCaptionGapAnalysis() {
        return captionGapAnalysis;
    }

    public String getCaptionResolutionMethod1() {
        return captionResolutionMethod1;
    }

    public String getCaptionResolutionMethod2() {
        return captionResolutionMethod2;
    }

    public String getCaptionResolutionMethod3() {
        return captionResolutionMethod3;
    }

    public String getCaptionResolutionMethod4() {
        return captionResolutionMethod4;
    }

    public String getCaptionRuleConflictExecution() {
        return captionRuleConflictExecution;
    }

    public String getCaptionRuleConflictPlanning() {
        return captionRuleConflictPlanning;
    }

    public String getChooseYourResolutionAlert() {
        return chooseYourResolutionAlert;
    }

    public String getConfirmResolutionOption3Question1() {
        return confirmResolutionOption3Question1;
    }

    public String getConflictRuleYesButCategoryInsufficiency() {
        return conflictRuleYesButCategoryInsufficiency;
    }

    public String getConflictRuleYesButCategoryObstacles() {
        return conflictRuleYesButCategoryObstacles;
    }

    public String getConflictRuleYesButCategoryUnDesirableEffects() {
        return conflictRuleYesButCategoryUnDesirableEffects;
    }

    public String getCreateDecisionDialogMethodName1() {
        return createDecisionDialogMethodName1;
    }

    public String getCreateDecisionDialogMethodName2() {
        return createDecisionDialogMethodName2;
    }

    public String getCreateDecisionProcessConfirmationDialogBtnNo() {
        return createDecisionProcessConfirmationDialogBtnNo;
    }

    public String getCreateDecisionProcessConfirmationDialogBtnYes() {
        return createDecisionProcessConfirmationDialogBtnYes;
    }

    public String getCreateDecisionProcessConfirmationDialogText() {
        return createDecisionProcessConfirmationDialogText;
    }

    /**
     * The getter returns only createNewDecision. The showcase variants of this text have getters
     * of their own.
     */
    public String getCreateNewDecision() {
        return createNewDecision;
    }

    public String getDecisionAlreadySharedWithUser() {
        return decisionAlreadySharedWithUser;
    }

    public String getDecisionCriteriaBusiness() {
        return decisionCriteriaBusiness;
    }

    public String getDecisionCriteriaMyOwn() {
        return decisionCriteriaMyOwn;
    }

    public String getDecisionCriteriaOther() {
        return decisionCriteriaOther;
    }

    /**
     * The getter name keeps PERMAH in capitals, exactly as the field and key spell it.
     */
    public String getDecisionCriteriaPERMAH() {
        return decisionCriteriaPERMAH;
    }

    public String getDecisionCriteriaPersonal() {
        return decisionCriteriaPersonal;
    }

    public String getDecisionCriteriaRatingsValidationMessage() {
        return decisionCriteriaRatingsValidationMessage;
    }

    public String getDefaultNodeTitleGap() {
        return defaultNodeTitleGap;
    }

    public String getDefaultNodeTitleImpact() {
        return defaultNodeTitleImpact;
    }

    public String getDefaultNodeTitleProblem() {
        return defaultNodeTitleProblem;
    }

    public String getDefaultNodeTitleRule1Goal() {
        return defaultNodeTitleRule1Goal;
    }

    public String getDefaultNodeTitleRule1Risk1() {
        return defaultNodeTitleRule1Risk1;
    }

    public String getDefaultNodeTitleRule1Risk2() {
        return defaultNodeTitleRule1Risk2;
    }

    public String getDefaultNodeTitleRule1Strategy1() {
        return defaultNodeTitleRule1Strategy1;
    }

    public String getDefaultNodeTitleRule1Strategy2() {
        return defaultNodeTitleRule1Strategy2;
    }

    public String getDefaultNodeTitleRule1Tactic1() {
        return defaultNodeTitleRule1Tactic1;
    }

    public String getDefaultNodeTitleRule1Tactic2() {
        return defaultNodeTitleRule1Tactic2;
    }

    public String getDefaultNodeTitleRule1Threat() {
        return defaultNodeTitleRule1Threat;
    }

    public String getDefaultNodeTitleRule2Goal() {
        return defaultNodeTitleRule2Goal;
    }

    public String getDefaultNodeTitleRule2Risk1() {
        return defaultNodeTitleRule2Risk1;
    }

    public String getDefaultNodeTitleRule2Risk2() {
        return defaultNodeTitleRule2Risk2;
    }

    public String getDefaultNodeTitleRule2Strategy1() {
        return defaultNodeTitleRule2Strategy1;
    }

    public String getDefaultNodeTitleRule2Strategy2() {
        return defaultNodeTitleRule2Strategy2;
    }

    public String getDefaultNodeTitleRule2Tactic1() {
        return defaultNodeTitleRule2Tactic1;
    }

    public String getDefaultNodeTitleRule2Tactic2() {
        return defaultNodeTitleRule2Tactic2;
    }

    public String getDefaultNodeTitleRule2Threat() {
        return defaultNodeTitleRule2Threat;
    }

    public String getDefaultNodeTitleUde() {
        return defaultNodeTitleUde;
    }

    /**
     * For this and every getter, a null result means the parse left the field unset. The getter
     * does not substitute a default.
     */
    public String getExit() {
        return exit;
    }

    public String getExpiredLicenceWarning() {
        return expiredLicenceWarning;
    }

    public String getExportDecisionFromSDCARDOrGoogleDriveSuccess() {
        return exportDecisionFromSDCARDOrGoogleDriveSuccess;
    }

    public String getForgetPasswordSuccess() {
        return forgetPasswordSuccess;
    }

    public String getHdMCoachCurrentlyHaveViewerLicense() {
        return hdMCoachCurrentlyHaveViewerLicense;
    }

    public String getHdMCoachCurrentlyHaveViewerLicenseThanks() {
        return hdMCoachCurrentlyHaveViewerLicenseThanks;
    }

    public String getHdMCoachThanks() {
        return hdMCoachThanks;
    }

    /**
     * The getter is named from the field's hdm spelling, so it differs in case from
     * getHdMCoachThanks.
     */
    public String getHdmLikeDislikeFeedback() {
        return hdmLikeDislikeFeedback;
    }

    public String getHelpSharingInformation() {
        return helpSharingInformation;
    }

    public String getHowTo() {
        return howTo;
    }

    public String getInjection() {
        return injection;
    }

    public String getInsightStep12() {
        return insightStep12;
    }

    public String getInsightStep1Check1Title() {
        return insightStep1Check1Title;
    }

    public String getInsightStep2ACheck1() {
        return insightStep2ACheck1;
    }

    public String getInsightStep2ACheck21() {
        return insightStep2ACheck21;
    }

    public String getInsightStep2ACheck22() {
        return insightStep2ACheck22;
    }

    public String getInsightStep2ChecksSuggestionOption1() {
        return insightStep2ChecksSuggestionOption1;
    }

    public String getInsightStep2ChecksSuggestionOption2() {
        return insightStep2ChecksSuggestionOption2;
    }

    public String getInsightStep2aCheck1Title() {
        return insightStep2aCheck1Title;
    }

    public String getInsightStep2aCheck21Suggestion() {
        return insightStep2aCheck21Suggestion;
    }

    public String getInsightStep2aCheck2Title() {
        return insightStep2aCheck2Title;
    }

    public String getInsightStep2aCheck3Title() {
        return insightStep2aCheck3Title;
    }

    /**
     * The getter preserves the lower-case c of the field, as getInsightStep2acheck1Suggestion, so
     * a search for Check1Suggestion will not find it.
     */
    public String getInsightStep2acheck1Suggestion() {
        return insightStep2acheck1Suggestion;
    }

    public String getInsightStep2bCheck1Title() {
        return insightStep2bCheck1Title;
    }

    public String getInsightStep2bCheck2Title() {
        return insightStep2bCheck2Title;
    }

    public String getInsightStep2bCheck3Title() {
        return insightStep2bCheck3Title;
    }

    public String getIntroHelpAnalyzeItMessage() {
        return introHelpAnalyzeItMessage;
    }

    public String getIntroHelpAnalyzeItTitle() {
        return introHelpAnalyzeItTitle;
    }

    public String getIntroHelpCalculateItMessage() {
        return introHelpCalculateItMessage;
    }

    public String getIntroHelpCalculateItTitle() {
        return introHelpCalculateItTitle;
    }

    public String getJustDoItTheHowHomeTitle() {
        return justDoItTheHowHomeTitle;
    }

    public String getJustDoItTheHowWorkTitle() {
        return justDoItTheHowWorkTitle;
    }

    public String getJustDoItTheWhat() {
        return justDoItTheWhat;
    }

    public String getJustDoItTheWhatTitle() {
        return justDoItTheWhatTitle;
    }

    public String getJustDoItTheWhyTitle() {
        return justDoItTheWhyTitle;
    }

    public String getLabelAdd() {
        return labelAdd;
    }

    /**
     * The getter keeps the lable spelling of its field.
     */
    public String getLableAnonymousUser() {
        return lableAnonymousUser;
    }

    public String getLableAuthorOfThisDecision() {
        return lableAuthorOfThisDecision;
    }

    public String getLockedDecisionForOthers() {
        return lockedDecisionForOthers;
    }

    public String getLogoutConfirmationMessage() {
        return logoutConfirmationMessage;
    }

    public String getLogoutSuccess() {
        return logoutSuccess;
    }

    public String getManualSyncNoDataFound() {
        return manualSyncNoDataFound;
    }

    public String getMessageDashboardFullAccess() {
        return messageDashboardFullAccess;
    }

    public String getMessageDashboardOffline() {
        return messageDashboardOffline;
    }

    public String getMessengerConfirmationDialogBtnNo() {
        return messengerConfirmationDialogBtnNo;
    }

    public String getMessengerConfirmationDialogBtnYes() {
        return messengerConfirmationDialogBtnYes;
    }

    public String getMessengerConfirmationDialogText() {
        return messengerConfirmationDialogText;
    }

    /**
     * The getter capitalizes only the first letter after get, giving getMessengerinitchatbot1.
     */
    public String getMessengerinitchatbot1() {
        return messengerinitchatbot1;
    }

    public String getMessengerinitchatbot2() {
        return messengerinitchatbot2;
    }

    public String getMethod2Way1ValueAssumption() {
        return method2Way1ValueAssumption;
    }

    public String getMethod2Way1ValueHowTo() {
        return method2Way1ValueHowTo;
    }

    public String getMethod2Way1ValueInjection() {
        return method2Way1ValueInjection;
    }

    public String getMethod2Way2ValueAssumption() {
        return method2Way2ValueAssumption;
    }

    public String getMethod2Way2ValueHowTo() {
        return method2Way2ValueHowTo;
    }

    public String getMethod2Way2ValueInjection() {
        return method2Way2ValueInjection;
    }

    public String getMethod3Way1ValueAssumption() {
        return method3Way1ValueAssumption;
    }

    public String getMethod3Way1ValueHowTo() {
        return method3Way1ValueHowTo;
    }

    public String getMethod3Way1ValueInjection() {
        return method3Way1ValueInjection;
    }

    public String getMethod4Way1ValueAssumption() {
        return method4Way1ValueAssumption;
    }

    public String getMethod4Way1ValueHowTo() {
        return method4Way1ValueHowTo;
    }

    public String getMethod4Way1ValueInjection() {
        return method4Way1ValueInjection;
    }

    public String getMobileStep4aFillStep2a() {
        return mobileStep4aFillStep2a;
    }

    public String getMobileStep4bFillStep2b() {
        return mobileStep4bFillStep2b;
    }

    public String getNecessaryAssumption() {
        return necessaryAssumption;
    }

    public String getNewlyAddedFeaturesAvailableMessage() {
        return newlyAddedFeaturesAvailableMessage;
    }

    public String getNoTheyAreRealistic() {
        return noTheyAreRealistic;
    }

    public String getNodeGroupRisk1() {
        return nodeGroupRisk1;
    }

    public String getNodeGroupRisk2() {
        return nodeGroupRisk2;
    }

    public String getNodeGroupStrategy1() {
        return nodeGroupStrategy1;
    }

    public String getNodeGroupStrategy2() {
        return nodeGroupStrategy2;
    }

    public String getNodeGroupTactic1() {
        return nodeGroupTactic1;
    }

    public String getNodeGroupTactic2() {
        return nodeGroupTactic2;
    }

    public String getNodeGroupTacticMethod1() {
        return nodeGroupTacticMethod1;
    }

    public String getNodeGroupTacticMethod2() {
        return nodeGroupTacticMethod2;
    }

    public String getNodeGroupTacticMethod3() {
        return nodeGroupTacticMethod3;
    }

    public String getNodeGroupTacticMethod4() {
        return nodeGroupTacticMethod4;
    }

    public String getNodeHeaderGap() {
        return nodeHeaderGap;
    }

    public String getNodeHeaderGoalRule1() {
        return nodeHeaderGoalRule1;
    }

    public String getNodeHeaderGoalRule2() {
        return nodeHeaderGoalRule2;
    }

    public String getNodeHeaderImpact() {
        return nodeHeaderImpact;
    }

    public String getNodeHeaderRisk1Rule1() {
        return nodeHeaderRisk1Rule1;
    }

    public String getNodeHeaderRisk1Rule2() {
        return nodeHeaderRisk1Rule2;
    }

    public String getNodeHeaderRisk2Rule1() {
        return nodeHeaderRisk2Rule1;
    }

    public String getNodeHeaderRisk2Rule2() {
        return nodeHeaderRisk2Rule2;
    }

    public String getNodeHeaderStrategy1Rule1() {
        return nodeHeaderStrategy1Rule1;
    }

    public String getNodeHeaderStrategy1Rule2() {
        return nodeHeaderStrategy1Rule2;
    }

    public String getNodeHeaderStrategy2Rule1() {
        return nodeHeaderStrategy2Rule1;
    }

    public String getNodeHeaderStrategy2Rule2() {
        return nodeHeaderStrategy2Rule2;
    }

    public String getNodeHeaderTactic1Rule1() {
        return nodeHeaderTactic1Rule1;
    }

    public String getNodeHeaderTactic1Rule2() {
        return nodeHeaderTactic1Rule2;
    }

    public String getNodeHeaderTactic2Rule1() {
        return nodeHeaderTactic2Rule1;
    }

    public String getNodeHeaderTactic2Rule2() {
        return nodeHeaderTactic2Rule2;
    }

    public String getNodeHeaderThreatRule1() {
        return nodeHeaderThreatRule1;
    }

    public String getNodeHeaderThreatRule2() {
        return nodeHeaderThreatRule2;
    }

    public String getNodeHeaderUde() {
        return nodeHeaderUde;
    }

    public String getParallelAssumptions() {
        return parallelAssumptions;
    }

    public String getPleaseCheckYourInternetConnection() {
        return pleaseCheckYourInternetConnection;
    }

    public String getPleaseEnterEmail() {
        return pleaseEnterEmail;
    }

    public String getPleaseEnterValidEmailId() {
        return pleaseEnterValidEmailId;
    }

    public String getPrivateShareEmailDeleteSuccess() {
        return privateShareEmailDeleteSuccess;
    }

    public String getPromptForDeleteDecision() {
        return promptForDeleteDecision;
    }

    public String getPromptForUnshareDecision() {
        return promptForUnshareDecision;
    }

    public String getPurchaseLicenceMessage() {
        return purchaseLicenceMessage;
    }

    /**
     * Bean-style naming capitalizes the leading q, so this getter reads getQPCCStep3ButtonRescore
     * even though the field starts with a lower-case q.
     */
    public String getQPCCStep3ButtonRescore() {
        return qPCCStep3ButtonRescore;
    }

    public String getQPCCStep3ScoreEqual() {
        return qPCCStep3ScoreEqual;
    }

    public String getQPCCStep3ScoreSummary() {
        return qPCCStep3ScoreSummary;
    }

    public String getQpccRatingShowcaseMessage() {
        return qpccRatingShowcaseMessage;
    }

    public String getQpccRatingShowcaseTitle() {
        return qpccRatingShowcaseTitle;
    }

    public String getQpccStep3ButtonAnalyze() {
        return qpccStep3ButtonAnalyze;
    }

    public String getQpccStep3ButtonGoToNextStep() {
        return qpccStep3ButtonGoToNextStep;
    }

    public String getRenameDecisionSuccess() {
        return renameDecisionSuccess;
    }

    public String getResolutionScreenOption3Template() {
        return resolutionScreenOption3Template;
    }

    public String getSharedUserDidNotBlamingMessage() {
        return sharedUserDidNotBlamingMessage;
    }

    public String getSharingDecisionErrorMessage() {
        return sharingDecisionErrorMessage;
    }

    public String getSharingDialogDoYouWantToShareThisDecision() {
        return sharingDialogDoYouWantToShareThisDecision;
    }

    public String getShowcaseCommunityDecisions() {
        return showcaseCommunityDecisions;
    }

    public String getShowcaseCreateNewDecision() {
        return showcaseCreateNewDecision;
    }

    public String getShowcaseLearningFromEachOther() {
        return showcaseLearningFromEachOther;
    }

    public String getShowcaseMyDecisions() {
        return showcaseMyDecisions;
    }

    public String getShowcaseShareButton() {
        return showcaseShareButton;
    }

    public String getShowcaseSharedDecisions() {
        return showcaseSharedDecisions;
    }

    public String getShowcaseShowMeAround() {
        return showcaseShowMeAround;
    }

    public String getShowcaseShowMeAroundLater() {
        return showcaseShowMeAroundLater;
    }

    public String getShowcaseShowMeAroundOK() {
        return showcaseShowMeAroundOK;
    }

    /**
     * The getter name ends in OptionOne, following the spelled-out field name.
     */
    public String getShowcaseShowMeAroundOptionOne() {
        return showcaseShowMeAroundOptionOne;
    }

    public String getShowcaseShowMeAroundOptionTwo() {
        return showcaseShowMeAroundOptionTwo;
    }

    public String getShowcaseTitleCommunityLibrary() {
        return showcaseTitleCommunityLibrary;
    }

    public String getShowcaseTitleCreateNewDecision() {
        return showcaseTitleCreateNewDecision;
    }

    public String getShowcaseTitleLearningFromEachOther() {
        return showcaseTitleLearningFromEachOther;
    }

    public String getShowcaseTitleMyDecisions() {
        return showcaseTitleMyDecisions;
    }

    public String getShowcaseTitleShare() {
        return showcaseTitleShare;
    }

    public String getShowcaseTitleSharedDecisions() {
        return showcaseTitleSharedDecisions;
    }

    public String getSimpleResolutionMethod1Question1() {
        return simpleResolutionMethod1Question1;
    }

    public String getSimpleResolutionMethod1Question2() {
        return simpleResolutionMethod1Question2;
    }

    public String getSimpleResolutionMethod2Question1() {
        return simpleResolutionMethod2Question1;
    }

    public String getSimpleResolutionMethod2Question2() {
        return simpleResolutionMethod2Question2;
    }

    public String getSimpleResolutionMethod3Tactic1Title() {
        return simpleResolutionMethod3Tactic1Title;
    }

    public String getSimpleResolutionMethod3Tactic2Title() {
        return simpleResolutionMethod3Tactic2Title;
    }

    public String getSimpleResolutionMethod4Tactic1SubTitle() {
        return simpleResolutionMethod4Tactic1SubTitle;
    }

    public String getStartOver() {
        return startOver;
    }

    public String getStep1Check1() {
        return step1Check1;
    }

    public String getStep1Hint() {
        return step1Hint;
    }

    public String getStep1Insights() {
        return step1Insights;
    }

    public String getStep1InsightsTitle() {
        return step1InsightsTitle;
    }

    public String getStep1TheHowHomeTitle() {
        return step1TheHowHomeTitle;
    }

    public String getStep1TheHowWorkTitle() {
        return step1TheHowWorkTitle;
    }

    public String getStep1TheWhat() {
        return step1TheWhat;
    }

    public String getStep1TheWhatTitle() {
        return step1TheWhatTitle;
    }

    public String getStep1TheWhyTitle() {
        return step1TheWhyTitle;
    }

    public String getStep2ATheHowHomeTitle() {
        return step2ATheHowHomeTitle;
    }

    public String getStep2ATheHowWorkTitle() {
        return step2ATheHowWorkTitle;
    }

    public String getStep2ATheWhat() {
        return step2ATheWhat;
    }

    public String getStep2ATheWhatTitle() {
        return step2ATheWhatTitle;
    }

    public String getStep2ATheWhyTitle() {
        return step2ATheWhyTitle;
    }

    public String getStep2BTheHowHomeTitle() {
        return step2BTheHowHomeTitle;
    }

    public String getStep2BTheHowWorkTitle() {
        return step2BTheHowWorkTitle;
    }

    public String getStep2BTheWhat() {
        return step2BTheWhat;
    }

    public String getStep2BTheWhatTitle() {
        return step2BTheWhatTitle;
    }

    public String getStep2BTheWhyTitle() {
        return step2BTheWhyTitle;
    }

    public String getStep2Hint() {
        return step2Hint;
    }

    public String getStep2a1Insights() {
        return step2a1Insights;
    }

    public String getStep2a2Insights() {
        return step2a2Insights;
    }

    /**
     * The underscore passes into the getter name, getStep2aInsights_Title.
     */
    public String getStep2aInsights_Title() {
        return step2aInsights_Title;
    }

    public String getStep2b1Insights() {
        return step2b1Insights;
    }

    public String getStep2b2Insights() {
        return step2b2Insights;
    }

    public String getStep2bInsightsTitle() {
        return step2bInsightsTitle;
    }

    public String getStep2bQuestion2() {
        return step2bQuestion2;
    }

    public String getStep2bQuestion2Answer1() {
        return step2bQuestion2Answer1;
    }

    public String getStep2bQuestion2Answer2() {
        return step2bQuestion2Answer2;
    }

    public String getStep2bQuestion4() {
        return step2bQuestion4;
    }

    public String getStep31TheHowHomeTitle() {
        return step31TheHowHomeTitle;
    }

    public String getStep31TheHowWorkTitle() {
        return step31TheHowWorkTitle;
    }

    public String getStep31TheWhat() {
        return step31TheWhat;
    }

    public String getStep31TheWhatTitle() {
        return step31TheWhatTitle;
    }

    public String getStep31TheWhyTitle() {
        return step31TheWhyTitle;
    }

    public String getStep32TheHowHomeTitle() {
        return step32TheHowHomeTitle;
    }

    public String getStep32TheHowWorkTitle() {
        return step32TheHowWorkTitle;
    }

    public String getStep32TheWhat() {
        return step32TheWhat;
    }

    public String getStep32TheWhatTitle() {
        return step32TheWhatTitle;
    }

    public String getStep32TheWhyTitle() {
        return step32TheWhyTitle;
    }

    public String getStep33TheHowHomeTitle() {
        return step33TheHowHomeTitle;
    }

    public String getStep33TheHowWorkTitle() {
        return step33TheHowWorkTitle;
    }

    public String getStep33TheWhat() {
        return step33TheWhat;
    }

    public String getStep33TheWhatTitle() {
        return step33TheWhatTitle;
    }

    public String getStep33TheWhyTitle() {
        return step33TheWhyTitle;
    }

    public String getStep34TheHowHomeTitle() {
        return step34TheHowHomeTitle;
    }

    public String getStep34TheHowWorkTitle() {
        return step34TheHowWorkTitle;
    }

    public String getStep34TheWhat() {
        return step34TheWhat;
    }

    public String getStep34TheWhatTitle() {
        return step34TheWhatTitle;
    }

    public String getStep34TheWhyTitle() {
        return step34TheWhyTitle;
    }

    public String getStep35TheHowTitle() {
        return step35TheHowTitle;
    }

    public String getStep35TheWhat() {
        return step35TheWhat;
    }

    public String getStep35TheWhatTitle() {
        return step35TheWhatTitle;
    }

    public String getStep35TheWhyTitle() {
        return step35TheWhyTitle;
    }

    public String getStep3ATitle() {
        return step3ATitle;
    }

    public String getStep3BTitle() {
        return step3BTitle;
    }

    public String getStep3Insights() {
        return step3Insights;
    }

    public String getStep3Option1Insights() {
        return step3Option1Insights;
    }

    public String getStep3Option2Insights() {
        return step3Option2Insights;
    }

    public String getStep3Option3Insights() {
        return step3Option3Insights;
    }

    public String getStep3Option4Insights() {
        return step3Option4Insights;
    }

    public String getStep3TheHowTitle() {
        return step3TheHowTitle;
    }

    public String getStep3TheWhat() {
        return step3TheWhat;
    }

    public String getStep3TheWhatTitle() {
        return step3TheWhatTitle;
    }

    public String getStep3TheWhyTitle() {
        return step3TheWhyTitle;
    }

    public String getStep4ATitle() {
        return step4ATitle;
    }

    public String getStep4BTitle() {
        return step4BTitle;
    }

    public String getStep4Hint() {
        return step4Hint;
    }

    public String getStep4Insights() {
        return step4Insights;
    }

    public String getStep4TheHowHomeTitle() {
        return step4TheHowHomeTitle;
    }

    public String getStep4TheHowWorkTitle() {
        return step4TheHowWorkTitle;
    }

    public String getStep4TheWhat() {
        return step4TheWhat;
    }

    public String getStep4TheWhatTitle() {
        return step4TheWhatTitle;
    }

    public String getStep4TheWhyTitle() {
        return step4TheWhyTitle;
    }

    public String getStep5Insights() {
        return step5Insights;
    }

    public String getStep5TheHowHomeTitle() {
        return step5TheHowHomeTitle;
    }

    public String getStep5TheHowWorkTitle() {
        return step5TheHowWorkTitle;
    }

    public String getStep5TheWhat() {
        return step5TheWhat;
    }

    public String getStep5TheWhatTitle() {
        return step5TheWhatTitle;
    }

    public String getStep5TheWhyTitle() {
        return step5TheWhyTitle;
    }

    public String getStep6ATitle() {
        return step6ATitle;
    }

    public String getStep6BTitle() {
        return step6BTitle;
    }

    public String getStep6Hint() {
        return step6Hint;
    }

    public String getStep6Insights() {
        return step6Insights;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getSubmitHDMFeedbackItWillReallyHelpful() {
        return submitHDMFeedbackItWillReallyHelpful;
    }

    public String getSubmitHDMFeedbackMindMeGiveSomeComments() {
        return submitHDMFeedbackMindMeGiveSomeComments;
    }

    public String getSubmitHDMFeedbackNoThanks() {
        return submitHDMFeedbackNoThanks;
    }

    public String getSubmitHDMFeedbackPleaseProvideCommentFeedback() {
        return submitHDMFeedbackPleaseProvideCommentFeedback;
    }

    public String getSubmitHDMFeedbackRemindMeLater() {
        return submitHDMFeedbackRemindMeLater;
    }

    public String getSubmitHDMFeedbackThankYouForTheFeedback() {
        return submitHDMFeedbackThankYouForTheFeedback;
    }

    /**
     * This getter reads a public field, so it returns whatever was last assigned, whether by Gson
     * or by direct assignment.
     */
    public String getSubmitToCommunityAfterCompletingEachStepDialogBtnAnonymous() {
        return submitToCommunityAfterCompletingEachStepDialogBtnAnonymous;
    }

    public String getSubmitToCommunityAfterCompletingEachStepDialogBtnTakeCredit() {
        return submitToCommunityAfterCompletingEachStepDialogBtnTakeCredit;
    }

    public String getSufficiencyAssumptions() {
        return sufficiencyAssumptions;
    }

    public String getTabRuleTypePlanning() {
        return tabRuleTypePlanning;
    }

    public String getTactic() {
        return tactic;
    }

    public String getTestDriveComment() {
        return testDriveComment;
    }

    public String getTestDriveDoItYourself() {
        return testDriveDoItYourself;
    }

    public String getTestDriveEaseOfUse() {
        return testDriveEaseOfUse;
    }

    public String getTestDriveExampleMessage() {
        return testDriveExampleMessage;
    }

    public String getTestDriveExamplesPopupMessage() {
        return testDriveExamplesPopupMessage;
    }

    public String getTestDriveFeedbackGettingThere() {
        return testDriveFeedbackGettingThere;
    }

    public String getTestDriveFeedbackNegativeMessage() {
        return testDriveFeedbackNegativeMessage;
    }

    public String getTestDriveFeedbackNo() {
        return testDriveFeedbackNo;
    }

    public String getTestDriveFeedbackPositiveMessage() {
        return testDriveFeedbackPositiveMessage;
    }

    public String getTestDriveFeedbackSubmit() {
        return testDriveFeedbackSubmit;
    }

    public String getTestDriveFeedbackTitle() {
        return testDriveFeedbackTitle;
    }

    public String getTestDriveFeedbackYes() {
        return testDriveFeedbackYes;
    }

    public String getTestDriveInsightsGained() {
        return testDriveInsightsGained;
    }

    public String getTestDriveNotAvailFeatureWarningMessage() {
        return testDriveNotAvailFeatureWarningMessage;
    }

    public String getTestDrivePrintAnalysis() {
        return testDrivePrintAnalysis;
    }

    public String getTestDriveRegister() {
        return testDriveRegister;
    }

    public String getTestDriveSaveDecision() {
        return testDriveSaveDecision;
    }

    public String getTestDriveSuggestion() {
        return testDriveSuggestion;
    }

    public String getTryingShareDecisionWithoutAddingUser() {
        return tryingShareDecisionWithoutAddingUser;
    }

    public String getUserHasNotRightToSelectResolutionForViewDecision() {
        return userHasNotRightToSelectResolutionForViewDecision;
    }

    public String getViewerModeConflictHistoryWarningMessage() {
        return viewerModeConflictHistoryWarningMessage;
    }

    public String getViewerModeCreateDecisionWarningMessage() {
        return viewerModeCreateDecisionWarningMessage;
    }

    public String getViewerModeDeleteConflictWarningMessage() {
        return viewerModeDeleteConflictWarningMessage;
    }

    public String getViewerModeEditConflictTitleWarningMessage() {
        return viewerModeEditConflictTitleWarningMessage;
    }

    public String getViewerModeEditDecisionWarningMessage() {
        return viewerModeEditDecisionWarningMessage;
    }

    public String getViewerModeExportConflictWarningMessage() {
        return viewerModeExportConflictWarningMessage;
    }

    public String getViewerModeShareConflictWarningMessage() {
        return viewerModeShareConflictWarningMessage;
    }

    public String getViewerModeUnshareConflictWarningMessage() {
        return viewerModeUnshareConflictWarningMessage;
    }

    public String getViewerModeViewCommunityLibraryDecisionWarningMessage() {
        return viewerModeViewCommunityLibraryDecisionWarningMessage;
    }

    public String getViewerModeWarningMessageOption1() {
        return viewerModeWarningMessageOption1;
    }

    public String getViewerModeWarningMessageOption2() {
        return viewerModeWarningMessageOption2;
    }

    public String getWantEditAccessByOwner() {
        return wantEditAccessByOwner;
    }

    public String getWantUnLockedDecisionByOwner() {
        return wantUnLockedDecisionByOwner;
    }

    public String getWarningMessageForViewOnlyMode() {
        return warningMessageForViewOnlyMode;
    }

    public String getWarningStep1And2CompleteBeforeShare() {
        return warningStep1And2CompleteBeforeShare;
    }

    /**
     * The last getter, like all the others, returns the stored reference with no transformation.
     */
    public String getYesLetMeReviewThem() {
        return yesLetMeReviewThem;
    }
}
