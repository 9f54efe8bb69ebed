/*
 * Shows the "yes but" insufficiency reservations as an expandable list, where each header string
 * keys a one-item child list in a map and the header list fixes their order. Three groups are
 * built from string resources at startup. The toolbar add button opens
 * StakeholderReservationInputActivity, and a RESULT_OK reply appends one more group from three
 * string extras. The adapter calls deleteItem to remove a group. onGroupExpand keeps at most one
 * group open.
 */
package com.melreria.decision_maker.views.step4.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.step4.adapter.StakeholderReservationExpListAdapter;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StakeholderReservationActivity extends BaseActivity implements View.OnClickListener,
		StakeholderReservationExpListAdapter.OnItemClickListener,
		ExpandableListView.OnGroupExpandListener {

	private ExpandableListView mExpListViewReservation;
	private StakeholderReservationExpListAdapter mReservationExpListAdapter;

	/**
	 * Position of the one open group, or -1 when none is open; onGroupExpand sets it and
	 * deleteItem clears it.
	 */
	private int mLastExpandedGroupPosition = -1;
	private ConflictResources mConflictResources;

	private List<String> mHeaderList;
	/**
	 * Keyed by the exact header text in mHeaderList, so two headers with equal text would share
	 * one entry; each list here holds a single item.
	 */
	private HashMap<String, List<InsufficiencyReservationInfo>> mChildList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stakeholder_reservation_layout);

		ConflictResourcesSingleton.getInstance(this);
		// Must be read before getViewReferences runs, because that method puts this object's
		// insufficiency category text into the header view.
		mConflictResources = ConflictResourcesSingleton.mConflictResources;

		// Runs before setReservationData, which needs mExpListViewReservation to be found first.
		getViewReferences();

		setReservationData();

	}

	/**
	 * Header i maps to the child built from the matching stakeholder, change and achieve strings,
	 * so header 0 goes with the strings ending in _1. This activity acts as both the adapter's
	 * item click listener and the group expand listener.
	 */
	private void setReservationData() {

		mHeaderList = new ArrayList<>();

		mHeaderList.add(getString(R.string.label_insufficiency_yes_but_1));
		mHeaderList.add(getString(R.string.label_insufficiency_yes_but_2));
		mHeaderList.add(getString(R.string.label_insufficiency_yes_but_3));

		mChildList = new HashMap<>();

		List<InsufficiencyReservationInfo> childNode2 = new ArrayList<>();
		InsufficiencyReservationInfo childNode1 = new InsufficiencyReservationInfo();
		childNode1.setContainerTitle(getString(R.string.label_stakeholder_1));
		childNode1.setContainerHint(getString(R.string.label_changeInsufficiency_1));
		childNode1.setContainerValue(getString(R.string.label_achieveSufficiency_1));

		childNode2.add(childNode1);
		mChildList.put(mHeaderList.get(0), childNode2);

		List<InsufficiencyReservationInfo> childNode3 = new ArrayList<>();
		InsufficiencyReservationInfo childNode21 = new InsufficiencyReservationInfo();
		childNode21.setContainerTitle(getString(R.string.label_stakeholder_2));
		childNode21.setContainerHint(getString(R.string.label_changeInsufficiency_2));
		childNode21.setContainerValue(getString(R.string.label_achieveSufficiency_2));

		childNode3.add(childNode21);
		mChildList.put(mHeaderList.get(1), childNode3);

		List<InsufficiencyReservationInfo> childNode4 = new ArrayList<>();
		InsufficiencyReservationInfo childNode31 = new InsufficiencyReservationInfo();
		childNode31.setContainerTitle(getString(R.string.label_stakeholder_3));
		childNode31.setContainerHint(getString(R.string.label_changeInsufficiency_3));
		childNode31.setContainerValue(getString(R.string.label_achieveSufficiency_3));

		childNode4.add(childNode31);
		mChildList.put(mHeaderList.get(2), childNode4);

		mReservationExpListAdapter =
				new StakeholderReservationExpListAdapter(mHeaderList, mChildList, this);

		mReservationExpListAdapter.setItemClickListener(this);

		mExpListViewReservation.setAdapter(mReservationExpListAdapter);

		mExpListViewReservation.setOnGroupExpandListener(this);

	}

	private void getViewReferences() {

		Toolbar toolbar = findViewById(R.id.generic_toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar only returns the toolbar after setSupportActionBar on the line
		// above.
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		TextView txtCategoryHeader = findViewById(R.id.tv_data_entry_category_header);
		txtCategoryHeader.setText(mConflictResources.getConflictRuleYesButCategoryInsufficiency());

		mExpListViewReservation = findViewById(R.id.reservationExpandableListView);

		TextView toolbarTitle = findViewById(R.id.gen_toolbar_title);
		toolbarTitle.setText(getString(R.string.step_four_planning_label));

		TextView txtDone = findViewById(R.id.tv_done_toolbar);
		txtDone.setVisibility(View.GONE);

		// The add button is hidden by default in the shared toolbar; here it is shown and wired to
		// onClick, and the done text is hidden.
		ImageView addReservationButton = findViewById(R.id.iv_add_option_toolbar);
		addReservationButton.setVisibility(View.VISIBLE);
		addReservationButton.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home finishes without setting a result, but the item is still passed on to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
			animatePrevious();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.iv_add_option_toolbar) {
			Intent I = new Intent(this, StakeholderReservationInputActivity.class);
			// The input screen maps -1 to its else branch, which shows the plain step four title.
			I.putExtra("conflict_type", -1);
			stakeholderReservationInputActivityResultIntent.launch(I);
			animateNext();
		}
	}

	/**
	 * Activity result which should be returned from stakeholder reservation input activity
	 */
	final private ActivityResultLauncher<Intent> stakeholderReservationInputActivityResultIntent = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					// 2 is the request code of the stakeholder reservation input
					handleActivityIntentResult(
							2,
							result.getResultCode(),
							result.getData()
					);
				}
			}
	);

	/**
	 * This will give away the result back to the current activity from a registered activity.
	 *
	 * @param requestCode Request code of the launching activity
	 * @param resultCode  Response code
	 * @param data        Intent data which returned
	 */
	protected void handleActivityIntentResult(
			int requestCode, int resultCode, final Intent data
	) {
		// Back and home on the input screen finish without setResult, so they report
		// RESULT_CANCELED and add nothing.
		if (resultCode == RESULT_OK
				&& requestCode == 2) {
			handleNewReservationData(data);
		}
	}

	/**
	 * Example: with three headers whose texts are the base label plus 4, 5 and 6, the size is 3,
	 * so the number starts at 4 and rises to 7 because 4, 5 and 6 are taken. The new header goes
	 * in at index 3, and that index is then used to look up its key.
	 */
	private void handleNewReservationData(Intent data) {

		// The size before adding is the zero-based index of the new header. Its number starts one
		// above that and is raised until the header text is not already used as a key.
		int currentReservationOptionNumber = mHeaderList.size();
		int headerNumber = currentReservationOptionNumber + 1;
		while (mChildList.containsKey(getString(R.string.label_insufficiency_yes_but) + headerNumber)) {
			headerNumber++;
		}

		mHeaderList.add(
				getString(R.string.label_insufficiency_yes_but) + headerNumber);

		List<InsufficiencyReservationInfo> childNode = new ArrayList<>();

		InsufficiencyReservationInfo node = new InsufficiencyReservationInfo();
		// Each missing extra gives null, and that null is stored in the node as is.
		node.setContainerTitle(data.getStringExtra("RESERVATION_CONTAINER_FIRST_INFO"));
		node.setContainerHint(data.getStringExtra("RESERVATION_CONTAINER_SECOND_INFO"));
		node.setContainerValue(data.getStringExtra("RESERVATION_CONTAINER_THIRD_INFO"));

		childNode.add(node);

		mChildList.put(mHeaderList.get(currentReservationOptionNumber), childNode);

		// The whole header list and map are passed back in after each change, so the adapter's
		// view matches the two collections.
		mReservationExpListAdapter.setNewReservationData(mHeaderList, mChildList);

	}

	@Override
	public void deleteItem(int index) {
		// Positions move once a group is removed, so the open group is closed first and the stored
		// position reset; otherwise onGroupExpand would later close whatever group took that
		// place.
		if (mLastExpandedGroupPosition != -1) {
			mExpListViewReservation.collapseGroup(mLastExpandedGroupPosition);
			mLastExpandedGroupPosition = -1;
		}
		// The map entry has to go first, since its key is read from the list at the same index.
		mChildList.remove(mHeaderList.get(index));
		mHeaderList.remove(index);
		mReservationExpListAdapter.setNewReservationData(mHeaderList, mChildList);
	}

	@Override
	public void onBackPressed() {
		finish();
		animatePrevious();
	}

	@Override
	public void onGroupExpand(int groupPosition) {

		// Expanding the group that is already open leaves the state as it is. Expanding a new
		// group closes the old one, so only one group stays open.
		if (mLastExpandedGroupPosition != -1) {
			if (mLastExpandedGroupPosition == groupPosition) {
				mLastExpandedGroupPosition = groupPosition;
			} else {
				mExpListViewReservation.collapseGroup(mLastExpandedGroupPosition);
				mLastExpandedGroupPosition = groupPosition;
			}
		} else {
			mLastExpandedGroupPosition = groupPosition;
		}
	}

}
