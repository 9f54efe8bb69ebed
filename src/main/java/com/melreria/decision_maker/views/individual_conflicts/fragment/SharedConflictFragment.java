/*
 * Shows the shared-decisions tab as a paged RecyclerView list. The list loads from the server
 * through GenericDAO, or from the local database when offline. The tab also drives the flows that
 * open, download, export or unshare a listed decision, and that create a new one. Each GenericDAO
 * call made with this fragment as callback carries a request-id constant, and its answer returns
 * through onUpdate or onError, which switch on that id to take the next step. Opening a decision
 * chains several steps: licence and edit-right checks, a lock query, an optional lock, unlock or
 * edit-access request, a details fetch, a database save in ConflictLaunchAsyncTask, and an
 * activity start chosen from the viewing options. These asynchronous steps share the fields
 * mSelectedConfItem, mSelectedIConfItemPosition, mIsConflictLock and mIsConflictEditable, so each
 * flow must set the selected item before its first request.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.FileStorageUtil;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.BadgeDrawable;
import com.melreria.decision_maker.views.customviews.CreateDecisionDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.adapter.SharedConflictAdapter;
import com.melreria.decision_maker.views.individual_conflicts.helper.ICreateDecisionDialog;
import com.melreria.decision_maker.views.offline_conflict.SavedLocallyActivity;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.search.SearchActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.decision_maker.views.step_util.DecisionViewingOptionsDialog;
import com.melreria.decision_maker.views.step_util.LaunchDecisionMetaData;
import com.melreria.decision_maker.views.step_util.LaunchDecisionSwitchInfo;
import com.melreria.decision_maker.views.step_util.OptionSelectionResult;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.LockUnlockConflictResponse;
import com.melreria.lib.model.conflict.dashboard.SendEditAccessReq;
import com.melreria.lib.model.conflict.dashboard.SendEditAccessResponse;
import com.melreria.lib.model.conflict.dashboard.SendUnlockReq;
import com.melreria.lib.model.conflict.dashboard.SendUnlockResponse;
import com.melreria.lib.model.conflict.dashboard.UnShareConflictReq;
import com.melreria.lib.model.conflict.dashboard.UnShareConflictResponse;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.SharedList;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.AccessRightProcess;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing list of conflict
 */
public class SharedConflictFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ICreateDecisionDialog, CallbackInterface,
        SharedConflictAdapter.ItemClickListener {

    /**
     * Required override that does nothing; taps on list rows reach the fragment through the
     * SharedConflictAdapter.ItemClickListener methods further down.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Built lazily by getCreateDecisionDialog and then reused, so the QPCCMetaData given at
     * creation stays in its constructor while later data is passed through showInputDialog.
     */
    private CreateDecisionDialog mCreateDecisionDialog;
    /**
     * Host activity, set in both onAttach overloads by a cast, so attaching to any other activity
     * type throws ClassCastException; preViewsSetup falls back to getActivity when it is still
     * null.
     */
    private DashBoardActivity mContext;
    /**
     * Texts filled by ConflictResourcesSingleton in initViews; most dialogs read their message
     * from it, and where TextUtil.getNonEmptyString wraps the call a string resource is used when
     * the text is empty.
     */
    private ConflictResources conflictResources;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created lazily by several methods and kept for the fragment's lifetime, while other methods
     * create short-lived local helpers of the same type and close them in finally blocks.
     */
    private StepOneQueryHelper mStepOneQueryHelper;
    /**
     * Sent to the launched screen as TAG_NEED_TO_SHOW_THREE_OPTIONS; it becomes true when the
     * item's status is 5 or more, e.g. status 5 gives true and status 4 false.
     */
    private boolean isNeedToShowThreeOption;
    /**
     * Sent as AUDIO_SAMMURY_OR_FULL_ANALAYIS when a decision opens in the chatbot; every
     * assignment in the shown code sets it to false.
     */
    private boolean isNeedToPlaySummaryAudioFeature;

    /**
     * Created and registered in onViewCreated, so a new receiver exists for each view; it is
     * unregistered when the view or the fragment is destroyed.
     */
    private BroadcastReceiver mConflictListBroadcastReceiver;

    private SharedConflictAdapter mSharedConflictAdapter;

    /**
     * List type sent in every ConflictPath of this tab; it is not a request id even though
     * GET_CONFLICT_DETAILS has the same value.
     */
    private final int TAB_LIST_TYPE = 4;
    /**
     * Request ids given to GenericDAO and matched again in onUpdate and onError, so each one must
     * stay distinct from the others used in those switches.
     */
    private final int GET_SHARED_CONFLICT = 1;
    private final int GET_SHARED_CONFLICT_PULL_TO_REFRESH = 2;
    private final int UN_SHARE_CONFLICT = 3;
    private final int GET_CONFLICT_DETAILS = 4;
    private final int IS_LOCKED_CONFLICT = 7;
    private final int GET_CONFLICT_DETAILS_EXPORT = 11;
    private final int LOCK_CONFLICT = 8;
    private final int CREATE_CONFLICT = 6;
    /**
     * LAUNCH_EXISTING_CONFLICT and SAVE_LAUNCH_CONFLICT are never sent to the server; they only
     * pick the work of ConflictLaunchAsyncTask, while DOWNLOAD_AND_SAVE_DECISION serves both as
     * request id and task mode.
     */
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;
    private final int UPDATE_USER_DECISION_CREDIT = 206;
    private final int SEND_UNLOCK_REQUEST = 207;
    private final int DOWNLOAD_AND_SAVE_DECISION = 208;
    private final int SEND_EDIT_DECISION_REQUEST = 209;
    private final int SAVE_CONFLICT = 210;

    /**
     * mIsLastPage stops paginateAction once all pages are in; mIsLoading blocks a second page
     * request while one is pending; mIsLoadedFirst makes onResume load the list only once per
     * created view.
     */
    private boolean mIsLastPage = false;
    private boolean mIsLoading = false;
    private boolean mIsLoadedFirst = false;

    // page no for conflict list
    private int mCurrentPageNo = 0;
    /**
     * mCurrentPageNo counts the pages already received, so the next request asks for page
     * mCurrentPageNo + 1, with 30 items requested per page.
     */
    private int mConflictItemCount = 30;
    /**
     * Page count from the last list answer; it starts at 0, so the very first getSharedConflict
     * passes its check because 0 <= 0.
     */
    private int mTotalPageCount;

    /**
     * -1 means no row was picked; unShareConflict and downloadAndSaveDecision store the row so the
     * adapter can update exactly that row once the server answers.
     */
    private int mSelectedIConfItemPosition = -1;
    /**
     * Decision the current open, download or unshare flow works on; getConflictDetails,
     * launchSavedConflict, isDecisionContainsEditAccess and several onError branches dereference
     * it, so it must be set before any of them runs.
     */
    private Item mSelectedConfItem;

    /**
     * Lock state of the decision being opened, starting as true; ConflictLaunchAsyncTask copies it
     * into the ConflictVersion with setLockConflictEditable, and launchProcessConflict sends its
     * negation as UI_LEVEL_CONFLICT_EDIT_MODE.
     */
    private boolean mIsConflictLock = true;
    /**
     * Edit flag for the next launch; saveConflictInDB reads it when it builds the launch task, so
     * each flow sets it before the details request whose answer triggers that save.
     */
    private boolean mIsConflictEditable = false;
    /**
     * True when the selected decision's cid matches a pending sync record; set in
     * processSelectedConflict and used later to upload local changes first or to open the local
     * copy read-only.
     */
    private boolean selectedDecisionSyncPendingStatus;
    /**
     * Context of the parent DecisionMakerFragment, taken in preViewsSetup and used for the
     * progress dialog during offline loading and decision creation.
     */
    private Context mDecisionMFragContext;
    /**
     * Title typed in the create dialog; insertOfflineConflictDetails uses it when it builds a
     * brand-new decision without an Item.
     */
    private String mCreateConflictTitle = "";
    /**
     * Set by handleSelectedOption and reset by onSelectedConflict; when true, users without edit
     * rights skip the edit-request dialogs and the decision opens view-only.
     */
    private boolean launchWithAudio = false;
    /**
     * Create-dialog data kept by getUserInput so that an error on CREATE_CONFLICT can still create
     * the decision offline with the same settings.
     */
    private QPCCMetaData mSelectedBundle;
    /**
     * Item being unshared; deleteConflict removes its local copy once the server confirms the
     * unshare.
     */
    private Item deleteItem;
    /**
     * Choices made in DecisionViewingOptionsDialog; launchProcessConflict walks their switch list
     * to choose the target screen and to set the related preferences.
     */
    private LaunchDecisionMetaData decisionLaunchOptions;
    /**
     * Icon of the action_refresh menu item, kept so that setPendingSyncCount can update its badge
     * after the menu is built.
     */
    private LayerDrawable syncBatchCountLayerDrawable;

    // create badge
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

        // Reuses the BadgeDrawable already in the ic_badge layer when there is one, so repeated
        // calls only change its count; otherwise a new badge is created, and the instanceof test
        // also covers a missing layer.
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        // mutate detaches the icon from the constant state it shares with other copies of the
        // drawable, so swapping the badge layer changes only this icon.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads set mContext by the same cast, so whichever one the platform
        // calls, the activity is set before onViewCreated.
        mContext = (DashBoardActivity) context;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (DashBoardActivity) activity;
    }

    /**
     * mRootView is a field of BaseFragment; initViews and the base placeholder setup find their
     * views in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_shared_conflict_, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for each new view so that the next visible onResume loads the list again into the
        // freshly created adapter.
        mIsLoadedFirst = false;
        // Makes the system call onCreateOptionsMenu, which builds the menu and the sync badge.
        setHasOptionsMenu(true);
        // Must run before preViewsSetup, which configures the RecyclerView and refresh layout
        // found here.
        initViews();
        super.initPlaceHolder();
        preViewsSetup();

        // Registered last, after the adapter exists, because several broadcast actions refresh or
        // redraw that adapter.
        registerConflictListBroadcastReceiver();
    }

    /**
     * The receiver is registered in onViewCreated and unregistered in onDestroyView. Broadcasts with
     * no action are ignored.
     */
    private void registerConflictListBroadcastReceiver() {

        // Lets other screens change this list through local broadcasts, each action mapped to a
        // refresh, a refetch of one decision, or a plain redraw.
        mConflictListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalLog.d("SHARED_CONFLICT_ON_RECEIVE", "SHARED_CONFLICT_ON_RECEIVE");
                // A broadcast without an action is ignored, since the switch below cannot match
                // it.
                if (intent.getAction() == null) return;
                switch (intent.getAction()) {
                    // Reload and delete both ask the parent to select this tab, when it is a
                    // DecisionMakerFragment, and then reload page 1 through onRefresh.
                    case "RELOAD_SHARED_CONFLICT_LIST_ACTION":
                        LocalLog.d("RELOAD_SHARED_CONFLICT_LIST_ACTION", "RELOAD_SHARED_CONFLICT_LIST_ACTION");
                        if (getParentFragment() != null && getParentFragment() instanceof DecisionMakerFragment) {
                            ((DecisionMakerFragment) getParentFragment()).onSharedConflictTabSelected();
                        }
                        onRefresh();
                        break;

                    case "INDIVIDUAL_CONFLICT_UPDATE_ACTION":
                        // Acts only when both id and cid extras are present; a missing isShared
                        // extra counts as "false" and leads to a plain list refresh.
                        if (intent.hasExtra("id") && intent.hasExtra("cid")) {
                            int id = intent.getExtras().getInt("id");
                            String cid = intent.getExtras().getString("cid");
                            String isConflictShared = intent.getExtras().getString("isShared", "false");
                            if (isConflictShared.equals("true") && cid != null && !cid.equals("")) {
                                // Shared conflict changed: drop the local copy and fetch its details again
                                BaseDBHelper helper = new BaseDBHelper();
                                // The local copy is removed without history and the decision
                                // fetched again; the answer takes the GET_CONFLICT_DETAILS branch
                                // of onUpdate, the same one used when opening a decision.
                                helper.deleteConflictWithOutHistory(mContext, cid);
                                new GenericDAO(SharedConflictFragment.this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(id, true);
                            } else {
                                onRefresh();
                            }
                        }
                        break;
                    case "DELETE_SHARED_CONFLICT_ACTION":
                        LocalLog.d("DELETE_CONFLICT_RECEIVE", "DELETE_CONFLICT_RECEIVE");
                        if (getParentFragment() != null && getParentFragment() instanceof DecisionMakerFragment) {
                            ((DecisionMakerFragment) getParentFragment()).onSharedConflictTabSelected();
                        }
                        onRefresh();
                        break;
                    case "REFRESH_SHARED_DECISION_LIST":
                        // Only redraws the current rows from the adapter data, without any network
                        // call.
                        if (mSharedConflictAdapter != null)
                            mSharedConflictAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        // Only actions listed in this filter reach onReceive, so any new case in the switch above
        // needs its action added here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RELOAD_SHARED_CONFLICT_LIST_ACTION");
        intentFilter.addAction("INDIVIDUAL_CONFLICT_UPDATE_ACTION");
        intentFilter.addAction("DELETE_SHARED_CONFLICT_ACTION");
        intentFilter.addAction("REFRESH_SHARED_DECISION_LIST");
        // localBroadcastManager comes from BaseFragment, so only broadcasts sent inside the app
        // through it arrive.
        localBroadcastManager.registerReceiver(mConflictListBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterConflictListBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterConflictListBroadcastReceiver();
    }

    /**
     * Called from both onDestroyView and onDestroy; it unregisters only while mContext is set.
     */
    private void unRegisterConflictListBroadcastReceiver() {
        if (mContext != null) {
            localBroadcastManager.unregisterReceiver(mConflictListBroadcastReceiver);
        }
    }

    private void initViews() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swifeRefresh);

        // getInstance is called for its effect of filling the static mConflictResources field,
        // which is read straight after.
        ConflictResourcesSingleton.getInstance(mContext);
        this.conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    private void preViewsSetup() {
        if (mContext == null) {
            // Falls back to the host activity when onAttach has not yet set mContext.
            mContext = (DashBoardActivity) getActivity();
        }
        mSharedConflictAdapter = new SharedConflictAdapter(mContext);
        mSharedConflictAdapter.setItemClickListener(this);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mSharedConflictAdapter);
        // Each scroll event runs paginateAction, which requests the next page when the end of the
        // list is on screen.
        mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // The fragment must be a child of DecisionMakerFragment, otherwise this cast fails; the
        // parent's context later drives the progress dialogs.
        mDecisionMFragContext = ((DecisionMakerFragment) getParentFragment()).getContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_conflict, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The action_refresh icon must be a LayerDrawable with an ic_badge layer, otherwise the
        // cast or setBadgeCount fails.
        syncBatchCountLayerDrawable = (LayerDrawable) menu.findItem(R.id.action_refresh).getIcon();
        // Reads the number of decisions waiting for sync from the local database through the
        // lazily created query helper.
        int pendingSyncCount = getCurrentPendingSyncCount();
        setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(pendingSyncCount));
    }

    private int getCurrentPendingSyncCount() {
        // Creates the shared helper on first use and leaves it open for later calls.
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }
        return mStepOneQueryHelper.getPendingSyncCount();

    }

    private void setPendingSyncCount() {
        // Does nothing until the menu has been created; any exception from the database query is
        // only logged, so a badge failure never breaks onResume.
        try {
            if (syncBatchCountLayerDrawable != null) {
                int pendingSyncCount = getCurrentPendingSyncCount();
                setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(pendingSyncCount));
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items fall through to super's result; items not listed here reach default and
        // return true without super.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_create:

                // Creating needs full access rights or at least one decision credit; without
                // either, showViewerModeAlert is shown instead.
                if (LicenseUtils.isAccessRightFull() || Preferences.getDecisionCredit() > 0) {
                    QPCCMetaData qpccMetaData = new QPCCMetaData();
                    qpccMetaData.setScreenId(1);  // 1: launched from the action_create menu item
                    qpccMetaData.setViewId(R.id.action_create);
                    // DashBoardActivity.createDecision receives -1 as its second argument when the
                    // method-settings preference is on and 0 otherwise, with screen id 1 and the
                    // action_create view id.
                    if (Preferences.getShowQpccMethodSettings()) {
                        mContext.createDecision(1, -1, qpccMetaData);
                    } else {
                        mContext.createDecision(1, 0, qpccMetaData);
                    }
                } else {
                    showViewerModeAlert();
                }
                break;

            case R.id.action_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;

            case R.id.action_logout:
                mContext.doLogout();
                break;

            case R.id.action_refresh:
                // The badged refresh icon opens the screen listing decisions saved locally.
                startActivity(new Intent(mContext, SavedLocallyActivity.class));
                break;

            case R.id.action_coach:
                ((DecisionMakerFragment) getParentFragment()).showTestDrive();
                break;

            case R.id.action_test_drive:
                // Test drive builds the same call as the "example" entry of the option sheet
                // below: screen 0, view action_create, createDecision(31, -2).
                QPCCMetaData qpccMetaData = new QPCCMetaData();
                qpccMetaData.setScreenId(0);
                qpccMetaData.setViewId(R.id.action_create);
                mContext.createDecision(31, -2, qpccMetaData);
                break;

            case R.id.action_conflict_option:
                // Sheet entries are matched by index in the click handler: 0 is the example, 1 the
                // sync screen; the cancel text is added by the builder.
                IOSSheetDialog.SheetItem items[] = new IOSSheetDialog.SheetItem[]{
                        new IOSSheetDialog.SheetItem(mContext.getString(R.string.example), IOSSheetDialog.SheetItem.BLUE),
                        new IOSSheetDialog.SheetItem(mContext.getString(R.string.sync), IOSSheetDialog.SheetItem.BLUE)
                };
                new IOSSheetDialog.Builder(mContext).
                        setCancelText(mContext.getString(R.string.cancel)).
                        setData(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        QPCCMetaData qpccMetaData = new QPCCMetaData();
                                        qpccMetaData.setScreenId(0);
                                        qpccMetaData.setViewId(R.id.action_create);
                                        mContext.createDecision(31, -2, qpccMetaData);
                                        break;
                                    case 1:
                                        Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }).show();
                break;

            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectedConflict(Item item) {
        // Builds the viewing options for the item's analysis method; the chosen options come back
        // in decisionLaunchingInfo.
        List<LaunchDecisionSwitchInfo> tempList = Utils.getDecisionViewingOptions(item.getAnalysisMethod(), 2, mContext, 1);
        final LaunchDecisionMetaData data = new LaunchDecisionMetaData();
        data.setLaunchingDialogOption(2);  // 2: options for viewing a decision
        data.setDecisionSwitchInfoList(tempList);

        DecisionViewingOptionsDialog decisionViewingOptions = new DecisionViewingOptionsDialog(item.getAnalysisMethod(), mContext, data, new OptionSelectionResult() {
            @Override
            public void decisionLaunchingInfo(LaunchDecisionMetaData data) {
                decisionLaunchOptions = data;
                launchWithAudio = false;
                // This path never uses audio, so launchWithAudio is cleared; the three-option flag
                // depends only on status, e.g. 6 gives true.
                isNeedToShowThreeOption = item.getStatus() >= 5;
                // Full rights go through the regular open flow, while everyone else sees the
                // licence prompt, which can still open the decision view-only.
                if (LicenseUtils.isAccessRightFull()) {
                    processSelectedConflict(item);
                } else {
                    showNoLicenseMessage(item);
                }
            }
        });

        decisionViewingOptions.setCancelable(false);
        decisionViewingOptions.show();
    }

    @Override
    public void handleSelectedOption(Item item, boolean launchWithAudio) {
        this.launchWithAudio = launchWithAudio;
        // Both branches clear the summary-audio flag; only the three-option flag depends on
        // status, e.g. status 5 gives true and status 2 false.
        if (item.getStatus() >= 5) {
            isNeedToShowThreeOption = true;
            isNeedToPlaySummaryAudioFeature = false;
            proceedSelectionOptions(item);
        } else {
            isNeedToPlaySummaryAudioFeature = false;
            isNeedToShowThreeOption = false;
            proceedSelectionOptions(item);
        }
    }

    private void proceedSelectionOptions(Item item) {
        // Without full rights, an audio launch shows the licence prompt, while a normal launch
        // opens the decision directly in view mode through a details fetch.
        if (LicenseUtils.isAccessRightFull()) {
            processSelectedConflict(item);
        } else {
            if (launchWithAudio) {
                showNoLicenseMessage(item);
            } else {
                mSelectedConfItem = item;
                mIsConflictEditable = false;
                getConflictDetails();
            }
        }
    }

    boolean isDecisionContainsEditAccess() {
        // With a shared list the answer depends only on the current user's entry: rights 1 gives
        // true, any other value gives false, and no matching email or an empty stored email gives
        // false.
        if (mSelectedConfItem.getSharedList() != null && mSelectedConfItem.getSharedList().size() > 0) {
            String currentUserEmail = Preferences.getString("USER_EMAIL", "");
            if (!TextUtils.isEmpty(currentUserEmail)) {
                for (int i = 0; i < mSelectedConfItem.getSharedList().size(); i++) {
                    // List emails are trimmed but the stored email is not, and the comparison is
                    // case-sensitive, so the two must match exactly apart from spaces around the
                    // list entry.
                    if (currentUserEmail.equals(((SharedList) mSelectedConfItem.getSharedList().get(i)).getEmail().trim())) {
                        if (((SharedList) mSelectedConfItem.getSharedList().get(i)).getRights() == 1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } else if (new AccessRightProcess().getAccessRight(mContext, mSelectedConfItem.getRight()).contains(mContext.getString(R.string.edit))) {
            // Only when the shared list is null or empty is the item's right value used, checked
            // for the localized edit label.
            return true;
        }
        return false;
    }

    void processSelectedConflict(Item item) {
        // Entry point for opening a decision; the pending-sync flag is cleared here and set again
        // below if local changes are found.
        mSelectedConfItem = item;
        selectedDecisionSyncPendingStatus = false;
        if (isDecisionContainsEditAccess()) {
            // With edit rights and network, the next steps are a check for local changes waiting
            // to sync and a server query of the lock state; offline, the local copy opens,
            // editable only when the item is unlocked.
            if (Utils.isInternetConnected(mContext)) {
                // The progress indicator stays on until a later answer, error or launch task hides
                // it.
                CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                StepOneQueryHelper mStepOneQueryHelper = null;
                List<PendingSyncDetails> list = null;
                // A local helper is used here and closed in finally, separate from the field of
                // the same name.
                try {
                    mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                    list = mStepOneQueryHelper.getSyncDetails();
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                } finally {
                    if (mStepOneQueryHelper != null)
                        mStepOneQueryHelper.close();
                }
                // Linear scan of the pending records by cid; a match means local edits must be
                // uploaded before the server copy is fetched.
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (mSelectedConfItem.getCid().equals(list.get(i).getSyncRecordId())) {
                            selectedDecisionSyncPendingStatus = true;
                            break;
                        }
                    }
                }
                // The answer arrives as IS_LOCKED_CONFLICT and continues in
                // handleConflictLockUnlockResponse.
                new GenericDAO(SharedConflictFragment.this, IS_LOCKED_CONFLICT, mContext).isLockedConflict(mSelectedConfItem.getId(), false);
            } else {
                mIsConflictLock = mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
            }
        } else {
            mIsConflictLock = item.isLocked();
            // Without edit rights, an audio launch opens view-only at once; otherwise an online
            // user is offered an edit-access request and an offline user sees the view-only
            // notice.
            if (launchWithAudio) {
                mIsConflictEditable = false;
                getConflictDetails();
            } else {
                if (Utils.isInternetConnected(mContext)) {
                    askToSendEditDecisionAccess();
                } else {
                    showAccessRightsAlertForViewConflict(mContext);
                }
            }
        }
    }

    @Override
    public void launchLicenseInfo() {
        // Switches the dashboard navigation to the profile item, only when the host really is a
        // DashBoardActivity.
        if (getActivity() != null && getActivity() instanceof DashBoardActivity)
            ((DashBoardActivity) getActivity()).changeNavigationItem(R.id.action_myprofile);
    }

    private void createConfChat() {
        // Both chat creators reset the hint flags and mark the launch as coming from the
        // dashboard; they differ only in the chatbot activity started.
        Intent intent = new Intent(getActivity(), ChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        startActivity(intent);
    }

    private void createConfChatForQPCC() {
        Intent intent = new Intent(getActivity(), QPCCChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        startActivity(intent);
    }

    private CreateDecisionDialog getCreateDecisionDialog(QPCCMetaData qpccMetaData) {
        // The dialog is created once and then returned as is, so metadata passed on later calls is
        // ignored here and supplied through showInputDialog.
        if (mCreateDecisionDialog == null) {
            mCreateDecisionDialog = new CreateDecisionDialog(getActivity(), conflictResources.getCreateNewDecision(), "", this, qpccMetaData);
        }
        return mCreateDecisionDialog;
    }

    public void showCreateDecisionDialog(QPCCMetaData data) {
        int analysisMethod = data.getAnalysisMethod();

        // View type 1 creates through a chatbot: analysis method 0 uses ChatBotActivity, 1 uses
        // QPCCChatBotActivity, and any other method does nothing.
        if (data.getDecisionViewType() == 1) {
            if (analysisMethod == 0) {
                createConfChat();
            } else if (analysisMethod == 1) {
                createConfChatForQPCC();
            }

        } else {
            // Other view types show the title input dialog, whose answer arrives in getUserInput.
            CreateDecisionDialog createDecisionDialog = getCreateDecisionDialog(data);
            mCreateDecisionDialog = createDecisionDialog;
            if (mCreateDecisionDialog != null) {
                mCreateDecisionDialog.showInputDialog(data);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls onResume by hand so that the first load and the badge refresh also run when the
        // tab becomes visible after the fragment was already resumed.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the tab is hidden nothing is loaded.
        if (!getUserVisibleHint()) {
            return;
        }
        // The first visible resume loads page 1 from the server, or the locally stored list
        // without network; later resumes only refresh the badge.
        if (!mIsLoadedFirst) {
            if (NetworkUtils.isNetworkAvailable(getActivity()))
                getSharedConflict();
            else
                new GetOfflineCreatedSharedConflictFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mIsLoadedFirst = true;
        }
        setPendingSyncCount();
    }

    public void getSharedConflict() {
        // Set before the page check and cleared by a list answer with items or by the
        // GET_SHARED_CONFLICT error branch.
        mIsLoading = true;
        // Requests the next page, e.g. after two pages mCurrentPageNo is 2 and page 3 is asked
        // for; mTotalPageCount is 0 before the first answer, so the first call passes.
        if (mCurrentPageNo <= mTotalPageCount) {
            // Shows the adapter's loading row until the answer arrives.
            mSharedConflictAdapter.setLoading(true);
            mSharedConflictAdapter.notifyDataSetChanged();
            ConflictPath conflictPath = new ConflictPath();
            conflictPath.setListType(TAB_LIST_TYPE);
            conflictPath.setConflictsCount(mConflictItemCount);
            conflictPath.setPage(mCurrentPageNo + 1);
            // get conflict List
            new GenericDAO(SharedConflictFragment.this, GET_SHARED_CONFLICT, getContext())
                    .getConflict(new GetConflictRequest.Builder().build(), conflictPath);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and several broadcasts end here; the loading row is hidden and page 1
        // reloaded, and the current rows stay until the answer replaces them.
        mSharedConflictAdapter.setLoading(false);
        mSharedConflictAdapter.notifyDataSetChanged();
        getConflictPullToRefresh();
    }

    private void getConflictPullToRefresh() {
        // Always asks for page 1 under its own request id, so the answer replaces the list instead
        // of appending; offline only the spinner is stopped.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ConflictPath conflictPath = new ConflictPath();
            conflictPath.setListType(TAB_LIST_TYPE);
            conflictPath.setConflictsCount(mConflictItemCount);
            conflictPath.setPage(1);
            // get conflict List
            new GenericDAO(SharedConflictFragment.this, GET_SHARED_CONFLICT_PULL_TO_REFRESH, getContext())
                    .getConflict(new GetConflictRequest.Builder().build(), conflictPath);
        } else {
            stopPullToRefresh();
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs on every scroll event; paginateAction itself decides whether a request is due.
            paginateAction();
        }
    };

    private void paginateAction() {
        // Loads the next page once the last item is on screen, e.g. 10 visible rows starting at
        // position 20 with 30 items gives 30 >= 30.
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        // No request while one is pending or after the last page; firstVisibleItemPosition is -1
        // (RecyclerView.NO_POSITION) when no row is laid out, which the check also excludes.
        if (!mIsLoading && !mIsLastPage) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                // Needs more than one adapter item before it pages.
                if (totalItemCount > 1) {
                    // Set at once, so further scroll events during the one-second delay do not
                    // queue more requests.
                    mIsLoading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSharedConflict();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Loads locally stored decisions on a pool thread when there is no network and adds them to
     * the adapter on the main thread, with the parent's progress shown while it runs.
     */
    class GetOfflineCreatedSharedConflictFromDB extends AsyncTask<Void, Void, Void> {
        private List<Item> conflictList;

        public GetOfflineCreatedSharedConflictFromDB() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDecisionMFragContext != null) {
                CustomProgressDialog.setUIToWait(mDecisionMFragContext, true);
            }
            conflictList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            StepOneQueryHelper mStepOneQueryHelper = null;
            List<Item> offlineContents = null;
            try {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                // The network is checked again in the background; if it has come back since
                // onResume, the task loads nothing.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    offlineContents = mStepOneQueryHelper.getLocalDBConflict(1);
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                if (mStepOneQueryHelper != null)
                    mStepOneQueryHelper.close();
            }
            // Items are copied into the task's own list in doInBackground and handed to the
            // adapter only in onPostExecute, on the main thread.
            if (offlineContents != null) {
                for (int counter = 0; counter < offlineContents.size(); counter++) {
                    conflictList.add(offlineContents.get(counter));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mDecisionMFragContext != null) {
                CustomProgressDialog.setUIToWait(mDecisionMFragContext, false);
            }
            if (conflictList != null && !conflictList.isEmpty()) {
                mSharedConflictAdapter.addAllList(conflictList);
            }
            // The empty message appears when the adapter is still empty after this load, whether
            // or not rows were found.
            if (mSharedConflictAdapter.getItemList() != null && mSharedConflictAdapter.getItemList().isEmpty()) {
                showSharedConflictsEmptyMsg(true);
            }
        }
    }

    @Override
    public void unShareConflict(Item item, int position) {
        // The row and item are stored for updateUnShareConflictState and deleteConflict; offline
        // only a toast is shown and nothing is sent.
        mSelectedIConfItemPosition = position;
        deleteItem = item;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            UnShareConflictReq unShareConflictReq = new UnShareConflictReq.Builder().withConflictId(item.getId()).build();
            new GenericDAO(SharedConflictFragment.this, UN_SHARE_CONFLICT, mContext).unShareConflict(unShareConflictReq);
        } else {
            ToastUtils.showLongToast(mContext, conflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    @Override
    public void onUpdate(int id, RestResponse response) {
        // Routes each server answer by the request id given to GenericDAO, and each branch casts
        // the response to the type that request returns.
        switch (id) {
            case GET_SHARED_CONFLICT:
                updateSharedConflict(response);
                break;

            case GET_SHARED_CONFLICT_PULL_TO_REFRESH:
                updateSharedConflictPullToRefresh(response);
                break;
            case UN_SHARE_CONFLICT:
                updateUnShareConflictState(response);
                break;
            case CREATE_CONFLICT:
                createConflictAndCallDetails(response);
                break;
            case IS_LOCKED_CONFLICT:
                handleConflictLockUnlockResponse(response);
                break;
            case LOCK_CONFLICT:
                handleConflictLock(response);
                break;
            case GET_CONFLICT_DETAILS:
                processConflictDetails(response);
                break;
            case GET_CONFLICT_DETAILS_EXPORT:
                if (response != null) {
                    GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) response;
                    // Only a Success status with code 200 and a version is exported; any other
                    // answer is dropped without a message.
                    if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus())
                            && 200 == getConflictDetailsResponse.getStatusCode()) {
                        ConflictVersion conflictVersion = getConflictDetailsResponse.getConflictVersion();
                        if (conflictVersion != null) {
                            FileStorageUtil fileStorageUtil = new FileStorageUtil(getActivity());
                            fileStorageUtil.exportFileStorage(conflictVersion);
                        }
                    }
                }
                break;
            // The credit update's answer is not used.
            case UPDATE_USER_DECISION_CREDIT:
                break;
            case SEND_UNLOCK_REQUEST:
                handleResponseOfUnlockDecisionRequest(response);
                break;
            case SEND_EDIT_DECISION_REQUEST:
                // With local changes waiting to sync, the answer is not read and the local copy
                // opens read-only.
                if (selectedDecisionSyncPendingStatus) {
                    openUnSysncDecision();
                } else {
                    handleResponseOfEditDecisionRequest(response);
                }
                break;
            case DOWNLOAD_AND_SAVE_DECISION:
                if (response != null) {
                    GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) response;
                    // A valid answer is saved by ConflictLaunchAsyncTask in download mode, which
                    // marks the row instead of launching; failures only hide the progress.
                    if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus())
                            && 200 == getConflictDetailsResponse.getStatusCode()
                            && getConflictDetailsResponse.getConflictVersion() != null) {
                        saveDownloadedConflictInDB(getConflictDetailsResponse.getConflictVersion());
                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case SAVE_CONFLICT:
                savedConflictResponse(response);
                break;
        }
    }

    public void savedConflictResponse(final RestResponse restResponse) {
        // Answer to uploading local changes: code 200 clears the sync mark with status 0, where
        // offline creation writes 1, and then fetches fresh details to open.
        if (restResponse != null) {
            GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) restResponse;
            if (getConflictDetailsResponse.getStatusCode() == 200) {
                StepOneQueryHelper mQueryHelper = null;
                try {
                    mQueryHelper = new StepOneQueryHelper(mContext);
                    mQueryHelper.updateSyncDBStatus(mSelectedConfItem.getId(), mSelectedConfItem.getCid(), 0);
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                } finally {
                    if (mQueryHelper != null) {
                        mQueryHelper.close();
                    }
                }
                getConflictDetails();
            } else {
                // Any other code, or no answer, opens the local copy, editable only when the item
                // is unlocked.
                openOfflineDecision();
            }
        } else {
            openOfflineDecision();
        }
    }

    public void openOfflineDecision() {
        // Opens the stored copy with lock and editable derived from the item: locked gives lock
        // true and editable false, unlocked the reverse.
        mIsConflictLock = mSelectedConfItem.isLocked();
        mIsConflictEditable = !mSelectedConfItem.isLocked();
        launchSavedConflict(!mSelectedConfItem.isLocked());
    }

    public void openUnSysncDecision() {
        // Opens the stored copy read-only; the false passed on becomes the launch task's own edit
        // flag, sent as IS_CONFLICT_EDITABLE.
        mIsConflictEditable = false;
        launchSavedConflict(false);
    }

    private void handleResponseOfUnlockDecisionRequest(RestResponse response) {
        // Whatever the answer, the decision is then fetched and opened with mIsConflictEditable as
        // set before the request; the server's message is toasted only on a Success status with
        // code 200.
        if (response != null) {
            SendUnlockResponse sendUnlockResponse = (SendUnlockResponse) response;
            if ("Success".equalsIgnoreCase(sendUnlockResponse.getStatus())
                    && 200
                    == sendUnlockResponse.getStatusCode()) {
                if (sendUnlockResponse.getMessage() != null && !sendUnlockResponse.getMessage().isEmpty()) {
                    Utils.showToastInCenter(sendUnlockResponse.getMessage(), mContext);
                }
            }
            getConflictDetails();
        } else {
            getConflictDetails();
        }
    }

    private void handleResponseOfEditDecisionRequest(RestResponse response) {
        // The server's message is shown only on success; in every case the decision then opens in
        // view mode while the request waits for the owner.
        if (response != null) {
            SendEditAccessResponse sendEditAccessResponse = (SendEditAccessResponse) response;
            if ("Success".equalsIgnoreCase(sendEditAccessResponse.getStatus())
                    && 200
                    == sendEditAccessResponse.getStatusCode()) {
                if (sendEditAccessResponse.getMessage() != null && !sendEditAccessResponse.getMessage().isEmpty()) {
                    Utils.showToastInCenter(sendEditAccessResponse.getMessage(), mContext);
                }
            }
        }
        mIsConflictEditable = false;
        getConflictDetails();
    }

    private void createConflictAndCallDetails(RestResponse response) {
        // On success the server is asked to update credits, the local creation count rises by one,
        // the credit is reset, and the new item goes to the parent's own-decisions tab.
        if (response != null && response instanceof CreateConflictResponse) {
            CreateConflictResponse createConflictResponse = (CreateConflictResponse) response;
            if ("Success".equals(createConflictResponse.getStatus()) && createConflictResponse.getData() != null) {
                new GenericDAO(SharedConflictFragment.this, UPDATE_USER_DECISION_CREDIT, mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
                Item item = createConflictResponse.getData();
                Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
                Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
                addConflictIntoList(item);
            } else {
                // Failures hide the progress, and the user stays on this tab.
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
        }
    }

    private void handleConflictLock(RestResponse response) {
        LockUnlockConflictResponse lockUnlockConflictResponse = (LockUnlockConflictResponse) response;
        // Codes 200 and 400 both continue the flow; any other code or a null answer only hides the
        // progress.
        if (lockUnlockConflictResponse != null && (200 == lockUnlockConflictResponse.getStatusCode() || 400 == lockUnlockConflictResponse.getStatusCode())) {
            // With local changes waiting to sync, they are uploaded first; otherwise data true
            // opens editable and false view-only, both after a details fetch.
            if (selectedDecisionSyncPendingStatus) {
                saveCurrentUnSyncDecision();
            } else if (lockUnlockConflictResponse.getData()) {
                mIsConflictEditable = true;
                getConflictDetails();
            } else {
                mIsConflictEditable = false;
                getConflictDetails();
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void saveCurrentUnSyncDecision() {
        // Reads the stored version by cid and uploads it as SAVE_CONFLICT; if it cannot be read,
        // the stored copy opens instead.
        ConflictVersion conflictVersion = null;
        StepOneQueryHelper mQueryHelper = null;
        try {
            mQueryHelper = new StepOneQueryHelper(mContext);
            conflictVersion = mQueryHelper.getConflictFromDB(mContext, mSelectedConfItem.getCid(),false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mQueryHelper != null) {
                mQueryHelper.close();
            }
        }
        if (conflictVersion != null) {
            saveToServer(conflictVersion);
        } else {
            openOfflineDecision();
        }
    }

    public void saveToServer(ConflictVersion value) {
        // Sends only when connected; the answer arrives as SAVE_CONFLICT in savedConflictResponse.
        if (Utils.isInternetConnected(mContext)) {
            SaveConflictRequest saveConflictRequest = new SaveConflictRequest();
            saveConflictRequest.setData(value);
            saveConflictRequest.setAuto(false);
            new GenericDAO(SharedConflictFragment.this, SAVE_CONFLICT, mContext).saveConflict(false, saveConflictRequest);
        }
    }

    private void processConflictDetails(RestResponse response) {
        // A Success status with code 200 and a version saves the decision and then launches it;
        // any other answer only hides the progress.
        if (response != null) {
            GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) response;
            if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus())
                    && 200 == getConflictDetailsResponse.getStatusCode()
                    && getConflictDetailsResponse.getConflictVersion() != null) {
                saveConflictInDB(getConflictDetailsResponse.getConflictVersion());
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void saveConflictInDB(ConflictVersion conflict) {
        // mIsConflictEditable is read when the task is built, so it reflects the flag as set
        // before the details request.
        new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, conflict, mIsConflictEditable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void saveDownloadedConflictInDB(ConflictVersion conflict) {
        // Same task in download mode: the version is saved and the row marked as downloaded, with
        // no activity started.
        new ConflictLaunchAsyncTask(DOWNLOAD_AND_SAVE_DECISION, conflict, mIsConflictEditable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handleConflictLockUnlockResponse(RestResponse response) {
        // Answer to the lock query: data true means locked and leads to the locked-decision
        // dialogs, and data false means free, so the fragment locks it in order to open it for
        // editing.
        if (response != null) {
            LockUnlockConflictResponse lockUnlockConflictResponse = (LockUnlockConflictResponse) response;
            if ("Success".equalsIgnoreCase(lockUnlockConflictResponse.getStatus())
                    && 200 == lockUnlockConflictResponse.getStatusCode()) {
                if (lockUnlockConflictResponse.getData()) {
                    mIsConflictLock = true;
                    mIsConflictEditable = false;
                } else {
                    mIsConflictLock = false;
                    mIsConflictEditable = true;
                }
                // Locked decisions hide the progress before the dialogs; free ones keep it on
                // while the lock request runs, and its answer goes to handleConflictLock.
                if (mIsConflictLock) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    showAlertForLockedViewConflict(mContext);
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    // start decision in edit mode
                    new GenericDAO(SharedConflictFragment.this, LOCK_CONFLICT, mContext).lockConflict(new GenericConflictLockRequest().setConflictId(mSelectedConfItem.getId()), false);
                }
            } else {
                // A non-success answer opens the stored copy, editable only when the item was
                // unlocked; a null answer only hides the progress.
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void getConflictDetails() {
        // Common last step of most flows: online it fetches the selected decision, which is then
        // saved and launched with mIsConflictEditable.
        if (Utils.isInternetConnected(mContext)) {
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO(this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(mSelectedConfItem.getId(), false);
        } else {
            // Offline it opens the stored copy with edit rights only when the item is unlocked,
            // without changing mIsConflictEditable.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            mIsConflictLock = mSelectedConfItem.isLocked();
            launchSavedConflict(!mSelectedConfItem.isLocked());
        }
    }

    private void launchSavedConflict(final boolean isContainsEditAccess) {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }
        // Opens only decisions stored locally under the item's cid; otherwise a centred toast says
        // the decision is missing.
        if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
            // The argument becomes the task's own edit flag, later sent as IS_CONFLICT_EDITABLE.
            new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT, isContainsEditAccess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utils.showToastInCenter(getString(R.string.conflict_not_exist_locally), mContext);
        }
    }

    private void updateUnShareConflictState(RestResponse response) {
        if (response != null) {
            UnShareConflictResponse unShareConflictResponse = (UnShareConflictResponse) response;

            // On code 200 the local copy and the row are removed only when the server also sends a
            // non-empty message; other codes just show that message, and a null answer does
            // nothing.
            if (200 == unShareConflictResponse.getStatusCode()) {
                String msgToDisplay = unShareConflictResponse.getMessage();
                if (msgToDisplay != null && !msgToDisplay.isEmpty()) {
                    deleteConflict();
                    updatedSharedConflictListView();
                    showToast(msgToDisplay);
                }
            } else {
                String msgToDisplay = unShareConflictResponse.getMessage();
                if (msgToDisplay != null && !msgToDisplay.isEmpty()) {
                    showToast(msgToDisplay);
                }
            }
        }
    }

    private void deleteConflict() {
        StepOneQueryHelper mStepOneQueryHelper = null;

        try {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            // Deletes the local copy by cid and id only when deleteItem has a cid that exists
            // locally; exceptions are logged and the helper is closed in finally.
            if (deleteItem != null && !TextUtils.isEmpty(deleteItem.getCid()) && mStepOneQueryHelper.isConflictExist(deleteItem.getCid())) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                baseDBHelper.deleteConflict(mContext, deleteItem.getCid(), deleteItem.getId());
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mStepOneQueryHelper != null) {
                mStepOneQueryHelper.close();
            }
        }
    }

    private void updateUnShareLocalConflictInfo(UnShareConflictResponse unShareConflictResponse) {
    }

    private void updatedSharedConflictListView() {
        // -1 means no row was recorded, so the adapter is left unchanged.
        if (mSelectedIConfItemPosition != -1) {
            mSharedConflictAdapter.updateUnShareConflictList(mSelectedIConfItemPosition);
        }
    }


    private void showToast(String msgToDisplay) {
        // Long toast in the centre of the screen, used for server messages about unsharing.
        Toast alertToShow = Toast.makeText(mContext, msgToDisplay, Toast.LENGTH_LONG);
        alertToShow.setGravity(Gravity.CENTER, 0, 0);
        alertToShow.show();
    }

    // update the list of conflict
    private void updateSharedConflict(RestResponse response) {
        // Appends one page: an answer with items hides the placeholder, stores the page count and
        // advances mCurrentPageNo; at e.g. page 3 of 3 the loading row goes and mIsLastPage stops
        // paging.
        GetConflictsResponse conflictResponse = (GetConflictsResponse) response;
        // getData() is read without a check of its own, so a non-null answer must carry data.
        if (conflictResponse != null && !conflictResponse.getData().getItems().isEmpty()) {
            setPlaceHolderInvisible(View.GONE);
            mSharedConflictAdapter.addAll(conflictResponse.getData());
            mTotalPageCount = conflictResponse.getData().getPagesCount();
            mCurrentPageNo++;
            mIsLoading = false;
            if (mCurrentPageNo >= mTotalPageCount) {
                mSharedConflictAdapter.setLoading(false);
                mIsLastPage = true;
            }
        } else {
            mSharedConflictAdapter.setLoading(false);
            mSharedConflictAdapter.notifyDataSetChanged();
            // The empty message needs an attached fragment, so a detached one returns after hiding
            // the loading row.
            if (mContext == null || !isAdded()) return;
            showSharedConflictsEmptyMsg(true);
        }
    }

    private void updateSharedConflictPullToRefresh(RestResponse response) {
        GetConflictsResponse conflictResponse = (GetConflictsResponse) response;
        // Replaces the list with page 1; the counter is reset to 0 and then moved to 1, so
        // scrolling continues with page 2.
        if (conflictResponse != null) {
            if (!conflictResponse.getData().getItems().isEmpty()) {
                setPlaceHolderInvisible(View.GONE);
                mSharedConflictAdapter.clear();
                mCurrentPageNo = 0;
                mSharedConflictAdapter.setLoading(false);
                mSharedConflictAdapter.addAll(conflictResponse.getData());
                int pageNoMarker = conflictResponse.getData().getPagesCount();
                mTotalPageCount = conflictResponse.getData().getPagesCount();
                mCurrentPageNo++;
                mIsLoading = false;
                // Unlike updateSharedConflict, both paging flags are set on both sides, e.g. 1
                // page of 4 clears mIsLastPage and shows the loading row, while 1 of 1 ends
                // paging.
                if (mCurrentPageNo >= pageNoMarker) {
                    mSharedConflictAdapter.setLoading(false);
                    mIsLastPage = true;
                } else {
                    mIsLastPage = false;
                    mSharedConflictAdapter.setLoading(true);
                }
            } else {
                mSharedConflictAdapter.clear();
                mSharedConflictAdapter.setLoading(false);
                mSharedConflictAdapter.notifyDataSetChanged();
                if (mContext != null && isAdded()) {
                    showSharedConflictsEmptyMsg(true);
                }
            }
        } else {
            mSharedConflictAdapter.setLoading(false);
            mSharedConflictAdapter.notifyDataSetChanged();
            if (mContext != null && isAdded()) {
                showSharedConflictsEmptyMsg(true);
            }
        }
        // Reached on every path, so the spinner always stops and an empty adapter always shows the
        // empty message.
        stopPullToRefresh();
    }

    private void stopPullToRefresh() {
        // Stops the spinner only while it is running, then shows the empty message if the adapter
        // holds no rows.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mSharedConflictAdapter.getItemList().isEmpty()) {
            showSharedConflictsEmptyMsg(true);
        }
    }

    @Override
    public void onError(int id, Object error) {
        // Progress is hidden first for every id, and a detached fragment stops there.
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        if (mContext == null || !isAdded()) return;
        switch (id) {
            case GET_SHARED_CONFLICT:
                // remove all loading icon - to avoid infinite loading
                mIsLoading = false;
                mSharedConflictAdapter.setLoading(false);
                mSharedConflictAdapter.notifyDataSetChanged();
                // Only an empty list switches to the no-data placeholder and image; rows already
                // shown stay.
                if (mSharedConflictAdapter.getItemList().isEmpty() && isAdded()) {
                    // show place holder image and text
                    setPlaceHolderVisible(View.VISIBLE, getText(R.string.no_data_).toString());
                    getmImageErrMessage().setImageResource(R.drawable.no_data);
                }
                break;
            case GET_SHARED_CONFLICT_PULL_TO_REFRESH:
                stopPullToRefresh();
                break;
            case UN_SHARE_CONFLICT:
                Toast.makeText(getActivity(), R.string.error_while_unsharing, Toast.LENGTH_SHORT).show();
                break;
            // Errors in the open flow fall back to the stored copy, editable only when the item is
            // unlocked, as in the other fallbacks below.
            case GET_CONFLICT_DETAILS:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
            case CREATE_CONFLICT:
                // A failed online create falls back to offline creation with the dialog data kept
                // in mSelectedBundle.
                createConflictInOfflineMode(mSelectedBundle);
                break;
            case IS_LOCKED_CONFLICT:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
            case LOCK_CONFLICT:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
            case SEND_UNLOCK_REQUEST:
                // Online the decision is still fetched and opened; offline nothing more happens.
                if (Utils.isInternetConnected(mContext)) {
                    getConflictDetails();
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case SEND_EDIT_DECISION_REQUEST:
                // Same order as the success branch: pending local changes open the stored copy
                // read-only, otherwise a view-only fetch follows when online.
                if (selectedDecisionSyncPendingStatus) {
                    openUnSysncDecision();
                } else if (Utils.isInternetConnected(mContext)) {
                    mIsConflictEditable = false;
                    getConflictDetails();
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case DOWNLOAD_AND_SAVE_DECISION:
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                Toast.makeText(getActivity(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                break;
            case GET_CONFLICT_DETAILS_EXPORT:
                break;
            case SAVE_CONFLICT:
                mIsConflictLock = mSelectedConfItem.isLocked();
                mIsConflictEditable = !mSelectedConfItem.isLocked();
                launchSavedConflict(!mSelectedConfItem.isLocked());
                break;
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // An expired token makes the activity leave the app through its own handler.
        mContext.exitFromAppOnAuthorizationExpired();
    }

    private void askToSendEditDecisionAccess() {
        // OK sends the edit-access request and the decision then opens view-only; Cancel marks it
        // locked and opens view-only at once.
        PopUpUtils.showHarmonyDialog(mContext, "", TextUtil.getNonEmptyString(conflictResources.getWantEditAccessByOwner(), getString(R.string.do_you_want_send_edit_decision_request)),
                mContext.getString(R.string.ok), mContext.getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mIsConflictEditable = false;
                        sendEditDecisionRequest();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        mIsConflictLock = true;
                        mIsConflictEditable = false;
                        getConflictDetails();
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    //if user has No Edit Access, as its a view-only access..
    private void showAccessRightsAlertForViewConflict(final Context context) {
        // With the activity's analyze layout present, the view-only message goes through
        // createDecision with type 11; otherwise a non-cancelable alert appears whose OK opens the
        // decision view-only.
        if (mContext.getRlAnalyzeLayout() != null) {
            QPCCMetaData metaData = new QPCCMetaData();
            metaData.setScreenId(1);
            metaData.setMessage(MessageUtils.getMessageForViewOnly(conflictResources, mContext, 1));
            mContext.createDecision(11, 1, metaData);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inflated without a parent because the AlertDialog builder attaches the view itself.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
            builder.setView(mView);
            builder.setCancelable(false);

            TextView mHeading = mView.findViewById(R.id.txt_dialogTitle);
            mHeading.setVisibility(View.GONE);
            TextView dialogMessage = mView.findViewById(R.id.txt_dialogMsg);
            dialogMessage.setText(context.getString(R.string.view_conflict_view_only_access_alert));
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mIsConflictEditable = false;
                    getConflictDetails();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showAlertForLockedViewConflict(Context context) {
        // Audio launches skip the dialogs: pending local changes open the stored copy read-only,
        // otherwise a read-only fetch follows.
        if (launchWithAudio) {
            if (selectedDecisionSyncPendingStatus) {
                openUnSysncDecision();
            } else {
                mIsConflictEditable = false;
                getConflictDetails();
            }
        } else {
            // Otherwise pending local changes lead to the unlock prompt for unsynced decisions,
            // and no pending changes to the plain unlock-request prompt.
            if (selectedDecisionSyncPendingStatus) {
                showMessageToUnlockUnSycDecision();
            } else {
                askUserToSendUnlockRequest();
            }
        }
    }

    private void showMessageToUnlockUnSycDecision() {
        // Yes sends an edit-access request, not an unlock request, and with pending changes its
        // answer opens the stored copy read-only; No explains the lock and then opens the same
        // copy.
        PopUpUtils.showHarmonyDialog(mContext, "", conflictResources.getWantUnLockedDecisionByOwner(),
                mContext.getString(R.string.yes), mContext.getString(R.string.no), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mIsConflictEditable = false;
                        sendEditDecisionRequest();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        showLockDecisionMessageForUnSync();
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    private void showLockDecisionMessageForUnSync() {
        // Single OK button; the empty texts leave the other buttons unlabelled, and OK opens the
        // stored copy read-only.
        PopUpUtils.showHarmonyDialog(mContext, "", conflictResources.getLockedDecisionForOthers(), mContext.getString(R.string.ok), "", "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        openUnSysncDecision();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    private void askUserToSendUnlockRequest() {
        // OK sends an unlock request, whose answer or error leads to a view-only fetch; Cancel
        // explains the lock before opening view-only.
        PopUpUtils.showHarmonyDialog(mContext, "", TextUtil.getNonEmptyString(conflictResources.getWantUnLockedDecisionByOwner(), getString(R.string.do_you_want_send_unlock_request)),
                mContext.getString(R.string.ok), getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mIsConflictEditable = false;
                        sendUnlockDecisionRequest();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        showLockDecisionMessage();
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    private void showNoLicenseMessage(final Item item) {
        // The positive button is labelled "not now" and opens the item view-only; the negative
        // button, labelled as buying a licence, opens the purchase screen.
        PopUpUtils.showHarmonyDialog(mContext, "", TextUtil.getNonEmptyString(conflictResources.getPurchaseLicenceMessage(), getString(R.string.no_subscription_message)),
                mContext.getString(R.string.not_now), mContext.getString(R.string.buy_license_title), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // Sets the selected item here because the no-licence path of
                        // onSelectedConflict never went through processSelectedConflict.
                        mSelectedConfItem = item;
                        mIsConflictEditable = false;
                        getConflictDetails();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        Intent intent = new Intent(mContext, InAppPurchaseSubActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    private void showLockDecisionMessage() {
        // OK opens the decision in view mode after a fresh details fetch.
        PopUpUtils.showHarmonyDialog(mContext, "", conflictResources.getLockedDecisionForOthers(), mContext.getString(R.string.ok), "", "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mIsConflictEditable = false;
                        getConflictDetails();
                        //ok clicked and decision Launched in view Mode
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }

                    @Override
                    public void onNeutralBtnClicked() {

                    }
                });
    }

    private void sendUnlockDecisionRequest() {
        // The answer arrives as SEND_UNLOCK_REQUEST and in both outcomes leads to a details fetch.
        SendUnlockReq sendUnlockReq = new SendUnlockReq();
        sendUnlockReq.setConflictId(mSelectedConfItem.getId());
        CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        new GenericDAO(SharedConflictFragment.this, SEND_UNLOCK_REQUEST, mContext).sendUnlockDecisionRequest(sendUnlockReq);
    }

    private void sendEditDecisionRequest() {
        // The answer arrives as SEND_EDIT_DECISION_REQUEST; mIsConflictEditable is set to false by
        // each caller before this runs.
        SendEditAccessReq sendEditAccessReq = new SendEditAccessReq();
        sendEditAccessReq.setConflictId(mSelectedConfItem.getId());
        CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        new GenericDAO(SharedConflictFragment.this, SEND_EDIT_DECISION_REQUEST, mContext).sendEditDecisionRequest(sendEditAccessReq);
    }

    private void showViewerModeAlert() {
        // Builds an HTML message: the user's first name, two <br></br> breaks, then the server
        // warning or the string resource with newlines and "<br />" turned into <br></br>.
        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData metaData = new QPCCMetaData();
            String userName = Preferences.getString("USER_FIRSTNAME", "");
            metaData.setMessage(userName + "<br></br>" + "<br></br>" + MessageUtils.getStringAfterValidation(conflictResources.getViewerModeCreateDecisionWarningMessage(), getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>")
                    .replaceAll("<br />", "<br></br>"));
            metaData.setScreenId(0);
            metaData.setType(12);
            ((DashBoardActivity) mContext).createDecision(12, 1, metaData);
        }
    }

    @Override
    public void userDialogCancel(QPCCMetaData qpccMetaData) {

    }

    @Override
    public void exportFileStorage(Item item) {
        // Exports the stored copy when one exists for the cid; otherwise details are fetched as
        // GET_CONFLICT_DETAILS_EXPORT and exported in onUpdate; exceptions are only logged.
        StepOneQueryHelper mStepOneQueryHelper = null;
        try {
            mStepOneQueryHelper = new StepOneQueryHelper(getActivity());
            ConflictVersion conflictVersion = null;
            if (mStepOneQueryHelper.isConflictExist(item.getCid())) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                conflictVersion = baseDBHelper.getConflictFromDB(getActivity(), item.getCid(),false);
                if (conflictVersion != null) {
                    FileStorageUtil fileStorageUtil = new FileStorageUtil(getActivity());
                    fileStorageUtil.exportFileStorage(conflictVersion);
                }
            } else {
                new GenericDAO(SharedConflictFragment.this, GET_CONFLICT_DETAILS_EXPORT, getContext()).getConflictDetails(item.getId(), true);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mStepOneQueryHelper != null) {
                mStepOneQueryHelper.close();
            }
        }
    }

    @Override
    public void downloadAndSaveDecision(Item item, int position) {
        // Fetches details under DOWNLOAD_AND_SAVE_DECISION; the answer is saved and the row marked
        // as downloaded without opening the decision.
        mSelectedConfItem = item;
        mSelectedIConfItemPosition = position;
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO(SharedConflictFragment.this, DOWNLOAD_AND_SAVE_DECISION, mContext).getConflictDetails(mSelectedConfItem.getId(), false);
        } else {
            // Offline, only a message dialog appears, and its dismiss callback does nothing.
            mContext.showUserMessage(getString(R.string.message_label), getString(R.string.plz_chk_your_internet_conn), new DialogStatusCommInterface() {
                @Override
                public void dismiss() {
                }
            });
        }
    }


    @Override
    public void getUserInput(String input, QPCCMetaData qpccMetaData) {
        // Only answers from the dialog opened for action_create are used, and blank input is
        // ignored; the data is kept for a possible offline fallback.
        int tappedViewID = qpccMetaData.getViewId();
        mSelectedBundle = qpccMetaData;
        int analysisMethod = qpccMetaData.getAnalysisMethod();
        int selectedViewType = qpccMetaData.getDecisionViewType();
        if (tappedViewID == R.id.action_create) {  // for create new conflict
            if (input != null && !input.trim().isEmpty()) {
                mCreateConflictTitle = input;

                // Online the title, analysis method and view type go out as CREATE_CONFLICT, and
                // the untrimmed input is sent as the title; offline the decision is created
                // locally.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    CreateConflictRequest createConflictRequest = new CreateConflictRequest().setTitle(input).setAnalysisMethod(analysisMethod).setViewType(selectedViewType);
                    new GenericDAO(SharedConflictFragment.this, CREATE_CONFLICT, mContext).createConflict(createConflictRequest, false);
                } else {
                    createConflictInOfflineMode(qpccMetaData);
                }
            }
        }
    }

    private void createConflictInOfflineMode(QPCCMetaData qpccMetaData) {
        // Counts the creation and resets the credit locally, asks the server to update the credit,
        // then inserts the decision on a background task.
        Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
        Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
        new GenericDAO(SharedConflictFragment.this, UPDATE_USER_DECISION_CREDIT, mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
        if (mDecisionMFragContext != null) {
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
        }
        CreateConflictActionsAsync mCreateConflictActionsAsync = new CreateConflictActionsAsync();
        mCreateConflictActionsAsync.setBundle(qpccMetaData);
        mCreateConflictActionsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inserts a decision into the local database off the main thread; createConflictInOfflineMode
     * uses the no-argument constructor plus setBundle, so no Item is given and a new decision is
     * built.
     */
    class CreateConflictActionsAsync extends AsyncTask<String, String, ConflictVersion> {

        Item conflictMetaDataItem = null;
        QPCCMetaData bundle;

        public CreateConflictActionsAsync() {
        }

        public void setBundle(QPCCMetaData qpccMetaData) {
            bundle = qpccMetaData;
        }

        public CreateConflictActionsAsync(Item conflictDetails) {
            this.conflictMetaDataItem = conflictDetails;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDecisionMFragContext != null) {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
            }
        }

        @Override
        protected ConflictVersion doInBackground(String... voids) {
            // Runs the database insert on a pool thread and hands the saved version to
            // onPostExecute.
            return insertOfflineConflictDetails(conflictMetaDataItem, bundle);
        }

        @Override
        protected void onPostExecute(ConflictVersion conflicts) {
            super.onPostExecute(conflicts);
            if (mDecisionMFragContext != null) {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            }
            // Only a newly built decision is turned into an Item for the parent's tab, with
            // creation and last-change fields both taken from its creation date and author.
            if (conflictMetaDataItem == null) {
                Item item = new Item();
                item.setTitle(conflicts.getTitle());
                item.setId(conflicts.getId());
                item.setCid(conflicts.getCId());
                item.setCreatedDate(conflicts.getCreationDate());
                item.setCreatedByName(conflicts.getAuthor().getName());
                item.setLastChangedDate(conflicts.getCreationDate());
                item.setLastChangedByName(conflicts.getAuthor().getName());
                item.setRight(conflicts.getRight());
                item.setAnalysisMethod(conflicts.getAnalysisMethod());
                item.setDecisionType(conflicts.getDecisionType());
                item.setDecisionTypeText(conflicts.getDecisionTypeText());
                item.setCriteriaType(conflicts.getCriteriaType());
                item.setListofCriteriaAndWeight(conflicts.getListofCriteriaAndWeight());
                item.setDecisionViewType(conflicts.getDecisionViewType());
                addConflictIntoList(item);
                // This credit update passes the activity, not the fragment, as the first
                // GenericDAO argument; the credit is reset once more afterwards.
                new GenericDAO(mContext, UPDATE_USER_DECISION_CREDIT, mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
                Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
            }
        }
    }

    /**
     * The parent must be a DecisionMakerFragment; it switches to its own-decisions tab with the
     * new item.
     */
    private void addConflictIntoList(Item item) {
        ((DecisionMakerFragment) getParentFragment()).openMyConflictTab(item);
    }

    private ConflictVersion insertOfflineConflictDetails(Item item, QPCCMetaData qpccMetaData) {
        // With an Item, its fields are copied into a new ConflictVersion; without one, a fresh
        // decision is built from the typed title and the dialog data.
        BaseDBHelper baseDBHelper = new BaseDBHelper();
        ConflictVersion conflictVersion = new ConflictVersion();
        ConflictVersion savedConflictVersion = null;
        conflictVersion.setViewType(0);
        String cId = null;
        if (item != null) {
            conflictVersion.setTitle(item.getTitle());
            cId = item.getCid();
            conflictVersion.setCId(cId);
            conflictVersion.setId(item.getId());
            conflictVersion.setCreationDate(item.getCreatedDate());
            conflictVersion.setLastSavedToClient(item.getLastChangedDate());
            conflictVersion.setRight(item.getRight());
            conflictVersion.setShared(item.isShared());
            conflictVersion.setBlamed(-1);
            conflictVersion.setBlamedTo(-1);
            conflictVersion.setIsDiscovered(-1);
            conflictVersion.setBlamedToName("");
            conflictVersion.setShowGraphics(true);
            conflictVersion.setAnalysisMethod(item.getAnalysisMethod());
            conflictVersion.setDecisionType(item.getDecisionType());
            conflictVersion.setDecisionTypeText(item.getDecisionTypeText());
            conflictVersion.setCriteriaType(item.getCriteriaType());
            conflictVersion.setListofCriteriaAndWeight(item.getListofCriteriaAndWeight());
            conflictVersion.setDecisionViewType(item.getDecisionViewType());
        } else {
            conflictVersion.setTitle(mCreateConflictTitle);
            // A new decision gets a random UUID as cid, id -1, the current time as creation and
            // last-save time, right 59 and the unshared state.
            cId = Utils.getRandomUUID();
            conflictVersion.setCId(cId);
            conflictVersion.setId(-1);
            conflictVersion.setCreationDate(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());
            conflictVersion.setLastSavedToClient(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());
            conflictVersion.setBlamed(-1);
            conflictVersion.setBlamedTo(-1);
            conflictVersion.setIsDiscovered(-1);
            conflictVersion.setBlamedToName("");
            conflictVersion.setRight(59);
            conflictVersion.setShared(false);
            conflictVersion.setShowGraphics(true);
            conflictVersion.setAnalysisMethod(qpccMetaData.getAnalysisMethod());
            conflictVersion.setDecisionType(null);
            conflictVersion.setDecisionTypeText(null);
            conflictVersion.setListofCriteriaAndWeight(null);
            conflictVersion.setDecisionViewType(qpccMetaData.getDecisionViewType());
        }

        // Author and editor are both filled from the stored user preferences, with empty strings
        // and id 0 when these are missing.
        Author author = new Author();
        author.setName(Preferences.getString("USER_FIRSTNAME", ""));
        author.setSurname(Preferences.getString("USER_LASTNAME", ""));
        author.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        author.setEmail(Preferences.getString("USER_EMAIL", ""));
        author.setId(Preferences.getInt("USERID", 0));
        conflictVersion.setAuthor(author);

        EditBy editBy = new EditBy();
        editBy.setName(Preferences.getString("USER_FIRSTNAME", ""));
        editBy.setSurname(Preferences.getString("USER_LASTNAME", ""));
        editBy.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        editBy.setEmail(Preferences.getString("USER_EMAIL", ""));
        editBy.setId(Preferences.getInt("USERID", 0));
        conflictVersion.setEditBy(editBy);

        conflictVersion.setViewType(0);


        // The saved version returned by the insert supplies the id written into the sync record.
        savedConflictVersion = baseDBHelper.insertNewConflict(mContext, conflictVersion,false);
        StepOneQueryHelper mQueryHelper = null;
        try {
            mQueryHelper = new StepOneQueryHelper(mContext);
            // Sync status 1 marks the record as pending; savedConflictResponse writes 0 after a
            // successful upload.
            mQueryHelper.updateSyncDBStatus(savedConflictVersion.getId(), cId, 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mQueryHelper != null) {
                mQueryHelper.close();
            }
        }
        return savedConflictVersion;
    }

    public void handleHDMCoachForDecision(QPCCMetaData bundle) {
        // Types 11 and 9 with analysis method 2 open the selected decision view-only, type 12 with
        // method 2 opens the purchase screen, and other combinations do nothing.
        if (bundle.getType() == 11) {
            if (bundle.getAnalysisMethod() == 2) {
                mIsConflictEditable = false;
                getConflictDetails();
            }
        } else if (bundle.getType() == 9) {
            if (bundle.getAnalysisMethod() == 2) {
                mIsConflictEditable = false;
                getConflictDetails();
            }
        } else if (bundle.getType() == 12
                && (bundle.getAnalysisMethod() == 2)) {
            startActivity(new Intent(mContext, InAppPurchaseSubActivity.class));
        }
    }

    /**
     * Database step of opening or downloading a decision. The three-argument constructor saves a
     * fetched version, for SAVE_LAUNCH_CONFLICT or DOWNLOAD_AND_SAVE_DECISION, and the
     * two-argument one loads the stored copy for LAUNCH_EXISTING_CONFLICT. onPostExecute then
     * marks the download or starts the decision screen.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {

        private int bgProcessReqId;
        private boolean isConflictEditable;
        ConflictVersion conflict;
        /**
         * Set only when saveUpdatedConflict inserts a version; updateDownloadStatus marks the row
         * only then.
         */
        private boolean decisionSaved = false;

        public ConflictLaunchAsyncTask(int bgProcessReqId, ConflictVersion conflict, boolean isConflictEditable) {
            this.bgProcessReqId = bgProcessReqId;
            this.isConflictEditable = isConflictEditable;
            this.conflict = conflict;
            // Both constructors run on the main thread and create the fragment's shared query
            // helper if it is still missing, since the background work uses it.
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
        }

        public ConflictLaunchAsyncTask(int bgProcessReqId, boolean isConflictEditable) {
            this.bgProcessReqId = bgProcessReqId;
            this.isConflictEditable = isConflictEditable;

            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any other mode does nothing, leaving conflict as passed in.
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {
                getExistingConflict();
            } else if (SAVE_LAUNCH_CONFLICT == bgProcessReqId || DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId) {
                saveUpdatedConflict();
            }
            return null;
        }

        private void saveUpdatedConflict() {

            // Replaces any stored copy with the fetched version, setting view type 1; the old copy
            // is read first so that its insight fields for steps 1, 2a and 2b survive.
            if (conflict != null) {
                conflict.setViewType(1);
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                ConflictVersion conflictVersion = null;
                if (mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    conflictVersion = baseDBHelper.getConflictFromDB(mContext, conflict.getCId(),false);
                    // The old copy is deleted without history before the insert, so only one
                    // stored version per cid remains.
                    baseDBHelper.deleteConflictWithOutHistory(mContext,conflict.getCId());
                }
                if (conflictVersion != null) {
                    conflict.setInsightStep1(conflictVersion.getInsightStep1());
                    conflict.setInsightStep2aCheck1(conflictVersion.getInsightStep2aCheck1());
                    conflict.setInsightStep2aCheck21(conflictVersion.getInsightStep2aCheck21());
                    conflict.setInsightStep2aCheck22(conflictVersion.getInsightStep2aCheck22());
                    conflict.setInsightStep2bCheck1(conflictVersion.getInsightStep2bCheck1());
                    conflict.setInsightStep2bCheck21(conflictVersion.getInsightStep2bCheck21());
                    conflict.setInsightStep2bCheck22(conflictVersion.getInsightStep2bCheck22());
                }
                // The inserted version replaces the fetched one, so the record as saved is what
                // gets launched and marked as downloaded.
                conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                conflict.setConflictEditable(isConflictEditable);
                conflict.setLockConflictEditable(mIsConflictLock);
                decisionSaved = true;
                mContext.setDownloadedSharedDecisionEntry(conflict.getCId());
            }
        }

        private void getExistingConflict() {
            // Loads the stored copy by the selected cid; if it is gone, conflict stays null and
            // launchProcessConflict starts nothing.
            if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                conflict = baseDBHelper.getConflictFromDB(mContext, mSelectedConfItem.getCid(),false);
                if (conflict != null) {
                    conflict.setConflictEditable(isConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            // Download mode only updates the row, and every other mode launches the decision.
            if (DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId) {
                updateDownloadStatus();
            } else {
                launchProcessConflict();
            }
        }

        private void updateDownloadStatus() {
            if (decisionSaved) {
                // Records the cid as downloaded and redraws the stored row position in the
                // adapter.
                mContext.setDownloadedSharedDecisionEntry(mSelectedConfItem.getCid());
                mSharedConflictAdapter.updateDownloadedDecisionList(mSelectedIConfItemPosition);
            }
        }

        private void launchProcessConflict() {
            if (conflict != null) {
                // Items flagged for story-on-one-page open that screen instead of the step flow.
                if((mSelectedConfItem != null) && mSelectedConfItem.isViewInStoryOnOnePage()){
                    launchStoryOnOnePage(conflict);
                } else {
                    // Edit rights are checked again from the shared list or right value, so the
                    // stored flag can differ from the task's own edit flag.
                    if (isDecisionContainsEditAccess()) {
                        mIsConflictEditable = true;

                    } else {
                        mIsConflictEditable = false;
                    }
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    Preferences.resetHintDisplayedStatus();
                    Preferences.setHistoryModeEnabled(false);

                    Intent intent = new Intent();

                    // The chat flag is cleared so that the next open of this item takes the normal
                    // route.
                    if (mSelectedConfItem.isViewInChat()) {
                        mSelectedConfItem.setViewInChat(false);
                        Preferences.setStep1IntroShowcase(false);
                        if (conflict.getAnalysisMethod() == 1) {
                            intent.setClass(mContext, QPCCChatBotActivity.class);
                        } else {
                            intent.setClass(mContext, ChatBotActivity.class);
                        }
                        intent.putExtra("LAUNCHING_FOR_CHAT_BOT_INSIGHTS", false);
                        intent.putExtra("LAUNCHING_FOR_CHAT_BOT_AUDIO", true);
                        intent.putExtra("AUDIO_SAMMURY_OR_FULL_ANALAYIS", isNeedToPlaySummaryAudioFeature);
                        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS", isNeedToShowThreeOption);
                    } else {
                        // Step1Activity is the default target; for analysis method 1 it is
                        // replaced by the QPCC screens, starting with graphics off.
                        intent = new Intent(mContext, Step1Activity.class);
                        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS", isNeedToShowThreeOption);
                        Preferences.setStep1IntroShowcase(true);
                        if (conflict.getAnalysisMethod() == 1) {
                            conflict.setShowGraphics(false);
                            if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                                boolean isViewchatStatus = false;
                                // Switches apply in list order, so a later switch can override the
                                // screen chosen by an earlier one; the matching preferences are
                                // saved for the launched screen.
                                for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {

                                    LaunchDecisionSwitchInfo switchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                                    if (switchInfo.getSettingOptionType() == 4) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            conflict.setShowGraphics(true);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", true);
                                        } else {
                                            conflict.setShowGraphics(false);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", false);
                                        }
                                    }

                                    // Written for every switch with the same value, so the result
                                    // depends only on the lock state: locked gives false.
                                    if (mIsConflictLock) {
                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                    } else {
                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                                    }

                                    if (switchInfo.getSettingOptionType() == 2) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            intent.setClass(mContext, QPCCChatBotActivity.class);
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", true);
                                            isViewchatStatus = true;
                                        } else {
                                            intent.setClass(mContext, QPCCStep1Activity.class);
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", false);
                                            isViewchatStatus = false;
                                        }
                                    }

                                    // Type 7 reads isViewchatStatus from an earlier type 2 switch;
                                    // if no type 2 switch came first it takes the step-screen
                                    // branch.
                                    if (switchInfo.getSettingOptionType() == 7) {
                                        if (isViewchatStatus) {
                                            if (switchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, QPCCChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "1");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                            } else {
                                                intent.setClass(mContext, QPCCChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "LAST_COMPLETED");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                            }
                                        } else {
                                            if (switchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, QPCCStep1Activity.class);
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                            } else {
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                                // getExpectedLastStep replaces the intent with the
                                                // screen for the last completed step, here with
                                                // arguments 1 and 1.
                                                intent = getExpectedLastStep(intent, 1, 1, mSelectedConfItem);
                                            }
                                        }
                                    }

                                    if (switchInfo.getSettingOptionType() == 3) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true);
                                        } else {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", false);
                                        }
                                    }
                                }
                            } else {
                                // Without any options, a method-1 decision opens
                                // QPCCStep1Activity.
                                intent.setClass(mContext, QPCCStep1Activity.class);
                            }
                        } else {
                            // Without any options, other methods keep the default Step1Activity.
                            if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                                boolean isViewchatStatus = false;
                                for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {

                                    LaunchDecisionSwitchInfo switchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                                    if (switchInfo.getSettingOptionType() == 4) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            conflict.setShowGraphics(true);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", true);
                                        } else {
                                            conflict.setShowGraphics(false);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", false);
                                        }
                                    }
                                    if (mIsConflictLock) {
                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                    } else {
                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                                    }
                                    if (switchInfo.getSettingOptionType() == 2) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            intent.setClass(mContext, ChatBotActivity.class);
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", true);
                                            isViewchatStatus = true;
                                        } else {
                                            intent.setClass(mContext, Step1Activity.class);
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", false);
                                            isViewchatStatus = false;
                                        }
                                    }
                                    if (switchInfo.getSettingOptionType() == 7) {
                                        if (isViewchatStatus) {
                                            if (switchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, ChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "1");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);

                                            } else {
                                                intent.setClass(mContext, ChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "LAST_COMPLETED");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                            }
                                        } else {
                                            if (switchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, Step1Activity.class);
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                            } else {
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                                intent = getExpectedLastStep(intent, 1, 0, mSelectedConfItem);
                                                // When no last step is found, the decision opens at
                                                // Step1Activity with conflict_type 1 and rule_type
                                                // 1.
                                                if (intent == null) {
                                                    intent = new Intent(mContext, Step1Activity.class);
                                                    intent.putExtra("conflict_type", 1);
                                                    intent.putExtra("rule_type", 1);
                                                }
                                            }
                                        }
                                    }

                                    if (switchInfo.getSettingOptionType() == 3) {
                                        if (switchInfo.isOptionFirstSelected()) {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true);
                                        } else {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // IS_CONFLICT_EDITABLE comes from the task's own flag, while the recomputed
                    // mIsConflictEditable went into the ConflictVersion itself.
                    intent.putExtra("VIEW_TYPE", 1);
                    intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("conflict_data", conflict);
                    startActivity(intent);
                }
            }
        }

        void launchStoryOnOnePage(ConflictVersion conflictVersion) {
            // The class set here is overwritten in both branches: analysis method 1 uses the QPCC
            // story screen with graphics off, every other method the standard one.
            Intent intent = new Intent(mContext,StoryOnOnePageActivity.class);
            if (conflictVersion.getAnalysisMethod() == 1) {
                intent.setClass(mContext,QPCCStoryOnOnePageActivity.class);
                conflictVersion.setShowGraphics(false);
            } else {
                intent.setClass(mContext,StoryOnOnePageActivity.class);
            }

            if (isDecisionContainsEditAccess()) {
                mIsConflictEditable = true;

            } else {
                mIsConflictEditable = false;
            }
            conflictVersion.setConflictEditable(mIsConflictEditable);
            conflictVersion.setLockConflictEditable(mIsConflictLock);
            Preferences.resetHintDisplayedStatus();
            Preferences.setHistoryModeEnabled(false);
            Preferences.setStep1IntroShowcase(false);
            // This screen always gets UI_LEVEL_CONFLICT_EDIT_MODE false and conflict_type and
            // rule_type 1, whatever the lock state, while the ConflictVersion still carries the
            // edit and lock flags.
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
            intent.putExtra("VIEW_TYPE", 1);
            intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
            intent.putExtra("IS_FROM_DASHBOARD", true);
            intent.putExtra("conflict_data", conflictVersion);
            startActivity(intent);
        }
    }
}
