/*
 * Shows the community decision library as a paged vertical list and, above it, an auto-scrolling
 * horizontal carousel of featured decisions; from these the user can open, download, export or
 * create decisions. Every server call goes through GenericDAO tagged with one of the request ids
 * below, and replies return to onUpdate or onError, which dispatch on that id. Each library page
 * is sorted into four buckets, and the adapter is refilled with their concatenation. Opening a
 * decision fetches its details, saves them locally in ConflictLaunchAsyncTask and then starts a
 * screen chosen from the viewing options. mSelectedConfItem carries the chosen item across those
 * asynchronous steps.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.CirclePagerIndicatorDecoration;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.FileStorageUtil;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.BadgeDrawable;
import com.melreria.decision_maker.views.customviews.CreateDecisionDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.adapter.ConflictsLibAdapter;
import com.melreria.decision_maker.views.individual_conflicts.adapter.FeaturedDecisionAdapter;
import com.melreria.decision_maker.views.individual_conflicts.helper.ICreateDecisionDialog;
import com.melreria.decision_maker.views.individual_conflicts.helper.RecyclerViewClickListener;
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
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.FilterInputData;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a DashBoardActivity and the parent a DecisionMakerFragment, because both are
 * cast without checks. The class is the callback for GenericDAO, the swipe layout, both adapters
 * and the create-decision dialog, so most entry points are the overridden methods below rather
 * than direct calls.
 */
public class ConflictLibraryFragment extends BaseFragment implements RecyclerViewClickListener,
        ICreateDecisionDialog, SwipeRefreshLayout.OnRefreshListener, CallbackInterface, ConflictsLibAdapter.ItemClickListener, FeaturedDecisionAdapter.ItemClickListener {
    /**
     * Request ids handed to GenericDAO and echoed back to onUpdate and onError. They are constant
     * variables, so they can serve as switch labels, and two equal values would fail to compile as
     * duplicate labels. LAUNCH_EXISTING_CONFLICT and SAVE_LAUNCH_CONFLICT are never sent to the
     * server; they only select the work ConflictLaunchAsyncTask does. DOWNLOAD_AND_SAVE_DECISION
     * is used both as a request id and as a task mode.
     */
    private final int GET_CONFLICT_LIB = 1;
    private final int GET_CONFLICT_LIB_PULL_TO_REFRESH = 2;
    /**
     * List type written into every ConflictPath for library pages, on both the paging request and
     * the pull-to-refresh request; it is not a request id.
     */
    private final int TAB_LIST_TYPE = 8;
    private final int GET_CONFLICT_DETAILS = 4;
    private final int GET_CONFLICT_DETAILS_EXPORT = 11;
    private final int CREATE_CONFLICT = 6;
    private final int LAUNCH_EXISTING_CONFLICT = 201;
    private final int SAVE_LAUNCH_CONFLICT = 202;
    /**
     * Credit updates are sent with this id, but neither onUpdate nor onError has a case for it, so
     * their outcome is not acted on here.
     */
    private final int UPDATE_USER_DECISION_CREDIT = 206;
    private final int DOWNLOAD_AND_SAVE_DECISION = 208;
    private final int GET_FEATURED_DECISION_LIB = 209;
    /**
     * Both flags are copied into intent extras when launching into chat or step 1.
     * isNeedToShowThreeOption follows the selected item's status, giving true for 5 or more.
     * isNeedToPlaySummaryAudioFeature is only ever set to false in this class.
     */
    private boolean isNeedToShowThreeOption;
    private boolean isNeedToPlaySummaryAudioFeature;
    FeaturedDecisionAdapter featuredDecisionAdapter;
    LinearLayoutManager featuredDecisionLayoutManager;
    /**
     * Host activity, assigned by whichever onAttach overload runs and again in preViewsSetup if it
     * is still null; the cast throws ClassCastException for any other host.
     */
    private DashBoardActivity mContext;
    private ImageView leftNavImageView;
    private ImageView rightNavImageView;
    private StepOneQueryHelper mStepOneQueryHelper;
    private ConflictsLibAdapter mConflictsLibAdapter;
    /**
     * Item and adapter row of the decision being opened or downloaded. They are written when the
     * user picks a decision and read later, after the network reply or background task. A second
     * pick before that reply therefore replaces what the first one will use.
     */
    private Item mSelectedConfItem;
    private int mSelectedConfItemIndex;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView rvFeaturedList;
    private RelativeLayout rlFeaturedView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Page size sent as the conflicts count of every list request. It also decides whether the
     * loading footer stays: with this many rows or fewer in the adapter, the footer is hidden.
     */
    private int mConflictItemCount = 150;
    /**
     * Context of the parent DecisionMakerFragment, captured in preViewsSetup. The offline-create
     * path and failed create replies show and dismiss the wait dialog on it rather than on
     * mContext.
     */
    private Context mDecisionMFragContext;
    private ConflictResources mConflictResources;
    /**
     * Paging guards. mIsLastPage stops scroll paging once the server's page count is reached, and
     * mIsLoading blocks a second page request while one is pending. List replies and errors clear
     * mIsLoading.
     */
    private boolean mIsLastPage = false;
    private boolean mIsLoading = false;
    /**
     * Both flags are set when the first list or featured request is sent, not when it succeeds.
     * onResume therefore sends each request at most once per instance; later loads come from
     * scrolling and pull-to-refresh.
     */
    private boolean mIsLoadedFirst = false;
    private boolean mloadedFeauredListFirstTime = false;
    /**
     * Bundle from the last create-dialog submission. It is kept so that a failed CREATE_CONFLICT
     * request can fall back to offline creation with the same analysis method and view type.
     */
    private QPCCMetaData mSelectedBundle;
    /**
     * While true, scrolling does not trigger paging. resetCurrentPageIndex sets it, and
     * resetAPICallingActive clears it two seconds after any list reply, error or token expiry.
     */
    private boolean isAPICallingActive;


    /**
     * Number of pages already merged into the list; the next request asks for mCurrentPageNo + 1.
     * mTotalPageCount comes from the latest reply and starts at 0, so the very first
     * getConflictLib passes its 0 <= 0 guard and requests page 1.
     */
    private int mCurrentPageNo = 0;
    private int mTotalPageCount;

    private CreateDecisionDialog mCreateDecisionDialog;
    /**
     * Title typed in the create dialog. A decision created offline takes its title from here,
     * because no server item exists for it.
     */
    private String mCreateConflictTitle = "";
    /**
     * Badge-bearing icon of the refresh menu item, captured in onCreateOptionsMenu; until the menu
     * exists, setPendingSyncCount leaves the badge alone.
     */
    private LayerDrawable syncBatchCountLayerDrawable;

    /**
     * Only stores the filter. getFilterInput turns it into request parameters on the next list
     * request, so callers must trigger a reload to see its effect.
     */
    public void setFilterInputData(FilterInputData filterInputData) {
        this.filterInputData = filterInputData;
    }

    private FilterInputData filterInputData;
    private boolean isFilterApplied;
    private LaunchDecisionMetaData decisionLaunchOptions;
    /**
     * Puts the count text into the ic_badge layer of the given icon. It reuses the BadgeDrawable
     * already in that layer when there is one and creates a new one otherwise.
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
        // mutate gives this LayerDrawable its own state, so swapping the badge layer does not
        // change other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);

    }


    /**
     * The bucket lists keep every item loaded so far, across pages, so each new page can be merged
     * into the right group. They are cleared only when page 1 is loaded again.
     */
    private final ArrayList<Item> priorityInLibraryItemList = new ArrayList<>();
    private final ArrayList<Item> featuredDecisionItemList = new ArrayList<>();
    private final ArrayList<Item> communityStatusItemList = new ArrayList<>();
    private final ArrayList<Item> communityLibWithoutPriorityList = new ArrayList<>();
    /**
     * communityLibList is rebuilt from the four buckets after each page and wrapped in
     * communityLibFinalList, because the adapter's addAll takes a Data object.
     */
    private final ArrayList<Item> communityLibList = new ArrayList<>();
    private final Data communityLibFinalList = new Data();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (DashBoardActivity) context;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment after a
     * configuration change or process death.
     */
    public ConflictLibraryFragment() {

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_conflict_library_, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initViews();
        super.initPlaceHolder();
        preViewsSetup();
        registerConflictListBroadcastReceiver();
    }

    /**
     * Paging trigger for the main list. Scroll events are ignored while isAPICallingActive is set,
     * so a freshly refilled list cannot fire another page request at once.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!isAPICallingActive)
                paginateAction();
        }
    };


    /**
     * Looks up the list, swipe layout, carousel and the carousel's arrow buttons; the arrows route
     * their taps to onClick(View) further down.
     */
    private void initViews() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swifeRefresh);
        rvFeaturedList = mRootView.findViewById(R.id.rvFeaturedList);
        leftNavImageView = mRootView.findViewById(R.id.leftNavImageView);
        rightNavImageView = mRootView.findViewById(R.id.rightNavImageView);
        rlFeaturedView = mRootView.findViewById(R.id.rlFeaturedView);
        leftNavImageView.setOnClickListener(this);
        rightNavImageView.setOnClickListener(this);
    }

    private void preViewsSetup() {
        // Called for its side effect of loading the shared resources; the static field is read
        // right after.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        // Fallback in case onAttach did not record the host.
        if (mContext == null) {
            mContext = (DashBoardActivity) this.getActivity();

        }
        // The adapter is given the parent DecisionMakerFragment and reports item actions back
        // through the ItemClickListener methods overridden in this class.
        mConflictsLibAdapter = new ConflictsLibAdapter(mContext, (DecisionMakerFragment) getParentFragment());
        mConflictsLibAdapter.setItemClickListener(ConflictLibraryFragment.this);
        // use a linear layout manager
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mConflictsLibAdapter);
        // adding scroll listener for pagination
        mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Wait-dialog context for the offline-create path; this line throws if the parent is not a
        // DecisionMakerFragment.
        mDecisionMFragContext = ((DecisionMakerFragment) getParentFragment()).getContext();

        setUpFeaturedList();
    }

    /**
     * Builds the featured carousel. It is a horizontal list whose PagerSnapHelper settles on one
     * item per swipe, with dot indicators drawn by CirclePagerIndicatorDecoration and an
     * auto-advance step that runs five seconds after the last scroll.
     */
    private void setUpFeaturedList() {
        featuredDecisionAdapter = new FeaturedDecisionAdapter(rvFeaturedList, mContext);
        featuredDecisionLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvFeaturedList.setLayoutManager(featuredDecisionLayoutManager);
        rvFeaturedList.setAdapter(featuredDecisionAdapter);

        rvFeaturedList.addItemDecoration(new CirclePagerIndicatorDecoration());
        featuredDecisionAdapter.setItemClickListener(ConflictLibraryFragment.this);
        SnapHelper snaphelper = new PagerSnapHelper();
        snaphelper.attachToRecyclerView(rvFeaturedList);
        // Created during view setup on the main thread, so the posted auto-advance steps run on
        // that thread.
        handler = new Handler();
        // auto-scrolls the featured list one page forward, wrapping back to the start at the end
        runnable = new Runnable() {
            public void run() {
                try {
                    // Needs at least two items; with zero or one, the step does nothing.
                    if (featuredDecisionAdapter != null && featuredDecisionAdapter.getItemCount() > 1) {
                        // While the final item is not fully shown, the carousel moves forward. If
                        // the leftmost visible item is fully shown, it scrolls to the last visible
                        // one; if the only fully shown item is also the last visible one, it
                        // scrolls one past it; otherwise it scrolls to the last visible one.
                        // Example: items 3 and 4 visible, with 3 cut off and 4 fully shown, gives
                        // a scroll to 5.
                        if (featuredDecisionLayoutManager.findLastCompletelyVisibleItemPosition() < (featuredDecisionAdapter.getItemCount() - 1)) {
                            if (featuredDecisionLayoutManager.findFirstCompletelyVisibleItemPosition() == featuredDecisionLayoutManager.findFirstVisibleItemPosition()) {
                                rvFeaturedList.smoothScrollToPosition(featuredDecisionLayoutManager.findLastVisibleItemPosition());
                            } else if (featuredDecisionLayoutManager.findFirstCompletelyVisibleItemPosition() == featuredDecisionLayoutManager.findLastVisibleItemPosition()) {
                                rvFeaturedList.smoothScrollToPosition(featuredDecisionLayoutManager.findLastVisibleItemPosition() + 1);
                            } else {
                                rvFeaturedList.smoothScrollToPosition(featuredDecisionLayoutManager.findLastVisibleItemPosition());
                            }
                        } else {
                            // The final item has been reached, so the carousel wraps back to the
                            // first item.
                            if (featuredDecisionLayoutManager.findLastVisibleItemPosition() == (featuredDecisionAdapter.getItemCount() - 1)) {
                                rvFeaturedList.smoothScrollToPosition(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the layout manager is logged, so a failed step cannot
                    // crash the posted callback.
                    LocalLog.printStackTrace(e);
                }
            }
        };

        // Each scroll, including one started by the auto-advance step, cancels the pending step
        // and reposts it five seconds later. This keeps at most one step queued and makes the
        // carousel pause while the user swipes.
        rvFeaturedList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 5000);
                }
            }
        });
    }

    private Handler handler;
    private Runnable runnable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;

        }
    }

    private BroadcastReceiver mConflictListBroadcastReceiver;
    private BroadcastReceiver mReloadListBroadcastReceiver;

    /**
     * Registers two local receivers: one only redraws the current rows, the other reloads page 1.
     * The old receivers are unregistered first, because onViewCreated, and with it this method,
     * runs again each time the view is rebuilt while the fragment lives on.
     */
    private void registerConflictListBroadcastReceiver() {
        if (mConflictListBroadcastReceiver != null)
            localBroadcastManager.unregisterReceiver(mConflictListBroadcastReceiver);
        if (mReloadListBroadcastReceiver != null)
            localBroadcastManager.unregisterReceiver(mReloadListBroadcastReceiver);
        mConflictListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Intents without an action are ignored.
                if (intent.getAction() == null)
                    return;
                switch (intent.getAction()) {
                    // Redraws the existing rows without a network request.
                    case "REFRESH_COMMUNITY_DECISION_LIST":
                        if (mConflictsLibAdapter != null)
                            mConflictsLibAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_COMMUNITY_DECISION_LIST");
        localBroadcastManager.registerReceiver(mConflictListBroadcastReceiver, intentFilter);


        mReloadListBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction() == null)
                    return;
                switch (intent.getAction()) {
                    // Reloads page 1 through the pull-to-refresh path, which replaces the list
                    // instead of appending to it.
                    case "RELOAD_COMMUNITY_DECISION_LIST":
                        if (mConflictsLibAdapter != null)
                            getConflictLibPullToRefresh();
                        break;
                }
            }

        };
        IntentFilter intentFilterr = new IntentFilter();
        intentFilterr.addAction("RELOAD_COMMUNITY_DECISION_LIST");
        localBroadcastManager.registerReceiver(mReloadListBroadcastReceiver, intentFilterr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            if (mConflictListBroadcastReceiver != null)
                localBroadcastManager.unregisterReceiver(mConflictListBroadcastReceiver);

            if (mReloadListBroadcastReceiver != null)
                localBroadcastManager.unregisterReceiver(mReloadListBroadcastReceiver);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_conflict, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_refresh);
        syncBatchCountLayerDrawable = (LayerDrawable) item.getIcon();
        int batchCount = getCurrentPendingSyncCount();
        setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(batchCount));
    }

    /**
     * Lazily creates the query helper that launchSavedConflict and ConflictLaunchAsyncTask share.
     */
    private int getCurrentPendingSyncCount() {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);

        }
        return mStepOneQueryHelper.getPendingSyncCount();
    }

    /**
     * Exceptions are logged so that a database problem does not break onResume, which calls this
     * each time the tab becomes visible.
     */
    private void setPendingSyncCount() {
        try {
            if (syncBatchCountLayerDrawable != null) {
                int batchCount = getCurrentPendingSyncCount();
                setBadgeCount(mContext, syncBatchCountLayerDrawable, Integer.toString(batchCount));
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_coach:

                ((DecisionMakerFragment) getParentFragment()).showTestDrive();
                break;
            // Both this item and the Sync entry of the option sheet open the locally saved
            // decisions screen.
            case R.id.action_refresh:

                Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                startActivity(intent);

                break;
            case R.id.action_conflict_option:

                final IOSSheetDialog.SheetItem[] itemsSelect = {new IOSSheetDialog.SheetItem(mContext.getString(R.string.example), IOSSheetDialog.SheetItem.BLUE),
                        new IOSSheetDialog.SheetItem(mContext.getString(R.string.sync), IOSSheetDialog.SheetItem.BLUE),

                };
                // The sheet lists two entries, so which is 0 for the example entry and 1 for sync;
                // any other value falls through silently.
                new IOSSheetDialog.Builder(mContext).setCancelText(getString(R.string.cancel)).setData(itemsSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                // Same request as the test-drive menu item: screen id 0 and the
                                // create view id, passed through createDecision(31, -2, ...).
                                QPCCMetaData bundle = new QPCCMetaData();
                                bundle.setScreenId(0);
                                bundle.setViewId(R.id.action_create);
                                mContext.createDecision(31, -2, bundle);
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                                startActivity(intent);
                                break;

                        }
                    }
                }).show();
                break;

            case R.id.action_test_drive:


                QPCCMetaData bundle = new QPCCMetaData();
                bundle.setScreenId(0);
                bundle.setViewId(R.id.action_create);
                mContext.createDecision(31, -2, bundle);


                break;
            case R.id.action_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.action_create:
                // Creation is blocked only when the licence is not full and no decision credit is
                // left; a full licence creates regardless of credit.
                if (!LicenseUtils.isAccessRightFull() && Preferences.getDecisionCredit() <= 0) {
                    showViewerModeAlert();
                    break;
                }
                QPCCMetaData bundle1 = new QPCCMetaData();
                bundle1.setScreenId(2);
                bundle1.setViewId(R.id.action_create);
                // The second createDecision argument is -1 when the QPCC method setting is on and
                // 0 otherwise; the rest of the request is the same.
                if (Preferences.getShowQpccMethodSettings()) {
                    mContext.createDecision(1, -1, bundle1);
                } else {
                    mContext.createDecision(1, 0, bundle1);

                }
                break;
            case R.id.action_logout:
                mContext.doLogout();
                break;
            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog once, with the first bundle it is given. Later calls return the same
     * instance, and showCreateDecisionDialog passes each new bundle to showInputDialog.
     */
    private CreateDecisionDialog getCreateDecisionDialog(QPCCMetaData bundle) {
        if (mCreateDecisionDialog == null)
            mCreateDecisionDialog = new CreateDecisionDialog(getActivity(), mConflictResources.getCreateNewDecision(), "", this, bundle);
        return mCreateDecisionDialog;
    }

    /**
     * Decision view type 1 goes straight to a chat screen when the licence is full: analysis
     * method 0 opens ChatBotActivity and 1 opens QPCCChatBotActivity. Without a full licence it
     * shows the access-rights alert, and other analysis methods under view type 1 do nothing. Any
     * other view type opens the title input dialog, whose result comes back through getUserInput.
     */
    public void showCreateDecisionDialog(QPCCMetaData bundle) {
        int analysisMethod = bundle.getAnalysisMethod();
        if (bundle.getDecisionViewType() == 1) {
            if (analysisMethod == 0) {
                if (LicenseUtils.isAccessRightFull()) {
                    createConfChat();
                } else {
                    showAccessRightsAlert(mContext);
                }
            } else if (analysisMethod == 1) {
                if (LicenseUtils.isAccessRightFull()) {
                    createConfChatForQPCC();
                } else {
                    showAccessRightsAlert(mContext);
                }
            }
        } else {
            mCreateDecisionDialog = getCreateDecisionDialog(bundle);
            if (mCreateDecisionDialog != null)
                mCreateDecisionDialog.showInputDialog(bundle);
        }


    }

    /**
     * The hint display state is reset before the chat opens; the QPCC variant below differs only
     * in the activity class.
     */
    private void createConfChat() {
        Intent mIntent = new Intent(getActivity(), ChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        mIntent.putExtra("IS_FROM_DASHBOARD", true);
        startActivity(mIntent);
    }

    private void createConfChatForQPCC() {
        Intent mIntent = new Intent(getActivity(), QPCCChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        mIntent.putExtra("IS_FROM_DASHBOARD", true);
        startActivity(mIntent);
    }

    @Override
    public void userDialogCancel(QPCCMetaData bundle) {

    }

    @Override
    public void getUserInput(String input, QPCCMetaData mSelectedBundle) {
        int selectedViewId = mSelectedBundle.getViewId();

        this.mSelectedBundle = mSelectedBundle;
        int analysisMethod = mSelectedBundle.getAnalysisMethod();
        int decisionViewType = mSelectedBundle.getDecisionViewType();
        if (selectedViewId == R.id.action_create) {
            if (input != null && !input.trim().isEmpty()) {
                mCreateConflictTitle = input;
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, true);
                    new GenericDAO<CreateConflictResponse>(ConflictLibraryFragment.this, CREATE_CONFLICT,
                            mContext).createConflict(new CreateConflictRequest().setTitle(input).setAnalysisMethod(analysisMethod).setViewType(decisionViewType), false);
                } else {

                    createConflictInOfflineMode(mSelectedBundle);

                }
            }
        }
    }

    /**
     * Local creation. It bumps the stored creation count, resets the stored credit, sends a credit
     * update to the server and then inserts the decision on a background thread. The bundle must
     * not be null, because CreateConflictActionsAsync builds the new record from its analysis
     * method and view type.
     */
    private void createConflictInOfflineMode(QPCCMetaData bundle) {
        Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
        Preferences.setDecisionCredit(Preferences.resetDecisionCredit());

        new GenericDAO<>(
                ConflictLibraryFragment.this, UPDATE_USER_DECISION_CREDIT,
                mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());

        if (mDecisionMFragContext != null)
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
        CreateConflictActionsAsync createConflictActionsAsync = new CreateConflictActionsAsync();
        createConflictActionsAsync.setBundle(bundle);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        createConflictActionsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Does not touch this list; the parent fragment opens its own tab for the new decision.
     */
    private void addConflictIntoList(Item conflictMetaDataItem) {
        ((DecisionMakerFragment) getParentFragment()).openMyConflictTab(conflictMetaDataItem);
    }

    /**
     * Builds and stores a ConflictVersion on the calling background thread. With a server item, it
     * copies that item's fields. With null, it makes a new local record with a random CId, id -1,
     * the current time as creation and last-saved date, right 59 and no sharing, taking analysis
     * method and view type from qpccMetaData. Author and editor both come from the stored user
     * preferences, and the stored record then gets a sync-status row.
     */
    private ConflictVersion insertOfflineConflictDetails(Item conflictMetaDataItem, QPCCMetaData qpccMetaData) {


        BaseDBHelper baseDBHelper = null;
        ConflictVersion conflictVersion = null;
        baseDBHelper = new BaseDBHelper();
        conflictVersion = new ConflictVersion();
        String conflictCId;
        if (conflictMetaDataItem != null) {
            conflictVersion.setTitle(conflictMetaDataItem.getTitle());
            conflictCId = conflictMetaDataItem.getCid();
            conflictVersion.setCId(conflictCId);
            conflictVersion.setId(conflictMetaDataItem.getId());
            conflictVersion.setCreationDate(conflictMetaDataItem.getCreatedDate());
            conflictVersion.setLastSavedToClient(conflictMetaDataItem.getLastChangedDate());
            conflictVersion.setRight(conflictMetaDataItem.getRight());
            conflictVersion.setShared(conflictMetaDataItem.isShared());
            conflictVersion.setBlamed(-1);
            conflictVersion.setBlamedTo(-1);
            conflictVersion.setIsDiscovered(-1);
            conflictVersion.setBlamedToName("");
            conflictVersion.setShowGraphics(true);
            conflictVersion.setAnalysisMethod(conflictMetaDataItem.getAnalysisMethod());
            conflictVersion.setDecisionType(conflictMetaDataItem.getDecisionType());
            conflictVersion.setDecisionTypeText(conflictMetaDataItem.getDecisionTypeText());
            conflictVersion.setCriteriaType(conflictMetaDataItem.getCriteriaType());
            conflictVersion.setListofCriteriaAndWeight(conflictMetaDataItem.getListofCriteriaAndWeight());
            conflictVersion.setDecisionViewType(conflictMetaDataItem.getDecisionViewType());
        } else {
            conflictVersion.setTitle(mCreateConflictTitle);
            conflictCId = Utils.getRandomUUID();
            conflictVersion.setCId(conflictCId);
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

        Author newAuthor = new Author();
        newAuthor.setName(Preferences.getString("USER_FIRSTNAME", ""));
        newAuthor.setSurname(Preferences.getString("USER_LASTNAME", ""));
        newAuthor.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        newAuthor.setEmail(Preferences.getString("USER_EMAIL", ""));
        newAuthor.setId(Preferences.getInt("USERID", 0));
        conflictVersion.setAuthor(newAuthor);

        EditBy editBy = new EditBy();
        editBy.setName(Preferences.getString("USER_FIRSTNAME", ""));
        editBy.setSurname(Preferences.getString("USER_LASTNAME", ""));
        editBy.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        editBy.setEmail(Preferences.getString("USER_EMAIL", ""));
        editBy.setId(Preferences.getInt("USERID", 0));

        conflictVersion.setEditBy(editBy);
        conflictVersion.setViewType(0);

        // The returned version replaces the local one, and its id is the one the sync-status
        // update uses.
        conflictVersion = baseDBHelper.insertNewConflict(mContext, conflictVersion, false);

        StepOneQueryHelper stepOneQueryHelper = null;
        // The helper is closed in finally, and a failure here is only logged, so the inserted
        // conflict is still returned.
        try {
            stepOneQueryHelper = new StepOneQueryHelper(mContext);
            stepOneQueryHelper.updateSyncDBStatus(conflictVersion.getId(), conflictCId, 1); // 1 for new created Conflict

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }

        return conflictVersion;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!getUserVisibleHint()) {
            return;
        }


        if (!mIsLoadedFirst) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                getConflictLib();
                mIsLoadedFirst = true;
            } else {
                if (mConflictsLibAdapter.getList() != null && mConflictsLibAdapter.getList().isEmpty())
                    super.showConflictsLibraryEmptyMsg(true);
            }
        }

        if (!mloadedFeauredListFirstTime &&
                NetworkUtils.isNetworkAvailable(getActivity())) {
            getFeaturedDecisionList();
            mloadedFeauredListFirstTime = true;
        }

        setPendingSyncCount();

    }


    /**
     * Requests the next page once the last row is on screen. Example: 150 rows, with the first
     * visible at 144 and 6 rows visible, gives 150 >= 150, so a page is due. The request is
     * delayed one second, and mIsLoading is set before the delay so that scroll events in that
     * second queue nothing more. At least two rows must exist.
     */
    private void paginateAction() {
        // number of visible items
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        // number of items in layout
        int totalItemCount = mLinearLayoutManager.getItemCount();
        // the position of first visible item
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (!mIsLoading && !mIsLastPage) {
            if (((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount > 1) {

                mIsLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getConflictLib();
                    }
                }, 1000);

            }
        }
    }


    /**
     * Shows the loading footer and asks for page mCurrentPageNo + 1 with the current filter.
     * Example: with 2 of 3 pages loaded, it requests page 3. mIsLoading is set even when the page
     * guard skips the request, and then stays set until a later list reply or error.
     */
    public void getConflictLib() {
        mIsLoading = true;
        if (mCurrentPageNo <= mTotalPageCount) {
            mConflictsLibAdapter.setLoading(true);
            mConflictsLibAdapter.notifyDataSetChanged();
            ConflictPath conflictPath = new ConflictPath();
            conflictPath.setListType(TAB_LIST_TYPE);
            conflictPath.setConflictsCount(mConflictItemCount);
            conflictPath.setPage(mCurrentPageNo + 1);
            new GenericDAO<GetConflictsResponse>(ConflictLibraryFragment.this, GET_CONFLICT_LIB,
                    getContext()).getConflictWithFilter(getFilterInput(), new GetConflictRequest.Builder().build(), conflictPath);
        }
    }

    /**
     * Skipped without any message when there is no connection; the reply lands in
     * updateFeaturedDecision.
     */
    private void getFeaturedDecisionList() {
        if (Utils.isInternetConnected(mContext))
            new GenericDAO<GetConflictsResponse>(ConflictLibraryFragment.this, GET_FEATURED_DECISION_LIB,
                    getContext()).getFeaturedDecisionList();
    }

    /**
     * Prepares a fresh load. The page counter goes to 0, so the next getConflictLib asks for page
     * 1 and updateConfLibraryPagination clears the buckets. Scroll paging stays blocked until a
     * reply arrives.
     */
    public void resetCurrentPageIndex() {
        isAPICallingActive = true;
        mCurrentPageNo = 0;
        mIsLastPage = false;
        mConflictsLibAdapter.clearItemList();
    }

    @Override
    public void onRefresh() {
        mConflictsLibAdapter.setLoading(false);
        mConflictsLibAdapter.notifyDataSetChanged();
        getConflictLibPullToRefresh();
        getFeaturedDecisionList();
    }


    /**
     * Always requests page 1 with the current filter, under its own request id, so the reply
     * replaces the list instead of being appended to it.
     */
    private void getConflictLibPullToRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ConflictPath conflictPath = new ConflictPath();
            conflictPath.setListType(TAB_LIST_TYPE);
            conflictPath.setConflictsCount(mConflictItemCount);
            conflictPath.setPage(1);
            new GenericDAO<GetConflictsResponse>(ConflictLibraryFragment.this, GET_CONFLICT_LIB_PULL_TO_REFRESH,
                    getContext()).getConflictWithFilter(getFilterInput(), new GetConflictRequest.Builder().build(), conflictPath);
        } else {
            stopPullToRefresh();
        }
    }

    @Override
    public void onUpdate(int reqId, RestResponse data) {
        // Dispatches replies by request id; ids without a case, such as the credit update, are
        // ignored.
        switch (reqId) {
            case GET_CONFLICT_LIB:
                updateConfLibraryPagination(data);
                break;
            case GET_CONFLICT_LIB_PULL_TO_REFRESH:
                updateConfLibraryPullToRefresh(data);
                break;

            case CREATE_CONFLICT:
                createConflictAndCallDetails(data);
                break;
            case GET_CONFLICT_DETAILS:
                processConflictDetails(data);
                break;
            case DOWNLOAD_AND_SAVE_DECISION:
                saveDownloadedDecision(data);
                break;
            case GET_CONFLICT_DETAILS_EXPORT:
                if (data != null) {
                    GetConflictDetailsResponse dataResponse = ((GetConflictDetailsResponse) data);
                    // An export goes ahead only with status Success, in any letter case, and code
                    // 200; otherwise nothing happens and no message is shown.
                    if ("Success".equalsIgnoreCase(dataResponse.getStatus()) && 200 == dataResponse.getStatusCode()) {
                        if (dataResponse.getConflictVersion() != null) {
                            new FileStorageUtil(getActivity()).exportFileStorage(dataResponse.getConflictVersion());

                        }
                    }
                }
                break;
            case GET_FEATURED_DECISION_LIB:
                updateFeaturedDecision(data);
                break;
        }
    }




    /**
     * A created decision counts as success only with status exactly Success (case-sensitive,
     * unlike the detail handlers) and non-null data. On success it syncs the credit, bumps the
     * creation count, resets the credit and hands the new item to the parent's tab. Any failure
     * just dismisses the wait dialog on the parent's context.
     */
    private void createConflictAndCallDetails(RestResponse data) {
        if (data != null && data instanceof CreateConflictResponse) {
            CreateConflictResponse response = (CreateConflictResponse) data;
            if ("Success".equals(response.getStatus()) && response.getData() != null) {
                new GenericDAO<>(
                        ConflictLibraryFragment.this, UPDATE_USER_DECISION_CREDIT,
                        mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());
                Item conflictMetaDataItem = response.getData();
                Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);
                Preferences.setDecisionCredit(Preferences.resetDecisionCredit());

                addConflictIntoList(conflictMetaDataItem);
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            }

        } else {
            CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
        }
    }

    /**
     * On a good reply, ConflictLaunchAsyncTask saves the conflict and then launches it; every
     * failure only dismisses the wait dialog. Unlike onError for the same id, a failed reply here
     * does not fall back to a local copy.
     */
    private void processConflictDetails(RestResponse data) {
        if (data != null) {
            GetConflictDetailsResponse response = (GetConflictDetailsResponse) data;
            if ("Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
                if (response.getConflictVersion() != null) {
                    saveConflictInDB(response.getConflictVersion());
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    /**
     * Same checks as processConflictDetails, but a good reply is saved in download mode, which
     * marks the row as downloaded instead of opening the decision.
     */
    private void saveDownloadedDecision(RestResponse data) {
        if (data != null) {
            GetConflictDetailsResponse response = (GetConflictDetailsResponse) data;
            if ("Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
                if (response.getConflictVersion() != null) {
                    saveDownloadedConflictInDB(response.getConflictVersion());
                } else {
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                }
            } else {
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            }
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    /**
     * SAVE_LAUNCH_CONFLICT makes the task open the decision after saving it.
     */
    private void saveConflictInDB(ConflictVersion conflict) {
        ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(SAVE_LAUNCH_CONFLICT, conflict);
        conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * DOWNLOAD_AND_SAVE_DECISION makes the task update the list row instead of opening the
     * decision.
     */
    private void saveDownloadedConflictInDB(ConflictVersion conflict) {
        ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(DOWNLOAD_AND_SAVE_DECISION, conflict);
        conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Replaces the list with page 1. The buckets are refilled from this page, but the adapter
     * receives the page in server order; bucket order applies once a further page is merged in
     * updateConfLibraryPagination. An empty reply with a filter and more than one row keeps the
     * old rows and shows a toast; otherwise it shows the empty message. In every case the spinner
     * stops and scroll paging is re-enabled two seconds later.
     */
    private void updateConfLibraryPullToRefresh(RestResponse data) {
        GetConflictsResponse getConflictsResponse = (GetConflictsResponse) data;
        if (getConflictsResponse != null &&
                !getConflictsResponse.getData().getItems().isEmpty()) {
            super.setPlaceHolderInvisible(View.GONE);
            mConflictsLibAdapter.clear();
            mCurrentPageNo = 0;
            priorityInLibraryItemList.clear();
            featuredDecisionItemList.clear();
            communityStatusItemList.clear();
            communityLibWithoutPriorityList.clear();
            addToBuckets(getConflictsResponse.getData().getItems());
            mConflictsLibAdapter.setLoading(false);
            mConflictsLibAdapter.addAll(getConflictsResponse.getData());
            mTotalPageCount = getConflictsResponse.getData().getPagesCount();

            // The counter becomes 1, so the next scroll page asks for page 2.
            mCurrentPageNo = mCurrentPageNo +1;

            mIsLoading = false;
            // Example: a page count of 1 gives 1 >= 1, so paging stops; with 3 it stays open and
            // the footer shows.
            if (mCurrentPageNo >= mTotalPageCount) {
                mConflictsLibAdapter.setLoading(false);
                mIsLastPage = true;
            } else {
                mConflictsLibAdapter.setLoading(true);
                mIsLastPage = false;
            }
            // With at most one page's worth of rows, the footer is hidden anyway, even when more
            // pages exist.
            if (mConflictsLibAdapter.getItemCount() <= mConflictItemCount)
                mConflictsLibAdapter.setLoading(false);
        } else {
           if (isFilterApplied && mConflictsLibAdapter.getItemCount()>1){
               Toast.makeText(mContext, mContext.getString(R.string.filter_data_not_available), Toast.LENGTH_SHORT).show();
           }else {
               mConflictsLibAdapter.setLoading(false);
               mConflictsLibAdapter.notifyDataSetChanged();

               if (mContext != null && isAdded())
                   super.showConflictsLibraryEmptyMsg(true);
           }
        }
        stopPullToRefresh();
        resetAPICallingActive();
    }

    /**
     * Stops the spinner if it is running and shows the empty message when the adapter holds no
     * items. Offline refresh and refresh errors also end here.
     */
    private void stopPullToRefresh() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // check if list is empty it shows no conflicts found
        if (mConflictsLibAdapter.isItemListEmpty()) {
            super.showConflictsLibraryEmptyMsg(true);
        }
    }

    /**
     * Puts each item into exactly one bucket, checked in this order: priority-in-library, then
     * featured, then community status approved, then everything else. Example: an item flagged
     * both priority and featured goes only into the priority bucket.
     */
    private void addToBuckets(List<Item> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPriorityInLibrary())
                priorityInLibraryItemList.add(items.get(i));
            else if (items.get(i).getFeaturedDecision()) {

                featuredDecisionItemList.add(items.get(i));
            } else {
                if (items.get(i).getCommunityStatus() == Constants.COMMUNITY_LIB_STATUS_APPROVED)
                    communityStatusItemList.add(items.get(i));
                else
                    communityLibWithoutPriorityList.add(items.get(i));

            }

        }
    }

    /**
     * Merges one more page. The buckets grow, the combined list is rebuilt in bucket order, and
     * the adapter is cleared and refilled with all of it, so a priority item on page 2 appears
     * above ordinary items from page 1. Empty or null replies behave as in the pull-to-refresh
     * handler, but without touching the spinner.
     */
    private void updateConfLibraryPagination(RestResponse data) {
        GetConflictsResponse getConflictsResponse = (GetConflictsResponse) data;
        if (getConflictsResponse != null &&
                !getConflictsResponse.getData().getItems().isEmpty()) {
            super.setPlaceHolderInvisible(View.GONE);
            // Page 1 (after a reset or a new filter) starts the buckets afresh.
            if (mCurrentPageNo == 0) {
                priorityInLibraryItemList.clear();
                featuredDecisionItemList.clear();
                communityStatusItemList.clear();
                communityLibWithoutPriorityList.clear();
            }
            addToBuckets(getConflictsResponse.data.getItems());
            // Rebuilt from scratch each time, so rows already shown are not added twice.
            communityLibList.clear();
            if (!priorityInLibraryItemList.isEmpty()) {
                communityLibList.addAll(priorityInLibraryItemList);
            }

            if (!featuredDecisionItemList.isEmpty()) {
                communityLibList.addAll(featuredDecisionItemList);
            }

            if (!communityStatusItemList.isEmpty()) {
                communityLibList.addAll(communityStatusItemList);
            }

            if (!communityLibWithoutPriorityList.isEmpty()) {
                communityLibList.addAll(communityLibWithoutPriorityList);
            }

            communityLibFinalList.setItems(communityLibList);
            mConflictsLibAdapter.clear();
            mConflictsLibAdapter.addAll(communityLibFinalList);

            // Example: with a page count of 3, the counter reaches 3 after the third page and the
            // check below closes paging.
            mTotalPageCount = getConflictsResponse.getData().getPagesCount();
            mCurrentPageNo = mCurrentPageNo + 1;
            mIsLoading = false;
            // There is no else branch here. mIsLastPage only becomes true on this path; the
            // pull-to-refresh handler and resetCurrentPageIndex set it back to false.
            if (mCurrentPageNo >= mTotalPageCount) {
                mConflictsLibAdapter.setLoading(false);
                mIsLastPage = true;
            }
            if (mConflictsLibAdapter.getItemCount() <= mConflictItemCount)
                mConflictsLibAdapter.setLoading(false);
        } else {
            if (isFilterApplied && mConflictsLibAdapter.getItemCount()>1){
                Toast.makeText(mContext, mContext.getString(R.string.filter_data_not_available), Toast.LENGTH_SHORT).show();
            }else {
                mConflictsLibAdapter.setLoading(false);
                mConflictsLibAdapter.notifyDataSetChanged();

                if (mContext != null && isAdded())
                    super.showConflictsLibraryEmptyMsg(true);
            }

        }
        resetAPICallingActive();
    }


    /**
     * Replaces the carousel with the reply and restarts the five-second auto-advance; an empty or
     * null reply leaves the current carousel as it is.
     */
    private void updateFeaturedDecision(RestResponse data) {
        GetConflictsResponse getConflictsResponse = (GetConflictsResponse) data;
        if (getConflictsResponse != null &&
                !getConflictsResponse.getData().getItems().isEmpty()) {
            featuredDecisionAdapter.clear();
            featuredDecisionAdapter.addAll(getConflictsResponse.getData());
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5000);
            }

        }

    }

    /**
     * Re-enables scroll paging two seconds after a reply, error or token expiry; during those two
     * seconds, scroll events request nothing.
     */
    private void resetAPICallingActive() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAPICallingActive = false;
            }
        }, 2000);
    }

    @Override
    public void onError(int reqId, Object errorInfo) {
        resetAPICallingActive();
        if (mContext == null || !isAdded())
            return;
        switch (reqId) {
            case GET_CONFLICT_LIB:
                mIsLoading = false;
                mConflictsLibAdapter.setLoading(false);
                mConflictsLibAdapter.notifyDataSetChanged();
                if (mConflictsLibAdapter.isItemListEmpty() && isAdded()) {
                    super.setPlaceHolderVisible(View.VISIBLE, getText(R.string.no_data_).toString());
                    getmImageErrMessage().setImageResource(R.drawable.no_data);
                }
                break;
            case GET_CONFLICT_LIB_PULL_TO_REFRESH:
                stopPullToRefresh();
                break;

            case GET_CONFLICT_DETAILS:
                launchSavedConflict();
                break;
            case DOWNLOAD_AND_SAVE_DECISION:
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                Toast.makeText(getActivity(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                break;
            case CREATE_CONFLICT:
                createConflictInOfflineMode(mSelectedBundle);

                break;
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        resetAPICallingActive();
        mContext.exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.leftNavImageView:
                if (featuredDecisionLayoutManager.findFirstVisibleItemPosition() > 0)
                    rvFeaturedList.smoothScrollToPosition(featuredDecisionLayoutManager.findFirstVisibleItemPosition() - 1);
                break;
            case R.id.rightNavImageView:
                if (featuredDecisionLayoutManager.findLastVisibleItemPosition() < featuredDecisionAdapter.getItemCount())
                    rvFeaturedList.smoothScrollToPosition(featuredDecisionLayoutManager.findLastVisibleItemPosition() + 1);
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {


    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onSelectedConflict(Item conflictMetaDataItem) {
        int currentDecisionAnalysisMethod = conflictMetaDataItem.getAnalysisMethod();
        List<LaunchDecisionSwitchInfo> listOfSwitchOptions = Utils.getDecisionViewingOptions(currentDecisionAnalysisMethod, 2, mContext, 2);
        LaunchDecisionMetaData launchDecisionMetaData = new LaunchDecisionMetaData();
        launchDecisionMetaData.setLaunchingDialogOption(2);
        launchDecisionMetaData.setDecisionSwitchInfoList(listOfSwitchOptions);
        DecisionViewingOptionsDialog dialog = new DecisionViewingOptionsDialog(currentDecisionAnalysisMethod, mContext, launchDecisionMetaData, new OptionSelectionResult() {
            @Override
            public void decisionLaunchingInfo(LaunchDecisionMetaData launchDecisionMetaData) {
                ConflictLibraryFragment.this.decisionLaunchOptions = launchDecisionMetaData;
                isNeedToShowThreeOption = conflictMetaDataItem.getStatus() >= 5;
                processSelectedConflict(conflictMetaDataItem);
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Records the item. Online, it fetches the details under GET_CONFLICT_DETAILS, which
     * processConflictDetails then saves and launches; offline, it opens the locally stored copy.
     */
    void processSelectedConflict(Item conflictMetaDataItem) {
        mSelectedConfItem = conflictMetaDataItem;
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO<GetConflictDetailsResponse>(ConflictLibraryFragment.this, GET_CONFLICT_DETAILS,
                    mContext).getConflictDetails(mSelectedConfItem.getId(), false);
        } else {
            launchSavedConflict();
        }

    }

    @Override
    public void launchLicenseInfo() {


        if (getActivity() != null && getActivity() instanceof DashBoardActivity)
            ((DashBoardActivity) getActivity()).changeNavigationItem(R.id.action_myprofile);
    }

    @Override
    public void exportFileStorage(Item conflictMetaDataItem) {
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(getActivity());
            // export the local copy if present, otherwise fetch the details from the server first
            if (stepOneQueryHelper.isConflictExist(conflictMetaDataItem.getCid())) {
                ConflictVersion conflictVersion = new BaseDBHelper().getConflictFromDB(getActivity(), conflictMetaDataItem.getCid(), false);
                if (conflictVersion != null) {
                    new FileStorageUtil(getActivity()).exportFileStorage(conflictVersion);
                }
            } else {
                new GenericDAO<GetConflictDetailsResponse>(ConflictLibraryFragment.this, GET_CONFLICT_DETAILS_EXPORT,
                        getContext()).getConflictDetails(conflictMetaDataItem.getId(), true);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }
    }


    /**
     * Background work for opening or downloading a decision, in one of three modes chosen by
     * bgProcessReqId. It can load the selected decision from the database, save a fetched one and
     * then open it, or save it and mark its row. It shows the wait dialog before the work and
     * dismisses it afterwards.
     */
    public class ConflictLaunchAsyncTask extends AsyncTask<Void, Void, Void> {
        ConflictVersion conflict;
        private int bgProcessReqId;
        private boolean decisionSaved = false;

        /**
         * Used for the load mode; conflict stays null until getExistingConflict fills it. Both
         * constructors create the shared query helper on the calling thread if needed.
         */
        public ConflictLaunchAsyncTask(int _bgProcessReqId) {
            bgProcessReqId = _bgProcessReqId;
            if (mStepOneQueryHelper == null) {
                mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            }
        }

        public ConflictLaunchAsyncTask(int _bgProcessReqId, ConflictVersion _conflict) {
            bgProcessReqId = _bgProcessReqId;
            conflict = _conflict;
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
            // Any other mode does no background work, leaving conflict as it was given.
            if (LAUNCH_EXISTING_CONFLICT == bgProcessReqId) {
                getExistingConflict();
            } else if (SAVE_LAUNCH_CONFLICT == bgProcessReqId || DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId) {
                saveUpdatedConflict();
            }
            return null;
        }

        /**
         * Reads by the CId of mSelectedConfItem, so it opens whichever item is selected when the
         * task runs. If the CId is missing, conflict stays null and nothing is launched.
         */
        private void getExistingConflict() {
            if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
                LocalLog.d("Conflict Cid", "" + mSelectedConfItem.getCid());
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                conflict = baseDBHelper.getConflictFromDB(mContext, mSelectedConfItem.getCid(), false);
                if (conflict != null) {
                    conflict.setConflictEditable(false);
                    conflict.setLockConflictEditable(true);
                }
            }
        }

        /**
         * Stores the fetched version with view type 2. If a local copy with the same CId exists,
         * that copy is read, deleted without history, and its step-1, step-2a and step-2b insight
         * values are carried into the fetched version, so they survive the replacement. The stored
         * result is locked for viewing, and its CId is recorded on the host as downloaded.
         */
        private void saveUpdatedConflict() {
            if (conflict != null) {
                conflict.setViewType(2);
                ConflictVersion exitsGlobalConflict = null;
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                if (mStepOneQueryHelper.isConflictExist(conflict.getCId())) {
                    exitsGlobalConflict = baseDBHelper.getConflictFromDB(mContext, conflict.getCId(), false);
                    baseDBHelper.deleteConflictWithOutHistory(mContext, conflict.getCId());
                }

                if (exitsGlobalConflict != null) {
                    conflict.setInsightStep1(exitsGlobalConflict.getInsightStep1());
                    conflict.setInsightStep2aCheck1(exitsGlobalConflict.getInsightStep2aCheck1());
                    conflict.setInsightStep2aCheck21(exitsGlobalConflict.getInsightStep2aCheck21());
                    conflict.setInsightStep2aCheck22(exitsGlobalConflict.getInsightStep2aCheck22());

                    conflict.setInsightStep2bCheck1(exitsGlobalConflict.getInsightStep2bCheck1());
                    conflict.setInsightStep2bCheck21(exitsGlobalConflict.getInsightStep2bCheck21());
                    conflict.setInsightStep2bCheck22(exitsGlobalConflict.getInsightStep2bCheck22());
                }

                conflict = baseDBHelper.insertNewConflict(mContext, conflict, false);
                conflict.setConflictEditable(false);
                conflict.setLockConflictEditable(true);
                decisionSaved = true;
                mContext.setDownloadedCommunityDecisionEntry(conflict.getCId());

            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            if (DOWNLOAD_AND_SAVE_DECISION == bgProcessReqId) {
                updateDownloadStatus();
            } else {
                launchProcessConflict();
            }

        }

        /**
         * Acts only after a save: marks the CId as downloaded and refreshes the row at the index
         * stored by downloadAndSaveDecision.
         */
        private void updateDownloadStatus() {
            if (decisionSaved) {
                mContext.setDownloadedCommunityDecisionEntry(mSelectedConfItem.getCid());
                mConflictsLibAdapter.updateDownloadedDecision(mSelectedConfItemIndex);
            }
        }

        /**
         * Chooses the target screen. Story-on-one-page items open there. Items flagged for chat
         * open the chat screen for their analysis method with audio extras, and the flag is
         * cleared so it fires once. Otherwise step 1 is the default, and the viewing options
         * chosen in the dialog may change the screen and write preferences. Every non-story launch
         * gets the same read-only extras at the end.
         */
        private void launchProcessConflict() {
            if (conflict != null) {
                if (mSelectedConfItem.isViewInStoryOnOnePage()) {
                    launchStoryOnOnePage(conflict);
                } else {
                    conflict.setConflictEditable(false);
                    conflict.setLockConflictEditable(false);
                    Preferences.resetHintDisplayedStatus();
                    Preferences.setHistoryModeEnabled(false);
                    // Starts without a target class; each branch below sets one.
                    Intent intent = new Intent();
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
                        intent = new Intent(mContext, Step1Activity.class);
                        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS", isNeedToShowThreeOption);
                        Preferences.setStep1IntroShowcase(true);
                        // Analysis method 1 uses the QPCC screens and starts with graphics off
                        // unless option type 4 turns them on.
                        if (conflict.getAnalysisMethod() == 1) {
                            conflict.setShowGraphics(false);
                            if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                                if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {

                                    boolean isConvUiView = false;
                                    // Options are applied in list order, and a later option can
                                    // overwrite the class set by an earlier one. Option type 7
                                    // reads isConvUiView, which only option type 2 sets, so type 2
                                    // must come before type 7 in the list for the chat choice to
                                    // count.
                                    for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {
                                        LaunchDecisionSwitchInfo launchDecisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                                        if (launchDecisionSwitchInfo.getSettingOptionType() == 4) {
                                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                conflict.setShowGraphics(true);
                                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", true);
                                            } else {
                                                conflict.setShowGraphics(false);
                                                Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", false);
                                            }
                                        }

                                        if (launchDecisionSwitchInfo.getSettingOptionType() == 2) {
                                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, QPCCChatBotActivity.class);
                                                isConvUiView = true;
                                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", true);
                                            } else {
                                                isConvUiView = false;
                                                intent.setClass(mContext, QPCCStep1Activity.class);
                                                Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", false);
                                            }
                                        }
                                        if (launchDecisionSwitchInfo.getSettingOptionType() == 7) {
                                            if (isConvUiView) {
                                                if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                    intent.setClass(mContext, QPCCChatBotActivity.class);
                                                    intent.putExtra("NAVIGATED_FROM_STEP", "1");
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                                } else {
                                                    intent.setClass(mContext, QPCCChatBotActivity.class);
                                                    intent.putExtra("NAVIGATED_FROM_STEP", "LAST_COMPLETED");
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                                }
                                            } else {

                                                if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                    intent.setClass(mContext, QPCCStep1Activity.class);
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                                } else {
                                                    Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);

                                                    // The intent for the last completed step comes from
                                                    // getExpectedLastStep; the non-QPCC branch passes 0
                                                    // where this passes 1.
                                                    intent = getExpectedLastStep(intent, 2, 1, mSelectedConfItem);
                                                }
                                            }
                                        }

                                        if (launchDecisionSwitchInfo.getSettingOptionType() == 3) {
                                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true);
                                            } else {
                                                Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", false);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {

                            // Standard analysis follows the same option handling as above, with
                            // ChatBotActivity and Step1Activity as targets and graphics taken from
                            // option type 4.
                            if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {

                                boolean isConvUiView = false;
                                for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {
                                    LaunchDecisionSwitchInfo launchDecisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                                    if (launchDecisionSwitchInfo.getSettingOptionType() == 4) {
                                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                            conflict.setShowGraphics(true);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", true);
                                        } else {
                                            conflict.setShowGraphics(false);
                                            Preferences.putBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", false);
                                        }
                                    }

                                    if (launchDecisionSwitchInfo.getSettingOptionType() == 2) {
                                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                            intent.setClass(mContext, ChatBotActivity.class);
                                            isConvUiView = true;
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", true);
                                        } else {
                                            isConvUiView = false;
                                            intent.setClass(mContext, Step1Activity.class);
                                            Preferences.putBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", false);
                                        }
                                    }
                                    // Example: option type 2 first-selected, followed by type 7
                                    // not first-selected, gives ChatBotActivity with
                                    // NAVIGATED_FROM_STEP set to LAST_COMPLETED.
                                    if (launchDecisionSwitchInfo.getSettingOptionType() == 7) {
                                        if (isConvUiView) {
                                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                                intent.setClass(mContext, ChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "1");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                            } else {
                                                intent.setClass(mContext, ChatBotActivity.class);
                                                intent.putExtra("NAVIGATED_FROM_STEP", "LAST_COMPLETED");
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                            }
                                        } else {
                                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {

                                                intent.setClass(mContext, Step1Activity.class);
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", true);
                                            } else {
                                                Preferences.putBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false);
                                                intent = getExpectedLastStep(intent, 2, 0, mSelectedConfItem);
                                                // When no last-step intent is available, step 1
                                                // opens with conflict_type and rule_type 1, the same
                                                // values the story launch uses.
                                                if (intent == null) {
                                                    intent = new Intent(mContext, Step1Activity.class);
                                                    intent.putExtra("conflict_type", 1);
                                                    intent.putExtra("rule_type", 1);
                                                }
                                            }
                                        }
                                    }

                                    if (launchDecisionSwitchInfo.getSettingOptionType() == 3) {
                                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true);
                                        } else {
                                            Preferences.putBoolean("SETTING_OPTION_INSIGHTS_ENABLED", false);
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Shared extras: not editable, opened from the dashboard, view type 2, and the
                    // conflict itself.
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("VIEW_TYPE", 2);
                    intent.putExtra("conflict_data", conflict);
                    startActivity(intent);
                }
            }
        }

        /**
         * Opens the story-on-one-page screen, the QPCC one with graphics off for analysis method
         * 1. The conflict is passed read-only with the same extras as the step launches, plus
         * conflict_type and rule_type 1.
         */
        void launchStoryOnOnePage(ConflictVersion conflictVersion) {
            Preferences.resetHintDisplayedStatus();
            Preferences.setHistoryModeEnabled(false);
            conflictVersion.setConflictEditable(false);
            conflictVersion.setLockConflictEditable(false);
            Intent intent = new Intent(mContext, StoryOnOnePageActivity.class);

            if (conflictVersion.getAnalysisMethod() == 1) {
                intent.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                conflictVersion.setShowGraphics(false);
            } else {
                intent.setClass(mContext, StoryOnOnePageActivity.class);
            }
            Preferences.setStep1IntroShowcase(true);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("IS_FROM_DASHBOARD", true);
            intent.putExtra("VIEW_TYPE", 2);
            intent.putExtra("conflict_data", conflictVersion);
            startActivity(intent);
        }

    }

    @Override
    public void handleSelectedOption(Item result) {
        if (result.getStatus() >= 5) {
            isNeedToShowThreeOption = true;
            isNeedToPlaySummaryAudioFeature = false;
            processSelectedConflict(result);
        } else {
            isNeedToPlaySummaryAudioFeature = false;
            isNeedToShowThreeOption = false;
            processSelectedConflict(result);
        }
    }

    @Override
    public void downloadAndSaveDecision(Item mSelectedConfItem, int index) {
        this.mSelectedConfItem = mSelectedConfItem;
        mSelectedConfItemIndex = index;
        if (Utils.isInternetConnected(mContext)) {
            CustomProgressDialogDashBoard.setUIToWait(mContext, true);
            new GenericDAO<GetConflictDetailsResponse>(ConflictLibraryFragment.this, DOWNLOAD_AND_SAVE_DECISION,
                    mContext).getConflictDetails(this.mSelectedConfItem.getId(), false);
        } else
            mContext.showUserMessage(getString(R.string.message_label), getString(R.string.plz_chk_your_internet_conn), new DialogStatusCommInterface() {
                @Override
                public void dismiss() {

                }
            });
    }

    /**
     * Fallback used offline and when a detail fetch fails. When the selected decision's CId
     * exists, it loads the decision from the database in the background; otherwise it dismisses
     * the wait dialog and shows a centred toast.
     */
    private void launchSavedConflict() {
        if (mStepOneQueryHelper == null) {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);

        }
        if (mStepOneQueryHelper.isConflictExist(mSelectedConfItem.getCid())) {
            ConflictLaunchAsyncTask conflictLaunchAsyncTask = new ConflictLaunchAsyncTask(LAUNCH_EXISTING_CONFLICT);
            conflictLaunchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
            Utils.showToastInCenter(getString(R.string.conflict_not_exist_locally), mContext);
        }
    }

    /**
     * Builds the licence warning shown through the host: the user's first name, two line breaks,
     * then the expired-licence text when the resources have it. Otherwise it uses the
     * viewer-licence text from the resources or the local string. Type 12 and screen 2 are sent
     * with createDecision(12, 1, ...), and nothing happens when the licence is full.
     */
    private void showAccessRightsAlert(Context context) {
        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData bundle = new QPCCMetaData();
            if (mConflictResources.getExpiredLicenceWarning() != null && !TextUtils.isEmpty(mConflictResources.getExpiredLicenceWarning())) {
                String message = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
                message += mConflictResources.getExpiredLicenceWarning();
                bundle.setMessage(message);
            } else {

                String message = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
                message += mConflictResources.getHdMCoachCurrentlyHaveViewerLicense() != null && !TextUtils.isEmpty(mConflictResources.getHdMCoachCurrentlyHaveViewerLicense()) ? mConflictResources.getHdMCoachCurrentlyHaveViewerLicense() : getString(R.string.currently_have_viewer_license);

                bundle.setMessage(message);
            }
            bundle.setScreenId(2);
            bundle.setType(12);
            mContext.createDecision(12, 1, bundle);
        }
    }

    /**
     * Like showAccessRightsAlert, but with the create-decision warning and screen id 0. Newlines
     * and <br /> are rewritten to <br></br>, so the message uses a single break form; example:
     * A\nB becomes A<br></br>B.
     */
    private void showViewerModeAlert() {
        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData bundle = new QPCCMetaData();
            String message = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
            message += MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeCreateDecisionWarningMessage(), getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>").replaceAll("<br />", "<br></br>");
            bundle.setMessage(message);
            bundle.setScreenId(0);
            bundle.setType(12);
            mContext.createDecision(12, 1, bundle);
        }
    }
    public ConflictsLibAdapter getmConflictsLibAdapter() {
        return mConflictsLibAdapter;
    }

    /**
     * Replaces only the reference held here; the RecyclerView keeps the adapter set in
     * preViewsSetup until one is set on it again.
     */
    public void setmConflictsLibAdapter(ConflictsLibAdapter mConflictsLibAdapter) {
        this.mConflictsLibAdapter = mConflictsLibAdapter;
    }

    /**
     * Opens in-app purchase only for type 12 bundles with analysis method 2; every other bundle is
     * ignored.
     */
    public void handleHDMCoachForDecision(QPCCMetaData bundle) {
        if (bundle.getType() == 12 && bundle.getAnalysisMethod() == 2) {
            startActivity(new Intent(mContext, InAppPurchaseSubActivity.class));
        }
    }

    /**
     * Runs insertOfflineConflictDetails off the main thread. The no-argument constructor, the one
     * used here, leaves the item null, so a brand-new local decision is made. setBundle must be
     * called before execute, because that path reads the bundle.
     */
    class CreateConflictActionsAsync extends AsyncTask<String, String, ConflictVersion> {
        Item conflictMetaDataItem = null;
        QPCCMetaData bundle;

        public CreateConflictActionsAsync() {

        }

        public CreateConflictActionsAsync(Item conflictMetaDataItem) {
            this.conflictMetaDataItem = conflictMetaDataItem;
        }

        public void setBundle(QPCCMetaData bundle) {
            this.bundle = bundle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same wait dialog that createConflictInOfflineMode shows, on the parent's context.
            if (mDecisionMFragContext != null)
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, true);
        }

        @Override
        protected ConflictVersion doInBackground(String... strings) {
            return insertOfflineConflictDetails(conflictMetaDataItem, bundle);
        }

        @Override
        protected void onPostExecute(ConflictVersion conflictVersion) {
            super.onPostExecute(conflictVersion);
            Utils.copyDB("OfflineDB");
            if (mDecisionMFragContext != null)
                CustomProgressDialogDashBoard.setUIToWait(mDecisionMFragContext, false);
            // For a new local decision, builds a list Item that mirrors the stored version, with
            // the creation date doubling as the last-changed date and the author name used for
            // both names, and hands it to the parent tab. It then sends another credit update,
            // this time with mContext as the callback, and resets the stored credit again.
            if (this.conflictMetaDataItem == null) {
                Item item = new Item();
                item.setTitle(conflictVersion.getTitle());
                item.setId(conflictVersion.getId());
                item.setCid(conflictVersion.getCId());
                item.setCreatedDate(conflictVersion.getCreationDate());
                item.setCreatedByName(conflictVersion.getAuthor().getName());
                item.setLastChangedDate(conflictVersion.getCreationDate());
                item.setLastChangedByName(conflictVersion.getAuthor().getName());
                item.setRight(conflictVersion.getRight());

                item.setAnalysisMethod(conflictVersion.getAnalysisMethod());
                item.setDecisionType(conflictVersion.getDecisionType());
                item.setDecisionTypeText(conflictVersion.getDecisionTypeText());
                item.setCriteriaType(conflictVersion.getCriteriaType());
                item.setListofCriteriaAndWeight(conflictVersion.getListofCriteriaAndWeight());
                item.setDecisionViewType(conflictVersion.getDecisionViewType());
                addConflictIntoList(item);

                new GenericDAO<>(
                        mContext, UPDATE_USER_DECISION_CREDIT,
                        mContext).updateUserDecisionCredit(Preferences.getCredentials().getUserInfo().getId());

                Preferences.setDecisionCredit(Preferences.resetDecisionCredit());
            }
        }

    }

    @Override
    public void selectedFeaturedDecision(Item conflictMetaDataItem) {
        onSelectedConflict(conflictMetaDataItem);
    }

    /**
     * Translates the filter into request parameters. Country and language are sent only for a
     * selected index above 0, age and tags only when non-empty, and the two completion flags only
     * when set. Gender is always put when a filter exists, so isFilterApplied is true whenever
     * filterInputData is non-null and false only without one.
     */
    private HashMap<String, Object> getFilterInput() {
        HashMap<String, Object> filterParams = new HashMap<>();
        if (filterInputData != null) {
            if (filterInputData.getDecisionType() > 0) {
                // Decision type 1 becomes b and any other positive type becomes p. Example:
                // decision type 2 with nothing else chosen gives decision_type p and an empty
                // gender.
                filterParams.put("decision_type", filterInputData.getDecisionType() == 1 ? "b" : "p");
            }
            if (filterInputData.getSelectedCountryIndex() > 0)
                filterParams.put("country", filterInputData.getCountry());
            if (filterInputData.getSelectedLanguageIndex() > 0)
                filterParams.put("language", filterInputData.getLangauge());

            if (!filterInputData.getAge().isEmpty())
                filterParams.put("age", filterInputData.getAge());
            if (!filterInputData.getTags().isEmpty())
                filterParams.put("tag_name", filterInputData.getTags());
            if (filterInputData.isOnlyStep3Completed())
                filterParams.put("only_step3_competed", true);
            if (filterInputData.isOnlyJustDoItCompleted())
                filterParams.put("only_just_do_it_completed", true);
            if (filterInputData.isOnlyJustDoItCompleted())
                filterParams.put("only_just_do_it_completed", true);
            filterParams.put("gender",filterInputData.getGender()!=null?filterInputData.getGender():"");


        }
        isFilterApplied = (filterParams.size()>0)?true:false;
        return filterParams;
    }
}
