/*
 * A search starts from the keyboard's search key or the search icon, resets paging and asks the
 * server for page 1 through GenericDAO; further pages are requested when the list is scrolled to
 * its last row. Replies arrive in onUpdate or onError with their request id, and only the reply to
 * the newest request is used. mCurrentPageNo, mTotalPageCount and mIsLoading carry the paging
 * state between these calls: a request sets the loading flag and adds a loading footer, and its
 * reply clears both. Each good page is added to the adapter as one header bean tagged with the
 * tab, and a tapped result is opened by the launcher class for the tab number it reports.
 */
package com.melreria.decision_maker.views.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.search.beans.SearchRequest;

/**
 * Searches one dashboard list by title. VIEW_TYPE names the tab searched (0 my decisions, the
 * default, 1 shared with me, 2 community library); results come page by page as the list is
 * scrolled, and a hit is opened the way its tab opens it.
 */
public class SearchActivity extends BaseActivity implements CallbackInterface, DecisionResultAdapter.ItemClickListener,
        View.OnClickListener {

    private static final int MY_CONFLICT_TAB_NO = 0;
    private static final int SHARED_CONFLICT_TAB_NO = 1;
    private static final int CONFLICT_LIBRARY_TAB_NO = 2;
    /**
     * Results asked for per page.
     */
    private static final int SEARCH_CONFLICTS_COUNT = 20;

    private int mViewType;
    private EditText mEdtSearch;
    private TextView mTxtNoResult;
    private DecisionResultAdapter mDecisionResultAdapter;
    private LinearLayoutManager mLayoutManager;
    private String mSearchString;
    /**
     * Pages received so far for the current search; 0 right after startSearch.
     */
    private int mCurrentPageNo;
    /**
     * Page count from the last good reply; while it is 0 the scroll listener asks for nothing.
     */
    private int mTotalPageCount;
    /**
     * True from a request until its reply or error, so scrolling cannot send a second request
     * meanwhile.
     */
    private boolean mIsLoading;
    /**
     * Each search request gets the next id, so a reply to an earlier search is dropped.
     */
    private int mSearchRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // A missing VIEW_TYPE means my decisions; any number other than 1 or 2 is treated the same
        // by the title and the list type.
        mViewType = getIntent().getIntExtra("VIEW_TYPE", MY_CONFLICT_TAB_NO);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(mViewType == SHARED_CONFLICT_TAB_NO ? R.string.search_shared_decisions
                : mViewType == CONFLICT_LIBRARY_TAB_NO ? R.string.search_community_library : R.string.search_my_decisions));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEdtSearch = findViewById(R.id.edt_search);
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search; returning false leaves other actions to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        ImageView imgSearch = findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        mTxtNoResult = findViewById(R.id.txt_no_result);

        mDecisionResultAdapter = new DecisionResultAdapter();
        mDecisionResultAdapter.setItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mDecisionResultAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for only when idle, more pages remain and the last row is
                // visible. Example: after page 1 of 3, mCurrentPageNo 1 is below 3, so reaching
                // the bottom requests page 2.
                if (!mIsLoading && mCurrentPageNo < mTotalPageCount
                        && mLayoutManager.findLastVisibleItemPosition() >= mDecisionResultAdapter.getItemCount() - 1) {
                    requestPage(mCurrentPageNo + 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search) {
            startSearch();
        }
    }

    private void startSearch() {
        String searchString = mEdtSearch.getText().toString().trim();
        // A blank or spaces-only query is ignored, leaving earlier results on screen.
        if (TextUtils.isEmpty(searchString)) {
            return;
        }
        // Offline, a toast is shown and the previous results stay.
        if (!Utils.isInternetConnected(this)) {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            return;
        }
        Utils.hideKeyboard(this);
        mSearchString = searchString;
        // Counters are reset before the first request; page numbers sent to the server start at 1.
        mCurrentPageNo = 0;
        mTotalPageCount = 0;
        mDecisionResultAdapter.clear();
        mTxtNoResult.setVisibility(View.GONE);
        requestPage(1);
    }

    private void requestPage(int page) {
        // Set before sending so the scroll listener does not send a duplicate.
        mIsLoading = true;
        mDecisionResultAdapter.addLoadingFooter();
        SearchRequest searchRequest = new SearchRequest(getListType(), SEARCH_CONFLICTS_COUNT, page);
        searchRequest.setSearchString(mSearchString);
        // The id is incremented per request, so a new search or next page makes every earlier
        // pending reply stale; example: search A sends id 5, search B sends id 6, and A's reply
        // with 5 is dropped.
        new GenericDAO<GetConflictsResponse>(this, ++mSearchRequestId, this).searchString(searchRequest);
    }

    /**
     * The server's list type of the searched tab: 3 my decisions, 4 shared with me, 8 library.
     */
    private int getListType() {
        switch (mViewType) {
            case SHARED_CONFLICT_TAB_NO:
                return 4;
            case CONFLICT_LIBRARY_TAB_NO:
                return 8;
            default:
                return 3;
        }
    }

    @Override
    public void onUpdate(int reqId, RestResponse response) {
        // Stale replies return before touching the loading state, which belongs to the newer
        // request.
        if (reqId != mSearchRequestId) {
            return;
        }
        mIsLoading = false;
        mDecisionResultAdapter.removeLoadingFooter();
        GetConflictsResponse conflictsResponse = (GetConflictsResponse) response;
        // A page counts only with status 200 and non-null data and items; an empty item list is
        // still added and still advances the page number.
        if (conflictsResponse != null && 200 == conflictsResponse.getStatusCode() && conflictsResponse.getData() != null
                && conflictsResponse.getData().getItems() != null) {
            mDecisionResultAdapter.addContent(new SearchResultHeaderBean(mViewType, conflictsResponse.getData().getItems()));
            // The server's page count is taken from each good reply.
            mTotalPageCount = conflictsResponse.getData().getPagesCount();
            mCurrentPageNo++;
        } else if (conflictsResponse != null && !TextUtils.isEmpty(conflictsResponse.getMessage())
                && 200 != conflictsResponse.getStatusCode()) {
            // A non-200 reply with a message shows it; a null response or one with no message
            // shows nothing beyond the empty-state text.
            Utils.showToastInCenter(conflictsResponse.getMessage(), this);
        }
        // The no-result text follows the adapter after every reply, good or not.
        mTxtNoResult.setVisibility(mDecisionResultAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(int reqId, Object error) {
        if (reqId != mSearchRequestId) {
            return;
        }
        // Errors end loading without moving the counters, so scrolling to the bottom again retries
        // the same page; for a failed first page mTotalPageCount is still 0, so only a new search
        // retries.
        mIsLoading = false;
        mDecisionResultAdapter.removeLoadingFooter();
        mTxtNoResult.setVisibility(mDecisionResultAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAuthorizationTokenExpire() {
        exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void onSelectedConflict(Item conflict, int conflictType) {
        // The tab comes from the tapped result rather than from mViewType; any number other than 1
        // or 2 opens the result as one of the user's own decisions.
        switch (conflictType) {
            case SHARED_CONFLICT_TAB_NO:
                new LaunchSharedConflict(this).launchConflict(conflict);
                break;
            case CONFLICT_LIBRARY_TAB_NO:
                new LaunchLibraryConflict(this).launchConflict(conflict);
                break;
            default:
                new LaunchMyConflict(this).launchConflict(conflict);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            animatePrevious();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
