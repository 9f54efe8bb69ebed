/*
 * Shows the signed-in user's profile as two tabs, personal info and license info, or a sign-up
 * prompt when no user is logged in. When the view is created it asks the server for license data
 * through GenericDAO with the LICENSE_INFO request code. Results come back through onUpdate, which
 * routes by request code: one handler fills licenseInfoDataList, the other finishes logout. A page
 * listener reads that list to decide which toolbar icons to show. Logout is confirmed in a dialog,
 * sent with the push token, and on a 200 status wipes stored user data and the local database
 * before opening the login screen. checkSyncAndLogout reads pending sync records off the main
 * thread and passes them to the license tab fragment.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each GenericDAO created here gets this fragment plus an int request code, and that code is
 * handed back to onUpdate or onError so replies can be told apart.
 */
public class UserProfileFragment extends BaseFragment implements CallbackInterface, View.OnClickListener {

    /**
     * LOGOUT and LICENSE_INFO are request codes for GenericDAO and onUpdate. The other constants
     * are compared with the product id, status id and period of LicenseInfoData entries.
     * PAID_MONTHLY and LOGOUT share the value 1 but are only compared in separate places.
     */
    private final int LOGOUT = 1;
    private final int MOBILE_LICENCE = 11;
    private final int WEB_LICENCE = 10;
    private final int LICENCE_PAID = 2;
    private final int LICENCE_TRIAL = 0;
    private final int LICENCE_EXPIRED = 5;
    private final int LICENCE_FREE = 4;
    private final int PAID_ANNUAL = 12;
    private final int PAID_MONTHLY = 1;
    private final int LICENSE_INFO = 3;

    private ConflictResources conflictResources;

    protected ImageView imgEditProfile;
    protected ImageView imgChangePassword;
    protected ImageView imgNotification, imgLogout;
    protected TextView imgCreateLicense;
    private Context mContext;
    private Toolbar toolbarMyProfile;
    private TabLayout mTabLayout;
    private ViewPager mTabViewPager;
    private View mRootView;
    private LinearLayout llProfile;
    private LinearLayout llUserProfile;
    private View viewFeatureUnlocked;
    private AppCompatTextView tvSignUp;
    private FingerprintManagerCompat mFingerprintManager;

    /**
     * Both onAttach overloads store the context, so mContext is set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Assigned in setupViewPager, which runs only on the logged-in path; until then it is null,
     * and checkSyncAndLogout dereferences it after its background read.
     */
    LicenseInfoFragment licenseInfoFragment;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // getInstance is called for its side effect of loading the static mConflictResources,
        // which is read on the next line and supplies the server-provided logout and connectivity
        // texts.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llProfile=mRootView.findViewById(R.id.llProfile);
        llUserProfile=mRootView.findViewById(R.id.llUserProfile);
        viewFeatureUnlocked=mRootView.findViewById(R.id.view_feature_unlocked);

        // The license request starts before onActivityCreated picks the layout. The reply fills
        // licenseInfoDataList later, so the list can still be empty when the user first reaches
        // the license tab.
        GenericDAO accountModel = new GenericDAO(this, LICENSE_INFO, mContext);
        accountModel.licenceInfo();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged in: show the tabbed profile and wire the tabs. Logged out: show only the
        // feature-unlocked panel with its sign-up link.
        if (Preferences.isLogin()) {
            llProfile.setVisibility(View.VISIBLE);
            viewFeatureUnlocked.setVisibility(View.GONE);
            llUserProfile.setVisibility(View.GONE);
            initViews();
            preViewsSetup();
        }else {
            llProfile.setVisibility(View.GONE);
            viewFeatureUnlocked.setVisibility(View.VISIBLE);
            llUserProfile.setVisibility(View.VISIBLE);
            // tvSignUp is bound only in the logged-out branch, and it is the only id onClick
            // handles.
            tvSignUp=viewFeatureUnlocked.findViewById(R.id.tvSignUp);
            tvSignUp.setOnClickListener(this);

        }
    }

    private void preViewsSetup() {
        //Change the tab gravity to fill the view to utilize space properly
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        setupViewPager(mTabViewPager);
        mTabLayout.setupWithViewPager(mTabViewPager);
        // The tabs exist only after setupWithViewPager, so each one is then given a custom
        // TextView inflated from tab_textview that carries the same title.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }
        }

        // The first colour is for unselected tabs and the second for the selected tab.
        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.blue_grey_50)
                , ContextCompat.getColor(getContext(), R.color.white));
        // TAB_SELECTED picks the starting page and defaults to 0. Personal info is page 0 and
        // license info is page 1, in the order setupViewPager adds them.
        if (getArguments() != null) {
            int tabSelected = getArguments().getInt("TAB_SELECTED", 0);
            mTabViewPager.setCurrentItem(tabSelected);
        }
    }

    /**
     * Index 1 is the license tab. The null check is needed because the pager exists only after
     * initViews has run on the logged-in path.
     */
    public void setLicenseTabSelected() {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(1, true);
        }
    }

    private void initViews() {
        imgEditProfile = mRootView.findViewById(R.id.ivEditProfile);
        imgChangePassword = mRootView.findViewById(R.id.ivChangePassword);
        imgNotification = mRootView.findViewById(R.id.ivNotification);
        imgCreateLicense =  mRootView.findViewById(R.id.iv_CreateLicense);
        imgLogout = mRootView.findViewById(R.id.iv_logout);
        toolbarMyProfile = mRootView.findViewById(R.id.toolbar_my_profile);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarMyProfile);

        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mTabViewPager = mRootView.findViewById(R.id.viewPager);

        // The icons are updated in onPageScrolled, so they change while the user is swiping and
        // not only when a page settles. Here i is the position of the page currently on the left.
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
             if (i==0){
                 imgEditProfile.setVisibility(View.VISIBLE);
                 imgChangePassword.setVisibility(View.VISIBLE);
                 imgNotification.setVisibility(View.GONE);
                 imgLogout.setVisibility(View.VISIBLE);
                 imgCreateLicense.setVisibility(View.GONE);
             }
             else if(i==1){
                 // level is derived from the license list, and a later matching entry overwrites
                 // an earlier one. For example, productId 11, status 2 and period 12 give level
                 // 12, which hides the create-license icon. The same entry with period 1 gives
                 // level 1, which shows it. productId 10 with status 4 also gives 12. Entries that
                 // match no case leave level unchanged.
                 int level = 0;
                 imgLogout.setVisibility(View.VISIBLE);
                 imgEditProfile.setVisibility(View.GONE);
                 imgChangePassword.setVisibility(View.GONE);
                 imgNotification.setVisibility(View.GONE);

                 if( licenseInfoDataList ==null && licenseInfoDataList.size() == 0){
                     level = 0;
                 }
                 else {
                     for (int j=0; j<licenseInfoDataList.size(); j++){
                      if(licenseInfoDataList.get(j).getProductId() == WEB_LICENCE &&
                              licenseInfoDataList.get(j).getLicenseStatusId() == LICENCE_FREE){
                          level = 12;
                      }
                      else if(licenseInfoDataList.get(j).getProductId() == MOBILE_LICENCE &&
                              licenseInfoDataList.get(j).getLicenseStatusId() == LICENCE_PAID){
                          if(licenseInfoDataList.get(j).getPeriod() == PAID_MONTHLY){
                              level = 1;
                          }
                          else if(licenseInfoDataList.get(j).getPeriod() == PAID_ANNUAL){
                              level = 12;
                          }
                      }
                     }
                 }
                 // Only level 12 (PAID_ANNUAL) hides the create-license icon; 0 and 1 both show
                 // it.
                 if(level == PAID_ANNUAL)
                     imgCreateLicense.setVisibility(View.GONE);
                 else
                     imgCreateLicense.setVisibility(View.VISIBLE);

             }
            }

            @Override
            public void onPageSelected(int i) { }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    @Override
    public void onUpdate(int requestcode, RestResponse data) {
        // Request codes other than LOGOUT and LICENSE_INFO are ignored.
        switch (requestcode) {
            case LOGOUT:
                handleLogoutResponse(data);
                break;
            case LICENSE_INFO:
                handleLicenseInfoResponse(data);
                break;
        }
    }

/**
 * Responses are appended with addAll and the list is never cleared here, so each license reply
 * adds to the entries already held.
 */
ArrayList<LicenseInfoData> licenseInfoDataList = new ArrayList<>();
    private void handleLicenseInfoResponse(RestResponse data) {
        if (data != null){
            try {
                // If the response is not a LicenseInfoResponse, the cast throws and the exception
                // is caught and logged below.
                LicenseInfoResponse licenseInfoResponse= (LicenseInfoResponse) data;
                if (licenseInfoResponse != null){
                    // Entries are added only for status 200 with non-null, non-empty data; any
                    // other reply leaves the list unchanged.
                    if (200 == licenseInfoResponse.getStatusCode()) {
                        if(licenseInfoResponse.getData()!=null ){
                            if(licenseInfoResponse.getData().size() !=0){
                                licenseInfoDataList.addAll(licenseInfoResponse.getData());
                            }
                        }
                    }
                }
            } catch (Exception e){
                Log.d(getString(R.string.txt_error), e.getLocalizedMessage());
            }
        }
    }

    /**
     * Delegates to the host, which must be a BaseActivity or this cast fails.
     */
    @Override
    public void onAuthorizationTokenExpire() {
        ((BaseActivity) mContext).exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void onError(int requestcode, Object data) {
        // Only logout failures are shown to the user; license-info failures are dropped.
        if (requestcode == LOGOUT) {
            Toast.makeText(mContext, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
        }
    }

    private void doLogout() {
        // Connectivity is checked before the confirmation dialog, so the user is not asked to
        // confirm a request that cannot be sent.
        if (Utils.isInternetConnected(mContext)) {
            promptToLogout(mContext);
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
        }
    }
    private void promptToLogout(Context mContext) {
        // The dialog has an empty title. It uses the server-provided confirmation text when that
        // text is non-empty, and the bundled string otherwise.
        PopUpUtils.showHarmonyDialog(mContext, "",
                TextUtils.isEmpty(conflictResources.getLogoutConfirmationMessage()) ?
                        mContext.getString(R.string.logout_prompt_message) : conflictResources.getLogoutConfirmationMessage()
                , mContext.getString(R.string.yes),
                mContext.getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // Confirming sends the stored push token with the logout call; the reply
                        // reaches onUpdate under the LOGOUT code.
                        LogoutRequest logoutRequest = new LogoutRequest();
                        logoutRequest.setDeviceToken(Preferences.getPushToken());
                        GenericDAO logoutModel = new GenericDAO(UserProfileFragment.this, LOGOUT, UserProfileFragment.this.mContext);
                        logoutModel.logout(logoutRequest);
                    }

                    @Override
                    public void onNegativeBtnClicked() { }

                    @Override
                    public void onNeutralBtnClicked() { }
                });
    }

    /**
     * A null response does nothing. On status 200 the steps run in order: clear core preferences,
     * delete the database, conditionally clear saved details, remove the stored first name, delete
     * the FCM token, then navigate.
     */
    private void handleLogoutResponse(RestResponse data) {
        if (data != null) {
            LogoutResponse logout = (LogoutResponse) data;
            if (200 == logout.getStatusCode()) {
                mFingerprintManager = FingerprintManagerCompat.from(mContext);
                Preferences.clearCoreUserDetails();
                SQliteDBhelper sqlDbhelper = null;
                // The helper is closed in finally, so it is released even if opening the database
                // or deleting it throws.
                try {
                    sqlDbhelper = new SQliteDBhelper(mContext);
                    sqlDbhelper.open();
                    sqlDbhelper.deleteDatabase(sqlDbhelper.db);
                } catch (Exception e){
                    LocalLog.printStackTrace(e);
                } finally {
                    if (sqlDbhelper != null)
                        sqlDbhelper.close();
                }
                // Full saved user details are cleared only on devices without fingerprint
                // hardware; where the hardware exists they stay in preferences.
                if (!mFingerprintManager.isHardwareDetected())
                    Preferences.clearUserDetailsFromPrefs();
                Preferences.remove("USER_FIRSTNAME");

                //Delete the FCM push token
                Utils.deleteFCMToken();

                ToastUtils.showLongToast(mContext, conflictResources.getLogoutSuccess());
                Intent intent = new Intent(mContext, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK ends the current task, so Back cannot return to the
                // profile after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // On a non-200 status, the server message is shown only when it is non-empty.
                String message = logout.getMessage();
                if (message != null && !message.isEmpty())
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setupViewPager(final ViewPager viewPager) {
        // The order of addFragment sets the page indexes that setLicenseTabSelected and the page
        // listener rely on. An offscreen limit of 2 keeps both pages alive while swiping.
        licenseInfoFragment = new LicenseInfoFragment();
        DashboardTabVPagerAdapter adapter = new DashboardTabVPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new PersonalInfoFragment(), getString(R.string.personal_info_label));
        adapter.addFragment(licenseInfoFragment, getString(R.string.license_info_label));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignUp:
                Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the existing task with the registration
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    public void checkSyncAndLogout() {
        new OfflineConflictInfoAsyncTask().execute();
    }
    /**
     * This is an inner (non-static) class so it can reach mContext and licenseInfoFragment of the
     * enclosing fragment.
     */
    public class OfflineConflictInfoAsyncTask extends AsyncTask<Void, Void, Void> {

        List<PendingSyncDetails> latestPendingSyncList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The database is read in the background and the helper is closed in finally. If the
            // read throws, latestPendingSyncList stays null, and onPostExecute treats that like an
            // empty list and goes on to logout.
            StepOneQueryHelper stepOneDBHelper = null;
            try {
                stepOneDBHelper = new StepOneQueryHelper(mContext);
                latestPendingSyncList = stepOneDBHelper.getSyncDetails();
            } catch (Exception e){
                 LocalLog.printStackTrace(e);
            } finally {
                if (stepOneDBHelper != null)
                    stepOneDBHelper.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If any decisions are still unsynced, the license fragment asks the user about
            // syncing; otherwise it logs out directly.
            if (latestPendingSyncList != null && !latestPendingSyncList.isEmpty()) {
                licenseInfoFragment.askUserToSyncDecisions(latestPendingSyncList);
            } else {
                licenseInfoFragment.doLogout();
            }
        }
    }
}
