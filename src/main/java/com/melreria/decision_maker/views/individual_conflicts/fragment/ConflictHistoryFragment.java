/*
 * Lists the saved versions of one conflict as returned by the server, marks those already stored
 * on the device, and lets the user open, fetch or delete each version through the list adapter's
 * callbacks. onViewCreated reads the conflict id and name from the arguments, binds the
 * placeholder and adapter, then requests the history. The answer comes back through onUpdate or
 * onError under the request code it was sent with. Opening a stored version launches a step-one
 * screen read-only in history mode, while a missing version is fetched first and saved by
 * saveConflictInDB. mIsConflictVersionDownloading and mDownloadingDatum hold the single fetch that
 * may be in flight.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.adapter.MyConflictHistoryAdapter;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.dashboard.ConflictHistoryPath;
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryRequest;
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryResponse;
import com.melreria.lib.model.conflict.dashboard.history.Datum;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ConflictHistoryFragment extends BaseFragment
    implements CallbackInterface, MyConflictHistoryAdapter.ConflictHistoryActionListener {
  private RecyclerView mRecyclerView;
  private MyConflictHistoryAdapter mMyConflictHistoryAdapter;
  /**
   * Request codes passed to GenericDAO and echoed back to onUpdate and onError to tell the two
   * calls apart.
   */
  private final int GET_CONFLICT_HISTORY = 1;
  private final int GET_CONFLICT_DETAILS = 4;
  /**
   * Stays 0 until initViews reads the conflict_id argument, so it must be set before any request
   * is made.
   */
  private int mConflictID = 0;
  private Context mContext;
  private StepOneQueryHelper mStepOneQueryHelper;
  /**
   * Ids of locally stored versions, as strings, reloaded from the database after every insert or
   * delete.
   */
  private ArrayList<String> mDownloadedHistoryIds;
  /**
   * True from the moment a version request is sent until its response or error is handled; while
   * set, it blocks a second download.
   */
  private boolean mIsConflictVersionDownloading = false;
  /**
   * The list row whose version is being fetched; saveConflictInDB uses it to find the row to
   * update and the history record to link.
   */
  private Datum mDownloadingDatum = null;
  private ConflictResources conflictResources;

  public ConflictHistoryFragment() {
  }

  /**
   * Both attach overloads record the context used for strings, toasts and database helpers.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mContext = activity;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_conflict_history, container, false);
    return mRootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: initViews sets mConflictID and the recycler, and the placeholder needs
    // mRootView. preViewsSetup must create the adapter and load conflictResources before
    // getConflictHistory, whose offline branch and response handling use them.
    initViews();
    super.initPlaceHolder();
    preViewsSetup();
    getConflictHistory();
  }

  @Override
  public void onClick(View v) {
  }

  private void getConflictHistory() {
    // The database helper is created lazily here, so displayData and the adapter callbacks depend
    // on this method having run first.
    if (mStepOneQueryHelper == null) {
      mStepOneQueryHelper = new StepOneQueryHelper(getContext());
    }

    if (Utils.isInternetConnected(mContext)) {
      ConflictHistoryPath conflictHistoryPath = new ConflictHistoryPath();
      conflictHistoryPath.setConflictsID(mConflictID);
      // The conflict id travels in the path object; the request body is built empty.
      new GenericDAO(this, GET_CONFLICT_HISTORY, getContext()).getConflictHistory(
          new ConflictHistoryRequest.Builder().build(), conflictHistoryPath);
    } else {
      // Offline, the placeholder shows the localized connection message. The icon is then switched
      // to the no-internet image, since setPlaceHolderVisible only sets the text.
      if (mContext != null && isAdded()) {
        super.setPlaceHolderVisible(View.VISIBLE,
            conflictResources.getPleaseCheckYourInternetConnection());
        getmImageErrMessage().setImageResource(R.drawable.no_internet);
      }
    }
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.history));
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    TextView txtConflictTitle = (TextView) mRootView.findViewById(R.id.txt_conflictTitle);

    // getArguments must be non-null here. A missing conflict_name keeps the layout's default
    // title, and a missing conflict_id yields 0.
    if (!TextUtils.isEmpty(getArguments().getString("conflict_name"))) {
      txtConflictTitle.setText(getArguments().getString("conflict_name"));
    }

    mConflictID = getArguments().getInt("conflict_id");
    mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
  }

  private void preViewsSetup() {
    // The getInstance call fills the static mConflictResources before it is read on the next line.
    ConflictResourcesSingleton.getInstance(mContext);
    conflictResources = ConflictResourcesSingleton.mConflictResources;
    mMyConflictHistoryAdapter = new MyConflictHistoryAdapter(getActivity(), this);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setAdapter(mMyConflictHistoryAdapter);
  }

  @Override
  public void onUpdate(int requestCode, RestResponse response) {
    switch (requestCode) {
      case GET_CONFLICT_HISTORY:
        if (response != null) {
          ConflictHistoryResponse responseData = (ConflictHistoryResponse) response;
          // A 200 reply is only acted on when it carries a non-empty message. In that case an
          // empty or null list shows the not-present toast and anything else fills the list.
          if (200 == responseData.getStatusCode()) {
            String message = responseData.getMessage();
            if (message != null && !message.isEmpty()) {
              if (responseData.getData() == null || responseData.getData().isEmpty()) {
                showToast(mContext.getString(R.string.history_not_present));
              } else {
                displayData(responseData.getData());
              }
            }
          } else {
            // For other status codes, the server's message is shown when present.
            String message = responseData.getMessage();
            if (message != null && !message.isEmpty()) {
              showToast(message);
            }
          }
        }
        break;
      case GET_CONFLICT_DETAILS:
        // Cleared before the response is inspected, so a failed or rejected fetch still lets the
        // user retry.
        mIsConflictVersionDownloading = false;
        if (response != null) {
          GetConflictDetailsResponse responseData = (GetConflictDetailsResponse) response;
          // Both the Success status text, in any letter case, and code 200 are required before the
          // version is saved.
          if (responseData.getStatus().equalsIgnoreCase("Success")
              && 200 == responseData.getStatusCode()) {
            if (responseData.getConflictVersion() != null) {
              saveConflictInDB(responseData.getConflictVersion());
            }
          }
        }
        break;
    }
  }

  @Override
  public void onError(int requestCode, Object error) {
    switch (requestCode) {
      case GET_CONFLICT_HISTORY:
        if (mContext != null && isAdded()) {
          // A failed history request falls back to the generic no-data placeholder and icon.
          super.setPlaceHolderVisible(View.VISIBLE, getText(R.string.no_data_).toString());
          getmImageErrMessage().setImageResource(R.drawable.no_data);
        }
        break;
      case GET_CONFLICT_DETAILS:
        if (mContext != null && isAdded()) {
          // The in-flight flag is cleared only while the fragment is still attached.
          mIsConflictVersionDownloading = false;
        }
        break;
    }
  }

  /**
   * Hands an expired token to the host, which must be a BaseActivity.
   */
  @Override
  public void onAuthorizationTokenExpire() {
    ((BaseActivity) mContext).exitFromAppOnAuthorizationExpired();
  }

  private void displayData(List<Datum> datumList) {
    // Every row's downloaded flag is set explicitly from the local ids, so whatever flag the row
    // arrived with is overwritten.
    mDownloadedHistoryIds = mStepOneQueryHelper.getConflictHistoryIds(mConflictID);

    for (int i = 0; i < datumList.size(); i++) {
      // Ids are compared as strings: a row with id 42 is marked downloaded when the local list
      // contains "42".
      if (mDownloadedHistoryIds.contains("" + datumList.get(i).getId())) {
        datumList.get(i).setDownloaded(true);
      } else {
        datumList.get(i).setDownloaded(false);
      }
    }
    mMyConflictHistoryAdapter.addAll(datumList);
  }

  /**
   * If the version is not stored yet, inserts it and updates the list row. If it is already
   * stored, opens it read-only with history mode on. A null mDownloadingDatum only shows an error
   * toast.
   */
  private void saveConflictInDB(ConflictVersion conflictVersion) {
    if (conflictVersion != null) {
      // View type 0 is set before the version is either inserted or opened.
      conflictVersion.setViewType(0);
      if (mDownloadingDatum != null) {
        // Not stored yet: stores the conflict, then links the new local copy to this history row.
        if (!mStepOneQueryHelper.isConflictHistoryExist(mConflictID, mDownloadingDatum.getId())) {
          BaseDBHelper baseDBHelper = new BaseDBHelper();
          ConflictVersion dbConflictVersion =
              baseDBHelper.insertNewConflict(mContext, conflictVersion, true);
          baseDBHelper.insertConflictVersionHistory(mContext, mDownloadingDatum, dbConflictVersion);

          mDownloadedHistoryIds = mStepOneQueryHelper.getConflictHistoryIds(mConflictID);
          // Existence is checked again, so the row is marked downloaded only if the insert
          // actually took effect.
          if (mStepOneQueryHelper.isConflictHistoryExist(mConflictID, mDownloadingDatum.getId())) {
            mDownloadingDatum.setDownloaded(true);
            mMyConflictHistoryAdapter.replace(mDownloadingDatum);
          }
        } else {
          // Already stored: opens the local copy the same way downloadHistoryItem does.
          mDownloadedHistoryIds = mStepOneQueryHelper.getConflictHistoryIds(mConflictID);
          LocalLog.d("History id", "" + mDownloadingDatum.getId());
          ConflictVersion conflictVersionHistory =
              mStepOneQueryHelper.getConflictFromDBForHistory(mContext, mConflictID,
                  mDownloadingDatum.getId());
          conflictVersionHistory.setConflictEditable(false);
          conflictVersionHistory.setLockConflictEditable(false);
          Preferences.setHistoryModeEnabled(true);

          Intent intent = new Intent(mContext, Step1Activity.class);
          Preferences.resetHintDisplayedStatus();
          intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
          // Analysis method 1 opens the QPCC step-one screen; any other value keeps Step1Activity.
          if (conflictVersionHistory.getAnalysisMethod() == 1) {
            intent.setClass(mContext, QPCCStep1Activity.class);
          }
          intent.putExtra("VIEW_TYPE", 0);
          LocalLog.d("GET CONFLICT", "" + conflictVersionHistory.getCId());
          intent.putExtra("conflict_data", conflictVersionHistory);
          this.startActivity(intent);
        }
      } else {
        showToast(mContext.getString(R.string.error_label));
      }
    }
  }

  /**
   * Deletes only a locally stored version, and the row flips back to not downloaded only when the
   * database reports success. A version that is not stored shows an error toast instead.
   */
  @Override
  public void deleteHistoryItem(Datum datum) {
    if (mStepOneQueryHelper.isConflictHistoryExist(mConflictID, datum.getId())) {
      LocalLog.d("History id", "" + datum.getId());
      ConflictVersion conflictVersionHistory =
          mStepOneQueryHelper.getConflictFromDBForHistory(mContext, mConflictID, datum.getId());

      BaseDBHelper baseDBHelper = new BaseDBHelper();
      boolean isDeleted =
          baseDBHelper.deleteConflictHistory(mContext, datum, conflictVersionHistory);
      if (isDeleted) {
        mDownloadedHistoryIds = mStepOneQueryHelper.getConflictHistoryIds(mConflictID);
        datum.setDownloaded(false);
        mMyConflictHistoryAdapter.replace(datum);
      }
    } else {
      showToast(mContext.getString(R.string.error_deleting_history_version));
    }
  }

  /**
   * Opens a stored version at once; otherwise starts one fetch at a time, warning when offline or
   * when another fetch is still running.
   */
  @Override
  public void downloadHistoryItem(Datum datum) {
    mDownloadedHistoryIds = mStepOneQueryHelper.getConflictHistoryIds(mConflictID);

    if (mStepOneQueryHelper.isConflictHistoryExist(mConflictID, datum.getId())) {
      LocalLog.d("History id", "" + datum.getId());
      ConflictVersion conflictVersionHistory =
          mStepOneQueryHelper.getConflictFromDBForHistory(mContext, mConflictID, datum.getId());
      // The version opens with both editable flags off, history mode enabled in preferences and
      // the hint status reset.
      conflictVersionHistory.setConflictEditable(false);
      conflictVersionHistory.setLockConflictEditable(false);

      Intent intent = new Intent(mContext, Step1Activity.class);
      Preferences.resetHintDisplayedStatus();
      Preferences.setHistoryModeEnabled(true);
      intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
      if (conflictVersionHistory.getAnalysisMethod() == 1) {
        intent.setClass(mContext, QPCCStep1Activity.class);
      }
      intent.putExtra("VIEW_TYPE", 0);
      LocalLog.d("GET CONFLICT", "" + conflictVersionHistory.getCId());
      intent.putExtra("conflict_data", conflictVersionHistory);
      this.startActivity(intent);
    } else {
      if (!mIsConflictVersionDownloading) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
          // The flag and the row are recorded before sending, so the response handler knows which
          // row to save and update.
          mIsConflictVersionDownloading = true;
          mDownloadingDatum = datum;
          new GenericDAO(this, GET_CONFLICT_DETAILS, mContext).getConflictVersion(datum.getId());
        } else {
          showToast(conflictResources.getPleaseCheckYourInternetConnection());
        }
      } else {
        showToast(getString(R.string.wait_downloading_conflict));
      }
    }
  }

  /**
   * Long toast centred on screen, created against the host activity.
   */
  private void showToast(String message) {
    Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
}
