/*
 * Form screen for one reservation entry, opened from the reservation list. getViewReferences reads
 * "conflict_type" to choose the toolbar title and "STAKEHOLDER_HEADER_TITLE" to fill the category
 * header. It must run before setViewDetails, because it finds the RecyclerView. setViewDetails
 * gives the adapter the selected header index and the child list from "STAKEHOLDER_CHILD_EXTRA".
 * Done returns the adapter's child list with RESULT_OK; back and home close the screen without a
 * result.
 */
package com.melreria.decision_maker.views.step4.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.LinearLayoutManagerWithSmoothScroller;
import com.melreria.decision_maker.views.step4.adapter.StakeholderDataEntryAdapter;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * StakeholderReservationInputActivity
 * <p> This view will be launched when a stakeholder adds a reservation for "yes but" conflict
 */
public class StakeholderReservationInputActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private TextView txtFirstContainerTitle;
	private EditText edtFirstContainer;
	private TextView txtSecondContainerTitle;
	private EditText edtSecondContainer;
	private TextView txtThirdContainerTitle;
	private EditText edtThirdContainer;

	/**
	 * 1 picks the step four a title, 0 the step four b title, and any other value, including this
	 * default, the plain step four title.
	 */
	private int mConflictType = -1;
	private ConflictResources mConflictResources;

	/**
	 * Stays -1 when "SELECTED_MAIN_HEADER_INDEX" is absent, and is passed to the adapter
	 * unchanged.
	 */
	private int selectedHeaderIndex = -1;

	private StakeholderDataEntryAdapter stakeholderDataEntryAdapter;
	List<Map<Integer, InsufficiencyReservationInfo>> mChildList;
	private RecyclerView recyclerView;

	TextView txtCategoryHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_data_entry_view_1);

		ConflictResourcesSingleton.getInstance(this);
		mConflictResources = ConflictResourcesSingleton.mConflictResources;

		getViewReferences();

		setViewDetails(getIntent());

	}

	/**
	 * This function initializes all the contents of the recycler view with the layouts required
	 * for getting the original reservation data entry.
	 *
	 * @param data Intent with the data passed from parent view
	 */
	private void setViewDetails(Intent data) {

		if (data.hasExtra("SELECTED_MAIN_HEADER_INDEX")) {
			selectedHeaderIndex = data.getIntExtra("SELECTED_MAIN_HEADER_INDEX", -1);
		}

		// The cast is unchecked. If the extra is absent this is null, and that null goes to the
		// adapter as is.
		mChildList = (List<Map<Integer, InsufficiencyReservationInfo>>)
				getIntent().getSerializableExtra("STAKEHOLDER_CHILD_EXTRA");

		LinearLayoutManagerWithSmoothScroller linearLayoutManagerWithSmoothScroller =
				new LinearLayoutManagerWithSmoothScroller(this);

		recyclerView.setLayoutManager(linearLayoutManagerWithSmoothScroller);

		stakeholderDataEntryAdapter = new StakeholderDataEntryAdapter(
				selectedHeaderIndex,
				mChildList,
				this
		);
		recyclerView.setAdapter(stakeholderDataEntryAdapter);

	}

	/**
	 * Gets all the view references and perform other initializations
	 */
	private void getViewReferences() {

		Toolbar toolbar = findViewById(R.id.generic_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		txtCategoryHeader = findViewById(R.id.tv_data_entry_category_header);
		TextView toolbarTitle = findViewById(R.id.gen_toolbar_title);

		if (this.getIntent().hasExtra("conflict_type")) {
			mConflictType = this.getIntent().getIntExtra("conflict_type", -1);
		}

		if (this.getIntent()
				.hasExtra("STAKEHOLDER_HEADER_TITLE")) {
			String headerTitle = this.getIntent()
					.getStringExtra("STAKEHOLDER_HEADER_TITLE");
			// A null or empty title leaves the layout's own header text in place.
			if (!TextUtils.isEmpty(headerTitle)) {
				txtCategoryHeader.setText(headerTitle);
			}
		}

		if (1 == mConflictType) {
			toolbarTitle.setText(R.string.step_four_a_planning_label);
		} else if (mConflictType == 0) {
			toolbarTitle.setText(R.string.step_four_b_planning_label);
		} else {
			toolbarTitle.setText(R.string.step_four_planning_label);
		}

		ImageView addReservationButton = findViewById(R.id.iv_add_option_toolbar);
		// The toolbar is shared with the list screen, so here the add button is hidden and the
		// done text is shown to submit.
		addReservationButton.setVisibility(View.GONE);

		TextView txtDone = findViewById(R.id.tv_done_toolbar);
		txtDone.setVisibility(View.VISIBLE);
		txtDone.setOnClickListener(this);

		recyclerView = findViewById(R.id.reservationDataRecyclerView);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			animatePrevious();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_done_toolbar) {
			sendResultBack();
		}
	}

	private void sendResultBack() {
		Intent resultData = new Intent();

		// A ClassCastException is thrown here if the adapter's list is not Serializable at
		// runtime. The result uses the same key the input was read from.
		resultData.putExtra(
				"STAKEHOLDER_CHILD_EXTRA",
				(Serializable)
						stakeholderDataEntryAdapter.getmChildList()
		);

		// The result is set before finish so that it reaches the launcher's callback.
		setResult(RESULT_OK, resultData);
		finish();
	}

	/**
	 * Clears any error mark on the three input fields whenever a view using this listener gains or
	 * loses focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		edtFirstContainer.setError(null);
		edtThirdContainer.setError(null);
		edtSecondContainer.setError(null);
	}

	@Override
	public void onBackPressed() {
		// No setResult here, so the launcher gets RESULT_CANCELED.
		finish();
		animatePrevious();
	}
}
