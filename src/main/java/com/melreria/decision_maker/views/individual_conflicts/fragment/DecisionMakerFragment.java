/*
 * Runs the dashboard screen. It hosts three tabs (own decisions, shared decisions, community
 * library) in a view pager and keeps an offline banner in step with connectivity broadcasts. It
 * also builds the community-library filter bottom sheet, chains the onboarding showcase overlays
 * from tab to tab, and takes network responses through onUpdate, routed by request code. The call
 * order matters: onCreateView registers the connectivity receiver, and onViewCreated starts the
 * license request and loads the country and language lists before initViews and preViewsSetup.
 * preViewsSetup needs the views and conflict resources that initViews fills in. The
 * filterInputData field outlives each filter sheet, so the sheet reopens with the last submitted
 * or selected values, and the library tab receives that same object.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.customviews.CustomViewPager;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.dashboard.LocalExoPlayerActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.individual_conflicts.helper.IVirtualAssistantCallback;
import com.melreria.decision_maker.views.offline_conflict.SavedLocallyActivity;
import com.melreria.decision_maker.views.search.SearchActivity;
import com.melreria.decision_maker.views.youtube.YoutubePlayerActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.DecisionTagsResponse;
import com.melreria.lib.model.FilterInputData;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.model.user.ProfileSpinnerContent;
import com.melreria.lib.model.user.lang.Data;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

/**
 * The fragment is its own click, tag-edit, spinner and touch listener. It is also the
 * CallbackInterface passed to every GenericDAO it creates, so license and tag responses both come
 * back through onUpdate.
 */
public class DecisionMakerFragment extends BaseFragment implements IVirtualAssistantCallback, View.OnClickListener,
        TagsEditText.TagsEditListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, CallbackInterface {
    /**
     * Tab indices used across the class. They must match the order of the addFragment calls in
     * setupViewPager (0 own, 1 shared, 2 library), or tab switching, the search view type and the
     * showcase targets will point at the wrong page.
     */
    private final int MY_CONFLICT_TAB_NO = 0;
    private final int SHARED_CONFLICT_TAB_NO = 1;
    private final int CONFLICT_LIBRARY_TAB_NO = 2;
    protected Toolbar mActionBarToolbar;
    protected TabLayout mTabLayout;
    protected LinearLayout mLinearLayoutOptions;
    protected CustomViewPager mTabViewPager;
    protected ConstraintLayout mToolbarMultiSelect;
    protected TextView mTxtNoOfConf;
    protected TextView mTxtCancel;
    protected ImageView mImgShare;
    protected ImageView mImgDelete;
    protected ImageView mImgLock;
    protected ImageView mImgMerge;
    protected ImageView mImgBack;
    /**
     * Rebuilt each time showFilterDialog runs, wrapping countryInfoList as it is at that moment.
     */
    ArrayAdapter<ProfileSpinnerContent> countryArrayAdapter;
    /**
     * Entry 0 is the label item that getCountryList inserts ahead of the parsed countries; it is
     * the one the filter reset selects.
     */
    List<ProfileSpinnerContent> countryInfoList;
    /**
     * Rebuilt each time showFilterDialog runs, wrapping languageInfoList as it is at that moment.
     */
    ArrayAdapter<Data> languageArrayAdapter;
    /**
     * Entry 0 is the label item that getLanguageList inserts ahead of the parsed languages; it is
     * the one the filter reset selects.
     */
    List<Data> languageInfoList;
    /**
     * Request code handed to GenericDAO for the tag request. The response comes back with it in
     * onUpdate, which routes it to handleDecisionTagsResult.
     */
    private final int RESPONSE_CODE_DECISION_TAGS = 209;
    private View mRootView;
    private MyConflictFragment mMyConflictFragment;
    private SharedConflictFragment mSharedConflictFragment;
    private ConflictLibraryFragment mConflictLibraryFragment;
    private DashboardTabVPagerAdapter mDashboardTabVPagerAdapter;
    /**
     * The receiver is kept in a field so onDestroy unregisters the same instance that onCreateView
     * registered.
     */
    private BroadcastReceiver mInternetAlertBroadcastReceiver;
    private TextView mTxtAccessRightAlert;
    private TextView mTxtInternetAlert;
    /**
     * True while one of the three tab showcase overlays is on screen. It is set in each showcase's
     * onShowcaseDisplayed and cleared in its onShowcaseDismissed.
     */
    private boolean isShowCaseShown;
    private Context mContext;
    private RelativeLayout rlSearchConflict;
    private ImageView filterMenu;
    private TagsEditText mTagsEditText;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Survives across filter sheet openings. showFilterDialog copies it into the new controls, the
     * spinner and radio listeners update it live, and submit rebuilds every field from the
     * controls before handing it to the library fragment.
     */
    FilterInputData filterInputData = new FilterInputData();
    /**
     * Request code for the license-info call made in onViewCreated; onUpdate uses it to route the
     * response to handleLicenseInfoResponse.
     */
    private final int LICENSE_INFO = 12;
    private ConflictResources mConflictResources;
    /**
     * Records a filter tap that had to wait for tags. The next successful tag response opens the
     * sheet and clears the flag. A prefetch from initViews leaves it false, so no sheet appears.
     */
    private boolean isFromFilterClick;
    /**
     * Static, so its value is shared by every instance of this fragment for the life of the
     * process. Only the two static accessors read or write it.
     */
    private static boolean isConflictLibShowcaseShown;
    /**
     * Limits the centered license toast in setAccessRightMessage to one showing per fragment
     * instance.
     */
    private boolean toastShowOnce = true;

    public boolean isShowCaseShown() {
        return isShowCaseShown;
    }

    public void setShowCaseShown(boolean isShowCaseShown) {
        this.isShowCaseShown = isShowCaseShown;
    }

    public static boolean isConflictLibShowcaseShown() {
        return isConflictLibShowcaseShown;
    }

    public static void setIsConflictLibShowcaseShown(boolean isConflictLibShowcaseShown) {
        DecisionMakerFragment.isConflictLibShowcaseShown = isConflictLibShowcaseShown;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout and registers the connectivity receiver here; onDestroy pairs this
        // with the unregister call.
        mRootView = inflater.inflate(R.layout.fragment_decision_maker, container, false);
        registerConflictListBroadcastReceiver();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the license request right away. Its result arrives later through onUpdate with
        // LICENSE_INFO and is saved by setLicenseDetails.
        new GenericDAO(this, LICENSE_INFO, requireContext()).licenceInfo();
        // Both lists are parsed from preferences before any filter sheet can open, so the spinners
        // have data on the first filter tap.
        getCountryList();
        getLanguageList();
        // initViews must run before preViewsSetup. The latter dereferences the tab layout, pager,
        // alert views and mConflictResources, which initViews assigns.
        initViews();
        preViewsSetup();
        // The first-launch flag is cleared before the message is computed. The access message and
        // toast therefore run only for the first dashboard fragment created under a
        // DashBoardActivity, not for later recreations.
        if (baseActivity instanceof DashBoardActivity && ((DashBoardActivity) baseActivity).isFirstLaunch()) {
            ((DashBoardActivity) baseActivity).setFirstLaunch(false);
            setAccessRightMessage();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Caches the context. The getContext override below returns this field, so every
        // getContext() call in the class gets it.
        this.mContext = context;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the tab that onPause saved. The default -1 means nothing was saved, and the
        // pager then keeps its current page.
        int lastSelectedTab = Preferences.getInt("DASHBOARD_SELECTED_TAB", -1);

        if (mTabViewPager != null && lastSelectedTab != -1) {
            mTabViewPager.setCurrentItem(lastSelectedTab);
        }
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Puts a license message into the alert view and then toasts it. Every branch leaves the view
     * GONE, so the text only feeds the toast. For view-only access the text is left as it was. For
     * full access with an expiry date, 0 to 29 days left gives either the welcome text or "expire
     * in" plus the relative time. A negative count clears it, and 30 or more uses the dashboard
     * full-access message. Any other access right clears it.
     */
    public void setAccessRightMessage() {
        if (mTxtAccessRightAlert != null) {
            if (LicenseUtils.isAccessRightViewOnly()) {
                mTxtAccessRightAlert.setVisibility(View.GONE);
            } else if (LicenseUtils.isAccessRightFull()) {
                if (Preferences.getLicenseExpiryDate() != null) {
                    // Example: an expiry 12 days away gives 12. That falls in the 0 to 29 band, so
                    // with no welcome popup pending the text becomes the "expire in" string
                    // followed by the relative time.
                    int daysLeftToExpireLicense = DateUtils.getLicenseDateExpiredInDays(Preferences.getLicenseExpiryDate());

                    if (daysLeftToExpireLicense < 30 && daysLeftToExpireLicense >= 0) {
                        mTxtAccessRightAlert.setVisibility(View.GONE);
                        // When the relative-time string is empty the earlier text is kept
                        // unchanged; the view is already hidden.
                        if (!DateUtils.getLicenseDateExpiredRelativeTime(mContext, Preferences.getLicenseExpiryDate()).isEmpty()) {

                            if (Preferences.getNeedToShowWelcomePopup()) {
                                mTxtAccessRightAlert.setText(getString(R.string.welcome_msg));
                            } else if (!Preferences.getNeedToShowWelcomePopup()) {
                                mTxtAccessRightAlert.setText(getString(R.string.your_license_will_expire_in)
                                        + " " + DateUtils.getLicenseDateExpiredRelativeTime(mContext, Preferences.getLicenseExpiryDate()));
                            }
                        }
                    } else if (daysLeftToExpireLicense < 0) {
                        mTxtAccessRightAlert.setText("");
                        mTxtAccessRightAlert.setVisibility(View.GONE);
                    } else {
                        mTxtAccessRightAlert.setVisibility(View.GONE);
                        mTxtAccessRightAlert.setText(mConflictResources.getMessageDashboardFullAccess());
                    }
                }
            } else {
                mTxtAccessRightAlert.setText("");
                mTxtAccessRightAlert.setVisibility(View.GONE);
            }
        }
        // A toast appears only if the text is non-empty, differs from the text the activity last
        // toasted, and this instance has not toasted yet. The activity's stored text is updated
        // either way. A recreated fragment with the same text therefore stays silent, while a
        // changed text toasts once.
        if (baseActivity instanceof DashBoardActivity && mTxtAccessRightAlert != null) {
            DashBoardActivity activity = (DashBoardActivity) baseActivity;
            if (!TextUtils.isEmpty(mTxtAccessRightAlert.getText().toString()) &&
                    (!TextUtils.equals(activity.getPrevToastText(), mTxtAccessRightAlert.getText().toString()))) {
                if (toastShowOnce) {
                    Utils.showLongToastInCenter(mTxtAccessRightAlert.getText().toString(), getActivity());
                    toastShowOnce = false;
                }

            }
            activity.setPrevToastText(mTxtAccessRightAlert.getText().toString());
        }
    }

    /**
     * Both branches use fixed tab mode. Tablets spread the tabs to fill the width, and phones
     * center them.
     */
    private void preViewsSetup() {
        mLinearLayoutOptions.setVisibility(View.GONE);
        mToolbarMultiSelect.setVisibility(View.GONE);
        mTxtInternetAlert.setText(mConflictResources.getMessageDashboardOffline());
        if (DeviceUtils.isTablet(getContext())) {
            mTabLayout.setTabMode(mTabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabMode(mTabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(mTabLayout.GRAVITY_CENTER);
        }
        // The adapter must be attached before setupWithViewPager, because that call builds the
        // tabs from the adapter's page titles.
        setupViewPager(mTabViewPager);
        mTabLayout.setupWithViewPager(mTabViewPager);

        // Replaces each tab's default label with an inflated tab_textview that carries the same
        // title. The showcase methods later use these custom views as their overlay targets
        // through getCustomView.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
                tab.setCustomView(textView);
                textView.setText(tab.getText());
            }
        }
        // Sets the initial banner state; later changes come from the receiver registered in
        // onCreateView.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            mTxtInternetAlert.setVisibility(View.GONE);
        } else {
            mTxtInternetAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the onboarding chain on the own-decisions tab. The AsyncTask does no work; its
     * onPostExecute just runs showMyDecisionShowcase on the main thread after a pass through the
     * thread pool. The chain then goes own, shared, library, and ends with the activity's help
     * screen.
     */
    public void showCaseOnConflictLibrary() {
        onMyConflictTabSelected();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the selected tab so onResume can restore it. This runs on every pause, including
        // when another activity such as search is started.
        Preferences.putInt("DASHBOARD_SELECTED_TAB", mTabLayout.getSelectedTabPosition());
    }

    private void initViews() {

        mActionBarToolbar = mRootView.findViewById(R.id.toolbar);
        rlSearchConflict = mRootView.findViewById(R.id.rlSearchConflict);
        mToolbarMultiSelect = mRootView.findViewById(R.id.mToolbarMultiSelect);
        mImgShare = mRootView.findViewById(R.id.img_share);
        mImgDelete = mRootView.findViewById(R.id.img_delete);
        mImgLock = mRootView.findViewById(R.id.img_lock);
        mImgMerge = mRootView.findViewById(R.id.img_merge);
        mImgBack = mRootView.findViewById(R.id.img_back);
        mLinearLayoutOptions = mRootView.findViewById(R.id.linearLayoutOptions);
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mTabViewPager = mRootView.findViewById(R.id.viewPager);
        mTxtNoOfConf = mRootView.findViewById(R.id.txt_no_of_conf);
        mTxtCancel = mRootView.findViewById(R.id.txt_cancel);
        mTxtInternetAlert = mRootView.findViewById(R.id.txtInternetAlert);
        mTxtAccessRightAlert = mRootView.findViewById(R.id.txtAccessRightAlert);

        // Called for its side effect. It makes sure the singleton's static mConflictResources is
        // filled before the next line reads it.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        //OnClickListeners
        rlSearchConflict.setOnClickListener(this);

        ImageView helpIcon = mRootView.findViewById(R.id.imgDashHelp);
        helpIcon.setOnClickListener(this);

        ImageView fableVideoIcon = mRootView.findViewById(R.id.imgFableVideo);
        fableVideoIcon.setOnClickListener(this);

        ImageView dashMenu = mRootView.findViewById(R.id.dashOptionMenu);
        dashMenu.setOnClickListener(this);

        filterMenu = mRootView.findViewById(R.id.imgFilter);
        filterMenu.setOnClickListener(this);

        // The filter icon starts hidden; onPageSelected shows it only while the library tab is
        // selected.
        filterMenu.setVisibility(View.GONE);

        // Prefetches tags when online and the stored fetch is no longer valid. isFromFilterClick
        // is still false here, so the response only caches the tags and opens no sheet.
        if (Utils.isInternetConnected(mContext) && Utils.isTagsApiCallValid())
            getDecisionTags();

    }

    /**
     * Builds a new bottom sheet on every call. listString feeds the tag autocomplete, which
     * suggests only after 3 typed characters (threshold 3). The controls are then filled from
     * filterInputData so earlier choices reappear.
     */
    private void showFilterDialog(String[] listString) {
        View sheetView = getLayoutInflater().inflate(R.layout.layout_filter_community_library, null);
        ImageView cross = sheetView.findViewById(R.id.ivClose);
        TextView reset = sheetView.findViewById(R.id.tvReset);
        TextView tvSubmit = sheetView.findViewById(R.id.tvSubmit);
        final EditText etAge = sheetView.findViewById(R.id.etAge);
        final RadioGroup rgDecisionType = sheetView.findViewById(R.id.rgDecisionType);
        final RadioGroup rgStepSelection = sheetView.findViewById(R.id.rgStepSelection);
        final RadioGroup rgGender = sheetView.findViewById(R.id.rgGender);
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(sheetView);
        mTagsEditText = sheetView.findViewById(R.id.tagsEditText);
        mTagsEditText.setHint(mContext.getString(R.string.enter_keywords));
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, listString);
        mTagsEditText.setAdapter(adapter);

        mTagsEditText.setThreshold(3);

        countryArrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, countryInfoList);
        countryArrayAdapter
                .setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        final Spinner spinnerCountry = sheetView.findViewById(R.id.spinnerCountry);

        // The anonymous listener set further down replaces this one, since a spinner holds a
        // single item-selected listener. That later listener is what writes the country into
        // filterInputData.
        spinnerCountry.setOnItemSelectedListener(this);
        spinnerCountry.setOnTouchListener(this);
        spinnerCountry.setAdapter(countryArrayAdapter);

        final Spinner spnLanguage = sheetView.findViewById(R.id.spn_edit_profile_language);
        spnLanguage.setOnItemSelectedListener(this);
        spnLanguage.setOnTouchListener(this);
        languageArrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, languageInfoList);
        languageArrayAdapter.
                setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        spnLanguage.setAdapter(languageArrayAdapter);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });
        // Returns every control to its default. The decision-type check and spinner selections
        // pass through the listeners into filterInputData. Clearing the step group gives id -1,
        // which matches no case in its listener, so the step flags stay as they were until submit
        // recomputes them from the controls.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgDecisionType.check(R.id.rbAll);
                mTagsEditText.setText("");
                spinnerCountry.setSelection(0);
                spnLanguage.setSelection(0);
                rgStepSelection.clearCheck();
                etAge.setText("");
                mTagsEditText.setTags((String[]) null);
                rgGender.clearCheck();
            }
        });

        // Stores both the name and the index. Submit and the next showFilterDialog call use the
        // index to look the entry up again and restore the selection.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterInputData.setCountry(countryInfoList.get(i).getName());
                filterInputData.setSelectedCountryIndex(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterInputData.setLangauge(languageInfoList.get(i).getLanguageName());
                filterInputData.setSelectedLanguageIndex(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Dismisses first, then rebuilds every filter field from the current controls, so values
        // set live by the listeners are overwritten by what is shown. The library fragment then
        // gets the object, restarts paging and reloads.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }

                // All maps to 0 and Business to 1. Anything else, Personal or no selection, maps
                // to 2, which matches the radio listener below.
                filterInputData.setDecisionType(rgDecisionType.getCheckedRadioButtonId() == R.id.rbAll ?
                        0 : rgDecisionType.getCheckedRadioButtonId() == R.id.rbBusiness ? 1 : 2);
                // Uses the index the spinner listener last stored. Before any selection this is
                // whatever the FilterInputData default index holds.
                filterInputData.setCountry(countryInfoList.get(filterInputData.getSelectedCountryIndex()).getName());
                filterInputData.setLangauge(languageInfoList.get(filterInputData.getSelectedLanguageIndex()).getLanguageName());
                // Both flags come from the same radio group, so at most one is true; with nothing
                // checked both are false.
                filterInputData.setOnlyStep3Completed(rgStepSelection.getCheckedRadioButtonId() == R.id.rbOnlyStep3Completed);
                filterInputData.setOnlyJustDoItCompleted(rgStepSelection.getCheckedRadioButtonId() == R.id.rbOnlyJustDoItCompleted);
                filterInputData.setAge(etAge.getText().toString());
                // Gender is "male", "female", or an empty string when neither button is checked.
                filterInputData.setGender(rgGender.getCheckedRadioButtonId() == R.id.rbMale ?
                        "male" : rgGender.getCheckedRadioButtonId() == R.id.rbFemale ? "female" : "");
                filterInputData.setTags(Utils.getFormattedTags(mTagsEditText.getTags()));
                filterInputData.setAge(etAge.getText().toString());

                if (mConflictLibraryFragment != null) {
                    mConflictLibraryFragment.setFilterInputData(filterInputData);
                    mConflictLibraryFragment.resetCurrentPageIndex();
                    mConflictLibraryFragment.getConflictLib();
                }
            }
        });

        // Keeps filterInputData's decision type in step with the radio group while the sheet is
        // open, using the same 0/1/2 codes as submit.
        rgDecisionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbAll:
                        filterInputData.setDecisionType(0);
                        break;
                    case R.id.rbPersonal:
                        filterInputData.setDecisionType(2);
                        break;
                    case R.id.rbBusiness:
                        filterInputData.setDecisionType(1);
                        break;
                }
            }
        });

        // Only the two step buttons are handled. A cleared group (id -1) leaves both flags
        // untouched.
        rgStepSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbOnlyStep3Completed:
                        filterInputData.setOnlyStep3Completed(true);
                        filterInputData.setOnlyJustDoItCompleted(false);
                        break;
                    case R.id.rbOnlyJustDoItCompleted:
                        filterInputData.setOnlyStep3Completed(false);
                        filterInputData.setOnlyJustDoItCompleted(true);
                        break;
                }
            }
        });
        // The saved state is applied after the listeners are attached, so checking the
        // decision-type button runs the listener and writes the same type back. Example: a saved
        // type of 1 checks Business.
        rgDecisionType.check(filterInputData.getDecisionType() == 0 ? R.id.rbAll : (filterInputData.getDecisionType() == 1 ? R.id.rbBusiness : R.id.rbPersonal));
        mTagsEditText.setText(filterInputData.getTags());
        spinnerCountry.setSelection(filterInputData.getSelectedCountryIndex());
        spnLanguage.setSelection(filterInputData.getSelectedLanguageIndex());
        // The step group is checked only when a saved flag is true; otherwise it keeps whatever
        // the layout defines.
        if (filterInputData.isOnlyStep3Completed()) {
            rgStepSelection.check(R.id.rbOnlyStep3Completed);
        }
        if (filterInputData.isOnlyJustDoItCompleted()) {
            rgStepSelection.check(R.id.rbOnlyJustDoItCompleted);
        }
        etAge.setText(filterInputData.getAge());
    }

    /**
     * Creates new child fragments on each call and keeps references to them, so later calls reach
     * the current instances. The order of addFragment fixes the tab index constants.
     */
    public void setupViewPager(CustomViewPager viewPager) {
        mMyConflictFragment = new MyConflictFragment();
        mSharedConflictFragment = new SharedConflictFragment();
        mConflictLibraryFragment = new ConflictLibraryFragment();
        mDashboardTabVPagerAdapter = new DashboardTabVPagerAdapter(
                getChildFragmentManager());

        mDashboardTabVPagerAdapter.addFragment(mMyConflictFragment, getString(R.string.my_decisions));
        mDashboardTabVPagerAdapter.addFragment(mSharedConflictFragment, getString(R.string.shared_conflicts));
        mDashboardTabVPagerAdapter.addFragment(mConflictLibraryFragment, getString(R.string.conflicts_library));
        // A limit of 3 exceeds the two pages that can be off screen, so all three tabs stay alive
        // and the fragment references remain usable from any tab.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mDashboardTabVPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Ties the filter icon's visibility to the library tab, which is the only tab
                // whose data the filter sheet changes.
                filterMenu.setVisibility(position == CONFLICT_LIBRARY_TAB_NO ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterConflictListBroadcastReceiver();
    }

    private void unRegisterConflictListBroadcastReceiver() {
        // Unregisters the instance stored when the view was created.
        localBroadcastManager.unregisterReceiver(mInternetAlertBroadcastReceiver);
    }

    private void registerConflictListBroadcastReceiver() {
        // On any matching broadcast it reads the active network again, hiding the banner when a
        // network is connected and showing it otherwise.
        mInternetAlertBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    mTxtInternetAlert.setVisibility(View.GONE);
                } else {
                    mTxtInternetAlert.setVisibility(View.VISIBLE);
                }
            }
        };

        // Listens for general connectivity changes plus Wi-Fi network and Wi-Fi state changes.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        localBroadcastManager.registerReceiver(mInternetAlertBroadcastReceiver, mIntentFilter);
    }

    public void onMyConflictTabSelected() {
        // The pager is null until initViews runs, so these tab selectors do nothing before the
        // view exists.
        if (mTabViewPager != null)
            mTabViewPager.setCurrentItem(MY_CONFLICT_TAB_NO);
    }

    public void onSharedConflictTabSelected() {
        if (mTabViewPager != null)
            mTabViewPager.setCurrentItem(SHARED_CONFLICT_TAB_NO);
    }

    public void onConflictLibraryTabSelected() {
        if (mTabViewPager != null)
            mTabViewPager.setCurrentItem(CONFLICT_LIBRARY_TAB_NO);
    }

    /**
     * Forwards an item from another tab into the own-decisions list at adapter position 0. If the
     * adapter has no pages yet, it instead clears the waiting UI so the progress state does not
     * stay on screen.
     */
    public void openMyConflictTab(Item item) {

        if (mDashboardTabVPagerAdapter != null && mDashboardTabVPagerAdapter.getFragmentListCount() > 0) {
            MyConflictFragment fragment = (MyConflictFragment) mDashboardTabVPagerAdapter.getFragment(0);
            fragment.addConflictIntoListFromOtherTab(item);
        } else {
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onOptionSelected(QPCCMetaData qpccMetaData) {
        if (qpccMetaData.getType() == 1) {
            if (qpccMetaData.getScreenId() == 0) {
                if (mMyConflictFragment != null) {
                    mMyConflictFragment.showCreateDecisionDialog(qpccMetaData);
                }
            } else if (qpccMetaData.getScreenId() == 1) {
                if (mSharedConflictFragment != null) {
                    mSharedConflictFragment.showCreateDecisionDialog(qpccMetaData);
                }
            } else if (qpccMetaData.getScreenId() == 2) {
                if (mConflictLibraryFragment != null) {
                    mConflictLibraryFragment.showCreateDecisionDialog(qpccMetaData);
                }
            }
        } else if (qpccMetaData.getType() == 0) {
            // Unlike the other branches, these calls do not check mMyConflictFragment for null, so
            // they expect setupViewPager to have run.
            if (qpccMetaData.getAnalysisMethod() == 2) {
                mMyConflictFragment.initShowCases();
            } else if (qpccMetaData.getAnalysisMethod() == 3) {
                mMyConflictFragment.showMeAroundHDMCoachLater();
            }
        } else if (qpccMetaData.getType() == 8
                || qpccMetaData.getType() == 9
                || qpccMetaData.getType() == 10
                || qpccMetaData.getType() == 11
                || qpccMetaData.getType() == 12
                || qpccMetaData.getType() == 35) {
            if (qpccMetaData.getScreenId() == 0) {
                if (mMyConflictFragment != null) {
                    mMyConflictFragment.handleHDMCoachForDecision(qpccMetaData);
                }
            } else if (qpccMetaData.getScreenId() == 1) {
                if (mSharedConflictFragment != null) {
                    mSharedConflictFragment.handleHDMCoachForDecision(qpccMetaData);
                }
            } else if (qpccMetaData.getScreenId() == 2) {
                if (mConflictLibraryFragment != null) {
                    mConflictLibraryFragment.handleHDMCoachForDecision(qpccMetaData);
                }
            }
        }

    }

    @Override
    public void setLibrarySelection(int index) {
        Preferences.putInt("DASHBOARD_SELECTED_TAB", 0);
        mTabViewPager.setCurrentItem(0);
    }

    /**
     * First step of the tab tour. It expands the first own decision and overlays the own tab's
     * custom view. Dismissing it clears the saved flag for this showcase, moves to the shared tab
     * and starts the next step.
     */
    private void showMyDecisionShowcase() {
        // getTabAt must return a tab here; preViewsSetup created three tabs with custom views, so
        // this is reached only after it.
        View v = mTabLayout.getTabAt(MY_CONFLICT_TAB_NO).getCustomView();

        if (v != null && getActivity() != null) {
            mMyConflictFragment.getmMyConflictAdapter().expandFirstDecision();
            new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(v)
                    .setTitleText(mConflictResources.getShowcaseTitleMyDecisions() + "\n")
                    .setTitleTextAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(mConflictResources.getShowcaseMyDecisions())
                    .setDismissOnTouch(true)
                    .withRectangleShape()
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setShapePadding(0)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(true);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(false);
                            Preferences.setMyDecisionShowcase(false);
                            onSharedConflictTabSelected();
                            showSharedDecisionShowcase();
                        }
                    })
                    .show();
        }
    }

    /**
     * Second step of the tour. It targets the shared tab's custom view, and on dismissal clears
     * its saved flag and moves on to the library step.
     */
    private void showSharedDecisionShowcase() {

        View v = mTabLayout.getTabAt(SHARED_CONFLICT_TAB_NO).getCustomView();

        if (v != null && getActivity() != null) {
            mMyConflictFragment.getmMyConflictAdapter().expandFirstDecision();

            new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(v)
                    .setTitleText(mConflictResources.getShowcaseTitleSharedDecisions() + "\n")
                    .setTitleTextAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(mConflictResources.getShowcaseSharedDecisions())
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withRectangleShape()
                    .setShapePadding(0)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(true);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(false);
                            Preferences.setSharedDecisionShowcase(false);
                            onConflictLibraryTabSelected();
                            showConflictLibShowcase();
                        }
                    }).show();
        }
    }

    /**
     * Last tab step. It targets the library tab, and on dismissal hands control to the activity's
     * help screen, which expects the host to be a DashBoardActivity.
     */
    private void showConflictLibShowcase() {
        LocalLog.d("SHOW_CONFLICT_LIB_SHOWCASE", "SHOW_CONFLICT_LIB_SHOWCASE");

        View v = mTabLayout.getTabAt(CONFLICT_LIBRARY_TAB_NO).getCustomView();

        if (v != null && getActivity() != null) {
            mMyConflictFragment.getmMyConflictAdapter().expandFirstDecision();

            new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(v)
                    .setTitleText(mConflictResources.getShowcaseTitleCommunityLibrary() + "\n")
                    .setTitleTextAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(mConflictResources.getShowcaseCommunityDecisions())
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withRectangleShape()
                    .setShapePadding(0)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(true);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            setShowCaseShown(false);
                            ((DashBoardActivity) getActivity()).showShowcaseHelpScreen();
                        }
                    })
                    .show();
        }
    }

    /**
     * Does no background work. It is used only so onPostExecute starts the first showcase on the
     * main thread once the pool has run the empty task.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            showMyDecisionShowcase();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }
    }

    /**
     * Blocks the calling thread for one second, then clears the community-library showcase flag.
     * If the library list has items it shows the item showcase there; otherwise it falls through
     * to the share-item showcase. After an interrupt the interrupt status is restored and the
     * method continues.
     */
    private void showCommunityLibItemShowCase() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LocalLog.printStackTrace(e);
            Thread.currentThread().interrupt();
        }
        Preferences.setCommunityLibShowcase(false);

        if (mConflictLibraryFragment.getmConflictsLibAdapter() != null && mConflictLibraryFragment.getmConflictsLibAdapter().getItemCount() > 0){
            mConflictLibraryFragment.getmConflictsLibAdapter().showShowcaseConflictLib(getActivity());
            mMyConflictFragment.getmMyConflictAdapter().expandFirstDecision();
        }else {
            showConfShareItemShowcase();
        }
    }

    /**
     * Switches to the own-decisions tab and waits one second so the list can lay out. It then
     * shows the share showcase on the first item if the list has entries, or asks the activity for
     * the messenger showcase. The activity check at the start skips everything if the fragment has
     * been detached by then.
     */
    public void showConfShareItemShowcase() {
        onMyConflictTabSelected();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (mMyConflictFragment != null) {
                    mMyConflictFragment.getmMyConflictAdapter().expandFirstDecision();
                    if (mMyConflictFragment.getmMyConflictAdapter() != null && mMyConflictFragment.getmMyConflictAdapter().getItemCount() > 0) {
                        LocalLog.d("SHOW_SHARED_ITEM_SHOWCASE_1", "SHOW_SHARED_ITEM_SHOWCASE_1");
                        mMyConflictFragment.getmMyConflictAdapter().showShowcaseMyConflictShare((DashBoardActivity)getActivity());
                    } else {
                        if (getActivity() != null) {
                            LocalLog.d("SHOW_SHARED_ITEM_SHOWCASE_2", "SHOW_SHARED_ITEM_SHOWCASE_2");
                            ((DashBoardActivity) getActivity()).showMessengerUIShowcase();
                        } else {
                            LocalLog.d("SHOW_SHARED_ITEM_SHOWCASE_3", "SHOW_SHARED_ITEM_SHOWCASE_3");
                        }
                    }
                } else {
                    LocalLog.d("SHOW_SHARED_ITEM_SHOWCASE_4", "SHOW_SHARED_ITEM_SHOWCASE_4");
                    ((DashBoardActivity) getActivity()).showMessengerUIShowcase();
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks for the views registered in initViews; other view ids fall through
        // without action.
        switch (view.getId()) {
            case R.id.dashOptionMenu:
                showDashMenu();
                break;
            case R.id.imgDashHelp:
                showCoatchUI();
                break;

            case R.id.imgFableVideo:
                launchFableVideo();
                break;

            case R.id.imgFilter:
                if (Utils.isInternetConnected(mContext)) {
                    // Tags are still to be fetched; the dialog opens once they arrive
                    if (Utils.isTagsApiCallValid() || Preferences.getDecisionTagsList() == null) {
                        // This records a pending click and requests the tags.
                        // handleDecisionTagsResult opens the sheet later, unless one is already
                        // showing.
                        isFromFilterClick = true;
                        getDecisionTags();
                    } else {
                        // Reloads the lists if they were empty, for example when the preferences
                        // held no JSON when the view was created. showFilterDialog then wraps the
                        // refreshed lists.
                        if (languageInfoList == null || languageInfoList.isEmpty()) {
                            getLanguageList();
                        }
                        if (countryInfoList == null || countryInfoList.isEmpty()) {
                            getCountryList();
                        }

                        // Turns the cached tag JSON into the array used for the autocomplete
                        // suggestions.
                        String list[] = Utils.getTagsArray(Preferences.getDecisionTagsList());
                        showFilterDialog(list);
                        bottomSheetDialog.show();
                    }
                }
                break;
            case R.id.rlSearchConflict: {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Passes the selected tab as VIEW_TYPE so search covers the matching list. A
                // position outside 0 to 2, such as -1 when no tab is selected, falls back to the
                // own-decisions tab.
                int currentTab = mTabLayout.getSelectedTabPosition();
                if (currentTab == MY_CONFLICT_TAB_NO) {
                    intent.putExtra("VIEW_TYPE", MY_CONFLICT_TAB_NO);
                } else if (currentTab == SHARED_CONFLICT_TAB_NO) {
                    intent.putExtra("VIEW_TYPE", SHARED_CONFLICT_TAB_NO);
                } else if (currentTab == CONFLICT_LIBRARY_TAB_NO) {
                    intent.putExtra("VIEW_TYPE", CONFLICT_LIBRARY_TAB_NO);
                } else {
                    intent.putExtra("VIEW_TYPE", MY_CONFLICT_TAB_NO);
                }

                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Picks the player. With stored tokens and a connection it opens the YouTube player; otherwise
     * it plays the video bundled in assets. The local hint is true only when tokens exist but the
     * device is offline. Examples: tokens present and offline gives the local video with the hint;
     * no tokens gives the local video without it.
     */
    private void launchFableVideo() {
        String accessToken = Preferences.getSharedPreferences("CORE_ACCESS_TOKEN_KEY");
        String refreshToken = Preferences.getSharedPreferences("CORE_REFRESH_TOKEN_KEY");

        if (!Utils.isCredentialsEmpty(accessToken, refreshToken) && Utils.isInternetConnected(mContext)) {
            Intent mIntent = new Intent(baseActivity, YoutubePlayerActivity.class);
            mIntent.putExtra("YOUTUBE_VIDEO_TITLE", mContext.getString(R.string.decision_making_fable));
            mIntent.putExtra("YOUTUBE_VIDEO_CODE", "GyiCcAPa1qw");
            startActivity(mIntent);
        } else {
            Intent intent = new Intent(baseActivity, LocalExoPlayerActivity.class);
            intent.putExtra("VIDEO_URL", "file:///android_asset/video/hdm_fable.mp4");
            intent.putExtra("IS_SHOW_VIDEO_LOCAL_HINT",
                    !Utils.isCredentialsEmpty(accessToken, refreshToken) && !Utils.isInternetConnected(mContext));
            intent.putExtra("TITLE", getString(R.string.decision_making_fable));
            startActivity(intent);
        }
    }

    /**
     * Moves to the own-decisions tab and asks the host activity to start its coach flow with empty
     * metadata. mContext must be a DashBoardActivity for the cast to succeed.
     */
    public void showCoatchUI() {
        mTabViewPager.setCurrentItem(MY_CONFLICT_TAB_NO);
        QPCCMetaData qpccMetaData = new QPCCMetaData();
        ((DashBoardActivity) mContext).createDecision(0, 1, qpccMetaData);
    }

    /**
     * The sheet index follows the order of sheetItems: 0 is about, 1 is example, 2 is sync. Cancel
     * and other indices do nothing. The decision-type values passed to createDecision are
     * interpreted by the activity.
     */
    public void showDashMenu() {
        IOSSheetDialog.SheetItem[] sheetItems = new IOSSheetDialog.SheetItem[]{
                new IOSSheetDialog.SheetItem(mContext.getString(R.string.about_this_app), IOSSheetDialog.SheetItem.BLUE),
                new IOSSheetDialog.SheetItem(mContext.getString(R.string.example), IOSSheetDialog.SheetItem.BLUE),
                new IOSSheetDialog.SheetItem(mContext.getString(R.string.sync), IOSSheetDialog.SheetItem.BLUE)
        };

        new IOSSheetDialog.Builder(mContext)
                .setCancelText(mContext.getString(R.string.cancel))
                .setData(sheetItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        switch (i) {

                            case 0:
                                if (mContext != null) {
                                    ((DashBoardActivity) mContext).createDecision(33, 1, new QPCCMetaData());
                                }
                                break;
                            case 1:
                                QPCCMetaData qpccMetaData = new QPCCMetaData();
                                // The example flow is tied to screen 0, the own-decisions tab, and
                                // to the create action id.
                                qpccMetaData.setScreenId(0);
                                qpccMetaData.setViewId(R.id.action_create);
                                int decisionType = 31;
                                ((DashBoardActivity) mContext).createDecision(decisionType, -2, qpccMetaData);
                                break;
                            case 2:
                                Intent intent = new Intent(mContext, SavedLocallyActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Selects the own-decisions tab first, then waits 500 ms before asking that fragment to start
     * the test drive, giving the page change time to settle.
     */
    public void showTestDrive() {
        mTabViewPager.setCurrentItem(MY_CONFLICT_TAB_NO);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMyConflictFragment.showTestDrive();
            }
        }, 500);

    }

    /**
     * Parses the country JSON saved in preferences and inserts a label entry with id 0 at position
     * 0. A missing or empty string gives an empty list, so the spinner then has no entries at all,
     * not even the label.
     */
    private void getCountryList() {
        String countryJsonData = Preferences.getString("country_list", "");

        if (countryJsonData != null && !countryJsonData.isEmpty()) {
            final Type type = new TypeToken<List<ProfileSpinnerContent>>() {
            }.getType();
            countryInfoList = new Gson().fromJson(countryJsonData, type);

            final ProfileSpinnerContent countryContent = new ProfileSpinnerContent();
            countryContent.setName(getString(R.string.country_label));
            countryContent.setId(0);
            countryInfoList.add(0, countryContent);
        } else {
            countryInfoList = new ArrayList<>();
        }
    }

    /**
     * Same pattern as getCountryList for languages: the parsed list gets a label entry at position
     * 0, and an empty preference gives an empty list.
     */
    private void getLanguageList() {

        String languageJsonData = Preferences.getString("language_list", "");

        if (languageJsonData != null && !languageJsonData.isEmpty()) {
            final Type type = new TypeToken<List<Data>>() {
            }.getType();
            languageInfoList = new ArrayList<>();
            languageInfoList = new Gson().fromJson(languageJsonData, type);
            Data languageData = new Data();
            languageData.setLanguageName(getString(R.string.language_label));
            languageInfoList.add(0, languageData);
        } else {
            languageInfoList = new ArrayList<>();
        }
    }

    /**
     * The fragment-level spinner callbacks do nothing; the anonymous listeners in showFilterDialog
     * replace them on both spinners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Tag edits are not tracked live; submit reads the tags directly from the field.
     */
    @Override
    public void onEditingFinished() {

    }

    @Override
    public void onTagsChanged(Collection<String> collection) {

    }

    /**
     * Returning false leaves the touch unconsumed, so the spinner still opens its dropdown as
     * usual.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Sends the tag request only when online. The response returns through onUpdate with
     * RESPONSE_CODE_DECISION_TAGS. When offline nothing is sent, and a pending filter click stays
     * pending.
     */
    private void getDecisionTags() {
        if (Utils.isInternetConnected(getContext())) {
            GenericDAO genericDAO = new GenericDAO(this, RESPONSE_CODE_DECISION_TAGS, mContext);
            genericDAO.getDecisionTags(false);
        }
    }

    /**
     * Caches the tag list as JSON and records the fetch time. It opens the filter sheet only when
     * a filter tap is pending and no sheet is already showing. A null response changes nothing and
     * leaves a pending tap set, so a later successful response still opens the sheet.
     */
    private void handleDecisionTagsResult(DecisionTagsResponse decisionTagsResponse) {
        if (decisionTagsResponse != null) {
            Preferences.setDecisionTagsList(new GsonBuilder().create().toJson(decisionTagsResponse.getDecisionTagsList()));
            Preferences.setDecisionTagsListApiCallTime();
            if ((bottomSheetDialog == null || !bottomSheetDialog.isShowing()) && isFromFilterClick) {
                isFromFilterClick = false;
                String list[] = Utils.getTagsArray(Preferences.getDecisionTagsList());
                showFilterDialog(list);
                bottomSheetDialog.show();
            }
        }
    }


    @Override
    public void onUpdate(final int type, final RestResponse restResponse) {
        switch (type) {
            case RESPONSE_CODE_DECISION_TAGS:
                handleDecisionTagsResult((DecisionTagsResponse) restResponse);
                break;
            case LICENSE_INFO:
                handleLicenseInfoResponse(restResponse);
                break;
        }
    }

    /**
     * Saves license data only for a status 200 response with a non-empty message. Anything else
     * leaves the stored license information unchanged.
     */
    private void handleLicenseInfoResponse(RestResponse restResponse) {
        if (restResponse != null) {
            LicenseInfoResponse response = (LicenseInfoResponse) restResponse;
            if (200 == response.getStatusCode()) {
                String message = response.getMessage();
                if (message != null && !message.isEmpty())
                    setLicenseDetails(response.getData());
            }
        }
    }

    /**
     * A null or empty list is not saved, so the previously stored license information stays in
     * place.
     */
    private void setLicenseDetails(List<LicenseInfoData> licenseInfoData) {
        if (licenseInfoData != null) {
            if (licenseInfoData.size() != 0) {
                LicenseUtils.saveLicenseInformation(licenseInfoData);
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        ((BaseActivity) mContext).exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void onError(final int i, final Object message) {

    }
}
