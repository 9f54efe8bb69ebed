/*
 * Shows the signed-in user's licenses in a list inside a parent UserProfileFragment, and runs the
 * logout flow from that screen. The list is loaded through GenericDAO, and results come back
 * through onUpdate or onError, tagged with LICENSE_INFO. A local broadcast can patch one row and
 * trigger a reload. Logout can start with askUserToSyncDecisions, which counts sync broadcasts and
 * calls doLogout only when every pending decision has synced. A confirmed logout clears local
 * data, starts ConflictResourceService, and waits for an UPDATE_DYNAMIC_RESOURCES broadcast before
 * opening LoginActivity.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.my_profile_info.activities.BuyLicenseActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.LicenseInfoAdapter;
import com.melreria.lib.conflict_resources.ConflictResourceService;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.sync.DataSyncController;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.List;

/**
 * GenericDAO calls back through the CallbackInterface methods. Clicks arrive from icons owned by
 * the parent fragment, which getViewReference wires to this listener.
 */
public class LicenseInfoFragment extends BaseFragment implements View.OnClickListener, CallbackInterface, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private View mViewNetworkErrorMsg, mViewProgressBar;
    private TextView mTxtErrorMsg;
    private ImageView mImgErrorMessage;
    private LicenseInfoAdapter mLicenseInfoAdapter;
    private FingerprintManagerCompat mFingerprintManager;
    private ConflictResources conflictResources;
    private BroadcastReceiver mLicenseInfoBroadcastReceiver;
    /**
     * Request ids passed to GenericDAO and switched on in onUpdate. They must stay distinct,
     * because onError treats every id other than LOGOUT as a license-info failure.
     */
    private final int LOGOUT = 1;
    private final int LICENSE_INFO = 2;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    // for buy license
    private int mLicenseType, mCount,
            mPeriodInMonth;
    /**
     * mCount, mPeriodInMonth and mPrice are sent as extras to BuyLicenseActivity in onClick.
     */
    private int mPrice;
    private String mLicenseStatus;

    /**
     * strLicenseName and strExpDate are also forwarded as BuyLicenseActivity extras.
     */
    private String strLicenseName, strStartDate, strExpDate;
    /**
     * The loading and error paths test this for null. When it is null they hide the list and show
     * a progress or error view; when it is set they keep the list visible.
     */
    List<LicenseInfoData> licenseInfoDataList;

    /**
     * Both onAttach overloads store the context, so mContext is set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.activity_license_info_layout, null);
        getViewReference(view);
        // The fetch and the receiver registration run on every view creation. The receiver is only
        // unregistered in onDestroy.
        getLicenseData();
        registerLicenseInfoListBroadcastReceiver();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // get viewReference
    private void getViewReference(View view) {
        // getInstance is called for its effect of filling the static mConflictResources read on
        // the next line, so the two lines must stay in this order.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swifeRefresh);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mViewNetworkErrorMsg = view.findViewById(R.id.view_network_error_msg);
        mViewProgressBar = view.findViewById(R.id.view_progress_bar);
        mTxtErrorMsg = mViewNetworkErrorMsg.findViewById(R.id.tv_error_msg);
        // The error text and image live inside the error view and are reused for the offline,
        // failure and no-data messages.
        mImgErrorMessage = mViewNetworkErrorMsg.findViewById(R.id.img_error_msg);

        ((UserProfileFragment) getParentFragment()).imgEditProfile.setVisibility(View.GONE);
        ((UserProfileFragment) getParentFragment()).imgChangePassword.setVisibility(View.GONE);
        ((UserProfileFragment) getParentFragment()).imgNotification.setVisibility(View.GONE);
        ((UserProfileFragment) getParentFragment()).imgLogout.setVisibility(View.VISIBLE);
        ((UserProfileFragment) getParentFragment()).imgCreateLicense.setVisibility(View.VISIBLE);
        ((UserProfileFragment) getParentFragment()).imgCreateLicense.setOnClickListener(this);
        ((UserProfileFragment) getParentFragment()).imgLogout.setOnClickListener(this);

    }

    // getLicenseInfoList
    private void getLicenseData() {
        // Four states. Online with no list shows the spinner; online with a list keeps it visible
        // while refreshing. Offline with no list shows the internet error; offline with a list
        // just keeps it.
        if(Utils.isInternetConnected(mContext)) {
            if(licenseInfoDataList == null) {
                mRecyclerView.setVisibility(View.GONE);
                mViewProgressBar.setVisibility(View.VISIBLE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
                mImgErrorMessage.setImageResource(R.drawable.no_internet);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
            }
            // The request is sent in both online branches, and its result reaches
            // handleLicenseInfoResponse through onUpdate.
            new GenericDAO(this, LICENSE_INFO, mContext).licenceInfo();
        } else {
            if(licenseInfoDataList == null) {
                mRecyclerView.setVisibility(View.GONE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
                mImgErrorMessage.setImageResource(R.drawable.no_internet);
                mTxtErrorMsg.setText(conflictResources.getPleaseCheckYourInternetConnection());
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_CreateLicense:
                Intent intent = new Intent(mContext, InAppPurchaseSubActivity.class);
                startActivity(intent);
                break;
            // This id opens BuyLicenseActivity, not a reload. The extras come from the fields
            // above as they stand at click time.
            case R.id.iv_license_info_refresh:
                Intent intent1 = new Intent(mContext, BuyLicenseActivity.class);
                intent1.putExtra("licenseName", strLicenseName);
                intent1.putExtra("count", mCount);
                intent1.putExtra("licenseExpDate", strExpDate);
                intent1.putExtra("periodInMonth", mPeriodInMonth);
                intent1.putExtra("licensePrice", mPrice);
                startActivity(intent1);
                break;
            case R.id.iv_logout:
                // Connectivity is checked here before handing over to the parent's
                // checkSyncAndLogout. When offline, only a toast is shown.
                if (Utils.isInternetConnected(mContext)) {
                    ((UserProfileFragment) getParentFragment()).checkSyncAndLogout();
                } else {
                    Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
                }
                break;
        }
    }

    @Override
    public void onUpdate(int requestID, RestResponse responseObject) {
        // Unknown request ids fall through and are ignored.
        switch (requestID) {
            case LOGOUT:
                handleLogoutResponse(responseObject);
                break;
            case LICENSE_INFO:
                handleLicenseInfoResponse(responseObject);
                break;
        }
    }

    // logout popup
    private void promptToLogout(Context context) {
        // Title and negative label are empty, so only the positive and neutral buttons carry text.
        String title = "";
        // A server-supplied confirmation text wins. The string resource is used only when that
        // text is null or empty.
        String message = TextUtils.isEmpty(conflictResources.getLogoutConfirmationMessage()) ? context.getString(R.string.logout_prompt_message) : conflictResources.getLogoutConfirmationMessage();
        String positiveBtnTxt = context.getString(R.string.yes);
        String neutralBtn = context.getString(R.string.cancel);
        String negativeBtn = "";

        PopUpUtils.showHarmonyDialog(context, title, message, positiveBtnTxt, neutralBtn, negativeBtn, new PopUpUtils.OnHarmonyDialogListener() {
            @Override
            public void onPositiveBtnClicked() {
                // Connectivity is checked again on confirm, since the network may have dropped
                // while the dialog was open.
                if (Utils.isInternetConnected(mContext)) {
                    // The new-install flag is set before the request is sent, so it stays set even
                    // if logout then fails.
                    Preferences.setNewInstall(true);
                    LogoutRequest logoutRequest = new LogoutRequest();
                    logoutRequest.setDeviceToken(Preferences.getPushToken());
                    // This wait UI is cleared by a LOGOUT error, a null or non-200 logout
                    // response, or the resource-update broadcast after a successful logout.
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    new GenericDAO(LicenseInfoFragment.this, LOGOUT, mContext).logout(logoutRequest, false);
                } else {
                    Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
                }
            }

            @Override
            public void onNegativeBtnClicked() {
            }

            @Override
            public void onNeutralBtnClicked() {
            }
        });
    }

    /**
     * Reached from the sync receiver once all decisions report success. It only shows the
     * confirmation dialog; the request is sent from its positive button.
     */
    public void doLogout() {
        if (Utils.isInternetConnected(mContext)) {
            promptToLogout(mContext);
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
        }
    }

    @Override
    public void onError(int requestID, Object object) {
        // Any id other than LOGOUT, including LICENSE_INFO, is handled as a license-list failure.
        if (requestID == LOGOUT) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        } else {
            handleLicenseInfoErrorResponse(object);
        }

    }

    @Override
    public void onAuthorizationTokenExpire() {
        // Assumes the host context is a BaseActivity; any other host would throw
        // ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.exitFromAppOnAuthorizationExpired();
    }

    private void handleLicenseInfoErrorResponse(Object object) {
        // With no list loaded, the error view replaces the spinner. With a list loaded, the
        // failure is silent and the old data stays.
        if(licenseInfoDataList == null) {
            mRecyclerView.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
            // Uses a hard-coded message rather than conflictResources, unlike the offline branch.
            mTxtErrorMsg.setText("Could not connected, Please try again !");
            mImgErrorMessage.setImageResource(R.drawable.no_data);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);
        }
    }

    private void handleLogoutResponse(RestResponse responseObject) {
        if (responseObject != null) {
            LogoutResponse logoutResponse = (LogoutResponse) responseObject;
            // Local cleanup runs only on status 200. Any other status turns off the wait UI and
            // shows the server message if there is one.
            if (200 == logoutResponse.getStatusCode()) {
                // Cleanup order is: clear core user and onboarding preferences, delete the
                // database, clear saved user details only on devices without fingerprint hardware,
                // drop the FCM token, then start the resource service.
                mFingerprintManager = FingerprintManagerCompat.from(mContext);
                Preferences.clearCoreUserDetails();
                Preferences.clearUserOnboardingData();
                SQliteDBhelper sQliteDBhelper = null;
                try {
                    sQliteDBhelper = new SQliteDBhelper(mContext);

                    sQliteDBhelper.open();
                    // Any exception while opening or deleting is logged and swallowed, so logout
                    // continues even if the database could not be removed.
                    sQliteDBhelper.deleteDatabase(sQliteDBhelper.db);
                } catch (Exception exception) {
                    LocalLog.printStackTrace(exception);
                } finally {
                    // close runs in finally, but only if the constructor succeeded.
                    if (sQliteDBhelper != null) {
                        sQliteDBhelper.close();
                    }
                }
                // On devices with fingerprint hardware the saved user details are kept; only
                // devices without it clear them here.
                if (!mFingerprintManager.isHardwareDetected()){
                    Preferences.clearUserDetailsFromPrefs();
                }
                Preferences.remove("USER_FIRSTNAME");
                Utils.deleteFCMToken();
                // The wait UI stays up after this. It is cleared by the broadcast handled in
                // registerUpdateResourceBroadcastReceiver.
                startResourceUpdaterService();
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                String responseMessage = logoutResponse.getMessage();
                if (responseMessage != null && !responseMessage.isEmpty()) {
                    Toast.makeText(mContext, responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }

    }

    /**
     * Registered in onStart and unregistered in onDestroyView.
     */
    BroadcastReceiver resourceUpdaterBroadcastReceiver;

    private void registerUpdateResourceBroadcastReceiver() {
        resourceUpdaterBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The wait UI is cleared on any UPDATE_DYNAMIC_RESOURCES broadcast. Navigation to
                // LoginActivity happens only when the extra equals UPDATE_ON_LOGOUT.
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);

                if (intent.hasExtra("RESOURCE_UPDATE_ACTION") && "UPDATE_ON_LOGOUT".equals(intent.getStringExtra("RESOURCE_UPDATE_ACTION"))) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    // These flags clear the existing task, so Back cannot return to the profile
                    // screens after logout.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent1);
                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_DYNAMIC_RESOURCES");
        localBroadcastManager.registerReceiver(resourceUpdaterBroadcastReceiver, intentFilter);
    }

    private void startResourceUpdaterService() {
        Intent intent = new Intent(mContext, ConflictResourceService.class);
        // This extra value must match the string the resource receiver compares against, or login
        // navigation will not happen.
        intent.putExtra("RESOURCE_UPDATE_ACTION", "UPDATE_ON_LOGOUT");
        mContext.startService(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null check covers the case where onStart never ran, so no receiver was created.
        if (resourceUpdaterBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(resourceUpdaterBroadcastReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver object is created and registered on each onStart.
        registerUpdateResourceBroadcastReceiver();
    }

    private void handleLicenseInfoResponse(RestResponse responseObject) {
        if (responseObject != null) {
            LicenseInfoResponse licenseInfoResponse = (LicenseInfoResponse) responseObject;
            // On status 200 the list is shown only when the response message is non-empty. A 200
            // response with an empty message leaves the views as they were.
            if (200 == licenseInfoResponse.getStatusCode()) {
                String responseMessage = licenseInfoResponse.getMessage();
                if (responseMessage != null && !responseMessage.isEmpty()) {
                    setLicenseDetails(licenseInfoResponse.getData());
                }
            } else {
                String responseMessage = licenseInfoResponse.getMessage();
                if (responseMessage != null && !responseMessage.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mViewProgressBar.setVisibility(View.GONE);
                    mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
                    mTxtErrorMsg.setText(responseMessage);
                    mImgErrorMessage.setImageResource(R.drawable.no_data);
                }
            }
        }
    }

    // set license info in view
    private void setLicenseDetails(List<LicenseInfoData> licenseInfoData) {
        // A null or empty list shows the no-data message instead of the list.
        if (licenseInfoData != null && licenseInfoData.size() != 0) {

            // The licenses are saved through LicenseUtils before they are displayed.
            LicenseUtils.saveLicenseInformation(licenseInfoData);

            // UI Visibility
            mRecyclerView.setVisibility(View.VISIBLE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);

            // The adapter is created on the first response and reused after that. Later responses
            // clear it and refill it, so the list is replaced, not appended.
            if (mLicenseInfoAdapter == null) {
                mLicenseInfoAdapter = new LicenseInfoAdapter(mContext);
                mRecyclerView.setAdapter(mLicenseInfoAdapter);
            } else {
                if (mLicenseInfoAdapter.getItemCount() >= 0) {
                    mLicenseInfoAdapter.clear();
                }
            }
            // Update Adapter
            mLicenseInfoAdapter.addAllList(licenseInfoData);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
            mTxtErrorMsg.setText("Data not found !");
            mImgErrorMessage.setImageResource(R.drawable.no_data);
        }
    }

    // License Info List Broadcast Receiver
    private void registerLicenseInfoListBroadcastReceiver() {
        // Created once per view creation and bound to the reload action only.
        mLicenseInfoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalLog.d("LICENSE_INFO_ON_RECEIVE", "LICENSE_INFO_ON_RECEIVE");
                String action = intent.getAction();
                // Broadcasts with no action are ignored before the switch, which cannot take a
                // null string.
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "RELOAD_LICENSE_INFO_LIST_ACTION":
                        LocalLog.d("RELOAD_LICENSE_INFO_LIST_ACTION", "RELOAD_LICENSE_INFO_LIST_ACTION");
                        LicenseInfoData licenseInfoData = intent.getParcelableExtra("UPDATED_LICENSE_INFO");


                        // The matching row is patched at once when the adapter already has rows.
                        // The full list is then fetched again regardless.
                        if (mLicenseInfoAdapter != null && mLicenseInfoAdapter.getItemCount() > 0) {
                            mLicenseInfoAdapter.updateLicenseData(licenseInfoData);

                        }
                        getLicenseData();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RELOAD_LICENSE_INFO_LIST_ACTION");
        localBroadcastManager.registerReceiver(mLicenseInfoBroadcastReceiver, intentFilter);
    }

    private void unRegisterLicenseInfoListBroadcastReceiver() {
        // Skipped when no context was ever attached.
        if (mContext != null)
            localBroadcastManager.unregisterReceiver(mLicenseInfoBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the license receiver and the sync receiver are released when the fragment is
        // destroyed.
        unRegisterLicenseInfoListBroadcastReceiver();
        unregisterSyncStatusReceiver();
    }

    @Override
    public void onRefresh() {
        // Stops the pull-to-refresh indicator straight away without sending a new request.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //Sync Details
    private int syncPendingCount = 0, syncDoneCount = 0;
    /**
     * syncPendingCount is the number of decisions sent to sync and syncDoneCount is how many have
     * reported back. allDecisionSynced becomes false if any decision reports failure.
     */
    private ProgressDialog syncProgressDialog;
    private BroadcastReceiver updateViewBroadcastReceiver;
    private boolean allDecisionSynced = true;

    /**
     * Counters reset first, then the dialog is shown and the receiver registered, all before the
     * sync service starts, so reports sent after the start find a registered receiver.
     * pendingDecisions must not be null.
     */
    public void askUserToSyncDecisions(List<PendingSyncDetails> pendingDecisions) {
        syncPendingCount = pendingDecisions.size();
        syncDoneCount = 0;
        allDecisionSynced = true;
        showSyncProgress();
        registerBroadcastReceiver();
        DataSyncController syncController = new DataSyncController();
        syncController.startSyncService(pendingDecisions, mContext);

    }

    private void registerBroadcastReceiver() {
        updateViewBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carrying this extra counts as one finished decision, whether it
                // succeeded or failed.
                if (intent.hasExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA")) {
                    PendingSyncDetails pendingSyncDetails = intent.getParcelableExtra("OFFLINE_SINGLE_CONFLICT_SYNC_META_DATA");
                    syncDoneCount++;
                    syncProgressDialog.incrementProgressBy(1);
                    // status 4 marks a decision that failed to sync
                    if (pendingSyncDetails.getSyncStatus() == 4) {
                        allDecisionSynced = false;
                    }
                    // For example, with 3 pending decisions the third report closes the dialog. If
                    // any of the three had status 4, logout is not offered.
                    if (syncPendingCount == syncDoneCount) {
                        syncProgressDialog.dismiss();
                        unregisterSyncStatusReceiver();
                        // After a failed sync the dialog closes without any prompt, and the user
                        // stays signed in.
                        if (allDecisionSynced) {
                            doLogout();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OFFLINE_CONFLICT_SYNC_UPDATE");
        localBroadcastManager.registerReceiver(updateViewBroadcastReceiver, intentFilter);
    }

    public void showSyncProgress() {
        syncProgressDialog = new ProgressDialog(mContext);
        // Singular title for exactly one decision, plural otherwise.
        if (syncPendingCount == 1) {
            syncProgressDialog.setTitle(getString(R.string.syncing_decision));
        } else {
            syncProgressDialog.setTitle(getString(R.string.syncing_decisions));
        }

        syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        syncProgressDialog.setProgress(0);
        syncProgressDialog.setMax(syncPendingCount);
        // Not cancelable, so the dialog stays until the receiver sees the done count reach the
        // pending count.
        syncProgressDialog.setCancelable(false);
        syncProgressDialog.show();
    }

    public void unregisterSyncStatusReceiver() {

        // Called both when sync completes and from onDestroy, so the same receiver can be
        // unregistered twice. Any exception is logged rather than thrown.
        try {
            if (updateViewBroadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(updateViewBroadcastReceiver);
            }
        } catch (Exception exception) {
            LocalLog.printStackTrace(exception);
        }
    }
}
