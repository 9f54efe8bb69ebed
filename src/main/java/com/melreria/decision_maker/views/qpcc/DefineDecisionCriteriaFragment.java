/*
 * Lets the user choose a decision type (business, personal or other) and a criteria source, either
 * a user-built My Own list or a preset PERMAH list, with a weight slider for each criterion.
 * initViews restores the saved choices by checking radio buttons whose listener, onChecked,
 * updates the conflict and calls defineDecisionCriteria. That call fills both panels from the
 * saved list or from defaults cached in Preferences or read from asset JSON. Edits go to
 * mCriteriaListMyOwn and mCriteriaListPermah and set change flags. getDecisionData writes the
 * active list back into the conflict and uses those flags to decide how much rule data to
 * regenerate.
 */
package com.melreria.decision_maker.views.qpcc;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.TextThumbSeekBar;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.qpcc.Criteria;
import com.melreria.lib.model.qpcc.DecisionCriteria;
import com.melreria.lib.model.qpcc.DecisionCriteriaResponse;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows the type of decision and lets the user define its decision criteria.
 *
 * @see BaseFragment
 */
public class DefineDecisionCriteriaFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        IUserDialog {

    /**
     * Conflict being edited, taken from the "conflict_data" argument. onChecked and
     * getDecisionData change it in place, and getDecisionData returns this same instance.
     */
    private ConflictVersion mConflictVersion;
    /**
     * mDefineDecisionCriteria wraps the criteria section and is shown only once a decision type
     * exists. llAddedDecisionCriteria holds one row per My Own criterion, and llPERMAHList holds
     * one row per PERMAH criterion.
     */
    private LinearLayout mDefineDecisionCriteria, btnAddCriteria, llMyOwnList, llPERMAHList, llAddedDecisionCriteria;
    private LinearLayout llRangeMyOwn, llRangePermah;
    /**
     * Resource id of the last checked decision-type radio button, assigned in onChecked.
     */
    private Integer decisionTypeSelectedId = null;
    private Context mContext;
    /**
     * Used by initConflict to refresh the editable and lock flags of the conflict; any exception
     * from that call is swallowed.
     */
    protected BaseDBHelper mBaseDBHelper;

    /**
     * Inputs to isDecisionEditable. initConflict overwrites isConflictEditable with the conflict's
     * own value after initViews has read it from the arguments.
     */
    protected boolean isConflictEditable, isLockedConflictEditable;
    /**
     * isUILevelEditMode mirrors the host activity's flag, either copied in onAttach or pushed
     * through updateIsUILevelEditMode. isViewerModeConflictEditable is the only editability rule
     * when the license is not full.
     */
    protected boolean isUILevelEditMode, isViewerModeConflictEditable = false;
    private RadioButton radioBtnTodOne, radioBtnTodTwo, radioBtnTodThree, radioBtnPermah, radioBtnMyOwn;
    private EditText edtOtherTypeOfDecision;
    private TextView txtTitleMyOwn, txtTitlePermah;
    /**
     * Change flags that getDecisionData checks to decide whether criteria-dependent rule data is
     * rebuilt. The first two are cleared at the end of initViews because restoring saved state
     * fires the same handlers that set them.
     */
    private boolean isDecisionTypeChange, isCriteriaChange, isSeekbarChange;

    private View mRootView;
    /**
     * Working copies of the criteria shown in each panel, created lazily on the first add. Only
     * the list matching the conflict's criteria type is saved by getDecisionData.
     */
    private ArrayList<HDMDecisionCriteria> mCriteriaListMyOwn, mCriteriaListPermah;
    private UserInputDialog mUserInputDialog;
    /**
     * Seed for the ids of user-added criteria. getCriteriaID pre-increments it, and
     * addCriteriaViewMyOwn raises it to the largest loaded My Own id. With no loaded id above
     * 1001, the first new criterion gets 1002.
     */
    private int defaultCriteriaId = 1001;
    /**
     * Criteria type as loaded. getDecisionData compares it with the current type, so switching to
     * the other source and back counts as no change.
     */
    private int previousCriteriaType;

    private ImageView imgHelpPermah;

    private ConflictResources mConflictResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_define_decision_criteria, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here because it needs mRootView and the arguments. The radio listeners it
        // attaches fill the criteria panels as soon as the saved state is applied.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so isUILevelEditMode is known before initViews
        // evaluates isDecisionEditable.
        super.onAttach(context);
        this.mContext = context;
        initEditVsViewMode();
    }

    private void initEditVsViewMode() {
        // Only this host activity supplies the UI edit-mode flag; under any other host the field
        // keeps its default of false.
        if (getActivity() instanceof DefineDecisionCriteriaActivity) {
            isUILevelEditMode = ((DefineDecisionCriteriaActivity) getActivity()).isUILevelEditMode;
        }
    }

    /**
     * Lets the host change edit mode later. The controls reflect the change only after
     * toggleUIOnEditVsViewMode is called.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * View type from the "VIEW_TYPE" argument; the value 3 makes initConflict skip the database
     * refresh.
     */
    private int mViewType = 0;

    /**
     * Empty hook that does nothing; the conflict reaches this fragment through its arguments.
     */
    public void getDataFromActivity(ConflictVersion conflictVersion) {

    }

    private void initViews() {
        // Requires arguments that carry "conflict_data", because the conflict is dereferenced
        // without a check further down.
        mConflictVersion = getArguments().getParcelable("conflict_data");
        isConflictEditable = getArguments().getBoolean("IS_CONFLICT_EDITABLE");
        mViewType = getArguments().getInt("VIEW_TYPE");
        // Must follow the argument reads, because it needs mConflictVersion and mViewType and
        // replaces the editable flag just read.
        initConflict();

        mDefineDecisionCriteria = mRootView.findViewById(R.id.ll_define_decision_criteria);
        llMyOwnList = mRootView.findViewById(R.id.ll_my_own_list);
        llPERMAHList = mRootView.findViewById(R.id.ll_permah_list);
        txtTitleMyOwn = mRootView.findViewById(R.id.txt_custom_tab_title_my_own);
        txtTitlePermah = mRootView.findViewById(R.id.txt_custom_tab_title_permah);

        // All list panels, range legends and titles start hidden. The radio handlers reveal the
        // ones that match the restored selection.
        llMyOwnList.setVisibility(View.GONE);
        llPERMAHList.setVisibility(View.GONE);
        txtTitleMyOwn.setVisibility(View.GONE);
        txtTitlePermah.setVisibility(View.GONE);

        btnAddCriteria = mRootView.findViewById(R.id.btn_add_criteria);
        llAddedDecisionCriteria = mRootView.findViewById(R.id.ll_added_decision_criteria);
        btnAddCriteria.setOnClickListener(this);

        TextView txtTypeOfDecision = mRootView.findViewById(R.id.txt_type_of_decision);
        edtOtherTypeOfDecision = mRootView.findViewById(R.id.edt_other_type_of_decision);
        TextView txtDefineCriteria = mRootView.findViewById(R.id.txt_define_decision_criteria);

        txtTypeOfDecision.setText(getString(R.string.what_type_of_decision_is_this));
        txtDefineCriteria.setText(getString(R.string.define_decision_criteria));

        // getInstance is called for its side effect of loading the static mConflictResources field
        // read on the next line.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        radioBtnTodOne = mRootView.findViewById(R.id.radio_btn_tod_one1);
        radioBtnTodTwo = mRootView.findViewById(R.id.radio_btn_tod_two);
        radioBtnTodThree = mRootView.findViewById(R.id.radio_btn_tod_three);

        llRangeMyOwn = mRootView.findViewById(R.id.ll_range_my_own);
        llRangePermah = mRootView.findViewById(R.id.ll_range_permah);

        llRangeMyOwn.setVisibility(View.GONE);
        llRangePermah.setVisibility(View.GONE);

        imgHelpPermah = mRootView.findViewById(R.id.parmah_help_img);
        imgHelpPermah.setOnClickListener(this);

        // Each label prefers the server-provided text and falls back to a bundled string resource
        // when that text is null or empty.
        if (mConflictResources.getDecisionCriteriaBusiness() != null && !TextUtils.isEmpty(mConflictResources.getDecisionCriteriaBusiness())) {
            radioBtnTodOne.setText(mConflictResources.getDecisionCriteriaBusiness());
        } else {
            radioBtnTodOne.setText(getString(R.string.decision_Criteria_Business));
        }

        if (mConflictResources.getDecisionCriteriaPersonal() != null && !TextUtils.isEmpty(mConflictResources.getDecisionCriteriaPersonal())) {
            radioBtnTodTwo.setText(mConflictResources.getDecisionCriteriaPersonal());
        } else {
            radioBtnTodTwo.setText(getString(R.string.decision_Criteria_Personal));
        }

        // The "other" and My Own labels pass the server text and a local default string to helper
        // methods instead of testing inline.
        radioBtnTodThree.setText(StringUtil.setDefString(((BaseActivity) mContext).getConflictResources().getDecisionCriteriaOther(), getString(R.string.decision_Criteria_Other)));

        radioBtnMyOwn = mRootView.findViewById(R.id.radio_btn_my_own);
        radioBtnPermah = mRootView.findViewById(R.id.radio_btn_permah);

        radioBtnMyOwn.setText(" " + StringUtil.setDefString(((BaseActivity) mContext).getConflictResources().getDecisionCriteriaMyOwn(), mContext.getString(R.string.decision_Criteria_My_Own)));

        if (mConflictResources.getDecisionCriteriaPERMAH() != null && !TextUtils.isEmpty(mConflictResources.getDecisionCriteriaPERMAH())) {
            radioBtnPermah.setText(" " + mConflictResources.getDecisionCriteriaPERMAH());
        } else {
            radioBtnPermah.setText(" " + TextUtil.getNonEmptyString(((BaseActivity) mContext).getConflictResources().getDecisionCriteriaPERMAH(), mContext.getString(R.string.decision_Criteria_PERMAH)));
        }

        edtOtherTypeOfDecision.setText("");
        edtOtherTypeOfDecision.setVisibility(View.GONE);

        // Listeners are attached before the saved state is applied below. Each setChecked(true)
        // there therefore runs onChecked and fills the panels exactly as a user tap would.
        radioBtnTodOne.setOnCheckedChangeListener(this);
        radioBtnTodTwo.setOnCheckedChangeListener(this);
        radioBtnTodThree.setOnCheckedChangeListener(this);

        radioBtnMyOwn.setChecked(false);
        radioBtnPermah.setChecked(false);


        radioBtnMyOwn.setOnCheckedChangeListener(this);
        radioBtnPermah.setOnCheckedChangeListener(this);

        LocalLog.d("CRITERIA_TYPE", mConflictVersion.getCriteriaType() + "");
        LocalLog.d("DECISION_TYPE", mConflictVersion.getDecisionType() + "");

        // Snapshot taken before any handler can change the criteria type.
        previousCriteriaType = mConflictVersion.getCriteriaType();

        // No decision type yet, so nothing is checked and the criteria section stays hidden until
        // the user picks a type.
        if (mConflictVersion.getDecisionType() == null) {

            radioBtnTodOne.setChecked(false);
            radioBtnTodTwo.setChecked(false);
            radioBtnTodThree.setChecked(false);
            mDefineDecisionCriteria.setVisibility(View.GONE);

            radioBtnMyOwn.setChecked(false);
            radioBtnPermah.setChecked(false);

        } else {
            mDefineDecisionCriteria.setVisibility(View.VISIBLE);
            LocalLog.d("DECISION_TYPE", mConflictVersion.getDecisionType() + "");

            // Decision type codes are 1 for business, 2 for personal and 0 for other. Business
            // hides every PERMAH control, so business decisions only offer My Own criteria.
            if (mConflictVersion.getDecisionType().intValue() == 1) {
                radioBtnTodOne.setChecked(true);
                radioBtnTodTwo.setChecked(false);
                radioBtnTodThree.setChecked(false);
                radioBtnPermah.setVisibility(View.GONE);
                imgHelpPermah.setVisibility(View.GONE);
                llPERMAHList.setVisibility(View.GONE);
                llRangePermah.setVisibility(View.GONE);
                txtTitlePermah.setVisibility(View.GONE);
            } else if (mConflictVersion.getDecisionType().intValue() == 2) {
                radioBtnTodOne.setChecked(false);
                radioBtnTodTwo.setChecked(true);
                radioBtnTodThree.setChecked(false);
            } else if (mConflictVersion.getDecisionType().intValue() == 0) {
                // The "other" text is filled in before the radio is checked, because the handler
                // copies the edit field's text into the conflict.
                edtOtherTypeOfDecision.setText(mConflictVersion.getDecisionTypeText() != null
                        ? mConflictVersion.getDecisionTypeText()
                        : "");
                radioBtnTodOne.setChecked(false);
                radioBtnTodTwo.setChecked(false);
                radioBtnTodThree.setChecked(true);
            }

            // Criteria type codes are 0 for My Own and 1 for PERMAH. Checking the matching radio
            // runs its handler, which shows the matching panel.
            if (mConflictVersion.getCriteriaType() == 0) {
                radioBtnMyOwn.setChecked(true);
                txtTitleMyOwn.setVisibility(View.VISIBLE);
                txtTitlePermah.setVisibility(View.GONE);
            } else if (mConflictVersion.getCriteriaType() == 1) {
                radioBtnPermah.setChecked(true);
                txtTitleMyOwn.setVisibility(View.GONE);
                txtTitlePermah.setVisibility(View.VISIBLE);

            }
        }

        // Reset because the checks made in code above went through onChecked and set both flags,
        // even though the user changed nothing.
        isCriteriaChange = false;
        isDecisionTypeChange = false;

        // Read-only conflicts get their top controls disabled. Rows created during the restore
        // already disabled themselves in addCriteriaViewMyOwn and addCriteriaViewPermah.
        if (!isDecisionEditable()) {
            radioBtnTodOne.setEnabled(false);
            radioBtnTodTwo.setEnabled(false);
            radioBtnTodThree.setEnabled(false);
            radioBtnMyOwn.setEnabled(false);
            radioBtnPermah.setEnabled(false);
            this.btnAddCriteria.setEnabled(false);
            edtOtherTypeOfDecision.setEnabled(false);
        }
    }

    /**
     * Reapplies isDecisionEditable to the top-level controls and to every My Own row, attaching or
     * removing listeners along with the enabled state. PERMAH rows are not revisited.
     */
    public void toggleUIOnEditVsViewMode() {
        if (isDecisionEditable()) {
            radioBtnTodOne.setEnabled(true);
            radioBtnTodTwo.setEnabled(true);
            radioBtnTodThree.setEnabled(true);
            radioBtnMyOwn.setEnabled(true);
            radioBtnPermah.setEnabled(true);
            this.btnAddCriteria.setEnabled(true);
            edtOtherTypeOfDecision.setEnabled(true);

        } else {
            radioBtnTodOne.setEnabled(false);
            radioBtnTodTwo.setEnabled(false);
            radioBtnTodThree.setEnabled(false);
            radioBtnMyOwn.setEnabled(false);
            radioBtnPermah.setEnabled(false);
            this.btnAddCriteria.setEnabled(false);
            edtOtherTypeOfDecision.setEnabled(false);
        }


        for (int i = 0; i < llAddedDecisionCriteria.getChildCount(); i++) {

            View mCriteriaView = llAddedDecisionCriteria.getChildAt(i);
            ImageView imgDeleteDecisionCriteria = mCriteriaView.findViewById(R.id.img_delete_decision_criteria);
            TextView txtCriteriaTitle = mCriteriaView.findViewById(R.id.txt_criteria_title);
            SeekBar seekBarWeightPriority = mCriteriaView.findViewById(R.id.seek_bar_range);


            // Removing the listener as well as disabling the view keeps taps from reaching onClick
            // or onStopTrackingTouch while the screen is read-only.
            imgDeleteDecisionCriteria.setOnClickListener(isDecisionEditable() ? this : null);
            imgDeleteDecisionCriteria.setEnabled(isDecisionEditable());
            seekBarWeightPriority.setEnabled(isDecisionEditable());
            seekBarWeightPriority.setOnSeekBarChangeListener(isDecisionEditable() ? this : null);

            this.btnAddCriteria.setEnabled(isDecisionEditable());
            this.btnAddCriteria.setOnClickListener(isDecisionEditable() ? this : null);

            // invalidate forces a redraw so the enabled-state change shows at once.
            imgDeleteDecisionCriteria.invalidate();
            seekBarWeightPriority.invalidate();
            this.btnAddCriteria.invalidate();
            mCriteriaView.invalidate();
            llAddedDecisionCriteria.invalidate();
        }
    }

    /**
     * Returns true without looking at its arguments, so this fragment never blocks navigation;
     * nextBtnOnClick behaves the same.
     */
    public boolean prevBtnOnClick(RelativeLayout frameLayoutMain, View mView) {
        return true;
    }

    public boolean nextBtnOnClick(View rootView, RelativeLayout frameLayoutMain) {

        return true;
    }

    /**
     * Copies the three editability flags from the conflict. Unless mViewType is 3, it also asks
     * the database helper to update the conflict's editable and lock state.
     */
    public void initConflict() {
        if (mConflictVersion != null) {
            isConflictEditable = mConflictVersion.isConflictEditable();
            isLockedConflictEditable = mConflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = mConflictVersion.isCanEditInViewerMode();
            if (!(mViewType == 3)) {
                try {
                    mBaseDBHelper.setEditableAndLockEditableConflict(mContext, mConflictVersion);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * With full access, the decision is editable only when the conflict is editable, not locked,
     * and the UI is in edit mode. Otherwise the viewer-mode permission alone decides. Example:
     * full access, editable true, locked false and edit mode false gives false.
     */
    public boolean isDecisionEditable() {
        boolean isEditable = false;
        if (LicenseUtils.isAccessRightFull()) {
            if (!isLockedConflictEditable && isConflictEditable && isUILevelEditMode) {
                isEditable = true;
            }
        } else {
            isEditable = isViewerModeConflictEditable;
        }
        return isEditable;
    }

    /**
     * Rebuilds both panels for the given decision type. A saved list goes to the panel matching
     * the conflict's criteria type and the other panel gets defaults; with no saved list, both
     * panels get defaults. A null type hides the whole section.
     */
    private void defineDecisionCriteria(Integer mDecisionType) {
        ArrayList<HDMDecisionCriteria> mListofCriteriaAndWeight = mConflictVersion.getListofCriteriaAndWeight();
        Integer mCriteriaType = mConflictVersion.getCriteriaType();

        // Type id 3 selects the PERMAH defaults, which serve all three decision types. They are
        // fetched on every call but stored only when a key is absent.
        ArrayList<HDMDecisionCriteria> mDummyCriteriaList = getHDMDecisionCriteriaList(3);

        if (mDecisionType != null) {

            mDefineDecisionCriteria.setVisibility(View.VISIBLE);

            // Both bundles carry the criteria type and the editable flag, but setCriteriaMyOwn and
            // setCriteriaPermah read only "CRITERIAS".
            Bundle mBundleMyOwn = new Bundle();
            mBundleMyOwn.putInt("CRITERIA_TYPE", mConflictVersion.getCriteriaType());
            mBundleMyOwn.putBoolean("IS_CONFLICT_EDITABLE", isConflictEditable);

            Bundle mBundlePermah = new Bundle();
            mBundlePermah.putInt("CRITERIA_TYPE", mConflictVersion.getCriteriaType());
            mBundlePermah.putBoolean("IS_CONFLICT_EDITABLE", isConflictEditable);

            // hashtable caches the default list for each panel and decision type. A panel
            // therefore gets back the same objects, with any weights already changed, when the
            // user switches types and returns. The three PERMAH keys receive one shared list
            // instance.
            if (!hashtable.containsKey("PERMAH_BUSSINESS")) {
                hashtable.put("PERMAH_BUSSINESS", mDummyCriteriaList);
            }
            if (!hashtable.containsKey("PERMAH_PERSONAL")) {
                hashtable.put("PERMAH_PERSONAL", mDummyCriteriaList);
            }
            if (!hashtable.containsKey("PERMAH_OTHER")) {
                hashtable.put("PERMAH_OTHER", mDummyCriteriaList);
            }
            if (!hashtable.containsKey("MY_OWN_BUSSINESS")) {
                hashtable.put("MY_OWN_BUSSINESS", getHDMDecisionCriteriaList(1));
            }
            if (!hashtable.containsKey("MY_OWN_PERSONAL")) {
                hashtable.put("MY_OWN_PERSONAL", getHDMDecisionCriteriaList(2));
            }
            // "Other" decisions start with an empty My Own list, so the user adds every criterion.
            if (!hashtable.containsKey("MY_OWN_OTHER")) {
                ArrayList<HDMDecisionCriteria> HDMDecisionCriteriaList = new ArrayList<>();

                hashtable.put("MY_OWN_OTHER", HDMDecisionCriteriaList);
            }

            // With no saved criteria, both panels are seeded from the defaults for the chosen
            // decision type. A decision type other than 0, 1 or 2 leaves "CRITERIAS" unset, so
            // both panels end up empty.
            if (mListofCriteriaAndWeight == null || mListofCriteriaAndWeight.size() == 0) { // For Dummy Data

                if (mDecisionType == 1) { // For Business Criteria Type

                    mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_BUSSINESS"));
                    mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_BUSSINESS"));
                } else if (mDecisionType == 2) { // For Personal Criteria Type

                    mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_PERSONAL"));
                    mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_PERSONAL"));
                } else if (mDecisionType == 0) { // For Other Criteria Type

                    mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_OTHER"));
                    mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_OTHER"));
                }

                setPERMAHFragment(mBundlePermah);
                setMyOwnData(mBundleMyOwn);

            } else { // If Present Data Present

                LocalLog.d("DECISION_CRITERIA_LIST_SIZE_IN", mListofCriteriaAndWeight.size() + "");

                // Saved criteria belong to the My Own panel here. The PERMAH panel still gets its
                // defaults so the user can switch sources.
                if (mCriteriaType.intValue() == 0) { // For My Own Data

                    mBundleMyOwn.putParcelableArrayList("CRITERIAS", mListofCriteriaAndWeight);
                    setMyOwnData(mBundleMyOwn);

                    if (mDecisionType == 1) { // For Business

                        mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_BUSSINESS"));
                    } else if (mDecisionType == 2) { // For Personal

                        mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_PERSONAL"));
                    } else if (mDecisionType == 0) { // For Other

                        mBundlePermah.putParcelableArrayList("CRITERIAS", hashtable.get("PERMAH_OTHER"));
                    }
                    setPERMAHFragment(mBundlePermah);

                } else { // For Permah

                    // Saved criteria belong to the PERMAH panel here, and My Own gets the defaults
                    // for the decision type.
                    mBundlePermah.putParcelableArrayList("CRITERIAS", mListofCriteriaAndWeight);
                    setPERMAHFragment(mBundlePermah);

                    if (mDecisionType == 1) {

                        mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_BUSSINESS"));
                    } else if (mDecisionType == 2) {

                        mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_PERSONAL"));
                    } else if (mDecisionType == 0) {

                        mBundleMyOwn.putParcelableArrayList("CRITERIAS", hashtable.get("MY_OWN_OTHER"));
                    }
                    setMyOwnData(mBundleMyOwn);
                }
            }

            // Re-checks the saved source. If that button is already checked no listener fires, so
            // the panel visibility set by earlier handlers stays as it is.
            if (mConflictVersion.getCriteriaType() == 0) {

                radioBtnMyOwn.setChecked(true);
            } else if (mConflictVersion.getCriteriaType() == 1) {

                radioBtnPermah.setChecked(true);
            }

        } else {
            mDefineDecisionCriteria.setVisibility(View.GONE);
        }
    }


    /**
     * Thin wrappers, so both panels reload through the public onDecisionTypeChange methods, which
     * clear old rows first.
     */
    private void setMyOwnData(Bundle mBundleMyOwn) {
        onDecisionTypeChangeMyOwn(mBundleMyOwn);
    }

    private void setPERMAHFragment(Bundle mBundlePermah) {
        onDecisionTypeChangePermah(mBundlePermah);
    }


    /**
     * Cache of default criteria lists, keyed by panel and decision type, that lasts as long as the
     * fragment instance.
     */
    private Hashtable<String, ArrayList<HDMDecisionCriteria>> hashtable = new Hashtable<>();

    /**
     * Returns new copies of the first cached criteria group whose type id equals mDecisionType,
     * copying id, name, weight and rating; no match gives an empty list. If nothing is cached, it
     * parses the English and Spanish asset files into Preferences and repeats the lookup. Read or
     * parse failures are logged and an empty list is returned.
     */
    private ArrayList<HDMDecisionCriteria> getHDMDecisionCriteriaList(Integer mDecisionType) {
        DecisionCriteria mDecisionCriteria;
        ArrayList<HDMDecisionCriteria> mCriteriaList = new ArrayList<>();

        if (Preferences.getQPCCDecisionCriteria() != null && Preferences.getQPCCDecisionCriteria().getData() != null && Preferences.getQPCCDecisionCriteria().getData().size() > 0) {

            for (int i = 0; i < Preferences.getQPCCDecisionCriteria().getData().size(); i++) {

                mDecisionCriteria = Preferences.getQPCCDecisionCriteria().getData().get(i);
                if (mDecisionCriteria.getDecisionCriteriaTypeId().equals(mDecisionType)) {
                    HDMDecisionCriteria mHDMDecisionCriteria;
                    for (Criteria mCriteria : mDecisionCriteria.getDecisionCriteria()) {

                        mHDMDecisionCriteria = new HDMDecisionCriteria();
                        mHDMDecisionCriteria.setId(mCriteria.getId());
                        mHDMDecisionCriteria.setName(mCriteria.getName());
                        mHDMDecisionCriteria.setWeight(mCriteria.getWeight());
                        mHDMDecisionCriteria.setRating(mCriteria.getRating());

                        mCriteriaList.add(mHDMDecisionCriteria);
                    }
                    // Stops at the first matching group, so any later group with the same type id
                    // is ignored.
                    break;
                }
            }
        } else {

            // Nothing cached yet: load the criteria from the bundled assets, then retry
            try {
                String json = FileUtils.readFromAssets(getActivity(), "decisioncriteria.json");
                Gson gson = new Gson();
                DecisionCriteriaResponse qpccDecisionCriteria = gson.fromJson(json, DecisionCriteriaResponse.class);
                // Both languages are cached, but only the default-language response is consulted
                // by the lookup here.
                Preferences.setQPCCDecisionCriteria(qpccDecisionCriteria);

                String jsonSpanish = FileUtils.readFromAssets(getActivity(), "decisioncriteria_es.json");
                Gson gsonSpanish = new Gson();
                DecisionCriteriaResponse qpccDecisionCriteriaSpanish = gsonSpanish.fromJson(jsonSpanish, DecisionCriteriaResponse.class);
                Preferences.setQPCCDecisionCriteriaSpanish(qpccDecisionCriteriaSpanish);

                // Repeats the lookup now that the cache has been filled.
                mCriteriaList = getHDMDecisionCriteriaList(mDecisionType);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
        return mCriteriaList;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedChanged) {
        // All five radio buttons share this listener, and onChecked dispatches on the view id.
        onChecked(compoundButton.getId(), checkedChanged);
    }

    /**
     * Decision-type branches act only on check events. They uncheck their siblings as a radio
     * group would, update the conflict and rebuild both panels. Criteria-source branches swap
     * icons, toggle panels and set the criteria type; uncheck events only swap the icon.
     */
    private void onChecked(int id, boolean isChecked) {
        switch (id) {
            case R.id.radio_btn_tod_one1: // Business

                if (isChecked) {
                    radioBtnPermah.setVisibility(View.GONE);
                    imgHelpPermah.setVisibility(View.GONE);
                    llPERMAHList.setVisibility(View.GONE);
                    llRangePermah.setVisibility(View.GONE);
                    txtTitlePermah.setVisibility(View.GONE);

                    // Listeners are detached while the siblings are unchecked, so those changes
                    // made in code do not re-enter onChecked; they are restored right after.
                    radioBtnTodTwo.setOnCheckedChangeListener(null);
                    radioBtnTodThree.setOnCheckedChangeListener(null);
                    radioBtnTodTwo.setChecked(false);
                    radioBtnTodThree.setChecked(false);
                    radioBtnTodTwo.setOnCheckedChangeListener(this);
                    radioBtnTodThree.setOnCheckedChangeListener(this);
                    edtOtherTypeOfDecision.setVisibility(View.GONE);
                    decisionTypeSelectedId = id;

                    // Changing to a different decision type discards the saved criteria, so
                    // defineDecisionCriteria loads defaults; re-checking the same type during a
                    // restore keeps them. Example: saved type 2 with a list, then the user taps
                    // business, giving a null list and type 1.
                    if (mConflictVersion.getDecisionType() != null && mConflictVersion.getDecisionType() != 1) {
                        mConflictVersion.setListofCriteriaAndWeight(null);
                    }
                    mConflictVersion.setDecisionType(1);
                    if (mConflictResources.getDecisionCriteriaBusiness() != null && !TextUtils.isEmpty(mConflictResources.getDecisionCriteriaBusiness())) {
                        mConflictVersion.setDecisionTypeText(mConflictResources.getDecisionCriteriaBusiness());
                    } else {
                        mConflictVersion.setDecisionTypeText(getString(R.string.decision_Criteria_Business));
                    }

                    // Called after setDecisionType because it reads the saved list and the
                    // criteria type from the conflict.
                    defineDecisionCriteria(mConflictVersion.getDecisionType());

                    isDecisionTypeChange = true;

                    // PERMAH is not offered for business, so a checked PERMAH source is switched
                    // to My Own. That check fires this listener's My Own branch, which unchecks
                    // PERMAH.
                    if (radioBtnPermah.isChecked()) {
                        radioBtnMyOwn.setChecked(true);
                        llMyOwnList.setVisibility(View.VISIBLE);
                        llRangeMyOwn.setVisibility(View.VISIBLE);
                        txtTitleMyOwn.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.radio_btn_tod_two: { // Personal

                if (isChecked) {
                    radioBtnPermah.setVisibility(View.VISIBLE);
                    imgHelpPermah.setVisibility(View.VISIBLE);

                    // The PERMAH panel reappears only if PERMAH is still the chosen source.
                    if (radioBtnPermah.isChecked()) {
                        llPERMAHList.setVisibility(View.VISIBLE);
                        llRangePermah.setVisibility(View.VISIBLE);
                        txtTitlePermah.setVisibility(View.VISIBLE);
                    }

                    radioBtnTodOne.setOnCheckedChangeListener(null);
                    radioBtnTodThree.setOnCheckedChangeListener(null);
                    radioBtnTodOne.setChecked(false);
                    radioBtnTodThree.setChecked(false);
                    radioBtnTodOne.setOnCheckedChangeListener(this);
                    radioBtnTodThree.setOnCheckedChangeListener(this);
                    edtOtherTypeOfDecision.setVisibility(View.GONE);
                    decisionTypeSelectedId = id;

                    if (mConflictVersion.getDecisionType() != null
                            && mConflictVersion.getDecisionType() != 2) {
                        mConflictVersion.setListofCriteriaAndWeight(null);
                    }
                    mConflictVersion.setDecisionType(2);
                    if (mConflictResources.getDecisionCriteriaPersonal() != null && !TextUtils.isEmpty(mConflictResources.getDecisionCriteriaPersonal())) {
                        mConflictVersion.setDecisionTypeText(mConflictResources.getDecisionCriteriaPersonal());
                    } else {
                        mConflictVersion.setDecisionTypeText(getString(R.string.decision_Criteria_Personal));
                    }

                    defineDecisionCriteria(mConflictVersion.getDecisionType());

                    isDecisionTypeChange = true;
                    // With PERMAH chosen, the My Own legend and title that setCriteriaMyOwn may
                    // have shown are hidden again.
                    if (radioBtnPermah.isChecked()) {
                        llMyOwnList.setVisibility(View.GONE);
                        llRangeMyOwn.setVisibility(View.GONE);
                        txtTitleMyOwn.setVisibility(View.GONE);
                    }
                }

                break;
            }
            case R.id.radio_btn_tod_three: // OTHER

                if (isChecked) {
                    radioBtnPermah.setVisibility(View.VISIBLE);
                    imgHelpPermah.setVisibility(View.VISIBLE);

                    if (radioBtnPermah.isChecked()) {
                        llPERMAHList.setVisibility(View.VISIBLE);
                        llRangePermah.setVisibility(View.VISIBLE);
                        txtTitlePermah.setVisibility(View.VISIBLE);
                    }
                    radioBtnTodTwo.setOnCheckedChangeListener(null);
                    radioBtnTodOne.setOnCheckedChangeListener(null);
                    radioBtnTodTwo.setChecked(false);
                    radioBtnTodOne.setChecked(false);
                    radioBtnTodTwo.setOnCheckedChangeListener(this);
                    radioBtnTodOne.setOnCheckedChangeListener(this);
                    // Only "other" shows the free-text field, and its current text becomes the
                    // decision type text.
                    edtOtherTypeOfDecision.setVisibility(View.VISIBLE);
                    decisionTypeSelectedId = id;

                    if (mConflictVersion.getDecisionType() != null && mConflictVersion.getDecisionType() != 0) {
                        mConflictVersion.setListofCriteriaAndWeight(null);
                    }
                    mConflictVersion.setDecisionType(0);
                    mConflictVersion.setDecisionTypeText(!TextUtils.isEmpty(edtOtherTypeOfDecision.getText().toString()) ? edtOtherTypeOfDecision.getText().toString() : "");

                    defineDecisionCriteria(mConflictVersion.getDecisionType());

                    isDecisionTypeChange = true;
                    if (radioBtnPermah.isChecked()) {
                        llMyOwnList.setVisibility(View.GONE);
                        llRangeMyOwn.setVisibility(View.GONE);
                        txtTitleMyOwn.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.radio_btn_my_own: { // Set Selected Image When Selected

                if (isChecked) {
                    // The selected and unselected icons are swapped by hand on both buttons to
                    // mark the active source.
                    radioBtnMyOwn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_own_selected, 0, 0, 0);
                    radioBtnPermah.setOnCheckedChangeListener(null);
                    radioBtnPermah.setChecked(false);
                    radioBtnPermah.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_permah, 0, 0, 0);
                    radioBtnPermah.setOnCheckedChangeListener(this);
                    llPERMAHList.setVisibility(View.GONE);
                    llRangePermah.setVisibility(View.GONE);
                    txtTitlePermah.setVisibility(View.GONE);
                    llMyOwnList.setVisibility(View.VISIBLE);
                    mConflictVersion.setCriteriaType(0);
                    isCriteriaChange = true;

                    // The add button hides once there are eight My Own criteria, the same limit
                    // applied in addCriteriaViewMyOwn and removeCriteriaMyOwn. The range legend
                    // and title show only when the list is not empty.
                    if ((mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() > 0)) {
                        if (mCriteriaListMyOwn.size() == 8) {
                            btnAddCriteria.setVisibility(View.GONE);
                        } else {
                            btnAddCriteria.setVisibility(View.VISIBLE);
                        }
                        llRangeMyOwn.setVisibility(View.VISIBLE);
                        txtTitleMyOwn.setVisibility(View.VISIBLE);
                    } else {
                        // The criteria type was set to 0 just above, so this branch shows the add
                        // button whenever the list is empty.
                        if (mConflictVersion.getCriteriaType() == 0) {
                            btnAddCriteria.setVisibility(View.VISIBLE);
                        } else if (mConflictVersion.getCriteriaType() == 1 || !isConflictEditable) {
                            btnAddCriteria.setVisibility(View.GONE);
                        }
                    }

                } else {
                    radioBtnMyOwn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_own, 0, 0, 0);
                }

                break;
            }

            case R.id.radio_btn_permah: { // Set Selected Image When Selected

                if (isChecked) {
                    radioBtnPermah.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_permah_selected, 0, 0, 0);
                    radioBtnMyOwn.setOnCheckedChangeListener(null);
                    radioBtnMyOwn.setChecked(false);
                    radioBtnMyOwn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_own, 0, 0, 0);
                    radioBtnMyOwn.setOnCheckedChangeListener(this);
                    llPERMAHList.setVisibility(View.VISIBLE);
                    llRangePermah.setVisibility(View.VISIBLE);
                    txtTitlePermah.setVisibility(View.VISIBLE);
                    llMyOwnList.setVisibility(View.GONE);
                    llRangeMyOwn.setVisibility(View.GONE);
                    txtTitleMyOwn.setVisibility(View.GONE);
                    // PERMAH criteria are fixed: setCriteriaPermah hides the add button, and only
                    // weights can change.
                    mConflictVersion.setCriteriaType(1);
                    isCriteriaChange = true;

                } else {
                    radioBtnPermah.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_permah, 0, 0, 0);
                }

                break;
            }

            default:
                break;
        }
    }


    /**
     * Loads a bundle's "CRITERIAS" into the My Own panel and tags each criterion as type 0, so
     * updateWeight searches the My Own list. An empty or missing list shows the add button only
     * when My Own is the active source.
     */
    private void setCriteriaMyOwn(Bundle mBundle) {
        ArrayList<HDMDecisionCriteria> mCriteriaList = mBundle.getParcelableArrayList("CRITERIAS");

        if (mCriteriaList != null && mCriteriaList.size() > 0) {

            if (mCriteriaList.size() == 8) {
                btnAddCriteria.setVisibility(View.GONE);
            } else {
                btnAddCriteria.setVisibility(View.VISIBLE);
            }
            for (HDMDecisionCriteria object : mCriteriaList) {
                object.setCriteriaType(0);
                addCriteriaMyOwnInit(object);
            }

            if (mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() > 0) {
                llRangeMyOwn.setVisibility(View.VISIBLE);
                txtTitleMyOwn.setVisibility(View.VISIBLE);
            } else {
                llRangeMyOwn.setVisibility(View.GONE);
                txtTitleMyOwn.setVisibility(View.GONE);
            }
        } else {

            if (mConflictVersion.getCriteriaType() == 0) {
                btnAddCriteria.setVisibility(View.VISIBLE);
                llRangeMyOwn.setVisibility(View.GONE);
                txtTitleMyOwn.setVisibility(View.GONE);
            } else if (mConflictVersion.getCriteriaType() == 1 || !isConflictEditable) {
                btnAddCriteria.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads PERMAH criteria and tags each as type 1, always hiding the add button. The button is
     * shared with My Own, so whichever panel defineDecisionCriteria loads last decides whether it
     * shows.
     */
    private void setCriteriaPermah(Bundle mBundle) {
        ArrayList<HDMDecisionCriteria> mCriteriaList = mBundle.getParcelableArrayList("CRITERIAS");
        btnAddCriteria.setVisibility(View.GONE);

        if (mCriteriaList != null && mCriteriaList.size() > 0) {

            for (int i = 0; i < mCriteriaList.size(); i++) {
                mCriteriaList.get(i).setCriteriaType(1);
                addCriteriaPermahInit(mCriteriaList.get(i));
            }
        }
    }

    /**
     * Adds the criterion to the list before building the row, so the eight-item check in
     * addCriteriaViewMyOwn sees the new count.
     */
    private void addCriteriaMyOwnInit(HDMDecisionCriteria mCriteria) {
        try {
            if (mCriteriaListMyOwn == null) {
                mCriteriaListMyOwn = new ArrayList<>();
            }
            mCriteriaListMyOwn.add(mCriteria);
            addCriteriaViewMyOwn(mCriteria);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    private void addCriteriaPermahInit(HDMDecisionCriteria mCriteria) {
        if (mCriteriaListPermah == null) {
            mCriteriaListPermah = new ArrayList<>();
        }
        mCriteriaListPermah.add(mCriteria);
        addCriteriaViewPermah(mCriteria);
    }

    /**
     * Same as addCriteriaMyOwnInit, but also shows the range legend and title. Used for criteria
     * the user types in.
     */
    private void addCriteriaMyOwn(HDMDecisionCriteria mCriteria) {
        if (mCriteriaListMyOwn == null) {
            mCriteriaListMyOwn = new ArrayList<>();
        }
        mCriteriaListMyOwn.add(mCriteria);
        addCriteriaViewMyOwn(mCriteria);

        if (mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() > 0) {
            llRangeMyOwn.setVisibility(View.VISIBLE);
            txtTitleMyOwn.setVisibility(View.VISIBLE);
        } else {
            llRangeMyOwn.setVisibility(View.GONE);
            txtTitleMyOwn.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first My Own criterion whose name equals the given one, then rebuilds every row
     * from the list. Setting i to the size ends the loop after the first match. Names typed by the
     * user are checked for duplicates by isCriteriaExist.
     */
    private void removeCriteriaMyOwn(HDMDecisionCriteria mCriteria) {
        int flag = -1;

        for (int i = 0; i < mCriteriaListMyOwn.size(); i++) {

            if (mCriteria.getName().equals(mCriteriaListMyOwn.get(i).getName())) {
                flag = i;
                i = mCriteriaListMyOwn.size();
            }
        }

        if (flag > -1 && flag < mCriteriaListMyOwn.size()) {
            mCriteriaListMyOwn.remove(flag);
            // Rows are rebuilt only when the container already has children.
            if (llAddedDecisionCriteria != null && llAddedDecisionCriteria.getChildCount() > 0) {
                llAddedDecisionCriteria.removeAllViews();
                llAddedDecisionCriteria.invalidate();

                for (int i = 0; i < mCriteriaListMyOwn.size(); i++) {
                    addCriteriaViewMyOwn(mCriteriaListMyOwn.get(i));
                }
                if (mCriteriaListMyOwn.size() > 0) {
                    llRangeMyOwn.setVisibility(View.VISIBLE);
                    txtTitleMyOwn.setVisibility(View.VISIBLE);
                } else {
                    llRangeMyOwn.setVisibility(View.GONE);
                    txtTitleMyOwn.setVisibility(View.GONE);
                }
            }
        }

        // Example: deleting one of eight criteria leaves seven, so the add button shows again.
        if (mCriteriaListMyOwn.size() > 0) {
            if (mCriteriaListMyOwn.size() == 8) {
                btnAddCriteria.setVisibility(View.GONE);
            } else {
                btnAddCriteria.setVisibility(View.VISIBLE);
            }
        } else {
            if (mConflictVersion.getCriteriaType() == 0) {
                btnAddCriteria.setVisibility(View.VISIBLE);
            } else if (mConflictVersion.getCriteriaType() == 1 || !isConflictEditable) {
                btnAddCriteria.setVisibility(View.GONE);
            }
        }
    }

    /**
     * New user criteria start at weight 3, which is seek bar progress 2, with My Own type 0.
     */
    private HDMDecisionCriteria createCriteria(String mCriteriaTitle) {
        HDMDecisionCriteria mDecisionCriteria = new HDMDecisionCriteria();
        mDecisionCriteria.setId(getCriteriaID());
        mDecisionCriteria.setName(mCriteriaTitle);
        mDecisionCriteria.setWeight(3);
        mDecisionCriteria.setCriteriaType(0);
        return mDecisionCriteria;
    }

    private int getCriteriaID() {
        return ++defaultCriteriaId;
    }

    /**
     * Builds one My Own row. Its delete icon, seek bar and root view all carry the criterion as a
     * tag, so the handlers reach the model object directly. Progress is the weight minus one:
     * weight 1 shows progress 0 and weight 3 shows progress 2. A weight of 0 becomes 1.
     */
    private void addCriteriaViewMyOwn(final HDMDecisionCriteria mCriteria) {

        View mCriteriaView = LayoutInflater.from(mContext).inflate(R.layout.row_decision_criteria_list, null);
        ImageView imgDeleteDecisionCriteria = mCriteriaView.findViewById(R.id.img_delete_decision_criteria);
        TextView txtCriteriaTitle = mCriteriaView.findViewById(R.id.txt_criteria_title);
        SeekBar seekBarWeightPriority = mCriteriaView.findViewById(R.id.seek_bar_range);

        imgDeleteDecisionCriteria.setOnClickListener(this);
        seekBarWeightPriority.setOnSeekBarChangeListener(this);
        txtCriteriaTitle.setText(mCriteria.getName());
        if (mCriteria.getWeight() == 0) {
            mCriteria.setWeight(1);
            seekBarWeightPriority.setProgress(0);
        }

        seekBarWeightPriority.setProgress(mCriteria.getWeight() - 1);

        imgDeleteDecisionCriteria.setTag(mCriteria);
        seekBarWeightPriority.setTag(mCriteria);
        mCriteriaView.setTag(mCriteria);

        llAddedDecisionCriteria.addView(mCriteriaView);
        llAddedDecisionCriteria.invalidate();
        // The list is filled before this runs, so adding the eighth row hides the add button.
        if (mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() == 8) {
            btnAddCriteria.setVisibility(View.GONE);
        }

        // Read-only rows get no listeners, and the shared add button is disabled as well.
        if (!isDecisionEditable()) {
            imgDeleteDecisionCriteria.setOnClickListener(null);
            imgDeleteDecisionCriteria.setEnabled(false);
            seekBarWeightPriority.setEnabled(false);
            seekBarWeightPriority.setOnSeekBarChangeListener(null);
            btnAddCriteria.setEnabled(false);
            btnAddCriteria.setOnClickListener(null);
        }

        // Keeps getCriteriaID above every loaded id: a loaded id of 1020 makes the next new id
        // 1021.
        if (mCriteria.getId() != null && mCriteria.getId().compareTo(defaultCriteriaId) > 0) {
            defaultCriteriaId = mCriteria.getId();
        }
    }

    /**
     * PERMAH rows use the same layout with setCriteriaRange(true) on the seek bar. A weight of 0
     * defaults to 3, which is progress 2. The delete icon is hidden, so PERMAH criteria cannot be
     * removed.
     */
    private void addCriteriaViewPermah(final HDMDecisionCriteria mCriteria) {

        View mCriteriaView = LayoutInflater.from(mContext).inflate(R.layout.row_decision_criteria_list, null);
        ImageView imgDeleteDecisionCriteria = mCriteriaView.findViewById(R.id.img_delete_decision_criteria);

        TextView txtCriteriaTitle = mCriteriaView.findViewById(R.id.txt_criteria_title);
        TextThumbSeekBar textThumbSeekBar = mCriteriaView.findViewById(R.id.seek_bar_range);
        textThumbSeekBar.setCriteriaRange(true);
        imgDeleteDecisionCriteria.setOnClickListener(this);
        textThumbSeekBar.setOnSeekBarChangeListener(this);
        txtCriteriaTitle.setText(mCriteria.getName());

        if (mCriteria.getWeight() == 0) {
            mCriteria.setWeight(3);
            textThumbSeekBar.setProgress(2);
        }

        textThumbSeekBar.setProgress(mCriteria.getWeight() - 1);

        imgDeleteDecisionCriteria.setTag(mCriteria);
        textThumbSeekBar.setTag(mCriteria);
        mCriteriaView.setTag(mCriteria);

        imgDeleteDecisionCriteria.setVisibility(View.GONE);
        llPERMAHList.addView(mCriteriaView);
        llPERMAHList.invalidate();

        btnAddCriteria.setVisibility(View.GONE);

        if (!isDecisionEditable()) {
            imgDeleteDecisionCriteria.setOnClickListener(null);
            imgDeleteDecisionCriteria.setEnabled(false);
            textThumbSeekBar.setEnabled(false);
            textThumbSeekBar.setOnSeekBarChangeListener(null);
            btnAddCriteria.setEnabled(false);
            btnAddCriteria.setOnClickListener(null);
        }
    }

    /**
     * Clears the old list and rows before loading the new bundle, so switching decision type
     * replaces the criteria instead of appending to them.
     */
    public void onDecisionTypeChangeMyOwn(Bundle mBundle) {
        if (mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() > 0) {
            mCriteriaListMyOwn.clear();
        }

        if (llAddedDecisionCriteria != null && llAddedDecisionCriteria.getChildCount() > 0) {
            llAddedDecisionCriteria.removeAllViews();
            llAddedDecisionCriteria.invalidate();
        }

        setCriteriaMyOwn(mBundle);
    }

    /**
     * Same clearing for the PERMAH list and rows before setCriteriaPermah loads the new bundle.
     */
    public void onDecisionTypeChangePermah(Bundle mBundle) {
        if (mCriteriaListPermah != null && mCriteriaListPermah.size() > 0) {
            mCriteriaListPermah.clear();
        }

        if (llPERMAHList != null && llPERMAHList.getChildCount() > 0) {
            llPERMAHList.removeAllViews();
            llPERMAHList.invalidate();
        }
        setCriteriaPermah(mBundle);
    }

    public void reloadFragment(boolean isShowEditView) {
    }

    /**
     * The weight is committed only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Converts progress back to a weight (progress 4 gives weight 5), writes it on the tagged
     * criterion and marks the data as changed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekbarChange = true;
        HDMDecisionCriteria mCriteria = (HDMDecisionCriteria) seekBar.getTag();
        mCriteria.setWeight(seekBar.getProgress() + 1);
        updateWeight(mCriteria);
    }

    /**
     * Finds the criterion by name in the list for its own type and copies the weight across. The
     * tag was set on the same object that was added to that list. Criteria of any other type are
     * ignored.
     */
    private void updateWeight(HDMDecisionCriteria mCriteria) {
        LocalLog.d("getCriteriaType", mCriteria.getCriteriaType() + "");
        if (mCriteria.getCriteriaType() == 0) {
            int flag = -1;

            for (int i = 0; i < mCriteriaListMyOwn.size(); i++) {

                if (mCriteria.getName().equals(mCriteriaListMyOwn.get(i).getName())) {
                    flag = i;
                    i = mCriteriaListMyOwn.size();
                }
            }

            if (flag > -1 && flag < mCriteriaListMyOwn.size()) {
                mCriteriaListMyOwn.get(flag).setWeight(mCriteria.getWeight());
            }
        } else if (mCriteria.getCriteriaType() == 1) {
            int flag = -1;

            for (int i = 0; i < mCriteriaListPermah.size(); i++) {
                if (mCriteria.getName().equals(mCriteriaListPermah.get(i).getName())) {
                    flag = i;
                    i = mCriteriaListPermah.size();
                }
            }

            if (flag > -1 && flag < mCriteriaListPermah.size()) {
                mCriteriaListPermah.get(flag).setWeight(mCriteria.getWeight());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Add opens the input dialog, and delete removes the tagged My Own criterion. The help
        // icon asks the host activity to explain PERMAH, but only when that host is
        // DefineDecisionCriteriaActivity.
        switch (view.getId()) {

            case R.id.btn_add_criteria:
                mUserInputDialog = getUserInputDialog(view.getId());
                if (mUserInputDialog != null) {
                    mUserInputDialog.showInputDialog();
                }
                break;

            case R.id.img_delete_decision_criteria:
                HDMDecisionCriteria myOwnCriteria = (HDMDecisionCriteria) view.getTag();
                removeCriteriaMyOwn(myOwnCriteria);
                // A deletion counts as a change, so getDecisionData rebuilds the rule data.
                isSeekbarChange = true;
                break;

            case R.id.parmah_help_img:
                if (mContext instanceof DefineDecisionCriteriaActivity) {
                    ((DefineDecisionCriteriaActivity) mContext).showHarmonyAssistantForQPCCPermahInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback from UserInputDialog. The request code is the add button's id, which was passed
     * when the dialog was built.
     */
    @Override
    public void getUserInput(String userInput, int requestCode) {
        switch (requestCode) {
            case R.id.btn_add_criteria:
                // The name match is exact and case-sensitive, so "Cost" and "cost" both pass. An
                // accepted name counts as a change through isSeekbarChange.
                if (isCriteriaExist(userInput)) {
                    ToastUtils.showShortToast(mContext, getString(R.string.criteria_already_exist));
                } else {
                    isSeekbarChange = true;
                    addCriteriaMyOwn(createCriteria(userInput));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans every My Own criterion without stopping early; a null or empty list means no match.
     */
    private boolean isCriteriaExist(String mUserInput) {
        boolean isCriteriaExist = false;
        if (mCriteriaListMyOwn != null && mCriteriaListMyOwn.size() > 0) {
            for (HDMDecisionCriteria HDMDecisionCriteria : mCriteriaListMyOwn) {
                if (HDMDecisionCriteria.getName().equals(mUserInput)) {
                    isCriteriaExist = true;
                }
            }
        }
        return isCriteriaExist;
    }

    @Override
    public void userDialogCancel(int requestCode) {

    }

    /**
     * Built once and reused, so the request code from the first call is kept for later calls.
     */
    private UserInputDialog getUserInputDialog(int requestCode) {
        if (mUserInputDialog == null) {
            mUserInputDialog = new UserInputDialog(mContext, "",
                    mContext.getString(R.string.please_enter_decision_criteria), this, requestCode);
        }
        return mUserInputDialog;
    }

    /**
     * Commits the screen state to the conflict, but only when editable. The active panel's list
     * becomes the saved list. Any change flag triggers a full rebuild of type-1 rules; otherwise
     * only goal and threat text are regenerated. Exceptions are logged, and the conflict is
     * returned as far as it was updated.
     */
    public ConflictVersion getDecisionData() {

        try {
            if (isDecisionEditable()) {
                if (mConflictVersion.getCriteriaType() == 0) {
                    mConflictVersion.setListofCriteriaAndWeight(mCriteriaListMyOwn);
                } else if (mConflictVersion.getCriteriaType() == 1) {
                    mConflictVersion.setListofCriteriaAndWeight(mCriteriaListPermah);
                }

                // Only "other" takes its text from the edit field, and a null type clears the
                // text. Other types keep the label set in onChecked.
                if (mConflictVersion.getDecisionType() != null && mConflictVersion.getDecisionType() == 0) {
                    mConflictVersion.setDecisionTypeText(!TextUtils.isEmpty(edtOtherTypeOfDecision.getText().toString()) ? edtOtherTypeOfDecision.getText().toString() : "");
                } else if (mConflictVersion.getDecisionType() == null) {
                    mConflictVersion.setDecisionTypeText(null);
                }

                // A source toggle counts only if it ends on a different source than the one
                // loaded, so My Own to PERMAH and back counts as no change.
                if (isDecisionTypeChange || (isCriteriaChange && previousCriteriaType != mConflictVersion.getCriteriaType()) || isSeekbarChange) {

                    for (int j = 0; j < mConflictVersion.getRules().size(); j++) {

                        if (mConflictVersion.getRules().get(j).getType() == 1) {

                            if (mConflictVersion.getListofCriteriaAndWeight() != null && mConflictVersion.getListofCriteriaAndWeight().size() > 0
                                    && mConflictVersion.getRules().get(j).getGoal() != null) {

                                // Joins criterion names into a sentence after the achieve label.
                                // Names A, B, C give "A, B", the and label, then "C". Names A, B
                                // give "A", the and label, then "B". A single name stands alone.
                                String mAchievePrefix = getString(R.string.achieve) + " ";

                                for (int k = 0; k < mConflictVersion.getListofCriteriaAndWeight().size(); k++) {
                                    mAchievePrefix = mAchievePrefix + mConflictVersion.getListofCriteriaAndWeight().get(k).getName();

                                    if (k != mConflictVersion.getListofCriteriaAndWeight().size() - 1) {

                                        if (mConflictVersion.getListofCriteriaAndWeight().size() >= 2 && k == mConflictVersion.getListofCriteriaAndWeight().size() - 2) {

                                            mAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                                        } else {
                                            mAchievePrefix = mAchievePrefix + ", ";
                                        }
                                    } else {
                                        if (mConflictVersion.getListofCriteriaAndWeight().size() == 2 && k == 0)
                                            mAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                                    }
                                }
                                // Replaces the goal text with the generated sentence.
                                mConflictVersion.getRules().get(j).getGoal().setValue(mAchievePrefix);
                            }

                            if (mConflictVersion.getListofCriteriaAndWeight() != null && mConflictVersion.getListofCriteriaAndWeight().size() > 0
                                    && mConflictVersion.getRules().get(j).getThreat() != null) {

                                // Same joining for the threat text, after the not-achieve label.
                                String mNotAchievePrefix = getString(R.string.not_achieve) + " ";

                                for (int k = 0; k < mConflictVersion.getListofCriteriaAndWeight().size(); k++) {
                                    mNotAchievePrefix += mConflictVersion.getListofCriteriaAndWeight().get(k).getName();

                                    if (k != mConflictVersion.getListofCriteriaAndWeight().size() - 1) {

                                        if (mConflictVersion.getListofCriteriaAndWeight().size() >= 2 && k == mConflictVersion.getListofCriteriaAndWeight().size() - 2) {

                                            mNotAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                                        } else {
                                            mNotAchievePrefix += ", ";
                                        }
                                    } else {
                                        if (mConflictVersion.getListofCriteriaAndWeight().size() == 2 && k == 0)
                                            mNotAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                                    }
                                }
                                mConflictVersion.getRules().get(j).getThreat().setValue(mNotAchievePrefix);
                            }

                            // The first two ways of each type-1 rule get the new criteria list for
                            // their strategy and risk. Their tactic total, pros and cons are reset
                            // to 0, so tactic scoring starts over against the new criteria.
                            if (mConflictVersion.getRules().get(j).getWays() != null && mConflictVersion.getRules().get(j).getWays().size() > 0) {

                                if (mConflictVersion.getRules().get(j).getWays().get(0) != null) {

                                    if (mConflictVersion.getRules().get(j).getWays().get(0).getStrategy() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(0).getStrategy().setListOfCriteria(mConflictVersion.getListofCriteriaAndWeight());
                                    }

                                    if (mConflictVersion.getRules().get(j).getWays().get(0).getRisk() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(0).getRisk().setListOfCriteria(mConflictVersion.getListofCriteriaAndWeight());
                                    }

                                    if (mConflictVersion.getRules().get(j).getWays().get(0).getTactic() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(0).getTactic().setTotal(0);
                                        mConflictVersion.getRules().get(j).getWays().get(0).getTactic().setPros(0);
                                        mConflictVersion.getRules().get(j).getWays().get(0).getTactic().setCons(0);


                                    }
                                }

                                if (mConflictVersion.getRules().get(j).getWays().get(1) != null) {

                                    if (mConflictVersion.getRules().get(j).getWays().get(1).getStrategy() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(1).getStrategy().setListOfCriteria(mConflictVersion.getListofCriteriaAndWeight());
                                    }

                                    if (mConflictVersion.getRules().get(j).getWays().get(1).getRisk() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(1).getRisk().setListOfCriteria(mConflictVersion.getListofCriteriaAndWeight());
                                    }

                                    if (mConflictVersion.getRules().get(j).getWays().get(1).getTactic() != null) {

                                        mConflictVersion.getRules().get(j).getWays().get(1).getTactic().setTotal(0);
                                        mConflictVersion.getRules().get(j).getWays().get(1).getTactic().setPros(0);
                                        mConflictVersion.getRules().get(j).getWays().get(1).getTactic().setCons(0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without changes, the goal and threat text are still regenerated from the
                    // current names and labels, and the ways keep their data.
                    setGoalAndThread();
                }
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
        return mConflictVersion;
    }

    /**
     * Regenerates the goal and threat text of type-1 rules from the saved criteria list, joining
     * names as getDecisionData does. Rules with no criteria, or without a goal or threat, are left
     * unchanged.
     */
    private void setGoalAndThread() {
        for (int j = 0; j < mConflictVersion.getRules().size(); j++) {

            if (mConflictVersion.getRules().get(j).getType() == 1) {

                if (mConflictVersion.getListofCriteriaAndWeight() != null && mConflictVersion.getListofCriteriaAndWeight().size() > 0
                        && mConflictVersion.getRules().get(j).getGoal() != null) {

                    String mAchievePrefix = getString(R.string.achieve) + " ";

                    for (int k = 0; k < mConflictVersion.getListofCriteriaAndWeight().size(); k++) {
                        mAchievePrefix = mAchievePrefix + mConflictVersion.getListofCriteriaAndWeight().get(k).getName();

                        if (k != mConflictVersion.getListofCriteriaAndWeight().size() - 1) {

                            if (mConflictVersion.getListofCriteriaAndWeight().size() >= 2 && k == mConflictVersion.getListofCriteriaAndWeight().size() - 2) {

                                mAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                            } else {
                                mAchievePrefix = mAchievePrefix + ", ";
                            }
                        } else {
                            if (mConflictVersion.getListofCriteriaAndWeight().size() == 2 && k == 0)
                                mAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                        }
                    }
                    mConflictVersion.getRules().get(j).getGoal().setValue(mAchievePrefix);
                }

                if (mConflictVersion.getListofCriteriaAndWeight() != null && mConflictVersion.getListofCriteriaAndWeight().size() > 0
                        && mConflictVersion.getRules().get(j).getThreat() != null) {

                    String mNotAchievePrefix = getString(R.string.not_achieve) + " ";

                    for (int k = 0; k < mConflictVersion.getListofCriteriaAndWeight().size(); k++) {
                        mNotAchievePrefix += mConflictVersion.getListofCriteriaAndWeight().get(k).getName();

                        if (k != mConflictVersion.getListofCriteriaAndWeight().size() - 1) {

                            if (mConflictVersion.getListofCriteriaAndWeight().size() >= 2 && k == mConflictVersion.getListofCriteriaAndWeight().size() - 2) {

                                mNotAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                            } else {
                                mNotAchievePrefix += ", ";
                            }
                        } else {
                            if (mConflictVersion.getListofCriteriaAndWeight().size() == 2 && k == 0)
                                mNotAchievePrefix += " " + getString(R.string.and_with_space_label) + " ";
                        }
                    }
                    mConflictVersion.getRules().get(j).getThreat().setValue(mNotAchievePrefix);
                }
            }
        }
    }

}
