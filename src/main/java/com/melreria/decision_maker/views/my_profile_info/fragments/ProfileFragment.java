/*
 * Shows the signed-in user's profile screen: name, country, avatar, app version, and menu rows for
 * editing, notifications and logout. Once the view exists it finds the views, registers this
 * fragment as click listener, and requests the profile through GenericDAO. Results come back
 * through the CallbackInterface methods onUpdate and onError, told apart by the USER_PROFILE or
 * LOGOUT code passed with each request. Three panels (content scroll view, progress bar and error
 * view) are switched between, depending on connectivity, the response, and whether profileData
 * already holds a loaded profile. Logout passes a connectivity check and a confirmation dialog,
 * then sends a request; a 200 reply clears stored user data and the local database and restarts at
 * the login screen.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.my_profile_info.activities.NotificationListActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.model.user.UserProfileData;
import com.melreria.lib.model.user.UserProfileResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

import java.net.HttpURLConnection;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends BaseFragment implements CallbackInterface {

    private View mRootView;
    private ImageView ivEditProfile,ivUserProfile;
    private AppCompatTextView tvAvatar, tvTermsConditions,
            tvUserName, tvAddress, tvProconcloudSettings, tvNotifications, tvSubscription,
            tvSupport, tvHelp, tvAbout, tvLogout, tvVersion;
    /**
     * Request code given to GenericDAO for the profile call; onUpdate and onError use it to route
     * the reply.
     */
    private final int USER_PROFILE = 1;
    /**
     * Request code for the logout call; onError has no case for it, so logout errors are ignored.
     */
    private final int LOGOUT = 2;
    /**
     * Only created once a logout succeeds, where it decides whether saved user details are also
     * cleared.
     */
    private FingerprintManagerCompat mFingerprintManager;
    /**
     * Stays null until a profile with data arrives. While it is null, failures replace the content
     * with the error view; once set, failures keep the loaded profile on screen.
     */
    private UserProfileData profileData = null;


    private ScrollView mLinearLayoutUserInfoContainer;

    private View mViewNetworkErrorMsg, mViewProgressBar;
    private TextView mTxtErrorMsg;
    private ImageView mImgErrorMessage;
    private ConflictResources conflictResources;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // The return value is ignored and the static field is read on the next line, so this call
        // must come first. conflictResources supplies the localized texts used by the later
        // messages.
        ConflictResourcesSingleton.getInstance(baseActivity);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAvatar = mRootView.findViewById(R.id.tvAvatar);
        tvProconcloudSettings = mRootView.findViewById(R.id.tvProconcloudSettings);
        tvNotifications = mRootView.findViewById(R.id.tvNotifications);
        tvTermsConditions = mRootView.findViewById(R.id.tvTermsConditions);

        tvSubscription = mRootView.findViewById(R.id.tvSubscription);
        tvSupport = mRootView.findViewById(R.id.tvSupport);
        tvHelp = mRootView.findViewById(R.id.tvHelp);
        tvAbout = mRootView.findViewById(R.id.tvAbout);
        tvLogout = mRootView.findViewById(R.id.tvLogout);

        ivEditProfile = mRootView.findViewById(R.id.ivEditProfile);
        tvVersion = mRootView.findViewById(R.id.tvVersion);


        ivUserProfile = mRootView.findViewById(R.id.ivUserProfile);

        tvUserName = mRootView.findViewById(R.id.tvUserName);
        tvAddress = mRootView.findViewById(R.id.tvAddress);


        mLinearLayoutUserInfoContainer  = view.findViewById(R.id.scroll_user_info_container);
        mViewNetworkErrorMsg = (View) view.findViewById(R.id.view_network_error_msg);
        mViewProgressBar = (View) view.findViewById(R.id.view_progress_bar);

        mTxtErrorMsg = (TextView) mViewNetworkErrorMsg.findViewById(R.id.tv_error_msg);
        mImgErrorMessage = (ImageView) mViewNetworkErrorMsg.findViewById(R.id.img_error_msg);

        // getProfileData needs the panel and error views found above, so it runs last.
        setData();
        initListener();
        getProfileData();
    }

    private void setData() {
        // The version text is the localized label followed by a fixed literal, not a value read
        // from the installed package.
        tvVersion.setText(baseActivity.getString(R.string.version) + " 1.25.32");
        Utils.setHarmonyAvatar(baseActivity,ivUserProfile);
    }

    private void initListener() {
        // All of these rows route to onClick, but only edit, logout and notifications have cases
        // there; the others reach default and do nothing.
        tvAvatar.setOnClickListener(this);
        tvProconcloudSettings.setOnClickListener(this);
        tvNotifications.setOnClickListener(this);
        tvTermsConditions.setOnClickListener(this);

        tvSubscription.setOnClickListener(this);
        tvSupport.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        ivEditProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivEditProfile:
                // Editing is delegated to the host, and only when the host is a DashBoardActivity;
                // under any other host the tap has no effect.
                if(baseActivity instanceof DashBoardActivity){
                    ((DashBoardActivity)baseActivity).updateUserProfile();
                }
                break;
            case R.id.tvLogout:
                doLogout();
                break;

            case R.id.tvNotifications:
                Intent intent = new Intent(baseActivity, NotificationListActivity.class);
                startActivity(intent);
                break;
                default:
                    break;
        }
    }

    private void doLogout() {
        // Offline, the user gets a toast and no dialog at all.
        if (Utils.isInternetConnected(baseActivity)) {
            promptToLogout(baseActivity);
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), baseActivity);
        }
    }

    private void promptToLogout(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.warning_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView textViewTitle = (TextView) dialogView.findViewById(R.id.txt_dialogTitle);
        textViewTitle.setVisibility(View.GONE);
        TextView textViewMsg = (TextView) dialogView.findViewById(R.id.txt_dialogMsg);
        // TextUtils.isEmpty also treats null as empty, so a missing server text falls back to the
        // bundled logout_prompt_message string.
        textViewMsg.setText(TextUtils.isEmpty(conflictResources.getLogoutConfirmationMessage()) ? context.getString(R.string.logout_prompt_message) : conflictResources.getLogoutConfirmationMessage());

        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Connectivity is checked again because the dialog may stay open while the
                // connection drops.
                if (Utils.isInternetConnected(baseActivity)) {
                    LogoutRequest logoutRequest = new LogoutRequest();
                    // The push token goes with the request, so the logout call carries this
                    // device's token.
                    logoutRequest.setDeviceToken(Preferences.getPushToken());
                    new GenericDAO<>(ProfileFragment.this, LOGOUT, baseActivity).logout(logoutRequest);
                } else {
                    Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), baseActivity);
                }
            }
        });

        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse restResponse) {
        // USER_PROFILE and LOGOUT are the only codes this fragment sends; any other code is
        // ignored.
        switch (requestCode) {
            case LOGOUT:
                handleLogoutResponse(restResponse);
                break;
            case USER_PROFILE:
                handleUserProfileResponse(restResponse);
                break;
            default:
                //do nothing
        }
    }

    @Override
    public void onError(int requestCode, Object object) {
        switch (requestCode) {
            case USER_PROFILE:
                handleUserProfileErrorResponse(object);
                break;
            default:
                //do nothing
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        if (baseActivity instanceof BaseActivity) {
                    baseActivity.exitFromAppOnAuthorizationExpired();
                }
    }


    private void getProfileData() {
        if (Utils.isInternetConnected(baseActivity)) {
            // With a connection, a first load shows only the progress bar, while a refresh keeps
            // the loaded content visible. In both cases the request is sent, so the data is
            // reloaded on every call.
            if (profileData == null) {
                mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
                mViewProgressBar.setVisibility(View.VISIBLE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
                // Sets the error image in advance even though the error view stays hidden in this
                // branch.
                mImgErrorMessage.setImageResource(R.drawable.no_internet);
            } else {
                mLinearLayoutUserInfoContainer.setVisibility(View.VISIBLE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
            }
            new GenericDAO<>(this, USER_PROFILE, baseActivity).userProfile();
        } else {
            // Offline, the error view appears only if nothing has been loaded yet; otherwise the
            // earlier profile stays on screen.
            if (profileData == null) {
                mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
                mImgErrorMessage.setImageResource(R.drawable.no_internet);
                mTxtErrorMsg.setText(conflictResources.getPleaseCheckYourInternetConnection());
            } else {
                mLinearLayoutUserInfoContainer.setVisibility(View.VISIBLE);
                mViewProgressBar.setVisibility(View.GONE);
                mViewNetworkErrorMsg.setVisibility(View.GONE);
            }
        }
    }

    private void handleUserProfileErrorResponse(Object error) {
        // The error object is not used. Only whether a profile was loaded before decides between
        // showing the error view and keeping the content.
        if (profileData == null) {
            mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
            String errorMsg = "Could not connected, Please try again !";
            mTxtErrorMsg.setText(errorMsg);
            mImgErrorMessage.setImageResource(R.drawable.no_data);
        } else {
            mLinearLayoutUserInfoContainer.setVisibility(View.VISIBLE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);
        }
    }

    private void handleLogoutResponse(RestResponse response) {
        // A null response is dropped without feedback. The cast assumes that every reply to a
        // LOGOUT request is a LogoutResponse.
        if (null != response) {
            LogoutResponse logoutResponse = (LogoutResponse) response;
            if (HttpURLConnection.HTTP_OK == logoutResponse.getStatusCode()) {
                mFingerprintManager = FingerprintManagerCompat.from(baseActivity);
                Preferences.clearCoreUserDetails();
                SQliteDBhelper bhelper = null;
                // The database wipe is wrapped so that a failure is only logged; the finally block
                // closes the helper, and the rest of the logout continues either way.
                try{
                    bhelper=new SQliteDBhelper(baseActivity);
                    bhelper.open();
                    bhelper.deleteDatabase(bhelper.db);
                }
                catch (Exception e){
                    LocalLog.printStackTrace(e);
                }
                finally{
                    if(null!=bhelper)
                        bhelper.close();
                }
                // Saved user details are cleared only on devices without fingerprint hardware, so
                // devices that have it keep them after logout.
                if (!mFingerprintManager.isHardwareDetected()) {
                    Preferences.clearUserDetailsFromPrefs();
                }
                Preferences.remove("USER_FIRSTNAME");
                Utils.deleteFCMToken();
                ToastUtils.showLongToast(baseActivity, conflictResources.getLogoutSuccess());
                Intent intent = new Intent(baseActivity, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK makes the login screen the only activity in a
                // fresh task, so Back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                String message = logoutResponse.getMessage();
                // On a non-200 reply the user stays signed in. A toast appears only when the
                // server message is non-empty.
                if (null != message && !message.isEmpty()) {
                    Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    void handleUserProfileResponse(RestResponse response) {
        if (response != null) {
            UserProfileResponse userProfileResponse = (UserProfileResponse) response;
            // The callback can arrive after the fragment has been detached; returning here keeps
            // the views and activity from being touched then.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            if (HttpURLConnection.HTTP_OK == userProfileResponse.getStatusCode()) {
                setUserProfileDetails(userProfileResponse.getData());
            } else {
                String message = userProfileResponse.getMessage();
                // The server message replaces the content only when nothing is loaded yet. With an
                // empty message, or with data already present, the panels are left as they were.
                if (null != message && !message.isEmpty() && profileData == null) {
                    if (getActivity() == null || !isAdded()) return;
                    mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
                    mViewProgressBar.setVisibility(View.GONE);
                    mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
                    mTxtErrorMsg.setText(message);
                    mImgErrorMessage.setImageResource(R.drawable.no_data);

                }
            }
        }
    }

    private void setUserProfileDetails(UserProfileData userProfileData) {
        // A null data object with a 200 status goes to the else branch, which shows the "Data not
        // found" error view.
        if (null != userProfileData && getActivity() != null && isAdded()) {
            profileData = userProfileData;
            mLinearLayoutUserInfoContainer.setVisibility(View.VISIBLE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);
            String firstName = userProfileData.getFirstName() != null ? userProfileData.getFirstName() : "";
            String lastName = userProfileData.getLastName() != null ? userProfileData.getLastName() : "";
            // Null name parts become empty strings, so a first name "A" with a null last name
            // displays as "A " with a trailing space.
            String username = firstName + " " + lastName;
            tvUserName.setText(username);
            tvAddress.setText((userProfileData.getCountryInfo() != null && userProfileData.getCountryInfo().getName() != null) ? userProfileData.getCountryInfo().getName() : "");


            // Feature flags and the avatar choice from the server are written to Preferences
            // before the whole profile is saved and the avatar view is refreshed.
            Preferences.setProConCloudTemplateSettings(userProfileData.isProConCloud());
            Preferences.setShowInsightsSettings(userProfileData.isShowInsights());
            Preferences.setShowQpccMethodSettings(userProfileData.isShowQPCC());
            Preferences.setHarmonyAvatarSetting(userProfileData.getAvatar());

            Preferences.saveUserInfo(userProfileData);
            Utils.setHarmonyAvatar(baseActivity,ivUserProfile);
        } else if (getActivity() != null && isAdded()) {
            // Old name and country text is cleared so that stale data does not remain behind the
            // error view.
            tvUserName.setText("");
            tvAddress.setText("");
            mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
            mTxtErrorMsg.setText("Data not found !");
            mImgErrorMessage.setImageResource(R.drawable.no_data);
            Utils.setHarmonyAvatar(baseActivity,ivUserProfile);
        }
    }

}
