/*
 * Lists the decision criteria passed in through the fragment arguments as rows inside a vertical
 * container, and lets the user add more through a text-input dialog. Arguments are read once the
 * view exists. setCriteria then decides whether the add button shows and inflates one row per
 * criterion. Criteria added through the dialog go into mCriteriaList and get a row, while criteria
 * loaded from a bundle are also indexed by name in mDecisionCriteriaList. onDecisionTypeChange
 * wipes both collections and all rows, then rebuilds from a new bundle, and the dialog returns its
 * text through getUserInput with the button id as request code.
 */
package com.melreria.decision_maker.views.qpcc;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;
import java.util.Hashtable;

public class DecisionCriteriaFragment extends BaseFragment implements View.OnClickListener, IUserDialog {

    /**
     * Captured in onAttach; the row inflater and the dialog both need it, so they only work once
     * the fragment is attached.
     */
    private Context mContext;
    private View mRootView;

    /**
     * Name-keyed index of the criteria loaded from arguments or a later bundle. A repeated name
     * replaces the earlier entry, and Hashtable rejects a null name with a NullPointerException.
     */
    private Hashtable<String, HDMDecisionCriteria> mDecisionCriteriaList = new Hashtable<>();

    private Button btnAddCriteria;
    private LinearLayout llAddedDecisionCriteria;

    private ArrayList<HDMDecisionCriteria> mCriteriaList;

    private boolean isEditable;
    /**
     * 0 keeps the add button shown and 1 hides it; any other value leaves the button to the
     * editable flag.
     */
    private int mCriteriaType = 0;

    private UserInputDialog mUserInputDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mRootView because initViews looks up its children there.
        return mRootView = inflater.inflate(R.layout.fragment_decision_criteria_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        btnAddCriteria = mRootView.findViewById(R.id.btn_add_criteria);
        llAddedDecisionCriteria = mRootView.findViewById(R.id.ll_added_decision_criteria);

        btnAddCriteria.setOnClickListener(this);

        isEditable = getArguments().getBoolean("IS_CONFLICT_EDITABLE");
        mCriteriaType = getArguments().getInt("CRITERIA_TYPE");
        // The list from the arguments becomes the fragment's working list, so criteria added later
        // are appended to it.
        mCriteriaList = getArguments().getParcelableArrayList("CRITERIAS");

        // Logging the size dereferences the list, so the CRITERIAS argument must be present at
        // this point.
        LocalLog.d("CRITERIA_LIST_SIZE", mCriteriaList.size() + "");

        setCriteria();
    }

    private void setCriteria() {
        // Type 0 shows the button even when not editable, because this branch is tested first. For
        // example, type 1 and editable gives hidden, type 2 with isEditable false gives hidden,
        // and type 2 and editable leaves the visibility as it was.
        if (mCriteriaType == 0) {
            btnAddCriteria.setVisibility(View.VISIBLE);
        } else if (mCriteriaType == 1 || !isEditable) {
            btnAddCriteria.setVisibility(View.GONE);
        }

        if (mCriteriaList != null && mCriteriaList.size() > 0) {
            for (int i = 0; i < mCriteriaList.size(); i++) {
                addCriteriaInit(mCriteriaList.get(i));
            }
        }

    }

    private void addCriteriaInit(HDMDecisionCriteria criteria) {

        mDecisionCriteriaList.put(criteria.getName(), criteria);

        addCriteriaView(criteria);
    }

    private void addCriteria(HDMDecisionCriteria criteria) {
        if (mCriteriaList == null)
            mCriteriaList = new ArrayList<>();

        // New criteria only join the list here; the name index is filled only from loaded data.
        mCriteriaList.add(criteria);

        addCriteriaView(criteria);
    }

    private HDMDecisionCriteria createCriteria(String criteriaName) {

        HDMDecisionCriteria decisionCriteria = new HDMDecisionCriteria();

        decisionCriteria.setName(criteriaName);
        decisionCriteria.setWeight(0);

        return decisionCriteria;
    }

    private void addCriteriaView(HDMDecisionCriteria criteria) {

        // The row is inflated with a null parent, so it gets its layout params from the container
        // on addView. The criterion is stored as the row's tag so the row can be mapped back to
        // its data.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.row_decision_criteria_list, null);

        rootView.setTag(criteria);

        llAddedDecisionCriteria.addView(rootView);

        llAddedDecisionCriteria.invalidate();

    }

    /**
     * Clears the list, then the index, then the rows before reading the new bundle, so no old row
     * survives a type switch. The new list is then rendered by setCriteria exactly as on first
     * load.
     */
    public void onDecisionTypeChange(Bundle bundle) {
        if (mCriteriaList != null && mCriteriaList.size() > 0)
            mCriteriaList.clear();

        if (mDecisionCriteriaList != null && mDecisionCriteriaList.size() > 0)
            mDecisionCriteriaList.clear();

        if (llAddedDecisionCriteria != null && llAddedDecisionCriteria.getChildCount() > 0) {
            llAddedDecisionCriteria.removeAllViews();
            llAddedDecisionCriteria.invalidate();
        }

        mCriteriaType = bundle.getInt("CRITERIA_TYPE");
        isEditable = bundle.getBoolean("IS_CONFLICT_EDITABLE");
        mCriteriaList = bundle.getParcelableArrayList("CRITERIAS");

        setCriteria();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_criteria) {
            // The dialog is built once and reused. Its request code is the button id, which
            // getUserInput checks to route the answer.
            UserInputDialog userDialog = getUserInputDialog(v.getId());

            this.mUserInputDialog = userDialog;

            if (mUserInputDialog != null)
                mUserInputDialog.showInputDialog();
        }
    }

    @Override
    public void userDialogCancel(int request) {

    }

    @Override
    public void getUserInput(String userInput, int request) {
        // Whatever text the dialog returns, including an empty string, becomes a new criterion
        // with weight 0.
        if (request == R.id.btn_add_criteria) {
            addCriteria(createCriteria(userInput));
        }
    }

    private UserInputDialog getUserInputDialog(int request) {

        // Created only on first use, so the request code from the first call stays with the dialog
        // for later clicks.
        if (mUserInputDialog == null) {

            String title = "";
            String description = mContext.getString(R.string.please_enter_decision_criteria);
            mUserInputDialog = new UserInputDialog(mContext, title, description, this, request);

        }

        return mUserInputDialog;
    }
}
