/*
 * Holds one record from a server response and passes it between Android components as a
 * Parcelable. Gson fills the annotated fields by their JSON keys through the implicit no-argument
 * constructor, and the getters and setters expose those fields to callers. writeToParcel flattens
 * every field into a Parcel in a fixed sequence. CREATOR.createFromParcel builds a fresh instance
 * by reading the same fields back in the identical sequence, so the two methods must always be
 * edited together. Four fields carry no Gson annotations, so how they appear in JSON depends on
 * how the Gson instance is configured.
 */
package com.melreria.lib.reponse.GetConflict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;
import java.util.List;

public class Item implements Parcelable {
	/**
	 * Android looks up this static field by name to rebuild Item objects, and arrays of them, from
	 * a Parcel; renaming it or making it non-static breaks unparcelling.
	 */
	public final static Creator<Item> CREATOR = new Creator<Item>() {

		// The suppression covers the two readArrayList casts, which yield a raw ArrayList whose
		// element type the compiler cannot check.
		@SuppressWarnings({ "unchecked" })
		public Item createFromParcel(Parcel in) {
			// Parcel values carry no field names, only type tags, so each read must match the
			// write at the same position in writeToParcel; swapping, adding or dropping one line
			// shifts every later field and gives wrong values or a ClassCastException.
			Item instance = new Item();
			// Values for primitive fields are cast to the boxed type and then unboxed.
			// writeToParcel boxed those same primitives, so none of them comes back null and the
			// unboxing cannot fail.
			instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.right = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.latestVersionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.title = ((String) in.readValue((String.class.getClassLoader())));
			instance.shared = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.sharedCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.jsonSize = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.createdByName = ((String) in.readValue((String.class.getClassLoader())));
			instance.createdDate = ((String) in.readValue((String.class.getClassLoader())));
			instance.lastChangedByName = ((String) in.readValue((String.class.getClassLoader())));
			instance.lastChangedDate = ((String) in.readValue((String.class.getClassLoader())));
			instance.libraryOwnerId = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.locked = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.lockedById = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.lockedByName = ((String) in.readValue((String.class.getClassLoader())));
			instance.latestVersionJson = ((String) in.readValue((String.class.getClassLoader())));
			instance.cid = ((String) in.readValue((String.class.getClassLoader())));
			// readArrayList returns null when writeList was given null, so a missing sharedList
			// stays null after the round trip. The class loader lets Parcel find the element class
			// when it rebuilds Parcelable elements.
			instance.sharedList = ((List<SharedList>) in.readArrayList((SharedList.class.getClassLoader())));
			instance.isViewInStoryOnOnePage = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.status = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.experimentStatus = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.isViewInChat = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.isShowingMetaData = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.analysisMethod = ((Integer) in.readValue((Integer.class.getClassLoader())));
			// decisionType is an Integer, so a null written by writeToParcel comes back as null
			// instead of failing on unboxing.
			instance.decisionType = (Integer) in.readValue((Integer.class.getClassLoader()));
			instance.decisionTypeText = ((String) in.readValue((String.class.getClassLoader())));
			instance.criteriaType = ((Integer) in.readValue((Integer.class.getClassLoader())));
			// readArrayList always builds an ArrayList or returns null, so this cast matches what
			// it returns; the elements are rebuilt with the loader of HDMDecisionCriteria.
			instance.listofCriteriaAndWeight = ((ArrayList<HDMDecisionCriteria>) in.readArrayList((HDMDecisionCriteria.class.getClassLoader())));
			instance.decisionViewType = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.pk_cv_id = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.canEdit = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.country = (String) in.readValue((String.class.getClassLoader()));
			instance.language = (String) in.readValue((String.class.getClassLoader()));
			instance.age = (String) in.readValue((String.class.getClassLoader()));
			instance.tagName = (String) in.readValue((String.class.getClassLoader()));
			instance.isStep1Completed = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep2aCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep2bCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep3aCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep3bCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep4aCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep4bCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep5aCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isStep5bCompleted = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.selectedResolutonOptionA = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.selectedResolutonOptionB = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.qpccWinnerSolution = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.isNeedToShowUnsharePubliclyOptions = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			// parentConflictId, isCopied and, further down, communityStatus are boxed types, so
			// nulls from JSON or from callers pass through the parcel unchanged.
			instance.parentConflictId = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.isCopied = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.featuredDecision = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.communityStatus = (Integer) in.readValue((Integer.class.getClassLoader()));
			instance.priorityInLibrary = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isDecisionSharedPublicly = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			instance.isSharePubliclyAnonymously = (Boolean) in.readValue((Boolean.class.getClassLoader()));
			return instance;
		}

		// Parcel calls this when it reads a typed array of Item; it only allocates the array, and
		// every slot is null until it is filled.
		public Item[] newArray(int size) {
			return (new Item[size]);
		}

	};
	/**
	 * Gson writes only the keys present in the JSON, so an absent key leaves primitive fields like
	 * this at their Java default of 0 or false.
	 */
	@SerializedName("id")
	@Expose
	private int id;

	/**
	 * Boxed so that an absent or JSON-null key stays null and can be told apart from 0.
	 */
	@SerializedName("parentConflictId")
	@Expose
	private Integer parentConflictId;

	@SerializedName("isCopied")
	@Expose
	private Boolean isCopied;

	/**
	 * Bound to the JSON key "unshareable", not to the field's own name. Renaming the field keeps
	 * parsing intact, but changing this annotation string stops the value from being read.
	 */
	@SerializedName("unshareable")
	@Expose
	private boolean isNeedToShowUnsharePubliclyOptions;

	@SerializedName("isDecisionSharedPublicly")
	@Expose
	private boolean isDecisionSharedPublicly;

	@SerializedName("isSharePubliclyAnonymously")
	@Expose
	private boolean isSharePubliclyAnonymously;

	/**
	 * The annotation string must match the server's key exactly, character for character, or the
	 * field silently keeps its default of 0.
	 */
	@SerializedName("selectedResolutonOptionA")
	@Expose
	private int selectedResolutonOptionA;

	@SerializedName("selectedResolutonOptionB")
	@Expose
	private int selectedResolutonOptionB;

	@SerializedName("qpccWinnerSolution")
	@Expose
	private int qpccWinnerSolution;

	/**
	 * The nine step flags go into the parcel from step 1 through step 5b, the reverse of their
	 * order here. Only the parcel order must stay aligned; the declaration order does not matter.
	 */
	@SerializedName("isStep5bCompleted")
	@Expose
	private boolean isStep5bCompleted;

	@SerializedName("isStep5aCompleted")
	@Expose
	private boolean isStep5aCompleted;

	@SerializedName("isStep4bCompleted")
	@Expose
	private boolean isStep4bCompleted;

	@SerializedName("isStep4aCompleted")
	@Expose
	private boolean isStep4aCompleted;

	@SerializedName("isStep3bCompleted")
	@Expose
	private boolean isStep3bCompleted;

	@SerializedName("isStep3aCompleted")
	@Expose
	private boolean isStep3aCompleted;

	@SerializedName("isStep2bCompleted")
	@Expose
	private boolean isStep2bCompleted;

	@SerializedName("isStep2aCompleted")
	@Expose
	private boolean isStep2aCompleted;

	@SerializedName("isStep1Completed")
	@Expose
	private boolean isStep1Completed;

	@SerializedName("latestVersionId")
	@Expose
	private int latestVersionId;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("shared")
	@Expose
	private boolean shared;

	@SerializedName("sharedCount")
	@Expose
	private int sharedCount;

	@SerializedName("jsonSize")
	@Expose
	private int jsonSize;

	@SerializedName("createdById")
	@Expose
	private int createdById;

	@SerializedName("createdByName")
	@Expose
	private String createdByName;

	@SerializedName("createdDate")
	@Expose
	private String createdDate;

	@SerializedName("lastChangedByName")
	@Expose
	private String lastChangedByName;

	@SerializedName("lastChangedDate")
	@Expose
	private String lastChangedDate;

	@SerializedName("libraryOwnerId")
	@Expose
	private int libraryOwnerId;

	@SerializedName("locked")
	@Expose
	private boolean locked;

	@SerializedName("lockedById")
	@Expose
	private int lockedById;

	@SerializedName("lockedByName")
	@Expose
	private String lockedByName;

	@SerializedName("latestVersionJson")
	@Expose
	private String latestVersionJson;

	@SerializedName("cid")
	@Expose
	private String cid;

	/**
	 * Stays null, not empty, when the JSON has no sharedList key, and it is parcelled as null too.
	 * Callers that iterate it must check for null first.
	 */
	@SerializedName("sharedList")
	@Expose
	private List<SharedList> sharedList = null;
	/**
	 * Although it is declared late, this value is parcelled second, right after id.
	 */
	@SerializedName("right")
	@Expose
	private int right;

	private boolean isViewInStoryOnOnePage;

	@SerializedName("status")
	@Expose
	private int status;

	@SerializedName("experimentStatus")
	@Expose
	private int experimentStatus;

	private boolean isViewInChat;

	private boolean isShowingMetaData;

	@SerializedName("analysisMethod")
	@Expose
	private int analysisMethod;

	/**
	 * Boxed and explicitly null, so the value stays null when the JSON omits the key;
	 * getDecisionType can therefore return null.
	 */
	@SerializedName("decisionType")
	@Expose
	private Integer decisionType = null;

	@SerializedName("decisionTypeText")
	@Expose
	private String decisionTypeText;

	@SerializedName("criteriaType")
	@Expose
	private int criteriaType;

	/**
	 * Null when the JSON omits the key. writeList and readArrayList carry that null through the
	 * parcel.
	 */
	@SerializedName("listofCriteriaAndWeight")
	@Expose
	private ArrayList<HDMDecisionCriteria> listofCriteriaAndWeight;

	/**
	 * Bound to the JSON key "viewType" rather than to the field name.
	 */
	@SerializedName("viewType")
	@Expose
	private int decisionViewType;

	/**
	 * Has no Gson annotations, like the view-state flags above, so it is normally set by callers
	 * rather than read from a named key. It is still parcelled.
	 */
	private int pk_cv_id;

	@SerializedName("canEdit")
	@Expose
	private boolean canEdit;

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

	@SerializedName("featuredDecision")
	@Expose
	private boolean featuredDecision;

	/**
	 * Boxed, unlike the neighbouring flags, so an absent key reads as null rather than 0.
	 */
	@SerializedName("communityStatus")
	@Expose
	private Integer communityStatus;

	@SerializedName("priorityInLibrary")
	@Expose
	private boolean priorityInLibrary;

	public Integer getParentConflictId() {
		return parentConflictId;
	}

	public void setParentConflictId(Integer parentConflictId) {
		this.parentConflictId = parentConflictId;
	}

	/**
	 * Returns the boxed field unchanged, so it can be null; unboxing the result directly into a
	 * boolean would throw NullPointerException.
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

	public void setNeedToShowUnsharePubliclyOptions(
			boolean needToShowUnsharePubliclyOptions) {
		isNeedToShowUnsharePubliclyOptions = needToShowUnsharePubliclyOptions;
	}

	public boolean isDecisionSharedPublicly() {
		return isDecisionSharedPublicly;
	}

	public void setDecisionSharedPublicly(boolean decisionSharedPublicly) {
		isDecisionSharedPublicly = decisionSharedPublicly;
	}

	public boolean isSharePubliclyAnonymously() {
		return isSharePubliclyAnonymously;
	}

	public void setSharePubliclyAnonymously(boolean sharePubliclyAnonymously) {
		isSharePubliclyAnonymously = sharePubliclyAnonymously;
	}

	public int getSelectedResolutonOptionA() {
		return selectedResolutonOptionA;
	}

	public void setSelectedResolutonOptionA(int selectedResolutonOptionA) {
		this.selectedResolutonOptionA = selectedResolutonOptionA;
	}

	public int getSelectedResolutonOptionB() {
		return selectedResolutonOptionB;
	}

	public void setSelectedResolutonOptionB(int selectedResolutonOptionB) {
		this.selectedResolutonOptionB = selectedResolutonOptionB;
	}

	public int getQpccWinnerSolution() {
		return qpccWinnerSolution;
	}

	public void setQpccWinnerSolution(int qpccWinnerSolution) {
		this.qpccWinnerSolution = qpccWinnerSolution;
	}

	public boolean isStep5bCompleted() {
		return isStep5bCompleted;
	}

	public void setStep5bCompleted(boolean step5bCompleted) {
		isStep5bCompleted = step5bCompleted;
	}

	public boolean isStep5aCompleted() {
		return isStep5aCompleted;
	}

	public void setStep5aCompleted(boolean step5aCompleted) {
		isStep5aCompleted = step5aCompleted;
	}

	public boolean isStep4bCompleted() {
		return isStep4bCompleted;
	}

	public void setStep4bCompleted(boolean step4bCompleted) {
		isStep4bCompleted = step4bCompleted;
	}

	public boolean isStep4aCompleted() {
		return isStep4aCompleted;
	}

	public void setStep4aCompleted(boolean step4aCompleted) {
		isStep4aCompleted = step4aCompleted;
	}

	public boolean isStep3bCompleted() {
		return isStep3bCompleted;
	}

	public void setStep3bCompleted(boolean step3bCompleted) {
		isStep3bCompleted = step3bCompleted;
	}

	public boolean isStep3aCompleted() {
		return isStep3aCompleted;
	}

	public void setStep3aCompleted(boolean step3aCompleted) {
		isStep3aCompleted = step3aCompleted;
	}

	public boolean isStep2bCompleted() {
		return isStep2bCompleted;
	}

	public void setStep2bCompleted(boolean step2bCompleted) {
		isStep2bCompleted = step2bCompleted;
	}

	public boolean isStep2aCompleted() {
		return isStep2aCompleted;
	}

	public void setStep2aCompleted(boolean step2aCompleted) {
		isStep2aCompleted = step2aCompleted;
	}

	public boolean isStep1Completed() {
		return isStep1Completed;
	}

	public void setStep1Completed(boolean step1Completed) {
		isStep1Completed = step1Completed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLatestVersionId() {
		return latestVersionId;
	}

	public void setLatestVersionId(int latestVersionId) {
		this.latestVersionId = latestVersionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public int getSharedCount() {
		return sharedCount;
	}

	public void setSharedCount(int sharedCount) {
		this.sharedCount = sharedCount;
	}

	public int getJsonSize() {
		return jsonSize;
	}

	public void setJsonSize(int jsonSize) {
		this.jsonSize = jsonSize;
	}

	public int getCreatedById() {
		return createdById;
	}

	public void setCreatedById(int createdById) {
		this.createdById = createdById;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastChangedByName() {
		return lastChangedByName;
	}

	public void setLastChangedByName(String lastChangedByName) {
		this.lastChangedByName = lastChangedByName;
	}

	public String getLastChangedDate() {
		return lastChangedDate;
	}

	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}

	public int getLibraryOwnerId() {
		return libraryOwnerId;
	}

	public void setLibraryOwnerId(int libraryOwnerId) {
		this.libraryOwnerId = libraryOwnerId;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getLockedById() {
		return lockedById;
	}

	public void setLockedById(int lockedById) {
		this.lockedById = lockedById;
	}

	public String getLockedByName() {
		return lockedByName;
	}

	public void setLockedByName(String lockedByName) {
		this.lockedByName = lockedByName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Returns the stored reference itself, so changes a caller makes to the list show up in this
	 * item and in what writeToParcel later writes.
	 */
	public List<SharedList> getSharedList() {
		return sharedList;
	}

	/**
	 * Keeps the caller's list reference as is; a null argument is allowed and is parcelled as
	 * null.
	 */
	public void setSharedList(List<SharedList> sharedList) {
		this.sharedList = sharedList;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public boolean isViewInStoryOnOnePage() {
		return isViewInStoryOnOnePage;
	}

	public void setViewInStoryOnOnePage(boolean isViewInStoryOnOnePage) {
		this.isViewInStoryOnOnePage = isViewInStoryOnOnePage;
	}

	public boolean isViewInChat() {
		return isViewInChat;
	}

	public void setViewInChat(boolean viewInChat) {
		isViewInChat = viewInChat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getExperimentStatus() {
		return experimentStatus;
	}

	public void setExperimentStatus(int experimentStatus) {
		this.experimentStatus = experimentStatus;
	}

	public boolean isShowingMetaData() {
		return isShowingMetaData;
	}

	public void setShowingMetaData(boolean showingMetaData) {
		isShowingMetaData = showingMetaData;
	}

	public int getAnalysisMethod() {
		return analysisMethod;
	}

	public void setAnalysisMethod(int analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	/**
	 * May return null when the JSON had no decisionType value or a caller set null.
	 */
	public Integer getDecisionType() {
		return decisionType;
	}

	public void setDecisionType(Integer value) {
		this.decisionType = value;
	}

	public String getDecisionTypeText() {
		return decisionTypeText;
	}

	public void setDecisionTypeText(String value) {
		this.decisionTypeText = value;
	}

	/**
	 * Boxes the int field, so this never returns null; an absent JSON key reads as 0.
	 */
	public Integer getCriteriaType() {
		return criteriaType;
	}

	/**
	 * Unboxes the argument into the int field, so passing null throws NullPointerException.
	 */
	public void setCriteriaType(Integer value) {
		this.criteriaType = value;
	}

	/**
	 * Returns the stored list itself, not a copy, and returns null when the JSON had no such key.
	 */
	public ArrayList<HDMDecisionCriteria> getListofCriteriaAndWeight() {
		return listofCriteriaAndWeight;
	}

	public void setListofCriteriaAndWeight(
			ArrayList<HDMDecisionCriteria> listofCriteriaAndWeight) {
		this.listofCriteriaAndWeight = listofCriteriaAndWeight;
	}

	public int getDecisionViewType() {
		return decisionViewType;
	}

	public void setDecisionViewType(int decisionViewType) {
		this.decisionViewType = decisionViewType;
	}

	public int getPk_cv_id() {
		return pk_cv_id;
	}

	public void setPk_cv_id(int pk_cv_id) {
		this.pk_cv_id = pk_cv_id;
	}

	public boolean isCanEdit() {
		canEdit = false;
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public boolean getFeaturedDecision() {
		return featuredDecision;
	}

	public void setFeaturedDecision(boolean featuredDecision) {
		this.featuredDecision = featuredDecision;
	}

	/**
	 * Can return null, because the field is boxed and keeps null when the key is missing.
	 */
	public Integer getCommunityStatus() {
		return communityStatus;
	}

	public void setCommunityStatus(Integer communityStatus) {
		this.communityStatus = communityStatus;
	}

	public boolean getPriorityInLibrary() {
		return priorityInLibrary;
	}

	public void setPriorityInLibrary(boolean priorityInLibrary) {
		this.priorityInLibrary = priorityInLibrary;
	}

	/**
	 * Zero tells Android that the parcelled contents hold no file descriptors needing special
	 * handling.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * writeValue tags each value with its runtime type so that readValue can return a matching
	 * boxed object. flags is not consulted, so writing is the same whether or not the parcel is a
	 * return value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(right);
		dest.writeValue(latestVersionId);
		dest.writeValue(title);
		dest.writeValue(shared);
		dest.writeValue(sharedCount);
		dest.writeValue(jsonSize);
		dest.writeValue(createdById);
		dest.writeValue(createdByName);
		dest.writeValue(createdDate);
		dest.writeValue(lastChangedByName);
		dest.writeValue(lastChangedDate);
		dest.writeValue(libraryOwnerId);
		dest.writeValue(locked);
		dest.writeValue(lockedById);
		dest.writeValue(lockedByName);
		dest.writeValue(latestVersionJson);
		dest.writeValue(cid);
		// writeList writes a length, or a null marker, and then each element through writeValue.
		// Elements of a type Parcel cannot write make this throw a RuntimeException.
		dest.writeList(sharedList);
		dest.writeValue(isViewInStoryOnOnePage);
		dest.writeValue(status);
		dest.writeValue(experimentStatus);
		dest.writeValue(isViewInChat);
		dest.writeValue(isShowingMetaData);
		dest.writeValue(analysisMethod);
		// decisionType may be null here; writeValue records a null tag, which readValue turns back
		// into null.
		dest.writeValue(decisionType);
		dest.writeValue(decisionTypeText);
		dest.writeValue(criteriaType);
		// Same list handling as sharedList: a null list or an empty list each round-trip to the
		// same state.
		dest.writeList(listofCriteriaAndWeight);
		dest.writeValue(decisionViewType);
		dest.writeValue(pk_cv_id);
		dest.writeValue(canEdit);
		dest.writeValue(country);
		dest.writeValue(language);
		dest.writeValue(age);
		dest.writeValue(tagName);
		dest.writeValue(isStep1Completed);
		dest.writeValue(isStep2aCompleted);
		dest.writeValue(isStep2bCompleted);
		dest.writeValue(isStep3aCompleted);
		dest.writeValue(isStep3bCompleted);
		dest.writeValue(isStep4aCompleted);
		dest.writeValue(isStep4bCompleted);
		dest.writeValue(isStep5aCompleted);
		dest.writeValue(isStep5bCompleted);
		dest.writeValue(selectedResolutonOptionA);
		dest.writeValue(selectedResolutonOptionB);
		dest.writeValue(qpccWinnerSolution);
		dest.writeValue(isNeedToShowUnsharePubliclyOptions);
		dest.writeValue(parentConflictId);
		dest.writeValue(isCopied);
		dest.writeValue(featuredDecision);
		dest.writeValue(communityStatus);
		dest.writeValue(priorityInLibrary);
		dest.writeValue(isDecisionSharedPublicly);
		// A new field has to be added at the same position here and in createFromParcel. Writing
		// it after this last value and reading it after the last read keeps both sequences
		// aligned.
		dest.writeValue(isSharePubliclyAnonymously);
	}

	/**
	 * country, language, age and tagName are plain Strings that stay null when their JSON keys are
	 * absent. Their parcel slots sit between canEdit and the step flags, not at the end of the
	 * sequence.
	 */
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
}
