/*
 * Lets the user write the free-text answers of one step 3 resolution method, chosen by optionId,
 * for the rule picked by conflict_type. onCreate reads the conflict from the launching intent and
 * builds a header list whose shape depends on the option. It hands the headers and the rule to
 * SimpleResolutionAdapter, shown in a fully expanded ExpandableListView. A tap on an entry comes
 * back through onClickSimpleResolution, which opens DataEntryActivity with the current text.
 * handleDataEntryResult writes the answer into the same rule's method and refreshes the adapter;
 * the edited conflict leaves this screen only through Done.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.step3.adapter.ISimpleResolutionAdapterCallBack;
import com.melreria.decision_maker.views.step3.adapter.SimpleResolutionAdapter;
import com.melreria.decision_maker.views.step3.beans.SimpleResolutionOption1n2DataInfo;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple resolution of one step 3 option (optionId 0 to 3). Options 1 and 2 answer the two
 * questions on the way's tactic (the how-to of Data entries 0 and 1), option 3 names the two
 * conditions, option 4 answers one how-to. Done returns the conflict under conflict_data.
 */
public class SimpleResolutionActivity extends BaseActivity implements ISimpleResolutionAdapterCallBack, View.OnClickListener {

    /**
     * Edited in place by handleDataEntryResult; Done returns this same object, so that is the only
     * way edits reach the caller.
     */
    private ConflictVersion mConflictVersion;
    private ConflictResources conflictResources;
    /**
     * mOptionType is the optionId extra (0 to 3) and indexes both the method list and the header
     * layout; mConflictType indexes the rule list.
     */
    private int mOptionType, mConflictType, mViewType;
    private boolean isUILevelEditMode;
    private SimpleResolutionAdapter mAdapter;
    /**
     * Headers in adapter order; for options 0 and 1, position 0 is the read-only tactic header, so
     * editable positions start at 1.
     */
    private List<SimpleResolutionOption1n2DataInfo> mHeaderList;

    /**
     * Created as a field initializer so the launcher is registered before the activity starts, as
     * the Activity Result API requires; results without data or extras are dropped in
     * handleDataEntryResult.
     */
    private final ActivityResultLauncher<Intent> dataEntryResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleDataEntryResult(result.getData()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_resolution);
        Bundle extras = getIntent().getExtras();
        // The caller must supply extras holding conflict_data; the other keys fall back to option
        // 0, conflict type 1, view type 0 and edit mode on.
        mConflictVersion = extras.getParcelable("conflict_data");
        mOptionType = extras.getInt("optionId", 0);
        mConflictType = extras.getInt("conflict_type", 1);
        mViewType = extras.getInt("VIEW_TYPE", 0);
        isUILevelEditMode = extras.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // getInstance runs first so that the static mConflictResources is read only after it, and
        // buildHeaders uses that value.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        setSupportActionBar((Toolbar) findViewById(R.id.generic_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = findViewById(R.id.gen_toolbar_title);
        toolbarTitle.setText(extras.getString("dataEntryToolbarTitle"));
        toolbarAnimateText(toolbarTitle);
        TextView txtDone = findViewById(R.id.tv_done_toolbar);
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setText(getString(R.string.done_label));
        txtDone.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_add_option_toolbar)).setVisibility(View.GONE);

        // Headers are built before the adapter, which also receives the rule for the current
        // conflict type and mOptionType.
        mHeaderList = buildHeaders();
        mAdapter = new SimpleResolutionAdapter(mHeaderList, getRule(), mOptionType, this, this);
        ExpandableListView listView = findViewById(R.id.simple_resolution_list);
        listView.setAdapter(mAdapter);
        // Every group is expanded at start so all answer rows show without tapping their headers.
        for (int i = 0; i < mHeaderList.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * conflict_type is used directly as a list index, so with the default of 1 the conflict must
     * hold at least two rules.
     */
    private Rule getRule() {
        return mConflictVersion.getRules().get(mConflictType);
    }

    /**
     * Gives three headers for options 0 and 1, two for option 2, and one for 3 or any other value.
     * For option 0 with conflict type 1, the read-only first header shows the Rule2 Tactic1
     * default title; any other type shows the Rule1 one.
     */
    private List<SimpleResolutionOption1n2DataInfo> buildHeaders() {
        List<SimpleResolutionOption1n2DataInfo> headers = new ArrayList<>();
        if (mOptionType == 0) {
            headers.add(header(conflictResources.getNodeGroupTactic1(), "blueTheme",
                    mConflictType == 1 ? conflictResources.getDefaultNodeTitleRule2Tactic1() : conflictResources.getDefaultNodeTitleRule1Tactic1(), false));
            headers.add(header(conflictResources.getSimpleResolutionMethod1Question1(), "greenTheme", getString(R.string.step_3_o_1_simple_res_option_1_hint), true));
            headers.add(header(conflictResources.getSimpleResolutionMethod1Question2(), "redTheme", getString(R.string.step_3_o_1_simple_res_option_2_hint), true));
        } else if (mOptionType == 1) {
            headers.add(header(conflictResources.getNodeGroupTactic2(), "blueTheme",
                    mConflictType == 1 ? conflictResources.getDefaultNodeTitleRule2Tactic2() : conflictResources.getDefaultNodeTitleRule1Tactic2(), false));
            headers.add(header(conflictResources.getSimpleResolutionMethod2Question1(), "greenTheme", getString(R.string.step_3_o_2_simple_res_option_1_hint), true));
            headers.add(header(conflictResources.getSimpleResolutionMethod2Question2(), "redTheme", getString(R.string.step_3_o_2_simple_res_option_2_hint), true));
        } else if (mOptionType == 2) {
            headers.add(header(conflictResources.getSimpleResolutionMethod3Tactic1Title(), "greenTheme", getString(R.string.step_3_o_3_simple_res_option_1_hint), true));
            headers.add(header(conflictResources.getSimpleResolutionMethod3Tactic2Title(), "redTheme", getString(R.string.step_3_o_3_simple_res_option_2_hint), true));
        } else {
            headers.add(header(conflictResources.getSimpleResolutionMethod4Tactic1SubTitle(), "blueTheme", getString(R.string.step_3_o_4_simple_res_option_1_hint), true));
        }
        return headers;
    }

    private SimpleResolutionOption1n2DataInfo header(String title, String colorTheme, String hint, boolean isEditable) {
        SimpleResolutionOption1n2DataInfo info = new SimpleResolutionOption1n2DataInfo();
        info.setTitle(title);
        info.setColorTheme(colorTheme);
        info.setHint(hint);
        info.setEditable(isEditable);
        return info;
    }

    /**
     * index is a Data entry for options 1, 2 and 4, and a condition for option 3.
     */
    @Override
    public void onClickSimpleResolution(int index, String resolution) {
        // The method is read from the live rule on each click, so the entry screen opens with the
        // latest saved text.
        Method method = getRule().getResolution().getMethods().get(mOptionType);
        // Maps an entry index to its header: for options 0 and 1 the tactic header sits at 0, so
        // entry 0 uses header 1 and entry 1 uses header 2; options 2 and 3 have no offset.
        int group = mOptionType < 2 ? index + 1 : index;
        String value;
        if (mOptionType == 2) {
            // Conditions may be null or shorter than index, for example index 1 with one stored
            // condition; in that case the entry starts empty.
            value = method.getConditions() != null && method.getConditions().size() > index ? method.getConditions().get(index) : "";
        } else {
            // For options 0, 1 and 3 the data item at index and its how-to must already exist.
            value = method.getData().get(index).getHowTo().getValue();
        }
        SimpleResolutionOption1n2DataInfo info = mHeaderList.get(group);
        Intent intent = new Intent(this, DataEntryActivity.class);
        intent.putExtra("isResolution", true);
        intent.putExtra("needToAnimatePrevious", true);
        intent.putExtra("IS_CONFLICT_EDITABLE", mConflictVersion.isConflictEditable());
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", mConflictVersion.isLockConflictEditable());
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", mConflictVersion.isCanEditInViewerMode());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("dataEntryToolbarTitle", getIntent().getStringExtra("dataEntryToolbarTitle"));
        intent.putExtra("dataEntryColorTheme", info.getColorTheme());
        intent.putExtra("dataEntryCategoryTitle", info.getTitle());
        intent.putExtra("dataEntryHintText", info.getHint());
        intent.putExtra("dataEntryValue", value == null ? "" : value);
        // The index makes a round trip: handleDataEntryResult reads it back from the result to
        // know which value to overwrite.
        intent.putExtra("viewIdDataEntry", index);
        dataEntryResultIntent.launch(intent);
        animateNext();
    }

    private void handleDataEntryResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        // getInt gives 0 when the key is absent, so such a result overwrites entry 0.
        int index = data.getExtras().getInt("viewIdDataEntry");
        String text = data.getExtras().getString("editTextDataEntry");
        Method method = getRule().getResolution().getMethods().get(mOptionType);
        if (mOptionType == 2) {
            if (method.getConditions() == null) {
                method.setConditions(new ArrayList<>());
            }
            // Pads the list with empty strings up to index. With an empty list and index 1, two
            // entries are added and slot 1 is then replaced, leaving slot 0 empty.
            while (method.getConditions().size() <= index) {
                method.getConditions().add("");
            }
            method.getConditions().set(index, text);
        } else {
            method.getData().get(index).getHowTo().setValue(text);
        }
        // The rule is handed to the adapter again before notifyDataSetChanged so the list shows
        // the updated value.
        mAdapter.setRule(getRule());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done_toolbar) {
            Intent intent = new Intent();
            // Returns the whole conflict, with every edit made here, under RESULT_OK.
            intent.putExtra("conflict_data", mConflictVersion);
            setResult(RESULT_OK, intent);
            finish();
            animatePrevious();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller gets RESULT_CANCELED and no conflict back.
        finish();
        animatePrevious();
    }
}
