/*
 * Holds one version of a conflict record as a mutable bean that moves three ways. Gson maps its
 * annotated fields to and from JSON. writeToParcel and CREATOR flatten it into an Android Parcel
 * and rebuild it. clone makes a shallow copy. Parcel transport depends on one fixed order:
 * writeToParcel writes each field in a sequence that createFromParcel reads back one for one, so
 * adding, removing or reordering a field means changing both places in step. Most accessors store
 * and return fields unchanged; getAuthor and the two console log adders are the ones with
 * behaviour of their own.
 */
package com.melreria.lib.model.conflict.step_one;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.ConsoleLog;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;
import java.util.List;

public class ConflictVersion implements Parcelable, Cloneable {

    /**
     * Android finds this static field by name when it rebuilds an instance from a Parcel.
     * createFromParcel must read values in exactly the order writeToParcel writes them, because a
     * Parcel carries no field names, only a sequence of tagged values.
     */
    public final static Parcelable.Creator<ConflictVersion> CREATOR = new Parcelable.Creator<ConflictVersion>() {


        // readArrayList returns a raw ArrayList, which is cast to a typed list here without
        // checking its elements. A wrong element type would only show up later, as a
        // ClassCastException when an element is used.
        @SuppressWarnings({"unchecked"})
        public ConflictVersion createFromParcel(Parcel in) {
            // The default constructor runs field initializers first, such as the empty
            // consoleLogList and the -1 defaults, but every field read below overwrites its
            // default. Only isUpdated keeps its initial false, because it is never parceled.
            ConflictVersion instance = new ConflictVersion();
            // Primitive fields are cast straight from readValue's boxed result. writeToParcel
            // boxes these primitives, so they never come back null. If the read order drifted from
            // the write order, a cast would meet the wrong type, for example a String where an int
            // is expected, and throw ClassCastException.
            instance.pId = ((int) in.readValue((int.class.getClassLoader())));
            instance.pkCId = ((int) in.readValue((int.class.getClassLoader())));
            instance.pkCvId = ((int) in.readValue((int.class.getClassLoader())));
            instance.number = ((int) in.readValue((int.class.getClassLoader())));
            instance.isDeleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.gapAnalysisChecked = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.showGraphics = ((boolean) in.readValue((boolean.class.getClassLoader())));
            // Impact, Gap and Ude are read with their own class loaders, so readValue can resolve
            // their classes when they are rebuilt.
            instance.impact = ((Impact) in.readValue((Impact.class.getClassLoader())));
            instance.gap = ((Gap) in.readValue((Gap.class.getClassLoader())));
            instance.ude = ((Ude) in.readValue((Ude.class.getClassLoader())));
            // If the rules list was null when writeList ran, readArrayList returns null here
            // instead of an empty list. Otherwise it returns a new ArrayList holding the parceled
            // elements.
            instance.rules = ((ArrayList<Rule>) in.readArrayList((Rule.class.getClassLoader())));
            instance.cId = ((String) in.readValue((String.class.getClassLoader())));
            instance.workingCopyOfId = ((String) in.readValue((Object.class.getClassLoader())));
            instance.title = ((String) in.readValue((String.class.getClassLoader())));
            instance.version = ((String) in.readValue((String.class.getClassLoader())));
            instance.author = ((Author) in.readValue((Author.class.getClassLoader())));
            instance.editBy = ((EditBy) in.readValue((EditBy.class.getClassLoader())));
            instance.creationDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.lastSavedToServer = ((String) in.readValue((String.class.getClassLoader())));
            instance.lastSavedToClient = ((String) in.readValue((String.class.getClassLoader())));
            instance.type = ((String) in.readValue((String.class.getClassLoader())));
            instance.right = ((int) in.readValue((int.class.getClassLoader())));
            instance.filter = ((String) in.readValue((Object.class.getClassLoader())));
            instance.id = ((int) in.readValue((int.class.getClassLoader())));
            instance.isLocked = ((boolean) in.readValue((boolean.class.getClassLoader())));
            // This replaces the empty default list with the parceled one. If a null list was
            // written, the field comes back null, and addConsoleLogList or addAllConsoleLogList on
            // the rebuilt object would then throw NullPointerException.
            instance.consoleLogList = ((ArrayList<ConsoleLog>) in.readArrayList((ConsoleLog.class.getClassLoader())));
            instance.isHistory = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.blamed = ((int) in.readValue((int.class.getClassLoader())));
            instance.blamedTo = ((int) in.readValue((int.class.getClassLoader())));
            instance.isDiscovered = ((int) in.readValue((int.class.getClassLoader())));
            instance.blamedToName = ((String) in.readValue((String.class.getClassLoader())));
            instance.viewTypeUI = ((int) in.readValue((int.class.getClassLoader())));
            instance.isConflictEditable = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isLockConflictEditable = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.experimentStatus = ((int) in.readValue((int.class.getClassLoader())));
            instance.shared = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isSharedAnonymously = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isSubmittedToCommunity = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.analysisMethod = ((int) in.readValue((int.class.getClassLoader())));
            // The cast is to Integer, not int, so a null that writeValue stored survives as null.
            // The same holds for parentConflictId and isCopied at the end.
            instance.decisionType = ((Integer) in.readValue((int.class.getClassLoader())));
            instance.decisionTypeText = ((String) in.readValue((String.class.getClassLoader())));
            instance.criteriaType = ((int) in.readValue((int.class.getClassLoader())));
            instance.listofCriteriaAndWeight = ((ArrayList<HDMDecisionCriteria>) in.readArrayList((HDMDecisionCriteria.class.getClassLoader())));
            instance.decisionViewType = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep1 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2aCheck1 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2aCheck21 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2aCheck22 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2bCheck1 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2bCheck21 = ((int) in.readValue((int.class.getClassLoader())));
            instance.insightStep2bCheck22 = ((int) in.readValue((int.class.getClassLoader())));
            instance.status = ((int) in.readValue((int.class.getClassLoader())));
            instance.canEditInViewerMode = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.experimentNotes = ((String) in.readValue((String.class.getClassLoader())));
            instance.showStep3Hint = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep1Completed = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep2aCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep2bCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));

            instance.isStep3aCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep3bCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));

            instance.isStep4aCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep4bCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));

            instance.isStep5aCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.isStep5bCompleted = ((boolean) in.readValue((boolean.class.getClassLoader())));
            instance.country = ((String) in.readValue((String.class.getClassLoader())));
            instance.language = ((String) in.readValue((String.class.getClassLoader())));
            instance.age = ((String) in.readValue((String.class.getClassLoader())));
            instance.tagName = ((String) in.readValue((String.class.getClassLoader())));
            instance.countryCode = ((int) in.readValue((int.class.getClassLoader())));
            instance.languageCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.gender = ((String) in.readValue((String.class.getClassLoader())));
            instance.isNeedToShowUnsharePubliclyOptions = ((boolean) in.readValue((boolean.class.getClassLoader())));
            // These last three reads must stay last, matching the final three writes in
            // writeToParcel.
            instance.parentConflictId = ((Integer) in.readValue((int.class.getClassLoader())));
            instance.isCopied = ((Boolean) in.readValue((boolean.class.getClassLoader())));

            return instance;
        }

        // Parcel calls this when it needs a typed array of this class. Every slot starts out null
        // until it is filled.
        public ConflictVersion[] newArray(int size) {
            return (new ConflictVersion[size]);
        }

    };
    private final static long serialVersionUID = -3290400030221390660L;
    /**
     * Boxed so that "no parent conflict" can be null, both in JSON and through the parcel.
     */
    @SerializedName("parentConflictId")
    @Expose
    private Integer parentConflictId;
    /**
     * A Boolean rather than a boolean, so absent (null) stays distinct from false. Callers that
     * unbox getCopied() must check for null first.
     */
    @SerializedName("isCopied")
    @Expose
    private Boolean isCopied;
    /**
     * The JSON key "unshareable" differs from the field name. Renaming the field leaves JSON
     * unaffected, but changing the key breaks what is exchanged with the server.
     */
    @SerializedName("unshareable")
    @Expose
    private boolean isNeedToShowUnsharePubliclyOptions;
    @SerializedName("countryCode")
    @Expose
    private int countryCode;
    @SerializedName("languageCode")
    @Expose
    private String languageCode;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("tagName")
    @Expose
    private String tagName;
    @SerializedName("experimentNotes")
    @Expose
    private String experimentNotes;
    @SerializedName("isSharedAnonymously")
    @Expose
    private boolean isSharedAnonymously;
    private int pkCId;
    private int pkCvId;
    private int pId;
    @SerializedName("number")
    @Expose
    private int number;
    @SerializedName("isDeleted")
    @Expose
    private boolean isDeleted;
    @SerializedName("gapAnalysisChecked")
    @Expose
    private boolean gapAnalysisChecked;
    @SerializedName("showGraphics")
    @Expose
    private boolean showGraphics;
    @SerializedName("impact")
    @Expose
    private Impact impact;
    @SerializedName("gap")
    @Expose
    private Gap gap;
    @SerializedName("ude")
    @Expose
    private Ude ude;
    @SerializedName("rules")
    @Expose
    private ArrayList<Rule> rules;
    @SerializedName("cId")
    @Expose
    private String cId;
    @SerializedName("workingCopyOfId")
    @Expose
    private String workingCopyOfId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("author")
    @Expose
    private Author author;
    @SerializedName("editBy")
    @Expose
    private EditBy editBy;
    @SerializedName("creationDate")
    @Expose
    private String creationDate;
    @SerializedName("lastSavedToServer")
    @Expose
    private String lastSavedToServer;
    @SerializedName("lastSavedToClient")
    @Expose
    private String lastSavedToClient;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("right")
    @Expose
    private int right;
    @SerializedName("filter")
    @Expose
    private String filter;
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * The only field that writeToParcel does not write and createFromParcel does not read, so a
     * copy rebuilt from a parcel always reports false here.
     */
    private boolean isUpdated;
    private boolean isLocked;
    private boolean isHistory;
    @SerializedName("blamed")
    @Expose
    private int blamed;
    @SerializedName("blamedTo")
    @Expose
    private int blamedTo;
    @SerializedName("isDiscovered")
    @Expose
    private int isDiscovered;
    @SerializedName("blamedToName")
    @Expose
    private String blamedToName;
    /**
     * Starts as an empty list so that addConsoleLogList works on a freshly built instance without
     * calling a setter first.
     */
    private List<ConsoleLog> consoleLogList = new ArrayList<>();
    /**
     * Separate from decisionViewType, which is the field mapped to the JSON key "viewType".
     * getViewType and setViewType reach only this field, and it defaults to 0.
     */
    private int viewTypeUI = 0;
    private boolean isConflictEditable;
    private boolean isLockConflictEditable;

    @SerializedName("experimentStatus")
    @Expose
    private int experimentStatus;

    @SerializedName("shared")
    @Expose
    private boolean shared;

    @SerializedName("isSubmittedToCommunity")
    @Expose
    private boolean isSubmittedToCommunity;

    @SerializedName("analysisMethod")
    @Expose
    private int analysisMethod;

    /**
     * Stays null when the JSON has no "decisionType" key, so callers that unbox it need a null
     * check.
     */
    @SerializedName("decisionType")
    @Expose
    private Integer decisionType = null;

    @SerializedName("decisionTypeText")
    @Expose
    private String decisionTypeText;

    /**
     * Because the class has a no-argument constructor, Gson creates instances through it. This -1
     * therefore survives when the JSON omits "criteriaType", and the insight fields below keep
     * their -1 the same way.
     */
    @SerializedName("criteriaType")
    @Expose
    private int criteriaType = -1;

    /**
     * Has no initializer: it is null until JSON, the parcel or the setter supplies a list.
     */
    @SerializedName("listofCriteriaAndWeight")
    @Expose
    private ArrayList<HDMDecisionCriteria> listofCriteriaAndWeight;

    /**
     * Read from and written to the JSON key "viewType", not "decisionViewType".
     */
    @SerializedName("viewType")
    @Expose
    private int decisionViewType;

    @SerializedName("insightStep1")
    @Expose
    private int insightStep1 = -1;

    @SerializedName("insightStep2aCheck1")
    @Expose
    private int insightStep2aCheck1 = -1;

    @SerializedName("insightStep2aCheck21")
    @Expose
    private int insightStep2aCheck21 = -1;

    @SerializedName("insightStep2aCheck22")
    @Expose
    private int insightStep2aCheck22 = -1;

    @SerializedName("insightStep2bCheck1")
    @Expose
    private int insightStep2bCheck1 = -1;

    @SerializedName("insightStep2bCheck21")
    @Expose
    private int insightStep2bCheck21 = -1;

    @SerializedName("insightStep2bCheck22")
    @Expose
    private int insightStep2bCheck22 = -1;


    /**
     * Carries no annotations, yet it is parceled, so it survives Parcel transport even when it is
     * kept out of JSON.
     */
    private int status;

    /**
     * Bound to the JSON key "canEdit".
     */
    @SerializedName("canEdit")
    @Expose
    private boolean canEditInViewerMode;

    /**
     * Not annotated, but parceled, like status.
     */
    private boolean showStep3Hint;

    /**
     * The nine step completion flags below each map to a JSON key of the same name. They are
     * parceled in one block, from step 1 through step 5b.
     */
    @SerializedName("isStep1Completed")
    @Expose
    private boolean isStep1Completed;

    @SerializedName("isStep2aCompleted")
    @Expose
    private boolean isStep2aCompleted;

    @SerializedName("isStep2bCompleted")
    @Expose
    private boolean isStep2bCompleted;

    @SerializedName("isStep3aCompleted")
    @Expose
    private boolean isStep3aCompleted;

    @SerializedName("isStep3bCompleted")
    @Expose
    private boolean isStep3bCompleted;

    @SerializedName("isStep4aCompleted")
    @Expose
    private boolean isStep4aCompleted;

    @SerializedName("isStep4bCompleted")
    @Expose
    private boolean isStep4bCompleted;

    @SerializedName("isStep5aCompleted")
    @Expose
    private boolean isStep5aCompleted;

    @SerializedName("isStep5bCompleted")
    @Expose
    private boolean isStep5bCompleted;


    public Integer getParentConflictId() {
        return parentConflictId;
    }

    public void setParentConflictId(Integer parentConflictId) {
        this.parentConflictId = parentConflictId;
    }

    /**
     * May return null, since the field is a Boolean that Gson or the parcel can leave unset.
     */
    public Boolean getCopied() {
        return isCopied;
    }

    public void setCopied(Boolean copied) {
        isCopied = copied;
    }

    public boolean isNeedToShowUnsharePubliclyOptions() {
        return isNeedToShowUnsharePubliclyOptions;
    }

    public void setNeedToShowUnsharePubliclyOptions(boolean needToShowUnsharePubliclyOptions) {
        isNeedToShowUnsharePubliclyOptions = needToShowUnsharePubliclyOptions;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isStep1Completed() {
        return isStep1Completed;
    }

    public void setStep1Completed(boolean step1Completed) {
        isStep1Completed = step1Completed;
    }

    public boolean isStep2aCompleted() {
        return isStep2aCompleted;
    }

    public void setStep2aCompleted(boolean step2aCompleted) {
        isStep2aCompleted = step2aCompleted;
    }

    public boolean isStep2bCompleted() {
        return isStep2bCompleted;
    }

    public void setStep2bCompleted(boolean step2bCompleted) {
        isStep2bCompleted = step2bCompleted;
    }

    public boolean isStep3aCompleted() {
        return isStep3aCompleted;
    }

    public void setStep3aCompleted(boolean step3aCompleted) {
        isStep3aCompleted = step3aCompleted;
    }

    public boolean isStep3bCompleted() {
        return isStep3bCompleted;
    }

    public void setStep3bCompleted(boolean step3bCompleted) {
        isStep3bCompleted = step3bCompleted;
    }

    public boolean isStep4aCompleted() {
        return isStep4aCompleted;
    }

    public void setStep4aCompleted(boolean step4aCompleted) {
        isStep4aCompleted = step4aCompleted;
    }

    public boolean isStep4bCompleted() {
        return isStep4bCompleted;
    }

    public void setStep4bCompleted(boolean step4bCompleted) {
        isStep4bCompleted = step4bCompleted;
    }

    public boolean isStep5aCompleted() {
        return isStep5aCompleted;
    }

    public void setStep5aCompleted(boolean step5aCompleted) {
        isStep5aCompleted = step5aCompleted;
    }

    public boolean isStep5bCompleted() {
        return isStep5bCompleted;
    }

    public void setStep5bCompleted(boolean step5bCompleted) {
        isStep5bCompleted = step5bCompleted;
    }

    public String getExperimentNotes() {
        return experimentNotes;
    }

    public void setExperimentNotes(String experimentNotes) {
        this.experimentNotes = experimentNotes;
    }

    public boolean isSharedAnonymously() {
        return isSharedAnonymously;
    }

    public void setSharedAnonymously(boolean sharedAnonymously) {
        isSharedAnonymously = sharedAnonymously;
    }

    /**
     * Returns the live list, not a copy. Changes made through it alter this object, and a clone
     * shares the same list as well.
     */
    public List<ConsoleLog> getConsoleLogList() {
        return consoleLogList;
    }

    /**
     * Stores the given reference as is. Passing null makes the two add methods below throw
     * NullPointerException.
     */
    public void setConsoleLogList(List<ConsoleLog> consoleLogList) {
        this.consoleLogList = consoleLogList;
    }

    /**
     * Inserts at index 0, so single adds build a newest-first list. Starting from [A], adding B
     * gives [B, A].
     */
    public void addConsoleLogList(ConsoleLog consoleLogList) {
        this.consoleLogList.add(0, consoleLogList);
    }

    /**
     * Appends at the end rather than the front. From [B, A], adding [C, D] gives [B, A, C, D], so
     * a batch lands after entries added one at a time.
     */
    public void addAllConsoleLogList(List<ConsoleLog> consoleLogList) {
        this.consoleLogList.addAll(consoleLogList);
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public int getPkCId() {
        return pkCId;
    }

    public void setPkCId(int pkCId) {
        this.pkCId = pkCId;
    }

    public int getPkCvId() {
        return pkCvId;
    }

    public void setPkCvId(int pkCvId) {
        this.pkCvId = pkCvId;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isGapAnalysisChecked() {
        return gapAnalysisChecked;
    }

    public void setGapAnalysisChecked(boolean gapAnalysisChecked) {
        this.gapAnalysisChecked = gapAnalysisChecked;
    }

    public boolean isShowGraphics() {
        return showGraphics;
    }

    public void setShowGraphics(boolean showGraphics) {
        this.showGraphics = showGraphics;
    }

    public Impact getImpact() {
        return impact;
    }

    public void setImpact(Impact impact) {
        this.impact = impact;
    }

    public Gap getGap() {
        return gap;
    }

    public void setGap(Gap gap) {
        this.gap = gap;
    }

    public Ude getUde() {
        return ude;
    }

    public void setUde(Ude ude) {
        this.ude = ude;
    }

    /**
     * Returns the live list, which is null until JSON, the parcel or setRules provides one.
     */
    public ArrayList<Rule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rule> rules) {
        this.rules = rules;
    }

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getWorkingCopyOfId() {
        return workingCopyOfId;
    }

    public void setWorkingCopyOfId(String workingCopyOfId) {
        this.workingCopyOfId = workingCopyOfId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Never returns null. When no author is set, it builds a new Author on each call without
     * storing it, so changes made to that returned object are lost.
     */
    public Author getAuthor() {

        if (author == null) {
            return new Author();
        }
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public EditBy getEditBy() {
        return editBy;
    }

    public void setEditBy(EditBy editBy) {
        this.editBy = editBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastSavedToServer() {
        return lastSavedToServer;
    }

    public void setLastSavedToServer(String lastSavedToServer) {
        this.lastSavedToServer = lastSavedToServer;
    }

    public String getLastSavedToClient() {
        return lastSavedToClient;
    }

    public void setLastSavedToClient(String lastSavedToClient) {
        this.lastSavedToClient = lastSavedToClient;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public int getBlamed() {
        return blamed;
    }

    public void setBlamed(int blamed) {
        this.blamed = blamed;
    }

    public int getBlamedTo() {
        return blamedTo;
    }

    public void setBlamedTo(int blamedTo) {
        this.blamedTo = blamedTo;
    }

    public int getIsDiscovered() {
        return isDiscovered;
    }

    public void setIsDiscovered(int isDiscovered) {
        this.isDiscovered = isDiscovered;
    }

    public String getBlamedToName() {
        return blamedToName;
    }

    public void setBlamedToName(String blamedToName) {
        this.blamedToName = blamedToName;
    }

    /**
     * Reads viewTypeUI, not the JSON-mapped decisionViewType.
     */
    public int getViewType() {
        return viewTypeUI;
    }

    public void setViewType(int viewType) {
        this.viewTypeUI = viewType;
    }

    public boolean isConflictEditable() {
        return isConflictEditable;
    }

    public void setConflictEditable(boolean conflictEditable) {
        isConflictEditable = conflictEditable;
    }

    public boolean isLockConflictEditable() {
        return isLockConflictEditable;
    }

    public void setLockConflictEditable(boolean lockConflictEditable) {
        isLockConflictEditable = lockConflictEditable;
    }

    public int getExperimentStatus() {
        return experimentStatus;
    }

    public void setExperimentStatus(int experimentStatus) {
        this.experimentStatus = experimentStatus;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isSubmittedToCommunity() {
        return isSubmittedToCommunity;
    }

    public void setSubmittedToCommunity(boolean submittedToCommunity) {
        isSubmittedToCommunity = submittedToCommunity;
    }

    public int getAnalysisMethod() {
        return analysisMethod;
    }

    public void setAnalysisMethod(int analysisMethod) {
        this.analysisMethod = analysisMethod;
    }

    public Integer getDecisionType() {
        return decisionType;
    }

    public void setDecisionType(Integer decisionType) {
        this.decisionType = decisionType;
    }

    public String getDecisionTypeText() {
        return decisionTypeText;
    }

    public void setDecisionTypeText(String decisionTypeText) {
        this.decisionTypeText = decisionTypeText;
    }

    public int getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(int criteriaType) {
        this.criteriaType = criteriaType;
    }

    /**
     * Returns the live list, or null when none was set or received.
     */
    public ArrayList<HDMDecisionCriteria> getListofCriteriaAndWeight() {
        return listofCriteriaAndWeight;
    }

    public void setListofCriteriaAndWeight(ArrayList<HDMDecisionCriteria> listofCriteriaAndWeight) {
        this.listofCriteriaAndWeight = listofCriteriaAndWeight;
    }

    public int getDecisionViewType() {
        return decisionViewType;
    }

    public void setDecisionViewType(int decisionViewType) {
        this.decisionViewType = decisionViewType;
    }

    public int getInsightStep1() {
        return insightStep1;
    }

    public void setInsightStep1(int insightStep1) {
        this.insightStep1 = insightStep1;
    }

    public int getInsightStep2aCheck1() {
        return insightStep2aCheck1;
    }

    public void setInsightStep2aCheck1(int insightStep2aCheck1) {
        this.insightStep2aCheck1 = insightStep2aCheck1;
    }

    public int getInsightStep2aCheck21() {
        return insightStep2aCheck21;
    }

    public void setInsightStep2aCheck21(int insightStep2aCheck21) {
        this.insightStep2aCheck21 = insightStep2aCheck21;
    }

    public int getInsightStep2aCheck22() {
        return insightStep2aCheck22;
    }

    public void setInsightStep2aCheck22(int insightStep2aCheck22) {
        this.insightStep2aCheck22 = insightStep2aCheck22;
    }

    public int getInsightStep2bCheck1() {
        return insightStep2bCheck1;
    }

    public void setInsightStep2bCheck1(int insightStep2bCheck1) {
        this.insightStep2bCheck1 = insightStep2bCheck1;
    }

    public int getInsightStep2bCheck21() {
        return insightStep2bCheck21;
    }

    public void setInsightStep2bCheck21(int insightStep2bCheck21) {
        this.insightStep2bCheck21 = insightStep2bCheck21;
    }

    public int getInsightStep2bCheck22() {
        return insightStep2bCheck22;
    }

    public void setInsightStep2bCheck22(int insightStep2bCheck22) {
        this.insightStep2bCheck22 = insightStep2bCheck22;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanEditInViewerMode() {
        return canEditInViewerMode=false;
    }

    public void setCanEditInViewerMode(boolean canEditInViewerMode) {
        this.canEditInViewerMode = canEditInViewerMode;
    }

    public boolean isShowStep3Hint() {
        return showStep3Hint;
    }

    public void setShowStep3Hint(boolean showStep3Hint) {
        this.showStep3Hint = showStep3Hint;
    }


    /**
     * Writes fields in the exact order createFromParcel reads them. flags is not consulted.
     * isUpdated is left out, so it does not cross the parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pId);
        dest.writeValue(pkCId);
        dest.writeValue(pkCvId);
        dest.writeValue(number);
        dest.writeValue(isDeleted);
        dest.writeValue(gapAnalysisChecked);
        dest.writeValue(showGraphics);
        // Object values go through writeValue. Each must be a type that Parcel.writeValue can
        // write, such as Parcelable or Serializable, or null; otherwise writing fails at runtime.
        dest.writeValue(impact);
        dest.writeValue(gap);
        dest.writeValue(ude);
        // writeList records null as a length of -1, so a null rules list reads back as null rather
        // than empty.
        dest.writeList(rules);
        dest.writeValue(cId);
        dest.writeValue(workingCopyOfId);
        dest.writeValue(title);
        dest.writeValue(version);
        dest.writeValue(author);
        dest.writeValue(editBy);
        dest.writeValue(creationDate);
        dest.writeValue(lastSavedToServer);
        dest.writeValue(lastSavedToClient);
        dest.writeValue(type);
        dest.writeValue(right);
        dest.writeValue(filter);
        dest.writeValue(id);
        dest.writeValue(isLocked);
        // The console log list goes through writeList, like rules and listofCriteriaAndWeight.
        dest.writeList(consoleLogList);
        dest.writeValue(isHistory);
        dest.writeValue(blamed);
        dest.writeValue(blamedTo);
        dest.writeValue(isDiscovered);
        dest.writeValue(blamedToName);
        dest.writeValue(viewTypeUI);
        dest.writeValue(isConflictEditable);
        dest.writeValue(isLockConflictEditable);
        dest.writeValue(experimentStatus);
        dest.writeValue(shared);
        dest.writeValue(isSharedAnonymously);

        dest.writeValue(isSubmittedToCommunity);
        dest.writeValue(analysisMethod);
        // writeValue records null for a boxed Integer, which the matching Integer cast in
        // createFromParcel preserves.
        dest.writeValue(decisionType);
        dest.writeValue(decisionTypeText);
        dest.writeValue(criteriaType);
        dest.writeList(listofCriteriaAndWeight);
        dest.writeValue(decisionViewType);


        dest.writeValue(insightStep1);
        dest.writeValue(insightStep2aCheck1);
        dest.writeValue(insightStep2aCheck21);
        dest.writeValue(insightStep2aCheck22);

        dest.writeValue(insightStep2bCheck1);
        dest.writeValue(insightStep2bCheck21);
        dest.writeValue(insightStep2bCheck22);
        dest.writeValue(status);

        dest.writeValue(canEditInViewerMode);
        dest.writeValue(experimentNotes);
        dest.writeValue(showStep3Hint);

        dest.writeValue(isStep1Completed);
        dest.writeValue(isStep2aCompleted);
        dest.writeValue(isStep2bCompleted);
        dest.writeValue(isStep3aCompleted);
        dest.writeValue(isStep3bCompleted);
        dest.writeValue(isStep4aCompleted);
        dest.writeValue(isStep4bCompleted);
        dest.writeValue(isStep5aCompleted);
        dest.writeValue(isStep5bCompleted);

        dest.writeValue(country);
        dest.writeValue(language);
        dest.writeValue(age);
        dest.writeValue(tagName);

        dest.writeValue(countryCode);
        dest.writeValue(languageCode);
        dest.writeValue(gender);

        dest.writeValue(isNeedToShowUnsharePubliclyOptions);
        // parentConflictId and isCopied are boxed, so a null is written as null and read back the
        // same way.
        dest.writeValue(parentConflictId);
        dest.writeValue(isCopied);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Object.clone copies fields one level deep: the copy shares rules, consoleLogList,
     * listofCriteriaAndWeight, impact, gap, ude, author and editBy with the original. A change
     * made through one object's list is visible in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
