/*
 * Lists the user's own decisions in a paged list inside a parent DecisionMakerFragment, merging
 * server pages with decisions kept only in the local database. Each GenericDAO request carries one
 * of the int ids below, and its reply returns through onUpdate or onError, which switch on that
 * id. Fields like mSelectedMyConfItem, mSelectedIConflictItemPosition, tempItem and
 * isLaunchAtCreation are set before a request and read when its reply arrives, so they track one
 * pending action at a time. Opening a decision runs processSelectedConflict, a lock check,
 * launchConflict, a details fetch and ConflictLaunchAsyncTask, then launchProcessConflict picks
 * the screen.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.Constants;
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
import com.melreria.decision_maker.views.customviews.WarningDialog;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.PrivateConflictShareActivity;
import com.melreria.decision_maker.views.individual_conflicts.adapter.MyConflictAdapter;
import com.melreria.decision_maker.views.individual_conflicts.helper.ICreateDecisionDialog;
import com.melreria.decision_maker.views.individual_conflicts.helper.IMyConflictCallBack;
import com.melreria.decision_maker.views.individual_conflicts.helper.IWarningDialog;
import com.melreria.decision_maker.views.individual_conflicts.helper.RecyclerTouchListener;
import com.melreria.decision_maker.views.individual_conflicts.helper.RecyclerViewClickListener;
import com.melreria.decision_maker.views.individual_conflicts.model.SharePrivateConflictBean;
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
import com.melreria.lib.model.DecisionTagsResponse;
import com.melreria.lib.model.FilterInputData;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.LockUnlockConflictResponse;
import com.melreria.lib.model.conflict.dashboard.RenameConflictReq;
import com.melreria.lib.model.conflict.dashboard.RenameConflictResponse;
import com.melreria.lib.model.conflict.dashboard.RenameConflictResponseData;
import com.melreria.lib.model.conflict.dashboard.delete_conflict.DeleteConflictResponse;
import com.melreria.lib.model.conflict.dashboard.history.EditApiRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.model.user.ChangeShareTypeRequest;
import com.melreria.lib.model.user.UnShareFromCommunityRequest;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.ConflictPublicShareRequest;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.reponse.GetConflict.shareconflict.ConflictPublicShareResponse;
import com.melreria.lib.share.DecisionSharingValidation;
import com.melreria.lib.share.SharingValidationBean;
import com.melreria.lib.share.SharingValidationCommunicator;
import com.melreria.lib.utils.AccessRightProcess;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every GenericDAO created here passes this fragment as its CallbackInterface, so replies reach
 * onUpdate and onError tagged with the request id given at creation. The host must be a
 * DashBoardActivity and the parent a DecisionMakerFragment, because both are cast without a type
 * check in onAttach, preViewsSetup and many handlers; any other host throws ClassCastException at
 * the first cast.
 */
public class MyConflictFragment extends BaseFragment implements IWarningDialog,
        IMyConflictCallBack, ICreateDecisionDialog,
        RecyclerViewClickListener, SwipeRefreshLayout.OnRefreshListener,
        CallbackInterface, MyConflictAdapter.ItemClickListener {
    /**
     * Static, so it is shared by every instance of this fragment. While it is false, the next
     * onResumePostAction loads locally stored decisions and sets it true. onViewCreated and the
     * offline reload broadcast set it back to false so that the local load runs again.
     */
    private static boolean mIsLoadedFirst;

    private MyConflictAdapter mMyConflictAdapter;
    private CreateDecisionDialog mCreateDecisionDialog;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Number of server pages merged into the adapter so far. Pull-to-refresh and reload set it to
     * 1 after page one arrives, and each pagination reply adds one, so the next request asks for
     * mCurrentPageNo + 1.
     */
    private int mCurrentPageNo;
    /**
     * Page count reported by the last list reply. When mCurrentPageNo reaches it, the loading row
     * is hidden and mIsLastPage stops further scroll-triggered requests; for example, a pagesCount
     * of 3 allows requests for pages 2 and 3 after the first.
     */
    private int mTotalPageCount;
    private ConflictResources mConflictResources;
    /**
     * Sent as the list type in every ConflictPath built by reloadConflictRequest,
     * getConflictPullToRefresh and getConflictPagination. It is a path value and has nothing to do
     * with DELETE_CONFLICT, which has the same number but is a request id.
     */
    private final int TAB_LIST_TYPE = 3;
    private RecyclerView mRecyclerView;
    /**
     * Request ids handed to GenericDAO and matched again in onUpdate and onError.
     * getConflictPagination and getConflictPullToRefresh pass the literals 1 and 2 instead of
     * these names, so changing either value changes where their replies are routed.
     */
    private final int GET_MY_CONFLICT = 1;
    private final int GET_MY_CONFLICT_PULL_TO_REFRSH = 2;
    private final int DELETE_CONFLICT = 3;
    private final int GET_CONFLICT_DETAILS = 4;
    private final int RENAME_CONFLICT = 5;
    private final int CREATE_CONFLICT = 6;
    private final int IS_LOCKED_CONFLICT = 7;
    private final int LOCK_CONFLICT = 8;
    private final int UNLOCK_CONFLICT = 9;
    private final int RELOAD_CONFLICT = 10;
    private final int GET_CONFLICT_DETAILS_EXPORT = 11;
    private final int CONFLICT_PUBLIC_SHARE = 12;
    private final int DELETE_CONFLICT_MULTIPLE = 13;
    private final int SAVE_CONFLICT_ON_CONFLICT_CREATION = 14;
    /**
     * Stored as the tag of the parent's delete icon. onClick passes the tag to WarningDialog as
     * its request code, and isWarningDialogSelected takes the multi-delete branch only when the
     * code equals this value.
     */
    private final int MULTISELECT_DELETE_TAG = 101;
    /**
     * Ids for ConflictLaunchAsyncTask work rather than server calls, compared in its
     * doInBackground and onPostExecute. DOWNLOAD_AND_SAVE_DECISION further down is used both as a
     * GenericDAO request id and as a task id.
     */
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;
    private final int INSERT_OFFLINE_CONFLICT = 203;
    private final int DELETE_OFFLINE_CONFLICT = 204;
    private final int SAVE_CREATED_CONFLICT = 205;
    /**
     * From here the values are GenericDAO request ids again. SAVE_CONFLICT has no case in onUpdate
     * or onError, so its replies fall to the default branches.
     */
    private final int UPDATE_USER_DECISION_CREDIT = 206;
    private final int SAVE_CONFLICT = 207;
    private final int DOWNLOAD_AND_SAVE_DECISION = 208;
    private final int RESPONSE_CODE_DECISION_TAGS = 209;
    private final int CHANGE_SHARE_TYPE = 210;
    private final int UNSHARE_FROM_COMMUNITY_LIBRARY = 211;

    /**
     * Lower bound for the FAB drag in fabProcessing: a move whose new x or y would be at or below
     * this value is not applied.
     */
    private static final int ZERO = 0;
    /**
     * Last touch action recorded by the FAB touch listener, either ACTION_DOWN or ACTION_MOVE.
     */
    int lastAction = 0;
    /**
     * Together with mIsLoading it gates paginateAction, so no further page is requested once a
     * reply shows that the last page was reached. Only pull-to-refresh sets it back to false.
     */
    private boolean mIsLastPage = false;
    /**
     * True from the moment a page request is scheduled until its reply or error arrives, so
     * repeated scroll events do not queue duplicate requests for the same page.
     */
    private boolean mIsLoading = false;
    /**
     * Page size sent as the conflicts count in every list request built by this fragment.
     */
    private int mConflictItemCount = 30;
    /**
     * The decision currently being opened, downloaded or unlocked. It is set before the request
     * goes out and read later by the lock handlers, launchConflict and ConflictLaunchAsyncTask, so
     * a second selection made before the first reply arrives replaces it.
     */
    private Item mSelectedMyConfItem;
    private String mRenamedTitle;
    /**
     * Adapter position tied to mSelectedMyConfItem or to the row being renamed or deleted; -1
     * means none. Delete, rename and status-change updates use it to find the row to change.
     */
    private int mSelectedIConflictItemPosition = -1;
    private FloatingActionButton mFabMessanger;
    /**
     * Mirrors the last setMenuVisibility call; BackgroundTask waits for it before it shows the
     * create showcase.
     */
    private boolean IsFragmentVisible;
    /**
     * Title entered in the create dialog. insertOfflineConflictDetails reads it when it builds a
     * new local decision, because the offline path receives only the bundle.
     */
    private String mCreateConflictTitle = "";
    private boolean mIsMenuVisible = true;
    private MenuItem menuItem;


    GestureDetector gestureDetector;
    /**
     * Host activity, set in onAttach or, if still null, in preViewsSetup.
     */
    private DashBoardActivity mContext;
    /**
     * Context of the parent DecisionMakerFragment, used for progress overlays in the offline
     * creation and local-load paths. It is null before preViewsSetup runs, which those paths
     * check.
     */
    private Context mDecisionMFragContext;
    private boolean isCreatedDecision;
    /**
     * Switch choices from the last DecisionViewingOptionsDialog. getUserInput and
     * insertOfflineConflictDetails read its type 6 entry, and launchProcessConflict walks all of
     * its entries to pick the target screen, so it must be set before a launch that should follow
     * the dialog.
     */
    private LaunchDecisionMetaData decisionLaunchOptions;
    /**
     * Passed to the chat and step screens as TAG_NEED_TO_SHOW_THREE_OPTIONS; set true when the
     * chosen decision's status is 5 or higher.
     */
    private boolean isNeedToShowThreeOption;
    private boolean isNeedToPlaySummaryAudioFeature;
    /**
     * Item and mode of the pending change-share-type or unshare request;
     * handlePublicSharingActionResponse updates this item's flags when the reply succeeds.
     * isChangeTypeToAnnonymous stays null until changeShareType runs, and null leaves the
     * anonymous flag untouched.
     */
    private Item itemSharingAction;
    private Boolean isChangeTypeToAnnonymous;

    /**
     * Bundle from the last getUserInput call, kept so that onError can build the decision locally
     * when the CREATE_CONFLICT request fails.
     */
    private QPCCMetaData mSelectedBundle;
    /**
     * Shared query helper created lazily by several methods and left open for reuse, unlike the
     * local helpers elsewhere that are closed in a finally block.
     */
    private StepOneQueryHelper mStepOneQueryHelper;
    /**
     * Editable and locked flags computed by the lock flow and written into the ConflictVersion
     * just before a screen is started.
     */
    private boolean mIsConflictEditable;
    private boolean mIsConflictLock;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a new decision is created so that its first launch opens in edit mode.
     * launchProcessConflict resets it the first time it reads it, so later openings follow the
     * user's options.
     */
    private boolean isLaunchAtCreation = false;
    /**
     * Newly created or cross-tab item waiting for its SAVE_CONFLICT_ON_CONFLICT_CREATION reply;
     * that reply opens this item whether it succeeds or fails.
     */
    private Item tempItem;

    /**
     * Root view size captured on each global layout and used to keep the dragged FAB inside the
     * screen.
     */
    int screenWidth;
    int screenHight;
    /**
     * Offset from the touch point to the FAB's top-left corner, recorded on ACTION_DOWN so the
     * button follows the finger without jumping.
     */
    float dX;
    float dY;

    private BroadcastReceiver mConflictListBroadcastReceiver;
    /**
     * Icon of the refresh menu item, null until onCreateOptionsMenu runs; setPendingSyncCount does
     * nothing while it is null.
     */
    private LayerDrawable syncBatchCountLayerDrawable;

    /**
     * Writes the count into the badge layer of a menu icon. An existing BadgeDrawable in the
     * ic_badge layer is reused so repeated updates do not allocate a new one; otherwise a fresh
     * one is created. LayerDrawable.setDrawableByLayerId replaces the layer only when the icon has
     * a layer with that id, so icons without it show no badge.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // Drawable.mutate gives this icon its own state, so drawing the badge does not change
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Both onAttach overloads store the host; the cast throws ClassCastException for any host that
     * is not a DashBoardActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (DashBoardActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (DashBoardActivity) activity;
    }

    /**
     * Visibility set by the ViewPager host is recorded for BackgroundTask.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        IsFragmentVisible = visible;
    }

    /**
     * The receiver field holds only one registration, so an existing receiver is unregistered
     * before a new one is registered. Without that, recreating the view would leave a second
     * receiver that handles every broadcast twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_conflict_,
                container, false);
        if (mConflictListBroadcastReceiver != null) {
            unRegisterConflictListBroadcastReceiver();
        }
        registerConflictListBroadcastReceiver();
        return mRootView;
    }

    /**
     * Resets the first-load flag so the next resume reads local decisions again. initViews must
     * run before preViewsSetup, which uses the RecyclerView, swipe layout and FAB that initViews
     * finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setIsLoadedFirst(false);
        setHasOptionsMenu(true);
        initViews();
        initPlaceHolder();
        preViewsSetup();
        if (mContext != null) {
            // The onboarding coach opens only when both showcase preferences are true, no language
            // prompt is due, the welcome pop-up is enabled for this user and the host is not
            // showing pending sync in view mode. Clearing the dashboard menu showcase afterwards
            // keeps it from reopening on the next view creation.
            if (Preferences.getAppUpdatesShowcase() && Preferences.getDashboardMenuShowcase()) {
                QPCCMetaData bundle = new QPCCMetaData();
                if (!Utils.askToChangeLaunguage(((DashBoardActivity) getActivity()).isNavFromLoginScreen()) &&
                        Preferences.isWelcomePopUpEnabled(Preferences.getUserId()) && !((DashBoardActivity) getActivity()).isShowTDDSyncPendingInViewMode()) {
                    mContext.createDecision(0, 1, bundle);
                    Preferences.setDashboardMenuShowcase(false);
                }

            }
            // Tags are fetched only when online and when Utils reports that a new tag call is due;
            // handleDecisionTagsResult stores the reply.
            if (Utils.isInternetConnected(mContext) && Utils.isTagsApiCallValid()) {
                getDecisionTags();
            }

        }

    }

    /**
     * Starts BackgroundTask on the thread pool so its wait for visibility happens off the main
     * thread.
     */
    public void initShowCases() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The receiver is registered in onCreateView but removed only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterConflictListBroadcastReceiver();
    }

    // Listens for local broadcasts that reload, update, rename or refresh the decision list
    private void registerConflictListBroadcastReceiver() {
        // The local broadcast receiver; each case below handles one action registered at the end
        // of this method.
        mConflictListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalLog.d("MY_CONFLICT_ON_RECEIVE", "MY_CONFLICT_ON_RECEIVE");
                // A switch on a null String throws NullPointerException, so an intent without an
                // action is ignored.
                if (intent.getAction() == null) {
                    return;
                }
                switch (intent.getAction()) {

                    // The parent is told this tab is selected, the list is cleared and the
                    // first-load flag reset, so onResumePostAction reloads the locally stored
                    // decisions in the background.
                    case "RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE":
                        if (getParentFragment() != null && getParentFragment() instanceof DecisionMakerFragment) {
                            ((DecisionMakerFragment) getParentFragment()).onMyConflictTabSelected();
                        }
                        if (mMyConflictAdapter != null && mMyConflictAdapter.getList() != null) {
                            mMyConflictAdapter.clear();
                        }
                        setIsLoadedFirst(false);
                        onResumePostAction();
                        break;
                    // Refreshes the sync badge, then requests page one;
                    // handleReloadConflictResponse replaces the list only when that page is not
                    // empty.
                    case "RELOAD_CONFLICT_LIST":
                        if (getParentFragment() != null && getParentFragment() instanceof DecisionMakerFragment) {
                            ((DecisionMakerFragment) getParentFragment()).onMyConflictTabSelected();
                        }
                        setPendingSyncCount();
                        getConflict(RELOAD_CONFLICT);
                        break;
                    case "DELETE_MY_CONFLICT_ACTION":
                        LocalLog.d("MY_DELETE_CONFLICT_RECEIVE", "MY_DELETE_CONFLICT_RECEIVE");
                        if (getParentFragment() != null && getParentFragment() instanceof DecisionMakerFragment) {
                            ((DecisionMakerFragment) getParentFragment()).onMyConflictTabSelected();
                        }
                        getConflict(RELOAD_CONFLICT);
                        break;
                    // With isShared missing it defaults to "false": the local copy is deleted
                    // without its history and the server copy is fetched under
                    // GET_CONFLICT_DETAILS, the same branch used when opening a decision, which
                    // stores the fresh copy and continues into launchProcessConflict. Shared
                    // decisions only reload the list.
                    case "INDIVIDUAL_CONFLICT_UPDATE_ACTION":
                        if (intent.hasExtra("id") && intent.hasExtra("cid")) {
                            int decisionId = intent.getExtras().getInt("id");
                            String decisionCID = intent.getExtras().getString("cid");
                            String shared = intent.getExtras().getString("isShared", "false");
                            if (shared != null && shared.equals("false")) {
                                BaseDBHelper baseDBHelper = new BaseDBHelper();
                                baseDBHelper.deleteConflictWithOutHistory(mContext, decisionCID);
                                new GenericDAO(MyConflictFragment.this, GET_CONFLICT_DETAILS, mContext).getConflictDetails(decisionId, true);
                            } else {
                                getConflict(RELOAD_CONFLICT);
                            }
                        }
                        break;
                    // Updates only the row title at the broadcast position; a position of -1 or a
                    // missing title leaves the list unchanged.
                    case "RENAME_INDIVIDUAL_CONFLICT":
                        if (intent.hasExtra("SELECTED_CONFLICT_POSITION") && intent.hasExtra("UPDATED_CONFLICT_TITLE")) {
                            int conflictPosition = intent.getExtras().getInt("SELECTED_CONFLICT_POSITION");
                            String conflictTitle = intent.getExtras().getString("UPDATED_CONFLICT_TITLE");
                            if (conflictPosition != -1 && conflictTitle != null) {
                                mMyConflictAdapter.updateRenamedConflictTitle(conflictPosition, conflictTitle);
                            }
                        }
                        break;
                    // The selected position serves only as a guard, while the adapter matches the
                    // row by conflict id, so a status change that arrives while no row is selected
                    // (-1) is dropped.
                    case "STATUS_CHANGE_INDIVIDUAL_CONFLICT":
                        if (intent.hasExtra("conflict_id") && intent.hasExtra("UPDATED_CONFLICT_STATUS")
                                && intent.hasExtra("UPDATED_CONFLICT_EXPERIMENT_STATUS")) {
                            int conflictPosition = mSelectedIConflictItemPosition;
                            String conflictId = intent.getExtras().getString("conflict_id");
                            int conflictStatus = intent.getExtras().getInt("UPDATED_CONFLICT_STATUS");
                            int conflictExperimentStatus = intent.getExtras().getInt("UPDATED_CONFLICT_EXPERIMENT_STATUS");
                            if (conflictPosition != -1) {
                                mMyConflictAdapter.updateConflictStatusChanged(conflictId, conflictStatus, conflictExperimentStatus);
                            }
                        }
                        break;
                    // Reads the imported decision by its CID from the local database and puts it
                    // at the top, then refreshes the placeholder. The helper is closed in finally
                    // even when the lookup throws.
                    case "RELOAD_CONFLICT_LIST_AFTER_IMPORT":
                        if (intent.hasExtra("hm_cv_id")) {
                            StepOneQueryHelper mStepOneQueryHelper = null;
                            try {
                                mStepOneQueryHelper = new StepOneQueryHelper(getContext());
                                List<Item> conflictList1 = mStepOneQueryHelper.
                                        getLocalDBConflictByCID(0, intent.getExtras().getString("hm_cv_id"));
                                if (!conflictList1.isEmpty()) {
                                    mMyConflictAdapter.addAllListTop(conflictList1);
                                }
                                showGifPlaceHolder();
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            } finally {
                                if (mStepOneQueryHelper != null) {
                                    mStepOneQueryHelper.close();
                                }
                            }
                        }
                        break;
                    // Rebinds the rows without loading any data.
                    case "REFRESH_MY_DECISION_LIST":
                        if (mMyConflictAdapter != null) {
                            mMyConflictAdapter.notifyDataSetChanged();
                        }
                        break;

                }


            }
        };
        // Each action added here must match a case label above; an action registered without a
        // case is received and then ignored.
        IntentFilter intentFile = new IntentFilter();
        intentFile.addAction("RELOAD_CONFLICT_LIST");
        intentFile.addAction("INDIVIDUAL_CONFLICT_UPDATE_ACTION");
        intentFile.addAction("RELOAD_CONFLICT_LIST_AFTER_IMPORT");
        intentFile.addAction("DELETE_MY_CONFLICT_ACTION");
        intentFile.addAction("RENAME_INDIVIDUAL_CONFLICT");
        intentFile.addAction("STATUS_CHANGE_INDIVIDUAL_CONFLICT");
        intentFile.addAction("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
        intentFile.addAction("REFRESH_MY_DECISION_LIST");
        localBroadcastManager.registerReceiver(mConflictListBroadcastReceiver, intentFile);
    }

    /**
     * Guarded by mContext so a fragment that never attached does not touch the broadcast manager.
     */
    private void unRegisterConflictListBroadcastReceiver() {
        if (mContext != null) {
            localBroadcastManager.unregisterReceiver(mConflictListBroadcastReceiver);
        }
    }


    /**
     * Keeps the FAB hidden and sets up the tap detector that fabProcessing uses to tell a tap from
     * a drag.
     */
    private void initViews() {
        mRecyclerView = (RecyclerView) mRootView
                .findViewById(R.id.recycler_view);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                getContext(), mRecyclerView, this));
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.swifeRefresh);
        mFabMessanger = (FloatingActionButton) mRootView.findViewById(R.id.fab_chat);
        mFabMessanger.setVisibility(View.GONE);
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());
    }

    private void preViewsSetup() {
        // getInstance is called first so the static mConflictResources field is filled before it
        // is copied.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        if (mContext == null) {
            mContext = (DashBoardActivity) getActivity();
        }
        // The parent fragment is passed to the adapter, and its toolbar icons route clicks to this
        // fragment's onClick, so the parent must already have its views when this runs.
        mMyConflictAdapter = new MyConflictAdapter(mContext, this, (DecisionMakerFragment) getParentFragment());
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // set the adapter
        mMyConflictAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mMyConflictAdapter);
        // Only this listener drives pagination; the anonymous listener added below does nothing
        // beyond the base calls.
        mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        ((DecisionMakerFragment) getParentFragment()).mImgShare
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mImgDelete
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mImgLock
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mImgMerge
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mImgBack
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mTxtCancel
                .setOnClickListener(this);
        ((DecisionMakerFragment) getParentFragment()).mImgDelete
                .setTag(MULTISELECT_DELETE_TAG);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        /*
         * Sets the colors used in the refresh animation
         */
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),R.color.colorPrimaryDark));
        // Captured once so the creation and local-load paths can show progress on the parent, even
        // from background task callbacks.
        mDecisionMFragContext = ((DecisionMakerFragment) getParentFragment()).getContext();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        fabProcessing();
    }

    /**
     * When the tab becomes visible after it was already resumed, onResume is called directly so
     * the same first-load and badge work also runs on tab switches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs skip the load; setUserVisibleHint triggers it later, when the tab becomes
        // visible.
        if (!getUserVisibleHint()) {
            return;
        }
        onResumePostAction();
    }

    /**
     * Loads local decisions once per first-load cycle, then refreshes the badge on every call.
     * Example: two resumes in a row start one GetOfflineCreatedConflictFromDB and two badge
     * updates.
     */
    public void onResumePostAction() {
        if (!mIsLoadedFirst) {
            new GetOfflineCreatedConflictFromDB(GET_MY_CONFLICT, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            MyConflictFragment.setIsLoadedFirst(true);
        }
        setPendingSyncCount();
    }

    /**
     * Synchronized on the class because the flag is static and shared by all instances.
     */
    public static synchronized void setIsLoadedFirst(boolean isLoadedFirst) {
        mIsLoadedFirst = isLoadedFirst;
    }
    /**
     * Exceptions from the count query are logged so a database failure does not break the resume
     * or broadcast path that calls this.
     */
    private void setPendingSyncCount()
    {
        try {
            if (syncBatchCountLayerDrawable != null) {
                int pendingSyncCount = getCurrentPendingSyncCount();
                setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(pendingSyncCount));
            }
        }catch (Exception e){
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Needs an attached activity because it targets a view in the activity layout. An empty
     * content resource falls back to an empty string. Display and dismissal report the showcase
     * state to the parent; dismissal also expands the first list row and starts the library
     * showcase.
     */
    public void showCasePrompt() {

        if (getActivity() == null) {
            return;
        }
        String cancelText = TextUtils.isEmpty(mConflictResources.getShowcaseCreateNewDecision()) ? "" : mConflictResources.getShowcaseCreateNewDecision();

        new MaterialShowcaseView.Builder(getActivity(), true)
                .setTarget(getActivity().findViewById(R.id.llAddConflict))
                .setTitleText(mConflictResources.getShowcaseTitleCreateNewDecision() + "\n")
                .setTitleTextAlignment(Gravity.CENTER)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setContentText(cancelText)
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleShape()
                .setShapePadding(0)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        ((DecisionMakerFragment) getParentFragment()).setShowCaseShown(true);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        ((DecisionMakerFragment) getParentFragment()).setShowCaseShown(false);
                        getmMyConflictAdapter().expandFirstDecision();
                        ((DecisionMakerFragment) getParentFragment()).showCaseOnConflictLibrary();
                    }
                }).show();
    }


    /**
     * Points at the dashboard help icon in the host activity; the listener does nothing on display
     * or dismissal.
     */
    public void showMeAroundHDMCoachLater() {

        String cancelText = getString(R.string.show_me_around_later);

        new MaterialShowcaseView.Builder(mContext, true)
                .setTarget(mContext.findViewById(R.id.imgDashHelp))
                .setTitleText(getString(R.string.show_me_around_ok) + "\n")
                .setTitleTextAlignment(Gravity.LEFT)
                .setChatViewBackgroundImage(R.drawable.chat_gray)
                .setContentText(cancelText)
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                    }
                }).show();
    }

    /**
     * The refresh item's icon must be a LayerDrawable or the cast throws. Its badge is set to the
     * current number of decisions waiting to sync, and mIsMenuVisible lets BackgroundTask go
     * ahead.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_my_conflict, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menuItem = menu.findItem(2);

        MenuItem itemCart = menu.findItem(R.id.action_refresh);
        syncBatchCountLayerDrawable = (LayerDrawable) itemCart.getIcon();
        int pendingSyncCount = getCurrentPendingSyncCount();
        setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(pendingSyncCount));
        mIsMenuVisible = true;
    }
    /**
     * Counts through the shared, lazily created helper, which stays open for later calls.
     */
    private int getCurrentPendingSyncCount()
    {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }
        return mStepOneQueryHelper.getPendingSyncCount();
    }

    /**
     * Opens the same coach entry as the action_coach menu item.
     */
    public void showTestDrive() {
        QPCCMetaData bundle = new QPCCMetaData();
        mContext.createDecision(0, 1, bundle);
    }

    /**
     * Unhandled item ids return true at once without reaching super; handled ones break out of the
     * switch to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_coach:
                QPCCMetaData bundle = new QPCCMetaData();
                mContext.createDecision(0, 1, bundle);
                break;

            case R.id.action_logout:
                mContext.doLogout();
                break;

            case R.id.action_create:
                // Creation is blocked for a license without full access once the credit count is
                // zero or below, and the viewer alert is shown instead. Example: credit 0 with a
                // partial license shows the alert, while credit 1 goes on to creation.
                if (!LicenseUtils.isAccessRightFull() && Preferences.getDecisionCredit() <= 0) {
                    showViewerModeAlert();
                } else {
                    QPCCMetaData mBundle = new QPCCMetaData();
                    mBundle.setScreenId(0);
                    mBundle.setViewId(R.id.action_create);
                    // The preference chooses between creation through createDecision and the
                    // messenger flow.
                    if(Preferences.getShowQpccMethodSettings()) {
                        mContext.createDecision(1, -1, mBundle);
                    }else{
                        mContext.showPccInMessenger();
                    }
                }
                break;

            case R.id.action_conflict_option:

                IOSSheetDialog.SheetItem[] arrayItems = {
                        new IOSSheetDialog.SheetItem(mContext.getString(R.string.example), IOSSheetDialog.SheetItem.BLUE),
                        new IOSSheetDialog.SheetItem(mContext.getString(R.string.sync), IOSSheetDialog.SheetItem.BLUE)
                };

                new IOSSheetDialog.Builder(mContext).setCancelText(mContext.getString(R.string.cancel))
                        .setData(arrayItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is 0 for the first sheet item and 1 for the second, so
                                // reordering arrayItems changes which action runs.
                                switch (which) {

                                    case 0:
                                        QPCCMetaData mBundle = new QPCCMetaData();
                                        mBundle.setScreenId(0);
                                        mBundle.setViewId(R.id.action_create);
                                        mContext.createDecision(31, -2, mBundle);
                                        break;

                                    case 1:
                                        Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }).show();

                break;

            case R.id.action_refresh:
                Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                startActivity(intent);

                break;

            case R.id.action_test_drive:
                QPCCMetaData mBundle = new QPCCMetaData();
                mBundle.setScreenId(0);
                mBundle.setViewId(R.id.action_create);
                mContext.createDecision(31, -2, mBundle);
                break;

            case R.id.action_search:
                Intent search = new Intent(mContext, SearchActivity.class);
                startActivity(search);
                break;

            default:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Built once and cached. The bundle is used only for that first construction, so later callers
     * pass their bundle to showInputDialog instead.
     */
    private CreateDecisionDialog getCreateDecisionDialog(QPCCMetaData bundle) {
        if (mCreateDecisionDialog == null) {
            mCreateDecisionDialog = new CreateDecisionDialog(getActivity(),
                    mConflictResources.getCreateNewDecision(), "", this,bundle);
        }
        return mCreateDecisionDialog;
    }

    /**
     * For view type 1 the chat screen is chosen by analysis method, 0 or 1, and any other method
     * does nothing. Other view types show the title input dialog, whose result arrives in
     * getUserInput.
     */
    public void showCreateDecisionDialog(QPCCMetaData bundle) {
        int analysisMethod = bundle.getAnalysisMethod();
        int decisionViewType = bundle.getDecisionViewType();
        if(decisionViewType == 1){
                if(analysisMethod == 0)
                    createConfChat();
                else if (analysisMethod == 1)
                    createConfChatForQPCC();


        }
        else {
            mCreateDecisionDialog = getCreateDecisionDialog(bundle);
            if (mCreateDecisionDialog != null) {
                mCreateDecisionDialog.showInputDialog(bundle);
            }
        }
    }

    /**
     * A false flag means the user declined, so nothing happens. The multi-delete branch sends one
     * request for every selected id; otherwise the request code is used as the list position to
     * remove. The empty-list check runs right after the request is sent, before any reply.
     */
    @Override
    public void isWarningDialogSelected(boolean flag, int requestCode, int position) {
        if (flag) {
            if (requestCode == MULTISELECT_DELETE_TAG) {
                ArrayList<Integer> conflictIds = new ArrayList<>();
                List<Integer> items = new ArrayList<>(mMyConflictAdapter.getSelectedItemsList());
                // Positions are sorted ascending so the id list follows list order;
                // deleteLocalConflictInfoList sorts the same selection again and pairs it by index
                // with the reply. Example: a selection of [5, 2] sends the ids at positions 2 then
                // 5.
                Collections.sort(items);
                for (int i = 0; i < items.size(); i++) {
                    Item confTobeDeleted = mMyConflictAdapter.getItem((int) items.get(i));
                    int conflictId = confTobeDeleted.getId();
                    conflictIds.add(conflictId);
                }
                GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, DELETE_CONFLICT_MULTIPLE, mContext);
                genericDAO.deleteConflict(conflictIds);

            } else {
                mRecyclerView.removeViewAt(requestCode);
                mMyConflictAdapter.notifyItemRemoved(requestCode);
            }
            if(mMyConflictAdapter.getList()!=null && mMyConflictAdapter.getList().isEmpty()) {
                super.createConflictGifVisible(true);
            }

        }
    }

    /**
     * A null or blank title only shows a toast. Otherwise the title and position 0 are stored,
     * because the new decision goes to the top, and isLaunchAtCreation makes its first launch open
     * for editing. Online, CREATE_CONFLICT is sent and its reply continues in
     * createConflictAndCallDetails; offline, the decision is built locally.
     */
    @Override
    public void getUserInput(String label,QPCCMetaData bundle1) {
        //Based on the view id of the bundle, this function decides what to do with the user input
        int id = bundle1.getViewId();
        mSelectedBundle = bundle1;
        int analysisMethod = bundle1.getAnalysisMethod();
        int viewType = bundle1.getDecisionViewType();
        if (id == R.id.action_create) {
            if (label == null || label.trim().isEmpty()) {
                Utils.showToastInCenter(getString(R.string.please_enter_conflict_title), mContext);
            }
            else {
                mCreateConflictTitle = label;
                mSelectedIConflictItemPosition = 0;
                isLaunchAtCreation = true;
				if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // The wait overlay stays up until createConflictAndCallDetails or the later
                    // detail reply clears it.
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true );
					int decisionType = 0;
                     // decisionType comes from the type 6 switch: the first option gives 2, the
                     // second gives 1, and 0 is kept when there is no type 6 entry or no options
                     // dialog ran (the assistant's way to create).
                     for (int index = 0; decisionLaunchOptions != null && index < decisionLaunchOptions.getDecisionSwitchInfoList().size(); index++) {
                        LaunchDecisionSwitchInfo decisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(index);
                        if (decisionSwitchInfo.getSettingOptionType() == 6) {

                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                decisionType = 2;
                            } else {
                                decisionType = 1;
                            }
                            break;
                        }
                    }

                        CreateConflictRequest createConflictRequest = new CreateConflictRequest()
                                .setTitle(label)
                                .setAnalysisMethod(analysisMethod)
                                .setViewType(viewType)
                                .setDecisionType(decisionType);
                        GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, CREATE_CONFLICT, mContext);
                        genericDAO.createConflict(createConflictRequest, false);


                } else { //Offline Mode
					createConflictInOfflineMode(bundle1);
                }
            }
        }
    }
	/**
	 * Bumps the creation count, sends the credit update, then builds the decision in the
	 * background; CreateConflictActionsAsync adds the row and opens it. onError also calls this
	 * when the online create fails, using the saved bundle.
	 */
	private void createConflictInOfflineMode(QPCCMetaData bundle) {
		Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
        GenericDAO genericDAO=new GenericDAO(MyConflictFragment.this, UPDATE_USER_DECISION_CREDIT, mContext);
        genericDAO.updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
        if (mDecisionMFragContext != null) {
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
        }
		CreateConflictActionsAsync createConflictActionsAsync = new CreateConflictActionsAsync();
		createConflictActionsAsync.setBundle(bundle);
		createConflictActionsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    @Override
    public void onClick(View view, int position) {

    }

    /**
     * A long press starts multi-select only once; later long presses while it is active are
     * ignored here.
     */
    @Override
    public void onLongClick(View view, int position) {
        if (!mMyConflictAdapter.ismIsMultiSelectMode()) {
            enableMultiSelectMode(view);
        }
    }

    /**
     * Swaps the parent's toolbar for the selection bar and turns off ViewPager paging so a
     * sideways swipe cannot change tabs during selection. The long-pressed row is selected through
     * its checkbox, and the multi-select showcase preference is cleared after its first use.
     */
    public void enableMultiSelectMode(View view) {
        mMyConflictAdapter.setConfTotalSelectCount(0);
        ((DecisionMakerFragment) getParentFragment()).mImgMerge.setVisibility(View.GONE);
        DecisionMakerFragment decisionMakerFragment = (DecisionMakerFragment) getParentFragment();
        decisionMakerFragment.mActionBarToolbar.setVisibility(View.GONE);
        decisionMakerFragment.mTabLayout.setVisibility(View.GONE);
        decisionMakerFragment.mToolbarMultiSelect.setVisibility(View.VISIBLE);
        decisionMakerFragment.mLinearLayoutOptions.setVisibility(View.VISIBLE);
        decisionMakerFragment.mTabViewPager.setPagingEnabled(false);
        setSelectedConfCount(mMyConflictAdapter.getConfTotalSelectCount());

        // The rebind is posted so it runs after the current touch handling returns rather than
        // during it.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                mMyConflictAdapter.notifyDataSetChanged();
            }
        };
        handler.post(r);

        mMyConflictAdapter.setMultiSelectMode(true);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_conf_select);
        mMyConflictAdapter.selectConfInitSelectRow(checkBox);

        if (Preferences.getDashboardMultiSelectMenuShowcase()) {
            Preferences.setDashboardMultiSelectMenuShowcase(false);
        }
    }

    /**
     * Restores the parent's normal toolbar, tabs and paging and leaves multi-select mode, then
     * clears the selection list.
     */
    @Override
    public void disableMultiSelectMode() {
        DecisionMakerFragment decisionMakerFragment = (DecisionMakerFragment) getParentFragment();
        decisionMakerFragment.mActionBarToolbar.setVisibility(View.VISIBLE);
        decisionMakerFragment.mTabLayout.setVisibility(View.VISIBLE);
        decisionMakerFragment.mToolbarMultiSelect.setVisibility(View.GONE);
        decisionMakerFragment.mLinearLayoutOptions.setVisibility(View.GONE);
        decisionMakerFragment.mTabViewPager.setPagingEnabled(true);
        mMyConflictAdapter.setMultiSelectMode(false);

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                mMyConflictAdapter.notifyDataSetChanged();
                for (Integer pos : mMyConflictAdapter.getSelectedItemsList()) {
                    mMyConflictAdapter.notifyItemChanged(pos);
                }
            }
        };
        handler.post(r);
        mMyConflictAdapter.getSelectedItemsList().clear();
    }

    /**
     * Handles the parent's multi-select icons. Delete passes the icon's tag as the warning request
     * code, so the tag set in preViewsSetup must stay MULTISELECT_DELETE_TAG. Without full access,
     * delete shows the access alert instead; share needs an internet connection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_chat:
                createConfChat();
                break;
            case R.id.img_back:
            case R.id.txt_cancel:
                disableMultiSelectMode();
                break;
            case R.id.img_merge:
                Toast.makeText(getContext(),R.string.label_merge,Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_delete:
                if(LicenseUtils.isAccessRightFull()){
                    new WarningDialog(mContext,
                            mContext.getResources().getString(R.string.are_you_sure_want_to_delete_selected_conflict), "", (Integer) v.getTag(), this)
                            .showWarningDialog();
                }else {
                    mMyConflictAdapter.showAccessRightsAlert(mContext, 8);
                }
                break;

            case R.id.img_share:
                if (Utils.isInternetConnected(mContext)) {
                    shareBulkDecisions();
                } else {
                    Utils.showToastInCenter(mConflictResources.getPleaseCheckYourInternetConnection(), mContext);
                }
                break;

            case R.id.img_lock:
                Toast.makeText(getContext(),R.string.label_lock,Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    /**
     * Nothing happens when the selection is empty. Each bean keeps its list position so the
     * validator's answer can be mapped back to rows. Decisions with incomplete step data are
     * dropped from the selection and their titles listed; Continue shares the rest if any remain,
     * Cancel only updates the counts. Example: positions [1, 4] with 4 incomplete leave [1] and a
     * message of two newlines plus that title.
     */
    private void shareBulkDecisions() {
        if (!mMyConflictAdapter.getSelectedItemsList().isEmpty()) {
            List<SharingValidationBean> selectedConflictIdList = new ArrayList<>();
            for (int pos : mMyConflictAdapter.getSelectedItemsList()) {
                SharingValidationBean sharingValidationBean = new SharingValidationBean();
                sharingValidationBean.setCid(mMyConflictAdapter.getItem(pos).getCid());
                sharingValidationBean.setId(mMyConflictAdapter.getItem(pos).getId());
                sharingValidationBean.setItemPosition(pos);
                sharingValidationBean.setDecisionTitle(mMyConflictAdapter.getItem(pos).getTitle());
                selectedConflictIdList.add(sharingValidationBean);
            }

            DecisionSharingValidation decisionSharingValidation = new DecisionSharingValidation(mContext);
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            decisionSharingValidation.canShareDecision(selectedConflictIdList, new SharingValidationCommunicator() {
                @Override
                public void isStepOneTwoDataIncomplete(List<SharingValidationBean> sharingValidationBean) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);

                    // A null or empty answer hides the progress and ends the flow without any
                    // dialog.
                    if (sharingValidationBean != null && !sharingValidationBean.isEmpty()) {

                        String message = "";
                        boolean showPopUp = false;
                        for (int counter = 0; counter < sharingValidationBean.size(); counter++) {
                            if (sharingValidationBean.get(counter).isStepsDataIncomplete() && mMyConflictAdapter.getSelectedItemsList().contains(sharingValidationBean.get(counter).getItemPosition())) {
                                // The cast to Integer makes List.remove remove the matching value
                                // rather than the element at that index.
                                mMyConflictAdapter.getSelectedItemsList().remove((Integer) sharingValidationBean.get(counter).getItemPosition());
                                message += "\n\n" + sharingValidationBean.get(counter).getDecisionTitle();
                                showPopUp = true;
                            }
                        }

                        if (showPopUp) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            LayoutInflater factory = LayoutInflater.from(mContext);
                            final View view = factory.inflate(R.layout.warning_dialog, null);
                            builder.setView(view);
                            builder.setCancelable(false);

                            TextView txtDialogTitle = (TextView) view.findViewById(R.id.txt_dialogTitle);
                            txtDialogTitle.setText(mContext.getString(R.string.please_fill_step_1_2_data_multi_decisions));
                            TextView txtDialogMsg = (TextView) view.findViewById(R.id.txt_dialogMsg);
                            txtDialogMsg.setText(message);

                            builder.setPositiveButton(mContext.getString(R.string.continue_key), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    mMyConflictAdapter.setConfTotalSelectCount(mMyConflictAdapter.getSelectedItemsList().size());
                                    mMyConflictAdapter.notifyDataSetChanged();
                                    mMyConflictAdapter.checkMergeAvailable();
                                    setSelectedConfCount(mMyConflictAdapter.getSelectedItemsList().size());
                                    if (mMyConflictAdapter.getSelectedItemsList().size() > 0) {
                                        shareIntent();
                                    }

                                }
                            });

                            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mMyConflictAdapter.setConfTotalSelectCount(mMyConflictAdapter.getSelectedItemsList().size());
                                    mMyConflictAdapter.notifyDataSetChanged();
                                    mMyConflictAdapter.checkMergeAvailable();
                                    setSelectedConfCount(mMyConflictAdapter.getSelectedItemsList().size());
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // With no incomplete decisions the share choice opens directly.
                            shareIntent();
                        }
                    }

                }

            });
        }
    }

    /**
     * Opens the chat creation screen; hint state is reset first so the new session shows its
     * hints.
     */
    private void createConfChat() {
        Intent intent = new Intent(getActivity(), ChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS",
                isNeedToShowThreeOption);
        startActivity(intent);
    }

    /**
     * QPCC variant of createConfChat with the same extras.
     */
    private void createConfChatForQPCC()
    {
        Intent intent = new Intent(getActivity(), QPCCChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS", isNeedToShowThreeOption);
        startActivity(intent);
    }

    /**
     * Option 0 goes to the public share dialog. Option 1 builds one private-share bean for every
     * selected position, carrying its title, id, current share list and position.
     */
    private void shareIntent() {
        CharSequence[] items = {
                mContext.getString(R.string.share_option_1),
                mContext.getString(R.string.share_option_2)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mContext.getString(R.string.share_conflict_title));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    dialog.dismiss();
                    dialog.cancel();
                    // Whether to share anonymously or with a name is asked in the next dialog.
                    anonymousPublicShareIntent();  //anonymous public sharing
                } else {

                    ArrayList<SharePrivateConflictBean> conflictIds = new ArrayList<>();

                    for (int i : mMyConflictAdapter.getSelectedItemsList()) {
                        SharePrivateConflictBean sharePrivateConflictBean = new SharePrivateConflictBean();
                        sharePrivateConflictBean.setConfTitle(mMyConflictAdapter.getItem(i).getTitle());
                        sharePrivateConflictBean.setConflictId(mMyConflictAdapter.getItem(i).getId());
                        sharePrivateConflictBean.setSharedList(mMyConflictAdapter.getItem(i).getSharedList());
                        sharePrivateConflictBean.setConflictPosition(i);
                        conflictIds.add(sharePrivateConflictBean);
                    }

                    privateShare(conflictIds);  //private share
                }
            }
        });
        builder.setNegativeButton(this.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Uses the step launcher, whose result code 101 leaves multi-select before the reload
     * broadcast.
     */
    private void privateShare(ArrayList<SharePrivateConflictBean> selectedPrivateShareItem) {
        Intent privateShareIntent = new Intent(mContext, PrivateConflictShareActivity.class);
        privateShareIntent.putExtra("conflict_name", "");
        privateShareIntent.putExtra("multi_select", true);
        privateShareIntent.putParcelableArrayListExtra("conflict_id", selectedPrivateShareItem);
        privateConflictShareActivityStepResultIntent.launch(privateShareIntent);
    }

    /**
     * Single-row private share; its launcher reports 102, which reloads the list without touching
     * multi-select.
     */
    @Override
    public void individualPrivateConflictShare(int position, List<Item> conflictTitle) {
        ArrayList<SharePrivateConflictBean> conflictIds = new ArrayList<>();
        SharePrivateConflictBean sharePrivateConflictBean = new SharePrivateConflictBean();
        sharePrivateConflictBean.setConflictId(conflictTitle.get(position).getId());
        sharePrivateConflictBean.setConflictPosition(position);
        sharePrivateConflictBean.setSharedList(conflictTitle.get(position).getSharedList());
        sharePrivateConflictBean.setConfTitle(conflictTitle.get(position).getTitle());
        conflictIds.add(sharePrivateConflictBean);

        Intent privateSharingIntent = new Intent(mContext,PrivateConflictShareActivity.class);
        privateSharingIntent.putExtra("conflict_name", conflictTitle.get(position).getTitle());
        privateSharingIntent.putParcelableArrayListExtra("conflict_id", conflictIds);
        privateSharingIntent.putExtra("multi_select", false);
        privateConflictShareActivityResultIntent.launch(privateSharingIntent);
    }


    /**
     * Refreshes tags when allowed, then applies the same credit gate as the create menu item. The
     * options dialog cannot be cancelled. Its callback maps each switch entry to bundle fields and
     * preferences, then opens chat for view type 1, or the tag dialog or plain title dialog for
     * other types; both dialogs end in getUserInput.
     */
    @Override
    public void createNewDecision()
    {
        if (Utils.isInternetConnected(mContext) && Utils.isTagsApiCallValid()) {
            getDecisionTags();
        }

 		if (!LicenseUtils.isAccessRightFull() && Preferences.getDecisionCredit() <= 0) {
            showViewerModeAlert();
        }else {
            List<LaunchDecisionSwitchInfo> decisionSwitchInfos = Utils.getDecisionViewingOptions( 2, 1, mContext,0 );
            LaunchDecisionMetaData launchDecisionMetaData = new LaunchDecisionMetaData();
            launchDecisionMetaData.setLaunchingDialogOption( 1 );
            launchDecisionMetaData.setDecisionSwitchInfoList(decisionSwitchInfos);
            DecisionViewingOptionsDialog dialog = new DecisionViewingOptionsDialog(2, mContext, launchDecisionMetaData, new OptionSelectionResult() {
                @Override
                public void decisionLaunchingInfo(LaunchDecisionMetaData launchDecisionMetaData) {
                    decisionLaunchOptions = launchDecisionMetaData;
                    QPCCMetaData bundle = new QPCCMetaData();
                    // Stays null when the options list has no type 6 entry, and is passed
                    // unchanged in the chat intent extra.
                    Integer businessType=null;
                    boolean isStoryImages=false;
                    for (int index = 0; index < decisionLaunchOptions.getDecisionSwitchInfoList().size(); index++) {
                        LaunchDecisionSwitchInfo decisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(index);
                        if (decisionSwitchInfo.getSettingOptionType() == 5) {
                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_in_pcc_mode");
                                bundle.setAnalysisMethod(0);
                                // Each switch choice is both applied to the bundle or a local and
                                // written to its preference key.
                                Preferences.putBoolean("SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED", true);
                            } else {
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_in_qpcc_mode");
                                bundle.setAnalysisMethod(1);
                                Preferences.putBoolean("SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED", false);
                            }

                        } else if (decisionSwitchInfo.getSettingOptionType() == 2) {

                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_in_graphical_view");
                                bundle.setDecisionViewType(11);
                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED" , false);
                            } else {
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_in_messenger_view");
                                bundle.setDecisionViewType(1);
                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED" , true);
                            }

                        }
                        else if (decisionSwitchInfo.getSettingOptionType() == 4) {

                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",true);
                                isStoryImages=true;
                            }
                            else {
                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",false);
                                isStoryImages=false;
                            }
                        }
                        else if(decisionSwitchInfo.getSettingOptionType() == 6){
                            if(decisionSwitchInfo.isOptionFirstSelected()){
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_type_personal");
                                businessType=2;
                                Preferences.putBoolean("SETTING_OPTION_BUSINESS_TYPE_ENABLED",false);
                            }else{
                                AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_created_type_business");
                                businessType=1;
                                Preferences.putBoolean("SETTING_OPTION_BUSINESS_TYPE_ENABLED",true);
                            }
                        }
                        else if(decisionSwitchInfo.getSettingOptionType() == 3){
                            if(decisionSwitchInfo.isOptionFirstSelected()){
                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",true);
                            }
                            else {
                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",false);
                            }
                        } else if (decisionSwitchInfo.getSettingOptionType() == 8) {
                            Preferences.putBoolean("SETTING_OPTION_DONT_BLAME", decisionSwitchInfo.isOptionFirstSelected());
                        }
                    }

                    // The view id marks the bundle as a create request, which getUserInput checks
                    // before it does anything.
                    bundle.setViewId(R.id.action_create);



                    // Both branches start the same chat screen; the branch taken offline or
                    // without stored tags adds an empty FilterInputData.
                    if (bundle.getDecisionViewType() == 1) {
                        if (Utils.isInternetConnected(mContext) && Preferences.getDecisionTagsList() != null) {
                            Intent intent = new Intent(getActivity(), ChatBotActivity.class);
                            if (bundle.getAnalysisMethod() == 0) {
                                intent.setClass(mContext,ChatBotActivity.class);
                            }
                            else if (bundle.getAnalysisMethod() == 1) {
                                intent.setClass(mContext,QPCCChatBotActivity.class);
                            }
                            Preferences.resetHintDisplayedStatus();
                            intent.putExtra("OFFLINE_OPTION_FOR_DECISION_TYPE",businessType);
                            intent.putExtra("IS_FROM_DASHBOARD", true);
                            intent.putExtra("DISPLAY_STORY_IMAGE",isStoryImages);
                            intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS",
                                    isNeedToShowThreeOption);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(getActivity(), ChatBotActivity.class);
                            if (bundle.getAnalysisMethod() == 0) {
                                intent.setClass(mContext,ChatBotActivity.class);
                            }
                            else if (bundle.getAnalysisMethod() == 1) {
                                intent.setClass(mContext,QPCCChatBotActivity.class);
                            }
                            Preferences.resetHintDisplayedStatus();
                            intent.putExtra("OFFLINE_OPTION_FOR_DECISION_TYPE",businessType);
                            intent.putExtra("IS_FROM_DASHBOARD", true);
                            intent.putExtra("DISPLAY_STORY_IMAGE",isStoryImages);
                            intent.putExtra("BUNDLE_DECISION_FILTER_DATA", new FilterInputData());
                            intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS",
                                    isNeedToShowThreeOption);
                            startActivity(intent);
                        }
                    } else {
                        // The tag dialog is offered only online and after handleDecisionTagsResult
                        // has stored tags; its submit reuses getUserInput with the chosen name.
                        if (Utils.isInternetConnected(mContext) && Preferences.getDecisionTagsList() != null) {
                            PopUpUtils.showCreateDecisionWithTagsDialog(getContext(), businessType, false, new PopUpUtils.OnTagDialogListener() {
                                @Override
                                public void onSubmit(FilterInputData filterData) {
                                    bundle.setTitle(filterData.getDecisionName());
                                    bundle.setFilterInputData(filterData);
                                    bundle.setViewId(R.id.action_create);
                                    getUserInput(filterData.getDecisionName(), bundle);
                                }
                            });
                        } else {
                            mCreateDecisionDialog = getCreateDecisionDialog(bundle);

                            if (mCreateDecisionDialog != null) {
                                mCreateDecisionDialog.showInputDialog(bundle);
                            }
                        }

                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * Sends one public-share request for all entries; the reply is handled under
     * CONFLICT_PUBLIC_SHARE.
     */
    @Override
    public void shareItemPublic(ArrayList<ConflictPublicShareRequest> selectedIdList) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            new GenericDAO(MyConflictFragment.this, CONFLICT_PUBLIC_SHARE, mContext).publicShare(selectedIdList, true);
        } else {
            ToastUtils.showLongToast(mContext, mConflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    /**
     * Shows the viewing options for this decision's analysis method. On confirmation the choices
     * are stored, three-option mode is set when the status is 5 or higher, and the open flow
     * starts. When the first switch's chosen label equals the edit string, an edit-mode request is
     * also sent. Example: status 6 with that label chosen starts both the open flow and the edit
     * request.
     */
    @Override
    public void onSelectedConflict(Item item, int position) {
        List<LaunchDecisionSwitchInfo> decisionSwitchInfos = Utils.getDecisionViewingOptions(item.getAnalysisMethod(), 2, mContext, 0);
        LaunchDecisionMetaData launchDecisionMetaData = new LaunchDecisionMetaData();
        launchDecisionMetaData.setLaunchingDialogOption(2);
        launchDecisionMetaData.setDecisionSwitchInfoList(decisionSwitchInfos);
        DecisionViewingOptionsDialog dialog = new DecisionViewingOptionsDialog(item.getAnalysisMethod(), mContext, launchDecisionMetaData, new OptionSelectionResult() {
            @Override
            public void decisionLaunchingInfo(LaunchDecisionMetaData launchDecisionMetaData) {
                decisionLaunchOptions = launchDecisionMetaData;
                isNeedToShowThreeOption = item.getStatus() >= 5;
                processSelectedConflict(item, position);
                String optionText = null;

                // Only the first switch entry decides edit mode; an empty list leaves optionText
                // null.
                if(launchDecisionMetaData!=null && launchDecisionMetaData.getDecisionSwitchInfoList().size()!=0){
                    if (launchDecisionMetaData.getDecisionSwitchInfoList().get(0).isOptionFirstSelected()) {
                        optionText = launchDecisionMetaData.getDecisionSwitchInfoList().get(0).getSwitchTextOptionFirst();
                    } else {
                        optionText = launchDecisionMetaData.getDecisionSwitchInfoList().get(0).getSwitchTextOptionSecond();
                    }
                }
                if(optionText!=null && optionText.equals(getString(R.string.txt_edit))){
                    decisionInEditMode(item);
                }

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reports to the server that the decision is opened in edit mode; the request id comes from
     * Constants.
     */
    public void decisionInEditMode(Item item){
        EditApiRequest editApiRequest = new EditApiRequest(item.getId(), true);
        new GenericDAO(this, Constants.Edit_MODE, requireContext()).decisionInEditMode(editApiRequest);
    }

    /**
     * Both branches turn off the audio summary and differ only in the three-option flag, which is
     * true for status 5 or higher.
     */
    @Override
    public void handleSelectedOption(Item item, int position) {
        if (item.getStatus() >= 5) {
            isNeedToShowThreeOption = true;
            isNeedToPlaySummaryAudioFeature = false;
            processSelectedConflict(item, position);
        } else {
            isNeedToPlaySummaryAudioFeature = false;
            isNeedToShowThreeOption = false;
            processSelectedConflict(item, position);
        }
    }

    /**
     * A null item does nothing. The lock flag is cleared for each new selection. Online decisions
     * with a server id start with a lock check; local-only decisions (id -1) or any offline
     * selection are treated as editable and launched directly.
     */
    void processSelectedConflict(Item item, int position) {
        if (item != null) {
            mSelectedMyConfItem = item;
            mIsConflictLock = false;
            mSelectedIConflictItemPosition = position;
            if (Utils.isInternetConnected(mContext)) {
                if (mSelectedMyConfItem.getId() != -1) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    // The lock check runs with the overlay up; the lock chain's replies either
                    // launch the decision or clear the overlay.
                    GenericDAO genericDAO = new GenericDAO(this, IS_LOCKED_CONFLICT, mContext);
                    genericDAO.isLockedConflict(mSelectedMyConfItem.getId(), false);
                } else {
                    mIsConflictEditable = true;
                    launchConflict();
                }
            } else {
                mIsConflictEditable = true;
                launchConflict();
            }
        }
    }

    /**
     * Exports from the local copy when one exists; otherwise the server copy is fetched under
     * GET_CONFLICT_DETAILS_EXPORT and exported by exportFileConflictDetails. The helper is closed
     * in finally.
     */
    @Override
    public void exportFileStorage(Item item) {
        StepOneQueryHelper mStepOneQueryHelper = null;
        try {
            mStepOneQueryHelper = new StepOneQueryHelper(getActivity());
            if (mStepOneQueryHelper.isConflictExist(item.getCid())) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                ConflictVersion conflictVersion = baseDBHelper
                        .getConflictFromDB(getActivity(),
                                item.getCid(), false);
                if (conflictVersion != null) {
                    FileStorageUtil fileStorageUtil = new FileStorageUtil(getActivity());
                    fileStorageUtil.exportFileStorage(conflictVersion);
                }
            } else {
                GenericDAO genericDAO = new GenericDAO(this, GET_CONFLICT_DETAILS_EXPORT, getContext());
                genericDAO.getConflictDetails(item.getId(), true);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mStepOneQueryHelper != null) {
                mStepOneQueryHelper.close();
            }
        }
    }

    /**
     * The item and position are stored for the reply: the details fetched under
     * DOWNLOAD_AND_SAVE_DECISION are written locally and the row is marked downloaded in
     * updateDownloadStatus. Offline shows a message and changes nothing.
     */
    @Override
    public void downloadAndSaveDecision(Item item, int position) {
        mSelectedMyConfItem = item;
        mSelectedIConflictItemPosition = position;

        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            GenericDAO genericDAO = new GenericDAO(this, DOWNLOAD_AND_SAVE_DECISION, mContext);
            genericDAO.getConflictDetails(mSelectedMyConfItem.getId(), false);
        } else {
            mContext.showUserMessage(getString(R.string.message_label), getString(R.string.plz_chk_your_internet_conn), new DialogStatusCommInterface() {
                @Override
                public void dismiss() {

                }
            });
        }
    }

    /**
     * Online, a server decision is fetched and saved before launch, while a local-only one is read
     * from the database. Offline, only a local copy can be launched; otherwise the wait overlay is
     * cleared and the user is asked to connect. Example: offline with the CID stored locally
     * launches from the database.
     */
    private void launchConflict() {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        }

        if (Utils.isInternetConnected(mContext)) {
            if (mSelectedMyConfItem.getId() != -1) {
                CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                GenericDAO genericDAO = new GenericDAO(this, GET_CONFLICT_DETAILS, mContext);
                genericDAO.getConflictDetails(mSelectedMyConfItem.getId(), false);
            } else {
                new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid())) {
            new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            Utils.showToastInCenter(getString(R.string.please_connect_to_internet_and_try_connect), mContext);


        }

    }

    /**
     * Needs an attached activity for the parent's text view. Example: 3 shows "3 " followed by the
     * selected label; zero or below clears the text.
     */
    @Override
    public void setSelectedConfCount(int confCount) {
        if (getActivity() != null) {
            if (confCount > 0) {
                ((DecisionMakerFragment) getParentFragment()).mTxtNoOfConf
                        .setText(confCount + " " + getResources().getString(R.string.conflict_selected));
            } else {
                ((DecisionMakerFragment) getParentFragment()).mTxtNoOfConf
                        .setText("");
            }
        }
    }

    /**
     * Prepends the item only when the adapter and its list exist, and hides the placeholder.
     */
    public void addConflictIntoList(Item item) {
        if (mMyConflictAdapter != null) {
            if (mMyConflictAdapter.getList() != null) {
                mMyConflictAdapter.addAtTop(item);
                setPlaceHolderInvisible(View.GONE);
                mRecyclerView.invalidate();
            }
        }
    }

    /**
     * Puts the item at the top and marks it as launch-at-creation. Online, a server decision's
     * details are fetched under SAVE_CONFLICT_ON_CONFLICT_CREATION so it is saved locally before
     * opening; a local-only or offline decision, or a missing adapter, opens at once. The list
     * scrolls to the top in every case.
     */
    public void addConflictIntoListFromOtherTab(Item item) {
        tempItem = item;
        if (mMyConflictAdapter != null && mMyConflictAdapter.getList() != null) {
            mMyConflictAdapter.addAtTop(item);
            setPlaceHolderInvisible(View.GONE);
            isLaunchAtCreation = true;


            if (NetworkUtils.isNetworkAvailable(mContext)) {
                if (item.getId() != -1) {
                    CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
                    GenericDAO genericDAO=new GenericDAO(MyConflictFragment.this, SAVE_CONFLICT_ON_CONFLICT_CREATION, mContext);
                    genericDAO.getConflictDetails(item.getId(), false);
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
                    processSelectedConflict(item, 0);
                }
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
                processSelectedConflict(item, 0);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            processSelectedConflict(item, 0);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Requests the next page when the last visible row reaches the end of the list. Example: 10
     * visible rows from index 21 of 30 gives 31 >= 30, so a request is scheduled one second later.
     * A list of one row or fewer never paginates, and mIsLoading is set before the delay so
     * further scroll events are ignored.
     */
    private void paginateAction() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItemPosition = mLinearLayoutManager
                .findFirstVisibleItemPosition();

        if (!mIsLoading && !mIsLastPage) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount > 1) {
                mIsLoading = true;

                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        getConflict(GET_MY_CONFLICT);
                    }
                };
                handler.postDelayed(r, 1000);
            }
        }
    }

    /**
     * Every scroll event checks for pagination; paginateAction's own guards keep it from
     * requesting repeatedly.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            paginateAction();
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

    };

    /**
     * Removes the loading row first so it does not show under the refreshed first page.
     */
    @Override
    public void onRefresh() {

        /*
         * When the user swipes down to refresh, remove refresh icon from
         * pagination view holder of list.
         */
        mMyConflictAdapter.setLoading(false);
        mMyConflictAdapter.notifyDataSetChanged();
        getConflictPullToRefresh();
    }

    /**
     * Routes a list request kind to its method; other values do nothing.
     */
    public void getConflict(int param) {
        switch (param) {
            case GET_MY_CONFLICT:
                getConflictPagination();
                break;
            case GET_MY_CONFLICT_PULL_TO_REFRSH:
                getConflictPullToRefresh();
                break;
            case RELOAD_CONFLICT:
                reloadConflictRequest(false);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for page one with the usual size under RELOAD_CONFLICT; handleReloadConflictResponse
     * clears the optional wait overlay whatever the reply.
     */
    private void reloadConflictRequest(boolean showProcess) {
        ConflictPath path = new ConflictPath();
        path.setListType(TAB_LIST_TYPE);
        path.setConflictsCount(mConflictItemCount);
        path.setPage(1);
        if (showProcess) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
        }
        GetConflictRequest getConflictRequest = new GetConflictRequest.Builder()
                .build();
        //call reload conflict api
        GenericDAO genericDAO = new GenericDAO(this, RELOAD_CONFLICT, getContext());
        genericDAO.getConflict(getConflictRequest, path);
    }

    /**
     * The literal 2 equals GET_MY_CONFLICT_PULL_TO_REFRSH, so the reply reaches
     * updateConflictPullToRefresh. Offline only stops the spinner.
     */
    private void getConflictPullToRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ConflictPath path = new ConflictPath();
            path.setListType(TAB_LIST_TYPE);
            path.setConflictsCount(mConflictItemCount);
            path.setPage(1);
            GetConflictRequest getConflictDetailsRequest = new GetConflictRequest.Builder().build();
            GenericDAO genericDAO = new GenericDAO(this, 2, getContext());
            genericDAO.getConflict(getConflictDetailsRequest, path);
        } else {
            stopPullToRefresh();
        }
    }

    /**
     * Requests page mCurrentPageNo + 1 while mCurrentPageNo is at most mTotalPageCount; the
     * literal 1 equals GET_MY_CONFLICT. Example: with page 2 of 3 loaded, a request for page 3 is
     * sent. Offline hides the loading row.
     */
    private void getConflictPagination() {
        mIsLoading = true;
        if ((mCurrentPageNo) <= mTotalPageCount) {
            mMyConflictAdapter.setLoading(true);
            mMyConflictAdapter.notifyDataSetChanged();
            ConflictPath path = new ConflictPath();
            path.setListType(TAB_LIST_TYPE);
            path.setConflictsCount(mConflictItemCount);
            path.setPage(mCurrentPageNo + 1);
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                GetConflictRequest getConflictRequest = new GetConflictRequest.Builder()
                        .build();
                GenericDAO genericDAO = new GenericDAO(this, 1, getContext());
                genericDAO.getConflict(getConflictRequest, path);
            } else {
                mMyConflictAdapter.setLoading(false);
            }
        }
    }

    /**
     * Refreshes the parent's access message for every reply, then dispatches by request id.
     */
    @Override
    public void onUpdate(int requestId, RestResponse object) {
        if (getParentFragment() != null) {
            ((DecisionMakerFragment) getParentFragment()).setAccessRightMessage();
        }
        switch (requestId) {
            case GET_MY_CONFLICT:
                updateConflictPagination(object);
                break;
            case GET_MY_CONFLICT_PULL_TO_REFRSH:
                updateConflictPullToRefresh(object);
                break;
            case DELETE_CONFLICT:
                updateDeletedConflictState(object);
                break;
            case GET_CONFLICT_DETAILS:
                if (object != null) {
                    GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) object;
                    // A reply counts as valid only with a case-insensitive "Success" status, code
                    // 200 and a conflict version; anything else clears the overlay here because no
                    // task will.
                    if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) && 200 == getConflictDetailsResponse.getStatusCode() && getConflictDetailsResponse.getConflictVersion() != null) {
                        saveConflictInDB(getConflictDetailsResponse.getConflictVersion());
                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case DELETE_CONFLICT_MULTIPLE:
                updateDeletedConflictStateList(object);
                break;
            case RENAME_CONFLICT:
                updateRenamedConflict(object);
                break;
            case CREATE_CONFLICT:
                createConflictAndCallDetails(object);
                break;

            case IS_LOCKED_CONFLICT:
                if (object != null) {
                    LockUnlockConflictResponse response = (LockUnlockConflictResponse) object;
                    if ("Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
                        // Data true means the decision is locked, so the user is asked about
                        // unlocking; false means it is free, so a lock request follows with the
                        // overlay kept up.
                        if (response.getData()) {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                            askForUnLockConflict();
                        } else {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                            GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, LOCK_CONFLICT, mContext);
                            genericDAO.lockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
                        }
                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }

                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;

            case LOCK_CONFLICT:
                LockUnlockConflictResponse lockResponse = (LockUnlockConflictResponse) object;
                // Codes 200 and 400 both continue; the data flag alone decides whether the
                // decision opens as editable before launchConflict runs.
                if (lockResponse != null && (200 == lockResponse.getStatusCode() || 400 == lockResponse
                        .getStatusCode())) {
                    if (lockResponse.getData()) {
                        mIsConflictEditable = true;
                    } else {
                        mIsConflictEditable = false;
                    }
                    launchConflict();
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;

            case UNLOCK_CONFLICT:
                if (object != null) {
                    LockUnlockConflictResponse response = (LockUnlockConflictResponse) object;
                    if ("Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
                        // After a successful unlock that reports true, the decision is locked for
                        // this user; otherwise it opens as editable without a new lock.
                        if (response.getData()) {
                            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                            GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, LOCK_CONFLICT, mContext);
                            genericDAO.lockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
                        } else {
                            mIsConflictEditable = true;
                            launchConflict();
                        }
                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;
            case RELOAD_CONFLICT:
                handleReloadConflictResponse(object);

                break;

            case GET_CONFLICT_DETAILS_EXPORT:
                exportFileConflictDetails(object);
                break;

            case CONFLICT_PUBLIC_SHARE:
                // Success shows the server message, leaves multi-select if it is active, and
                // reloads page one. A failed reply does nothing here.
                if (object != null) {
                    ConflictPublicShareResponse conflictPublicShareResponse = (ConflictPublicShareResponse) object;
                    if ("Success".equalsIgnoreCase(conflictPublicShareResponse.getStatus()) && 200 == conflictPublicShareResponse.getStatusCode() && conflictPublicShareResponse.getPublicShareResponseData() != null) {
                        // The analytics event is logged only when connected.
                        Utils.showToastInCenter(conflictPublicShareResponse.getMessage(), getActivity());
                        if (Utils.isInternetConnected(mContext)) {
                            AnalyticsLogUtils.logEvent(mContext, "decision_Shared_To_Community");
                        }

                        if (mMyConflictAdapter.ismIsMultiSelectMode()) {
                            mMyConflictAdapter.setMultiSelectMode(false);
                            disableMultiSelectMode();
                        }
                        // Reloads page one with the overlay so the rows show their new shared
                        // state from the server.
                        reloadConflictRequest(true);
                        AnalyticsLogUtils.logEvent(mDecisionMFragContext, "decision_shared");
                    }
                }
                break;

            case SAVE_CONFLICT_ON_CONFLICT_CREATION:
                if (object != null) {
                    GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) object;
                    if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) && 200 == getConflictDetailsResponse.getStatusCode() && getConflictDetailsResponse.getConflictVersion() != null) {
                        // The edit permission of the created item is written into the version and
                        // saved to the server only when the item can edit. The local save and the
                        // open follow; the open happens whether the reply succeeded or not.
                        if(tempItem!=null && tempItem.isCanEdit()) {
                            getConflictDetailsResponse.getConflictVersion().setCanEditInViewerMode(tempItem.isCanEdit());
                            saveToServer(getConflictDetailsResponse.getConflictVersion());
                        }
                        saveCreatedConflictInDB(getConflictDetailsResponse.getConflictVersion());

                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                processSelectedConflict(tempItem, 0);
                break;

            case DOWNLOAD_AND_SAVE_DECISION:
                if (object != null) {
                    GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) object;
                    if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) && 200 == getConflictDetailsResponse.getStatusCode() && getConflictDetailsResponse.getConflictVersion() != null) {
                        saveDownloadedConflictInDB(getConflictDetailsResponse.getConflictVersion());
                    } else {
                        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    }
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
                break;

            case RESPONSE_CODE_DECISION_TAGS:
                handleDecisionTagsResult((DecisionTagsResponse) object);
                break;

            case CHANGE_SHARE_TYPE:
            case UNSHARE_FROM_COMMUNITY_LIBRARY:
                handlePublicSharingActionResponse(requestId, object);
                break;

            default:
                break;
        }

    }

    /**
     * Only the status code is checked. Success updates the remembered item's flags, reloads page
     * one and broadcasts a reload to the community list; any other code shows a generic error.
     */
    private void handlePublicSharingActionResponse(int requestId, RestResponse object) {
        if (object != null) {
            ConflictPublicShareResponse changeShareTypeResponse = (ConflictPublicShareResponse) object;
            if (200 == changeShareTypeResponse.getStatusCode()) {
                if (requestId == CHANGE_SHARE_TYPE) {
                    itemSharingAction.setDecisionSharedPublicly(true);
                    if (isChangeTypeToAnnonymous != null) {
                        itemSharingAction.setSharePubliclyAnonymously(isChangeTypeToAnnonymous);
                    }
                } else if (requestId == UNSHARE_FROM_COMMUNITY_LIBRARY) {
                    itemSharingAction.setSharePubliclyAnonymously(false);
                    itemSharingAction.setDecisionSharedPublicly(false);
                }
                reloadConflictRequest(true);
                Intent intent = new Intent();
                intent.setAction("RELOAD_COMMUNITY_DECISION_LIST");
                // The community list is told to reload through the same local broadcast manager.
                localBroadcastManager.sendBroadcast(intent);
                ToastUtils.showLongToastCenter(mContext, changeShareTypeResponse.getMessage());
            } else {
                ToastUtils.showLongToastCenter(mContext, getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * An empty first page leaves the current list untouched; otherwise the list is replaced and
     * the page counter reset to 1. The overlay is cleared in every case.
     */
    private void handleReloadConflictResponse(RestResponse object) {
        if (object != null) {
            GetConflictsResponse getConflictsResponse = (GetConflictsResponse) object;
            if (!getConflictsResponse.getData().getItems().isEmpty()) {
                setPlaceHolderInvisible(View.GONE);
                mMyConflictAdapter.clear();
                mMyConflictAdapter.addAll(getConflictsResponse.getData());
                mTotalPageCount = getConflictsResponse.getData().getPagesCount();
                mCurrentPageNo = 1;
            }
        }
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    /**
     * Exports only a valid reply; other replies produce no message.
     */
    private void exportFileConflictDetails(RestResponse object) {
        if (object != null) {
            GetConflictDetailsResponse getConflictDetailsResponse = (GetConflictDetailsResponse) object;
            if ("Success".equalsIgnoreCase(getConflictDetailsResponse.getStatus()) && 200 == getConflictDetailsResponse.getStatusCode() && getConflictDetailsResponse.getConflictVersion() != null) {
                FileStorageUtil fileStorageUtil = new FileStorageUtil(getActivity());
                fileStorageUtil.exportFileStorage(getConflictDetailsResponse.getConflictVersion());
            }
        }
    }

    /**
     * Online, an unlock request is sent and its reply continues under UNLOCK_CONFLICT. Offline,
     * the decision is treated as editable and launched from its local copy, or, for a server
     * decision with no local copy, first inserted locally from the list item.
     */
    void handleUnlockConflict() {
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, UNLOCK_CONFLICT, mContext);
            genericDAO.unLockConflict(new GenericConflictLockRequest().setConflictId(mSelectedMyConfItem.getId()), false);
        } else {
            mIsConflictEditable = true;
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }

            if (mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid())) {
                // launch conflicts
                new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (mSelectedMyConfItem.getId() != -1) {
                    // insert the conflict locally and launch it
                    new ConflictLaunchAsyncTask(INSERT_OFFLINE_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * The decision title is the message, empty when unknown. When the host shows its analyze
     * layout, the question goes through createDecision type 8 and the answer returns through
     * handleHDMCoachForDecision; otherwise a plain dialog offers Yes to unlock and No to open
     * read-only.
     */
    private void askForUnLockConflict() {
        String message = "";
        if (mSelectedMyConfItem != null && mSelectedMyConfItem.getTitle() != null) {
            message = mSelectedMyConfItem.getTitle();
        }
        if (mContext.getRlAnalyzeLayout() != null) {
            QPCCMetaData bundle = new QPCCMetaData();
            bundle.setScreenId(0);
            bundle.setTitle(mConflictResources.getWantUnLockedDecisionByOwner());
            bundle.setMessage(message);
            mContext.createDecision(8, 1, bundle);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    mContext);
            builder.setTitle(mConflictResources.getWantUnLockedDecisionByOwner()).setMessage(message)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handleUnlockConflict();
                        }
                    });
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            showAlertForLockedViewConflict(mContext);
                        }
                    });
            builder.setCancelable(true);

            builder.show();
        }
    }

    /**
     * Receives answers from dialogs opened through createDecision, with the answer in the
     * analysis-method field. Type 8 with 2 unlocks and with 3 opens read-only, matching Yes and No
     * in askForUnLockConflict. Type 9 with 2 matches OK in showAlertForLockedViewConflict. Type 10
     * mirrors Continue and Cancel of the incomplete-data prompt. Types 12 or 35 with 2 open the
     * purchase screen.
     */
    public void handleHDMCoachForDecision(QPCCMetaData bundle) {
        if (bundle.getType() == 8) {
            if (bundle.getAnalysisMethod() == 2) {
                handleUnlockConflict();
            } else if (bundle.getAnalysisMethod() == 3) {
                showAlertForLockedViewConflict(mContext);
            }
        } else if (bundle.getType() == 9) {
            if (bundle.getAnalysisMethod() == 2) {
                mIsConflictEditable = false;
                mIsConflictLock = true;
                launchConflict();
            }
        } else if (bundle.getType() == 10) {
            if (bundle.getAnalysisMethod() == 2) {
                mMyConflictAdapter.setConfTotalSelectCount(mMyConflictAdapter.getSelectedItemsList().size());
                mMyConflictAdapter.notifyDataSetChanged();
                mMyConflictAdapter.checkMergeAvailable();
                setSelectedConfCount(mMyConflictAdapter.getSelectedItemsList().size());
                if (mMyConflictAdapter.getSelectedItemsList().size() > 0) {
                    shareIntent();
                }
            } else if (bundle.getAnalysisMethod() == 3) {
                mMyConflictAdapter.setConfTotalSelectCount(mMyConflictAdapter.getSelectedItemsList().size());
                mMyConflictAdapter.notifyDataSetChanged();
                mMyConflictAdapter.checkMergeAvailable();
                setSelectedConfCount(mMyConflictAdapter.getSelectedItemsList().size());
            }

        } else if ((bundle.getType() == 12 || bundle.getType() == 35) && bundle.getAnalysisMethod() == 2) {
            startActivity(new Intent(mContext,InAppPurchaseSubActivity.class));
        }
    }

    @Override
    public void visibilityMergeIcon(boolean isMultiseletAction) {

    }


    /**
     * Tells the user the decision is locked and, on OK, launches it read-only with the lock flag
     * set; the host-layout path reports OK through handleHDMCoachForDecision type 9.
     */
    private void showAlertForLockedViewConflict(Context context) {
        if (mContext.getRlAnalyzeLayout() != null) {
            QPCCMetaData bundle = new QPCCMetaData();
            bundle.setScreenId(0);
            bundle.setMessage(mConflictResources.getLockedDecisionForOthers());
            mContext.createDecision(9, 1, bundle);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater factory = LayoutInflater.from(mContext);
            final View view = factory.inflate(R.layout.warning_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            TextView txtDialogTitle = (TextView) view
                    .findViewById(R.id.txt_dialogTitle);
            txtDialogTitle.setVisibility(View.GONE);
            TextView txtDialogMsg = (TextView) view
                    .findViewById(R.id.txt_dialogMsg);
            txtDialogMsg.setText(mConflictResources.getLockedDecisionForOthers());
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mIsConflictEditable = false;
                    mIsConflictLock = true;
                    launchConflict();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * A reply must be a CreateConflictResponse with "Success" and data; otherwise the overlay is
     * cleared and nothing else happens. On success the credit update is sent, the edit permission
     * is set for licenses without full access, counters are updated, and the item is kept in
     * tempItem for the detail reply or opened at once when offline.
     */
    private void createConflictAndCallDetails(RestResponse object) {
        if (object != null && object instanceof CreateConflictResponse) {
            CreateConflictResponse createConflictResponse = (CreateConflictResponse) object;
            if ("Success".equals(createConflictResponse.getStatus()) && createConflictResponse.getData() != null) {
                GenericDAO genericDAO=new GenericDAO(MyConflictFragment.this, UPDATE_USER_DECISION_CREDIT, mContext);
                genericDAO.updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
                Item item = createConflictResponse.getData();

                // Full-access licenses keep the server's edit permission unchanged.
                if (!LicenseUtils.isAccessRightFull()) {
                    if (Preferences.getDecisionCredit() <= 0 || item.isCanEdit()) {
                        item.setCanEdit(false);
                    } else {
                        item.setCanEdit(true);
                    }
                }

                // The online path updates the creation count and credit here; the offline path
                // does so in createConflictInOfflineMode and insertOfflineConflictDetails.
                Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
                Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
                tempItem = item;
                mRecyclerView.smoothScrollToPosition(0);
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    GenericDAO genericDAO1 = new GenericDAO(this, SAVE_CONFLICT_ON_CONFLICT_CREATION, mContext);
                    genericDAO1.getConflictDetails(createConflictResponse.getData().getId(), false);
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    processSelectedConflict(item, 0);
                }
            } else {
                // create conflict failed on server
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else {
            // server response error
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }
    /**
     * Does nothing offline. The non-auto save runs under SAVE_CONFLICT.
     */
    public void saveToServer(ConflictVersion conflict) {
        if (Utils.isInternetConnected(mContext)) {
            SaveConflictRequest saveConflict = new SaveConflictRequest();
            saveConflict.setData(conflict);
            saveConflict.setAuto(false);
            GenericDAO genericDAO = new GenericDAO(MyConflictFragment.this, SAVE_CONFLICT, mContext);
            genericDAO.saveConflict(false, saveConflict);
        }
    }

    /**
     * The server copy is saved again only when the selected item can edit; the local save and
     * launch follow either way.
     */
    private void saveConflictInDB(ConflictVersion conflict) {
        if(mSelectedMyConfItem!=null && mSelectedMyConfItem.isCanEdit() && conflict!=null) {
            conflict.setCanEditInViewerMode(mSelectedMyConfItem.isCanEdit());
            saveToServer(conflict);
        }
        new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, conflict).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries the row's edit permission into the version before saving it locally.
     */
    private void saveDownloadedConflictInDB(ConflictVersion conflict) {
        conflict.setCanEditInViewerMode(mSelectedMyConfItem.isCanEdit());
        new ConflictLaunchAsyncTask(DOWNLOAD_AND_SAVE_DECISION, conflict).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saved under SAVE_CREATED_CONFLICT, which inserts only when no local copy exists and starts
     * nothing afterwards.
     */
    private void saveCreatedConflictInDB(ConflictVersion conflict) {
        new ConflictLaunchAsyncTask(SAVE_CREATED_CONFLICT, conflict).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A code 200 reply continues to local cleanup only when it has a non-empty message; other
     * codes show the server message if there is one.
     */
    private void updateDeletedConflictState(RestResponse object) {
        if (object != null) {
            DeleteConflictResponse deleteConflictResponse = (DeleteConflictResponse) object;
            if (200 == deleteConflictResponse.getStatusCode()) {
                String message = deleteConflictResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    deleteLocalConflictInfo(deleteConflictResponse);
                }
            } else {
                String message = deleteConflictResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    Utils.showToastInCenter(message, mContext);
                }
            }
        }
    }

    /**
     * Same checks as updateDeletedConflictState, leading to the multi-row cleanup.
     */
    private void updateDeletedConflictStateList(RestResponse object) {
        if (object != null) {
            DeleteConflictResponse deleteConflictResponse = (DeleteConflictResponse) object;
            if (200 == deleteConflictResponse.getStatusCode()) {
                String message = deleteConflictResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    deleteLocalConflictInfoList(deleteConflictResponse);

                }
            } else {
                String message = deleteConflictResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    Utils.showToastInCenter(message, mContext);
                }
            }
        }
    }

    /**
     * Success renames the local row and then the list row, using mRenamedTitle stored by
     * renameConflict.
     */
    private void updateRenamedConflict(RestResponse object) {
        if (object != null) {
            RenameConflictResponse renameConflictResponse = (RenameConflictResponse) object;
            if (200 == renameConflictResponse.getStatusCode()) {
                updateLocalRenameConflictInfo(renameConflictResponse);
                updateRenamedTitleInListView();
                Utils.showToastInCenter(mConflictResources.getRenameDecisionSuccess(), mContext);
            } else {
                String message = renameConflictResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    Utils.showToastInCenter(message, mContext);
                }
            }
        }
    }

    /**
     * The local row is renamed with the CID and title the server returned, and only when both are
     * non-empty.
     */
    private void updateLocalRenameConflictInfo(RenameConflictResponse renameConflictResponse) {
        RenameConflictResponseData renameConflictResponseData = renameConflictResponse.getData();
        if (renameConflictResponseData != null) {
            String cid = renameConflictResponseData.getcId();
            String title = renameConflictResponseData.getTitle();
            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(title)) {
                if (mStepOneQueryHelper == null) {
                    mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                }
                mStepOneQueryHelper.renameConflictTitle(cid, title);
                Utils.copyDB("Renamed");
            }
        }
    }

    /**
     * Needs both a selected position and a stored title.
     */
    private void updateRenamedTitleInListView() {
        int position = mSelectedIConflictItemPosition;
        if (position != -1 && mRenamedTitle != null) {
            mMyConflictAdapter.updateRenamedConflictTitle(position, mRenamedTitle);
        }
    }

    /**
     * For every returned id, the local CID is looked up and the local copy deleted if present; a
     * true flag removes the selected row, false shows the server message. The helper is closed in
     * finally. An empty list afterwards shows the create placeholder.
     */
    private void deleteLocalConflictInfo(DeleteConflictResponse deleteConflictResponse) {

        if (deleteConflictResponse != null) {
            String status = deleteConflictResponse.getStatus();
            if ("Success".equals(status)) {
                int code = deleteConflictResponse.getStatusCode();
                if (200 == code) {
                    StepOneQueryHelper mStepOneQueryHelper = null;
                    try {
                        mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                        for (int index = 0; index < deleteConflictResponse.getData().size(); index++) {
                            // The server id is mapped back to a local CID; a decision with no
                            // local copy skips the database delete but still updates the list.
                            String conflictCid = mStepOneQueryHelper.isConflictExistById(deleteConflictResponse.getData().get(index).getId());
                            if (mStepOneQueryHelper.isConflictExist(conflictCid)) {
                                BaseDBHelper baseDBHelper = new BaseDBHelper();
                                if (baseDBHelper.deleteConflict(mContext, conflictCid, deleteConflictResponse.getData().get(index).getId())) {
                                    String tempDBName = conflictCid + "After";
                                    Utils.copyDB(tempDBName);
                                    Utils.showToastInCenter(getString(R.string.decision_deleted_successfully), mContext);
                                }
                            }
                            if (deleteConflictResponse.getData().get(index).isFlag()) {
                                updatedConflictListView();
                            } else {
                                Utils.showToastInCenter(deleteConflictResponse.getMessage(), mContext);
                            }
                        }

                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    } finally {
                        if (mStepOneQueryHelper != null) {
                            mStepOneQueryHelper.close();
                        }
                    }
                }
            }
        }
        if (mMyConflictAdapter.getList().isEmpty()) {
            super.createConflictGifVisible(true);
        }
    }

    /**
     * Removes the row at the selected position, if one is selected.
     */
    private void updatedConflictListView() {
        int position = mSelectedIConflictItemPosition;
        if (position != -1) {
            mMyConflictAdapter.updatedConflictList(position);
        }
    }

    /**
     * Walks the reply from last to first, pairing each index with the sorted selected positions,
     * so higher positions are removed first and lower ones keep their indexes. Example: positions
     * [2, 5] remove 5 at index 1, then 2 at index 0. The pairing relies on the reply listing ids
     * in the order sent, which isWarningDialogSelected built by ascending position. An empty list
     * afterwards shows the placeholder and leaves multi-select.
     */
    private void deleteLocalConflictInfoList(DeleteConflictResponse deleteConflictResponse) {

        if (deleteConflictResponse != null) {
            String status = deleteConflictResponse.getStatus();
            if ("Success".equals(status)) {
                int code = deleteConflictResponse.getStatusCode();
                if (200 == code) {
                    StepOneQueryHelper mStepOneQueryHelper = null;
                    try {
                        mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                        List list = new ArrayList<>(mMyConflictAdapter.getSelectedItemsList());
                        Collections.sort(list);
                        for (int index = deleteConflictResponse.getData().size() - 1; index >= 0; index--) {
                            String conflictCid = mStepOneQueryHelper.isConflictExistById(deleteConflictResponse.getData().get(index).getId());
                            if (mStepOneQueryHelper.isConflictExist(conflictCid)) {
                                BaseDBHelper baseDBHelper = new BaseDBHelper();
                                if (baseDBHelper.deleteConflict(mContext, conflictCid, deleteConflictResponse.getData().get(index).getId())) {
                                    String tempDBName = conflictCid + "After";
                                    Utils.copyDB(tempDBName);
                                }
                            }
                            if (deleteConflictResponse.getData().get(index).isFlag()) {
                                updatedConflictListViewMultiple((Integer) list.get(index));
                            } else {
                                Utils.showToastInCenter(deleteConflictResponse.getMessage(), mContext);
                            }
                        }

                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    } finally {
                        if (mStepOneQueryHelper != null) {
                            mStepOneQueryHelper.close();
                        }
                    }
                }
            }
        }
        if (mMyConflictAdapter.getList().isEmpty()) {
            super.createConflictGifVisible(true);
            disableMultiSelectMode();
        }
    }

    /**
     * Removes the row and its selection, then refreshes the selected count in the parent.
     */
    private void updatedConflictListViewMultiple(int item) {
        int position = item;
        if (position != -1) {
            mMyConflictAdapter.updatedConflictList(position);
            mMyConflictAdapter.removeSelectedItems(position);
            setSelectedConfCount(mMyConflictAdapter.getConfTotalSelectCount());
        }
    }

    /**
     * A non-empty page one replaces the list and sets the page counter to 1. Example: pagesCount 1
     * marks the last page and hides the loading row; pagesCount 4 keeps it and allows pagination.
     * Any active selection is cleared because positions have changed. Both branches then load
     * locally unsynced decisions without an overlay, and the spinner stops last.
     */
    private void updateConflictPullToRefresh(RestResponse object) {
        if (object != null) {
            GetConflictsResponse getConflictsResponseObj = (GetConflictsResponse) object;
            if (!getConflictsResponseObj.getData().getItems().isEmpty()) {
                setPlaceHolderInvisible(View.GONE);
                mCurrentPageNo = 0;
                mMyConflictAdapter.clear();
                mMyConflictAdapter.setLoading(false);
                mMyConflictAdapter.addAll(getConflictsResponseObj.getData());
                mTotalPageCount = getConflictsResponseObj.getData().getPagesCount();
                mCurrentPageNo++;
                mIsLoading = false;
                if (mCurrentPageNo >= mTotalPageCount) {
                    mMyConflictAdapter.setLoading(false);
                    mIsLastPage = true;
                } else {
                    mMyConflictAdapter.setLoading(true);
                    mIsLastPage = false;
                }
                if (mMyConflictAdapter.ismIsMultiSelectMode()) {
                    mMyConflictAdapter.setConfTotalSelectCount(0);
                    setSelectedConfCount(mMyConflictAdapter.getConfTotalSelectCount());
                    mMyConflictAdapter.getSelectedItemsList().clear();
                }
                // false keeps the progress overlay off so only the refresh spinner shows.
                new GetOfflineCreatedConflictFromDB(0, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mMyConflictAdapter.setLoading(false);
                mMyConflictAdapter.notifyDataSetChanged();
                mMyConflictAdapter.clear();
                new GetOfflineCreatedConflictFromDB(0, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        stopPullToRefresh();
    }

    /**
     * Clears the selection only if a refresh was in progress.
     */
    private void stopPullToRefresh() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mMyConflictAdapter.getSelectedItemsList().clear();
        }

    }

    /**
     * A non-empty page is appended and the counter advanced. Example: at page 1 of 3 a reply moves
     * to 2, and the next reply reaches 3 and sets the last-page flag. An empty or missing page
     * hides the loading row and updates the placeholder.
     */
    private void updateConflictPagination(RestResponse object) {
        if (object != null) {
            GetConflictsResponse getConflictsResponseObj = (GetConflictsResponse) object;
            if (getConflictsResponseObj.getData() != null && !getConflictsResponseObj.getData().getItems().isEmpty()) {
                setPlaceHolderInvisible(View.GONE);
                mMyConflictAdapter.addAll(getConflictsResponseObj.getData());
                mTotalPageCount = getConflictsResponseObj.getData().getPagesCount();
                mCurrentPageNo++;
                mIsLoading = false;
                if (mCurrentPageNo >= mTotalPageCount) {
                    mMyConflictAdapter.setLoading(false);
                    mIsLastPage = true;
                }
            } else {
                mMyConflictAdapter.setLoading(false);
                mMyConflictAdapter.notifyDataSetChanged();
                showGifPlaceHolder();
                mMyConflictAdapter.getList().isEmpty();
            }
        }
    }

    /**
     * Ignored when detached. Lock, unlock and lock-check failures open the decision as editable. A
     * failed create is rebuilt locally with the saved bundle, and a failed detail fetch after
     * creation still opens tempItem.
     */
    @Override
    public void onError(int requestId, Object object) {

        if ( mContext == null || !isAdded() )
        {
            return;
        }

        ((DecisionMakerFragment) getParentFragment()).setAccessRightMessage();
        switch (requestId) {
            case GET_MY_CONFLICT:
                mIsLoading = false;
                mMyConflictAdapter.setLoading(false);
                mMyConflictAdapter.notifyDataSetChanged();
                if (mMyConflictAdapter.getList().isEmpty()) {
                    super.createConflictGifVisible(true);
                }

                break;

            case GET_MY_CONFLICT_PULL_TO_REFRSH:
                stopPullToRefresh();
                break;
            case IS_LOCKED_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
            case UNLOCK_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
            case LOCK_CONFLICT:
                mIsConflictEditable = true;
                launchConflict();
                break;
            case CREATE_CONFLICT:
                 // mSelectedBundle was stored by getUserInput before the create request was sent.
                 createConflictInOfflineMode(mSelectedBundle);
                break;

            case CONFLICT_PUBLIC_SHARE:
                Toast.makeText(getActivity(), mConflictResources.getSharingDecisionErrorMessage(), Toast.LENGTH_SHORT).show();
                break;

            case SAVE_CONFLICT_ON_CONFLICT_CREATION:
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                processSelectedConflict(tempItem, 0);
                break;

            case DOWNLOAD_AND_SAVE_DECISION:
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
				Toast.makeText(getActivity(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                break;

            case CHANGE_SHARE_TYPE:
            case UNSHARE_FROM_COMMUNITY_LIBRARY:
                Toast.makeText(getActivity(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                break;

		default:
                break;
        }
    }

    /**
     * Token expiry on any request ends the session through the host.
     */
    @Override
    public void onAuthorizationTokenExpire() {
        mContext.exitFromAppOnAuthorizationExpired();
    }

    /**
     * A cid of -1 marks a local-only decision, deleted in the background and then removed from the
     * list. Otherwise the server delete uses the id of the item at the given position rather than
     * the cid argument.
     */
    @Override
    public void deleteItem(int cid, int position) {
        mSelectedIConflictItemPosition = position;
        if (cid == -1) {
            // should be delete from local db
            new ConflictLaunchAsyncTask(DELETE_OFFLINE_CONFLICT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ArrayList<Integer> conflictIds = new ArrayList<>();
            conflictIds.add(mMyConflictAdapter.getItem(mSelectedIConflictItemPosition).getId());
            new GenericDAO(this, DELETE_CONFLICT, mContext).deleteConflict(conflictIds);

        }
    }

    /**
     * Switches the host's navigation to the profile page when the host is a DashBoardActivity.
     */
    @Override
    public void launchLicenseInfo() {
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).changeNavigationItem(R.id.action_myprofile);

        }
    }

    /**
     * Stores the position and title for the reply. Online sends the rename; offline renames the
     * local row and the list at once, and only when the row's CID and the title are non-empty.
     * Exceptions are logged.
     */
    @Override
    public void renameConflict(int cid, int position, String title) {

        mSelectedIConflictItemPosition = position;
        mRenamedTitle = title;
        try {
            if (Utils.isInternetConnected(mContext)) {
                GenericDAO genericDAO = new GenericDAO(this, RENAME_CONFLICT, mContext);
                genericDAO.renameConflict(new RenameConflictReq.Builder().withConflictId(cid).withTitle(title).build());
            } else {
                String cidString = mMyConflictAdapter.getItem(mSelectedIConflictItemPosition).getCid();
                if (!TextUtils.isEmpty(cidString) && !TextUtils.isEmpty(title)) {
                    if (mStepOneQueryHelper == null) {
                        mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                    }
                    mStepOneQueryHelper.renameConflictTitle(cidString, title);
                    updateRenamedTitleInListView();
                    Utils.showToastInCenter(mConflictResources.getRenameDecisionSuccess(), mContext);
                }
            }
        } catch (Exception ex) {
            LocalLog.e("Decision Maker : ", ex.getMessage());
        }
    }

    /**
     * Reads locally stored decisions on the thread pool: online only those not yet synced, offline
     * all of them. The result is reversed and prepended on the main thread, then the placeholder
     * is updated. Example: [A, B, C] is handed to addAllListTop as [C, B, A]. The overlay appears
     * only when showProgress is true and the parent context is known.
     */
    class GetOfflineCreatedConflictFromDB extends AsyncTask<Void, Void, Void> {

        private List<Item> conflictList;
        private int mRequestId;
        private boolean showProgress;

        public GetOfflineCreatedConflictFromDB(int mRequestId, boolean showProgress) {
            this.mRequestId = mRequestId;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDecisionMFragContext != null && showProgress) {
                CustomProgressDialog.setUIToWait(mDecisionMFragContext, true);
            }
            // Created in onPreExecute so doInBackground can fill it and onPostExecute can read it.
            conflictList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            StepOneQueryHelper mStepOneQueryHelper = null;
            try {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
                List<Item> localConflictList = null;
                if (NetworkUtils
                        .isNetworkAvailable(getActivity())) {
                    localConflictList = mStepOneQueryHelper
                            .getLocalDBNotSyncedMyConflict(0);
                } else {
                    localConflictList = mStepOneQueryHelper.getLocalDBConflict(0);
                }
                if (localConflictList != null) {
                    for (int i = 0; i < localConflictList.size(); i++) {
                        conflictList.add(localConflictList.get(i));
                    }
                }
            } catch ( Exception e) {
                LocalLog.printStackTrace(e);
            }
            finally {
                if ( mStepOneQueryHelper != null )
                {
                    mStepOneQueryHelper.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mDecisionMFragContext != null && showProgress) {
                CustomProgressDialog.setUIToWait(mDecisionMFragContext, false);
            }
            if (conflictList != null && !conflictList.isEmpty()) {
                Collections.reverse(conflictList);
                mMyConflictAdapter.addAllListTop(conflictList);
            }

            if (!NetworkUtils
                    .isNetworkAvailable(getActivity())) {
                showRecyclerViewDivider();
            }
            showGifPlaceHolder();
        }
    }

    /**
     * Does database work for opening, saving, downloading and deleting decisions off the main
     * thread, chosen by bgProcessReqId, then starts the matching launch or list update on the main
     * thread. The overlay is shown before and cleared after.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {
        private boolean decisionSaved = false;
        private int bgProcessReqId;
        ConflictVersion conflict;

        /**
         * Both constructors ensure the shared helper exists, because the background methods query
         * it.
         */
        public ConflictLaunchAsyncTask(int bgProcessReqId) {
            this.bgProcessReqId = bgProcessReqId;
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }

        }

        public ConflictLaunchAsyncTask(int bgProcessReqId, ConflictVersion conflict) {
            this.bgProcessReqId = bgProcessReqId;
            this.conflict = conflict;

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
        protected Void doInBackground(Void... params) {
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {
                getExistingConflict();
            } else if (INSERT_OFFLINE_CONFLICT == bgProcessReqId) {
                insertOfflineConflict();
            } else if ((SAVE_LAUNCH_CONFLICT == bgProcessReqId) || (DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId)) {
                saveUpdatedConflict();
            } else if (DELETE_OFFLINE_CONFLICT == bgProcessReqId) {
                deleteOfflineConflict();
            } else if (SAVE_CREATED_CONFLICT == bgProcessReqId) {
                saveCreatedConflictInDB();
            }
            return null;
        }

        /**
         * Inserts the new decision only when no local copy exists, marking it editable but not
         * lock-editable, and records its CID as downloaded.
         */
        private void saveCreatedConflictInDB() {
            if (conflict != null) {
                conflict.setViewType(0);
                BaseDBHelper baseDBHelper = new BaseDBHelper();

                if (!mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    LocalLog.d("CONFLICT NOT EXIST", "CONFLICT NOT EXIST");
                    conflict.setConflictEditable(true);
                    conflict.setConflictEditable(true);
                    conflict.setLockConflictEditable(false);
                    conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                    mContext.setDownloadedMyDecisionEntry(conflict.getCId());
                }
            }
        }

        /**
         * Reads the row at the selected position from the adapter; onPostExecute then removes that
         * row.
         */
        private void deleteOfflineConflict() {
            BaseDBHelper baseDBHelper = new BaseDBHelper();
            String conflictCid = mMyConflictAdapter.getItem(mSelectedIConflictItemPosition).getCid();
            int conflictId = mMyConflictAdapter.getItem(mSelectedIConflictItemPosition).getId();
            baseDBHelper.deleteConflict(mContext, conflictCid, conflictId);
            mContext.removeDownloadedMyDecisionEntry(conflictCid);  //remove from preference list
        }

        /**
         * Builds and stores a local copy from the selected list item, editable according to
         * mIsConflictEditable.
         */
        private void insertOfflineConflict() {
            if (mSelectedMyConfItem.getId() != -1) {
                /*Creating conflict object given to `insertOfflineConflictDetails` function*/
                conflict = insertOfflineConflictDetails(mSelectedMyConfItem, null);

                //setting Permission
                conflict.setConflictEditable(mIsConflictEditable);
                conflict.setLockConflictEditable(false);
            }
        }

        /**
         * A new decision is inserted with the current flags. For an existing one the local copy is
         * read before it is deleted, so its blame and insight answers can be copied onto the fresh
         * server version; reversing that order would lose them. Flags are applied to the object
         * returned by the insert. decisionSaved lets updateDownloadStatus mark the row.
         */
        private void saveUpdatedConflict() {
            if (conflict != null) {
                conflict.setViewType(0);
                BaseDBHelper baseDBHelper = new BaseDBHelper();

                if (!mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    LocalLog.d("CONFLICT NOT EXIST", "CONFLICT NOT EXIST");
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                    decisionSaved = true;
                    mContext.setDownloadedMyDecisionEntry(conflict.getCId());
                } else {
                    ConflictVersion conflictFromDB = baseDBHelper.getConflictFromDB(mContext, conflict.getCId(), false);
                    LocalLog.d("CONFLICT ALREADY EXIST", "CONFLICT ALREADY EXIST");
                    baseDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());
                    // Updating Update Api values with inside DB insights and values
                    conflict.setBlamed(conflictFromDB.getBlamed());
                    conflict.setBlamedTo(conflictFromDB.getBlamedTo());
                    conflict.setIsDiscovered(conflictFromDB.getIsDiscovered());
                    conflict.setBlamedToName(conflictFromDB.getBlamedToName());
                    conflict.setInsightStep1(conflictFromDB.getInsightStep1());
                    conflict.setInsightStep2aCheck1(conflictFromDB.getInsightStep2aCheck1());
                    conflict.setInsightStep2aCheck21(conflictFromDB.getInsightStep2aCheck21());
                    conflict.setInsightStep2aCheck22(conflictFromDB.getInsightStep2aCheck22());
                    conflict.setInsightStep2bCheck1(conflictFromDB.getInsightStep2bCheck1());
                    conflict.setInsightStep2bCheck21(conflictFromDB.getInsightStep2bCheck21());
                    conflict.setInsightStep2bCheck22(conflictFromDB.getInsightStep2bCheck22());
					LocalLog.d("getInsightStep1_MyConflictFragment",""+conflictFromDB.getInsightStep1());
					LocalLog.d("getInsightStep2aCheck1_MyConflictFragment",""+conflictFromDB.getInsightStep2aCheck1());
					LocalLog.d("getInsightStep2aCheck21_MyConflictFragment",""+conflictFromDB.getInsightStep2aCheck21());
					LocalLog.d("getInsightStep2aCheck22_MyConflictFragment",""+conflictFromDB.getInsightStep2aCheck22());
					LocalLog.d("getInsightStep2bCheck1_MyConflictFragment",""+conflictFromDB.getInsightStep2bCheck1());
					LocalLog.d("getInsightStep2bCheck21_MyConflictFragment",""+conflictFromDB.getInsightStep2bCheck21());
					LocalLog.d("getInsightStep2bCheck22_MyConflictFragment",""+conflictFromDB.getInsightStep2bCheck22());
                    conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    decisionSaved = true;
                    mContext.setDownloadedMyDecisionEntry(conflict.getCId());
                }
            }
        }

        /**
         * Leaves conflict null when no local copy exists, so onPostExecute launches nothing.
         */
        private void getExistingConflict() {
            if (mStepOneQueryHelper.isConflictExist(mSelectedMyConfItem.getCid())) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                conflict = baseDBHelper.getConflictFromDB(mContext, mSelectedMyConfItem.getCid(), false);

                // setting permission
                conflict.setConflictEditable(mIsConflictEditable);
                conflict.setLockConflictEditable(false);
            }
        }

        /**
         * Runs on the main thread: delete updates the list, launch-type tasks open a screen and
         * download marks the row. SAVE_CREATED_CONFLICT does nothing here.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            if (DELETE_OFFLINE_CONFLICT == bgProcessReqId) {
                updatedConflictListView();
            } else if ((LAUNCH_EXISTING_CONFLICT == bgProcessReqId) || (INSERT_OFFLINE_CONFLICT == bgProcessReqId)
                    || (SAVE_LAUNCH_CONFLICT == bgProcessReqId)) {
                launchProcessConflict();
            } else if (DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId) {
                updateDownloadStatus();
            }
        }

        /**
         * Marks the row only when the background save stored the decision.
         */
        private void updateDownloadStatus() {
            if (decisionSaved) {
                mContext.setDownloadedMyDecisionEntry(mSelectedMyConfItem.getCid());
                mMyConflictAdapter.setDownloadedDecisionList(mSelectedIConflictItemPosition);
            }
        }

        /**
         * Nothing starts when conflict is null. The story-on-one-page and chat flags on the
         * selected item take priority; otherwise editability comes from the item's access right
         * containing the edit label, and the switch entries pick the activity and extras for QPCC
         * decisions (analysis method 1) or the other method.
         */
        private void launchProcessConflict() {
            if (conflict != null) {
                if (mSelectedMyConfItem.isViewInStoryOnOnePage()) {
                    if (Utils.isInternetConnected(mContext)) {
                        AnalyticsLogUtils.logEvent(mContext, "access_Story_On_Page_HDM");
                    }
                    launchStoryOnOnePage(conflict);
                } else if (mSelectedMyConfItem.isViewInChat()) {
                    mSelectedMyConfItem.setViewInChat(false);
                    launchChatBotWithAudio(conflict);
                } else {
                    String accessRight = new AccessRightProcess().getAccessRight(
                            mContext, mSelectedMyConfItem.getRight());
                    LocalLog.d("ACCESS_RIGHT", "" + accessRight);
                    // The access-right string is compared with the localised edit label from
                    // resources.
                    if (accessRight.contains(mContext.getString(R.string.edit))) {
                        mIsConflictEditable = true;
                    } else {
                        mIsConflictEditable = false;
                    }
                    conflict.setConflictEditable(mIsConflictEditable);
                    conflict.setLockConflictEditable(mIsConflictLock);
                    Intent intent = new Intent(mContext, Step1Activity.class);
                    intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS",
                            isNeedToShowThreeOption);
                    Preferences.setStep1IntroShowcase(true);
                    Preferences.resetHintDisplayedStatus();
                    Preferences.setHistoryModeEnabled(false);
                    // QPCC decisions start with graphics off; a type 4 entry can turn them on.
                    if(conflict.getAnalysisMethod() == 1){
                        conflict.setShowGraphics(false);

                                if(decisionLaunchOptions!=null &&  decisionLaunchOptions.getDecisionSwitchInfoList()!=null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                                    // 0: graphical view, 1: messenger view
                                    int  statSubType=0;
                                    for (int index = 0; index < decisionLaunchOptions.getDecisionSwitchInfoList().size(); index++) {
                                        LaunchDecisionSwitchInfo decisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(index);
                                        if (decisionSwitchInfo.getSettingOptionType() == 4) {

                                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                                conflict.setShowGraphics(true);
                                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",true);
                                            }
                                            else {
                                                conflict.setShowGraphics(false);
                                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",false);
                                            }
                                        }
                                        // Checked once per entry: the first entry consumes the
                                        // flag, so that entry skips its type 1 handling while
                                        // later entries are handled normally. Example: with [type
                                        // 1, type 2] at creation, edit mode is forced true and the
                                        // view or edit choice is not read.
                                        if (isLaunchAtCreation) {
                                            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",
                                                    isLaunchAtCreation);

                                            isLaunchAtCreation = false;
                                        }
                                        else{
                                            if (decisionSwitchInfo.getSettingOptionType() == 1) {

                                                if (decisionSwitchInfo.isOptionFirstSelected()) {
                                                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                                    Preferences.putBoolean("SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED",true);
                                                } else {
                                                    Preferences.putBoolean("SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED",false);
                                                    if (mIsConflictLock) {
                                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                                    } else if (!LicenseUtils.isAccessRightFull() && !conflict.isCanEditInViewerMode()) {
                                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                                    } else {
                                                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);

                                                    }
                                                }

                                            }
                                        }
                                        // Type 2 picks the graphical screen (first option) or
                                        // messenger screen and records the choice in statSubType
                                        // for a later type 7 entry.
                                        if (decisionSwitchInfo.getSettingOptionType() == 2) {

                                            if (decisionSwitchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, QPCCStep1Activity.class);
                                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED",false);
                                                statSubType = 0;
                                            } else {
                                                intent.setClass(mContext, QPCCChatBotActivity.class);
                                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED",true);
                                                statSubType = 1;
                                            }

                                        }
                                        // statSubType reflects only a type 2 entry earlier in the
                                        // list; if type 7 comes first it still reads 0 and the
                                        // step screen is chosen.
                                        if(decisionSwitchInfo.getSettingOptionType() == 7){

                                            if(statSubType != 0){
                                                if(decisionSwitchInfo.isOptionFirstSelected()){
                                                    intent.setClass(mContext, QPCCChatBotActivity.class);
                                                    intent.putExtra("NAVIGATED_FROM_STEP","1");
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",true);
                                                }
                                                else{
                                                    intent.setClass(mContext, QPCCChatBotActivity.class);
                                                    intent.putExtra("NAVIGATED_FROM_STEP","LAST_COMPLETED");
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",false);
                                                }
                                            }
                                            else{
                                                if(decisionSwitchInfo.isOptionFirstSelected()){
                                                    intent.setClass(mContext, QPCCStep1Activity.class);
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",true);
                                                }
                                                else {
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",false);
                                                    // The last completed step decides the target screen
                                                    // through getExpectedLastStep.
                                                    intent = getExpectedLastStep(intent, 0, 1, mSelectedMyConfItem);
                                                }
                                            }
                                        }
                                        if (decisionSwitchInfo.getSettingOptionType() == 8) {
                                            Preferences.putBoolean("SETTING_OPTION_DONT_BLAME",decisionSwitchInfo.isOptionFirstSelected());
                                        }
                                        if(decisionSwitchInfo.getSettingOptionType() == 3){
                                            if(decisionSwitchInfo.isOptionFirstSelected()){
                                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",true);
                                            }
                                            else {
                                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",false);
                                            }
                                        }
                                    }
                                }
                                else{
                                    // Without options the edit extra equals isLaunchAtCreation; at
                                    // creation, view type 1 opens the QPCC chat and other types
                                    // the QPCC step screen.
                                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isLaunchAtCreation);
                                    if(isLaunchAtCreation){
                                        isLaunchAtCreation = false;
                                        if (conflict.getDecisionViewType() == 1)
                                            intent.setClass(mContext, QPCCChatBotActivity.class);
                                        else
                                            intent.setClass(mContext, QPCCStep1Activity.class);
                                    }
                                    else{
                                        intent.setClass(mContext, QPCCStep1Activity.class);
                                    }
                                }


                    } else {

                        // Same switch handling as the QPCC branch, with Step1Activity and
                        // ChatBotActivity as targets.
                        if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList()!=null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                            // 0: graphical view, 1: messenger view
                            int  statSubType=0;
                                  for (int index = 0; index < decisionLaunchOptions.getDecisionSwitchInfoList().size(); index++) {
                                LaunchDecisionSwitchInfo decisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(index);
                                if (decisionSwitchInfo.getSettingOptionType() == 4) {

                                    if (decisionSwitchInfo.isOptionFirstSelected()) {
                                        conflict.setShowGraphics(true);
                                        Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",true);
                                    }
                                    else {
                                        conflict.setShowGraphics(false);
                                        Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED",false);
                                    }
                                }

                                if (isLaunchAtCreation) {
                                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",
                                            isLaunchAtCreation);

                                    isLaunchAtCreation = false;
                                }
                                else{
                                    // In this branch the first option (view) opens with the
                                    // edit-mode extra false and stores the view-mode preference as
                                    // true. The second option applies the same lock and viewer-mode
                                    // limits as the QPCC branch.
                                    if (decisionSwitchInfo.getSettingOptionType() == 1) {

                                        if (decisionSwitchInfo.isOptionFirstSelected()) {
                                            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                            Preferences.putBoolean("SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED",true);
                                        } else {
                                            Preferences.putBoolean("SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED",false);
                                            if (mIsConflictLock) {
                                                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                            } else if (!LicenseUtils.isAccessRightFull() && !conflict.isCanEditInViewerMode()) {
                                                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                            } else {
                                                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                                            }
                                        }

                                    }
                                }
                                if (decisionSwitchInfo.getSettingOptionType() == 2) {

                                    if (decisionSwitchInfo.isOptionFirstSelected()) {
                                        intent.setClass(mContext, Step1Activity.class);
                                        Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED",false);
                                        statSubType = 0;
                                    } else {
                                        intent.setClass(mContext, ChatBotActivity.class);
                                        Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED",true);
                                        statSubType = 1;
                                    }

                                }
                                if(decisionSwitchInfo.getSettingOptionType() == 7){

                                    if(statSubType != 0){
                                        if(decisionSwitchInfo.isOptionFirstSelected()){
                                            intent.setClass(mContext, ChatBotActivity.class);
                                            intent.putExtra("NAVIGATED_FROM_STEP","1");
                                            Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",true);
                                        }
                                        else{
                                            intent.setClass(mContext, ChatBotActivity.class);
                                            intent.putExtra("NAVIGATED_FROM_STEP","LAST_COMPLETED");
                                            Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",false);

                                        }
                                    }
                                    else{
                                        if(decisionSwitchInfo.isOptionFirstSelected()){
                                            intent.setClass(mContext, Step1Activity.class);
                                            Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",true);
                                        }
                                        else {
                                            Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED",false);
                                            intent = getExpectedLastStep(intent, 0, 0, mSelectedMyConfItem);
                                            // When no last step is found, it falls back to step
                                            // one with conflict type and rule type 1.
                                            if(intent == null){
                                                intent = new Intent(mContext, Step1Activity.class);
                                                intent.putExtra("conflict_type",1);
                                                intent.putExtra("rule_type",1);
                                            }
                                        }
                                    }
                                }
                                  if(decisionSwitchInfo.getSettingOptionType() == 3){
                                      if(decisionSwitchInfo.isOptionFirstSelected()){
                                          Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",true);
                                      }
                                      else {
                                          Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED",false);
                                      }
                                  }
                                  if (decisionSwitchInfo.getSettingOptionType() == 8) {
                                      Preferences.putBoolean("SETTING_OPTION_DONT_BLAME",decisionSwitchInfo.isOptionFirstSelected());
                                  }

                            }
                        } else {
                            // Without options, view type 1 at creation opens the chat; otherwise
                            // Step1Activity stays the target.
                            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isLaunchAtCreation);
                            if(isLaunchAtCreation){
                                isLaunchAtCreation = false;
                                if (conflict.getDecisionViewType() == 1)
                                    intent.setClass(mContext, ChatBotActivity.class);
                            }
                        }
                    }

                    // Extras shared by every target; conflict_data carries the version with the
                    // flags just set, and DecisionId the server id, which is -1 for local-only
                    // decisions.
                    intent.putExtra("VIEW_TYPE", 0);
                    intent.putExtra("IS_CONFLICT_EDITABLE",
                            mIsConflictEditable);

                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("conflict_data", conflict);
                    intent.putExtra("DecisionId", mSelectedMyConfItem.getId());
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Editability again comes from the access right. The story flag is cleared on the item so
         * the next open takes the normal path. QPCC decisions use their own story screen with
         * graphics turned off after the default of on.
         */
        void launchStoryOnOnePage(ConflictVersion conflict) {
            // Including is conflict editable or not
            String accessRight = new AccessRightProcess().getAccessRight(
                    mContext, mSelectedMyConfItem.getRight());
            LocalLog.d("ACCESS_RIGHT", "" + accessRight);
            if (accessRight.contains(mContext.getString(R.string.edit))) {
                mIsConflictEditable = true;
            } else {
                mIsConflictEditable = false;
            }
            conflict.setConflictEditable(mIsConflictEditable);
            conflict.setLockConflictEditable(mIsConflictLock);
            conflict.setShowGraphics(true);
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();
            Preferences.setHistoryModeEnabled(false);
            mSelectedMyConfItem.setViewInStoryOnOnePage(false);
            Intent intent = new Intent(mContext, StoryOnOnePageActivity.class);
            if (conflict.getAnalysisMethod() == 1){
                intent.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                conflict.setShowGraphics(false);
            }
            else
                intent.setClass(mContext, StoryOnOnePageActivity.class);

            intent.putExtra("conflict_data", conflict);
            intent.putExtra("VIEW_TYPE", 0);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
            intent.putExtra("IS_CONFLICT_EDITABLE",
                    mIsConflictEditable);

            intent.putExtra("IS_FROM_DASHBOARD", true);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            startActivity(intent);
        }

        //chat bot launching
        void launchChatBotWithAudio(ConflictVersion conflict) {
            Preferences.setStep1IntroShowcase(false);
            Preferences.resetHintDisplayedStatus();
            Preferences.setHistoryModeEnabled(false);

            Intent intent = new Intent();
            if (conflict.getAnalysisMethod() == 1)
                intent.setClass(mContext, QPCCChatBotActivity.class);
            else
                intent.setClass(mContext, ChatBotActivity.class);
            String accessRight = new AccessRightProcess().getAccessRight(
                    mContext, mSelectedMyConfItem.getRight());
            LocalLog.d("ACCESS_RIGHT", "" + accessRight);
            if (accessRight.contains(mContext.getString(R.string.edit))) {
                mIsConflictEditable = true;
            } else {
                mIsConflictEditable = false;
            }
            conflict.setConflictEditable(mIsConflictEditable);
            conflict.setLockConflictEditable(mIsConflictLock);
            intent.putExtra(
                    "LAUNCHING_FOR_CHAT_BOT_INSIGHTS", false);
            intent.putExtra(
                    "LAUNCHING_FOR_CHAT_BOT_AUDIO",
                    true);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",
                    isLaunchAtCreation);
            intent.putExtra("VIEW_TYPE", 0);

            intent.putExtra("IS_CONFLICT_EDITABLE",
                    mIsConflictEditable);
            if(Preferences.getBoolean("SETTING_OPTION_DONT_BLAME",false)) {
                conflict.setBlamed(0);
            }
            intent.putExtra("conflict_data", conflict);

            intent.putExtra("IS_FROM_DASHBOARD", true);
            intent.putExtra("AUDIO_SAMMURY_OR_FULL_ANALAYIS",
                    isNeedToPlaySummaryAudioFeature);
            intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS",
                    isNeedToShowThreeOption);
            startActivity(intent);

        }

    }

    /**
     * Builds a brand-new local decision in the background through insertOfflineConflictDetails
     * with no item, then on the main thread adds a matching row at the top, opens it and sends the
     * credit update. setBundle must be called before execute, because the insert reads the
     * bundle's analysis method and view type.
     */
    class CreateConflictActionsAsync extends AsyncTask<String, String, ConflictVersion> {

        private QPCCMetaData bundle;

        public CreateConflictActionsAsync() {
        }

        public void setBundle(QPCCMetaData bundle) {
            this.bundle = bundle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDecisionMFragContext != null) {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true );
            }
        }

        @Override
        protected ConflictVersion doInBackground(String... params) {
            ConflictVersion conflict = insertOfflineConflictDetails(null, bundle);
            return conflict;
        }


        @Override
        protected void onPostExecute(ConflictVersion conflict) {
            super.onPostExecute(conflict);
            if (mDecisionMFragContext != null) {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            }
            // The row mirrors the stored version; created-by joins first and last name, while
            // last-changed-by uses only the first name.
            Item item = new Item();
            item.setTitle(conflict.getTitle());
            item.setId(conflict.getId());
            item.setCid(conflict.getCId());
            item.setCreatedDate(conflict.getCreationDate());
            item.setCreatedByName(conflict.getAuthor().getName() + " " + conflict.getAuthor().getSurname());
            item.setLastChangedDate(conflict.getLastSavedToClient());
            item.setLastChangedByName(conflict.getAuthor().getName());
            item.setRight(conflict.getRight());
            item.setCanEdit(conflict.isCanEditInViewerMode());
            item.setAnalysisMethod(conflict.getAnalysisMethod());
            item.setDecisionType(conflict.getDecisionType());
            item.setDecisionTypeText(conflict.getDecisionTypeText());
            item.setCriteriaType(conflict.getCriteriaType());
            item.setListofCriteriaAndWeight(conflict.getListofCriteriaAndWeight());
            item.setDecisionViewType(conflict.getDecisionViewType());

            // The row is added before processSelectedConflict so position 0 refers to it.
            addConflictIntoList(item);
            mRecyclerView.smoothScrollToPosition(0);
            processSelectedConflict(item,0);
            GenericDAO genericDAO=new GenericDAO(mContext, UPDATE_USER_DECISION_CREDIT, mContext);
            genericDAO.updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
        }
    }

    /**
     * With an item, copies a server decision's list fields into a new local record; without one,
     * creates a new local-only decision from the bundle and stored title. In both cases the author
     * and editor come from stored user preferences, the record is inserted and its sync status
     * updated. A null item requires a non-null bundle.
     */
    private ConflictVersion insertOfflineConflictDetails(Item item, QPCCMetaData qpccMetaData) {
        BaseDBHelper mBaseDBHelper = new BaseDBHelper();

        /*Creating conflict object for saving in db*/
        ConflictVersion mConflict = new ConflictVersion();
        String cid;
        if (item != null) {
            mConflict.setTitle(item.getTitle());
            cid = item.getCid();
            mConflict.setCId(cid);
            mConflict.setId(item.getId());
            mConflict.setCreationDate(item.getCreatedDate());
            mConflict.setLastSavedToClient(item.getLastChangedDate());
            mConflict.setRight(item.getRight());
            mConflict.setShared(item.isShared());
            mConflict.setBlamed(-1);
            mConflict.setBlamedTo(-1);
            mConflict.setIsDiscovered(-1);
            mConflict.setBlamedToName("");
            mConflict.setShowGraphics(true);
            mConflict.setAnalysisMethod(item.getAnalysisMethod());
            mConflict.setDecisionType(item.getDecisionType());
            mConflict.setDecisionTypeText(item.getDecisionTypeText());
            mConflict.setCriteriaType(item.getCriteriaType());
            mConflict.setListofCriteriaAndWeight(item.getListofCriteriaAndWeight());
            mConflict.setDecisionViewType(item.getDecisionViewType());
            mConflict.setCanEditInViewerMode(item.isCanEdit());
            // For licenses without full access, edit permission follows the credit: zero or below
            // denies it, anything above allows it.
            if(!LicenseUtils.isAccessRightFull()) {
                if (Preferences.getDecisionCredit() <= 0) {
                    mConflict.setCanEditInViewerMode(false);
                } else {
                    mConflict.setCanEditInViewerMode(item.isCanEdit());
                    mConflict.setCanEditInViewerMode(true);
                }
            }
        } else {
            // Same type 6 mapping as getUserInput: the first option gives 2, the second 1, and no
            // entry leaves 0.
            int businessType=0;
            if (decisionLaunchOptions != null) {
                for (int index = 0; index < decisionLaunchOptions.getDecisionSwitchInfoList().size(); index++) {
                    LaunchDecisionSwitchInfo decisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(index);
                    if (decisionSwitchInfo.getSettingOptionType() == 6) {
                        if (decisionSwitchInfo.isOptionFirstSelected()) {
                            businessType=2;
                        }else{
                            businessType=1;
                        }
                        break;
                    }
                }
            }
            mConflict.setTitle(mCreateConflictTitle);
            // Id -1 marks a local-only decision; processSelectedConflict, launchConflict and
            // deleteItem check for it.
            cid = Utils.getRandomUUID();
            mConflict.setCId(cid);
            mConflict.setId(-1);
            mConflict.setCreationDate(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());
            mConflict.setLastSavedToClient(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());
            mConflict.setBlamed(-1);
            mConflict.setBlamedTo(-1);
            mConflict.setIsDiscovered(-1);
            mConflict.setShared(false);
            mConflict.setBlamedToName("");
            mConflict.setRight(59);
            mConflict.setShowGraphics(true);
            mConflict.setAnalysisMethod(qpccMetaData.getAnalysisMethod());
            mConflict.setDecisionType(businessType);
            mConflict.setDecisionTypeText(null);
            mConflict.setListofCriteriaAndWeight(null);
            mConflict.setDecisionViewType(qpccMetaData.getDecisionViewType());
            if(!LicenseUtils.isAccessRightFull()) {
                if (Preferences.getDecisionCredit() <= 0) {
                    mConflict.setCanEditInViewerMode(false);
                } else {
                    mConflict.setCanEditInViewerMode(true);
                }
            }
        }
        // Credit is reset after either kind of record is built.
        Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
        Author author = new Author();
        author.setName(Preferences.getString("USER_FIRSTNAME", ""));
        author.setSurname(Preferences.getString("USER_LASTNAME", ""));
        author.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        author.setEmail(Preferences.getString("USER_EMAIL", ""));
        author.setId(Preferences.getInt("USERID", 0));

        mConflict.setAuthor(author);

        EditBy editBy = new EditBy();
        editBy.setName(Preferences.getString("USER_FIRSTNAME", ""));
        editBy.setSurname(Preferences.getString("USER_LASTNAME", ""));
        editBy.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        editBy.setEmail(Preferences.getString("USER_EMAIL", ""));
        editBy.setId(Preferences.getInt("USERID", 0));

        mConflict.setEditBy(editBy);
        mConflict.setViewType(0);

        // insertNewConflict returns the stored version, whose id and CID are then used for the
        // sync status update.
        mConflict = mBaseDBHelper.insertNewConflict(mContext, mConflict, false);

        StepOneQueryHelper mStepOneQueryHelper = null;
        try {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            mStepOneQueryHelper.updateSyncDBStatus(mConflict.getId(), cid, 1);
        }catch (Exception e){
            LocalLog.printStackTrace(e);
        }finally {
            if ( mStepOneQueryHelper != null)
            {
                mStepOneQueryHelper.close();
            }
        }
        return mConflict;
    }

    /**
     * Waits off the main thread until the fragment's menu is visible and the activity is attached,
     * then on the main thread clears the dashboard showcase preference and shows the
     * create-decision showcase.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            while (!(IsFragmentVisible && mIsMenuVisible && getActivity() != null)) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Preferences.setDashboardMenuShowcase(false);
            showCasePrompt();
        }
    }

    /**
     * Returning true from onSingleTapUp makes gestureDetector report a tap, which the FAB listener
     * treats as a click.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Only for licenses without full access. The warning text falls back to a string resource,
     * newlines and "<br />" become "<br></br>", and the user's first name comes first. It is shown
     * through createDecision type 12, whose confirmation opens the purchase screen in
     * handleHDMCoachForDecision.
     */
    private void showViewerModeAlert() {
        if (!LicenseUtils.isAccessRightFull()) {

            QPCCMetaData bundle = new QPCCMetaData();
            String message = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeCreateDecisionWarningMessage(), getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>");
            message = message.replaceAll("<br />","<br></br>");
            String messageToView = Preferences.getString("USER_FIRSTNAME", "") +"<br></br><br></br>"+ message;
            bundle.setMessage(messageToView);
            bundle.setScreenId(0);
            bundle.setType(12);
            mContext.createDecision(12, 1, bundle);
        }
    }

    /**
     * Launchers are registered as field initialisers because AndroidX requires
     * registerForActivityResult before the fragment is created. This one serves multi-select
     * private sharing and reports code 101.
     */
    private final ActivityResultLauncher<Intent> privateConflictShareActivityStepResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(101,result.getResultCode(),result.getData());
                }
            });

    /**
     * Serves single-row private sharing and reports code 102.
     */
    private final ActivityResultLauncher<Intent> privateConflictShareActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleActivityIntentResult(102,result.getResultCode(),result.getData());

        }
    });
    /**
     * The list reloads for both codes whatever resultCode holds, so a cancelled share screen also
     * triggers a reload; 101 also leaves multi-select first.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 101) {
            disableMultiSelectMode();
            processSharedConflictData(data);
        } else if (requestCode == 102) {
            processSharedConflictData(data);
        }
    }

    /**
     * The broadcast reaches this fragment's own receiver, whose RELOAD_CONFLICT_LIST case
     * refreshes the badge and reloads page one; the returned data is not read.
     */
    private void processSharedConflictData(Intent data) {
        Intent intent = new Intent("RELOAD_CONFLICT_LIST");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * A non-empty list hides the create placeholder and the no-data message; an empty one shows
     * the create placeholder.
     */
    private void showGifPlaceHolder() {

        if (mMyConflictAdapter.getList() != null && mMyConflictAdapter.getList().size() > 0) {
            super.createConflictGifVisible(false);
            if(isAdded()){
                super.setPlaceHolderVisible(View.GONE, getText(R.string.no_data_).toString());
            }
            getmImageErrMessage().setImageResource(R.drawable.no_data);

        } else {
            super.createConflictGifVisible(true);
        }
    }

    public void showRecyclerViewDivider() {
        if (!mMyConflictAdapter.getList().isEmpty()) {
        }
    }

    /**
     * Records the root size on each layout. On the FAB, a tap opens the chat, ACTION_DOWN stores
     * the finger offset and ACTION_MOVE applies a position only strictly inside the root. Example:
     * root width 1080 and FAB width 150 accept a new x above 0 and below 930. Other actions return
     * false.
     */
    private void fabProcessing() {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHight = mRootView.getHeight();
                screenWidth = mRootView.getWidth();
            }
        });

        mFabMessanger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    createConfChat();
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;
                        if ((newX <= ZERO || newX >= screenWidth - v.getWidth()) || (newY <= ZERO || newY >= screenHight - v.getHeight())) {
                            lastAction = MotionEvent.ACTION_MOVE;
                        } else {
                            v.setX(newX);
                            v.setY(newY);
                            lastAction = MotionEvent.ACTION_MOVE;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            /*Do Nothing*/
                        }
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Anonymous and named sharing both go through sharePublicAnonymous; the neutral button
     * cancels.
     */
    private void anonymousPublicShareIntent() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(mContext.getString(R.string.share_conflict_title));
        builder.setCancelable(true);
        builder.setMessage( mConflictResources.getSharingDialogDoYouWantToShareThisDecision() )
                .setCancelable(false)
                .setPositiveButton(mConflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnAnonymous(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sharePublicAnonymous(true);
                    }
                })
                .setNegativeButton(mConflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnTakeCredit(), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        sharePublicAnonymous(false);
                        dialog.cancel();
                    }
                }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Builds one public-share entry for every selected position, all with the same anonymous flag;
     * an empty selection sends nothing.
     */
    private void sharePublicAnonymous(boolean isAnonymous) {
        if (!mMyConflictAdapter.getSelectedItemsList().isEmpty()) {
            ArrayList<ConflictPublicShareRequest> selectedIdList = new ArrayList<>();
            for (int pos : mMyConflictAdapter.getSelectedItemsList()) {
                ConflictPublicShareRequest conflictPublicShareRequest = new ConflictPublicShareRequest();
                conflictPublicShareRequest.setConflictId(mMyConflictAdapter.getItem(pos).getId());
                conflictPublicShareRequest.setAnonymous(isAnonymous);
                selectedIdList.add(conflictPublicShareRequest);
            }
            shareItemPublic(selectedIdList);
        }
    }


    public FloatingActionButton getmFabMessanger() {
        return mFabMessanger;
    }

    public MyConflictAdapter getmMyConflictAdapter() {
        return mMyConflictAdapter;
    }

    public void setmMyConflictAdapter(MyConflictAdapter mMyConflictAdapter) {
        this.mMyConflictAdapter = mMyConflictAdapter;
    }

    /**
     * The reply is stored by handleDecisionTagsResult.
     */
    private void getDecisionTags() {
        GenericDAO genericDAO = new GenericDAO(this, RESPONSE_CODE_DECISION_TAGS, mContext);
        genericDAO.getDecisionTags(false);
    }

    /**
     * Stores the tag list as JSON together with its fetch time; createNewDecision offers the tag
     * dialog only after a list has been stored here. A null reply stores nothing.
     */
    private void handleDecisionTagsResult(DecisionTagsResponse result) {
        if (result != null) {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(result.getDecisionTagsList());
            Preferences.setDecisionTagsList(json);
            Preferences.setDecisionTagsListApiCallTime();
        }
    }

    //Sharing Popups start

    @Override
    public void shareWithName(Item item) {
        // Confirm switches sharing to named and the other button unshares; both replies go through
        // handlePublicSharingActionResponse.
        PopUpUtils.showHarmonyDialog(1, mContext, mContext.getString(R.string.msg_change_sharing_with_non_anonymously), "", mConflictResources.submitToCommunityAfterCompletingEachStepDialogBtnTakeCredit, Utils.getUnsharePublicTitle(getContext(), item.isNeedToShowUnsharePubliclyOptions()), "", new PopUpUtils.OnHarmonyDialogListener() {
            @Override
            public void onPositiveBtnClicked() {
                changeShareType(item, true, false);
            }

            @Override
            public void onNegativeBtnClicked() {


                unShareFromCommunity(item);
            }

            @Override
            public void onNeutralBtnClicked() {

            }
        }, true);
    }

    @Override
    public void shareAnonymously(Item item) {
        // Same dialog as shareWithName, except that confirm makes sharing anonymous.
        PopUpUtils.showHarmonyDialog(1, mContext, getString(R.string.msg_change_sharing_with_anonymously), "", mConflictResources.submitToCommunityAfterCompletingEachStepDialogBtnAnonymous, Utils.getUnsharePublicTitle(getContext(), item.isNeedToShowUnsharePubliclyOptions()), "", new PopUpUtils.OnHarmonyDialogListener() {
            @Override
            public void onPositiveBtnClicked() {
                changeShareType(item, true, true);
            }

            @Override
            public void onNegativeBtnClicked() {


                unShareFromCommunity(item);
            }

            @Override
            public void onNeutralBtnClicked() {

            }
        }, true);
    }

    /**
     * Remembers the item only when the request is actually sent, so the reply handler updates the
     * right row.
     */
    @Override
    public void unShareFromCommunity(Item item) {
        UnShareFromCommunityRequest unShareFromCommunityRequest = new UnShareFromCommunityRequest(item.getId());
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            itemSharingAction = item;
            new GenericDAO(MyConflictFragment.this, UNSHARE_FROM_COMMUNITY_LIBRARY, mContext).unShareFromCommunity(unShareFromCommunityRequest);
        } else {
            ToastUtils.showLongToast(mContext, mConflictResources.getPleaseCheckYourInternetConnection());
        }

    }

    /**
     * Stores the item and anonymous mode before sending, so the reply can update the row's flags.
     */
    private void changeShareType(Item item, boolean isShared, boolean isShareAnonymously) {

        ChangeShareTypeRequest changeShareTypeRequest = new ChangeShareTypeRequest(item.getId(), isShared, isShareAnonymously);
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            itemSharingAction = item;
            isChangeTypeToAnnonymous = isShareAnonymously;
            new GenericDAO(MyConflictFragment.this, CHANGE_SHARE_TYPE, mContext).changeShareType(changeShareTypeRequest);
        } else {
            ToastUtils.showLongToast(mContext, mConflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    //Sharing Popups end
}
