/*
 * On view creation it makes the form read-only and sends three separate requests: profile, country
 * list and language list. Their replies reach onUpdate or onError, told apart by the request-code
 * constants, in any order. Each reply that brings a profile or a list calls
 * selectProfileCountryAndLanguage, so the spinners are selected once both the profile and the
 * matching list are present. The parent's edit icon unlocks the form only after a profile has
 * loaded. Saving sends an edit request and then reloads the profile. Removing share info and
 * unsubscribing each go through a yes/cancel dialog first.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.user.CountryListResponse;
import com.melreria.lib.model.user.EditProfileReq;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.model.user.ProfileSpinnerContent;
import com.melreria.lib.model.user.UnsubscribeRequest;
import com.melreria.lib.model.user.UserProfileData;
import com.melreria.lib.model.user.UserProfileResponse;
import com.melreria.lib.model.user.lang.Data;
import com.melreria.lib.model.user.lang.LanguageListResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Personal info tab of UserProfileFragment: shows the user's profile, and after the parent's edit
 * icon lets the user change name, company, country and language. Also removes the user's share
 * information and unsubscribes from the e-mails.
 */
public class PersonalInfoFragment extends BaseFragment implements CallbackInterface {

    /**
     * These request codes go to GenericDAO and come back in onUpdate and onError to identify each
     * reply, so they must stay distinct from one another.
     */
    private final int USER_PROFILE = 1;
    private final int EDIT_PROFILE = 2;
    private final int COUNTRY_LIST = 3;
    private final int LANGUAGE_LIST = 4;
    private final int REMOVE_SHARE_INFO = 5;
    private final int UNSUBSCRIBE = 6;
    /**
     * This is not a request code but the value passed to UnsubscribeRequest. Being equal to
     * USER_PROFILE does no harm, because it is never used as a request code.
     */
    private final int UNSUBSCRIBE_HDM_EMAIL = 1;

    private ConflictResources conflictResources;
    /**
     * This stays null until the first successful profile reply. It gates the edit icon, decides
     * whether a later failure replaces the form with an error screen, and is read by saveProfile.
     */
    private UserProfileData profileData = null;
    /**
     * Both lists start empty, so the selection loops do nothing until the server lists arrive.
     */
    private List<ProfileSpinnerContent> countryList = new ArrayList<>();
    private List<Data> languageList = new ArrayList<>();

    private ScrollView mLinearLayoutUserInfoContainer;
    private View mViewNetworkErrorMsg, mViewProgressBar;
    private TextView mTxtErrorMsg;
    private ImageView mImgErrorMessage;
    private TextView tvEmail, tvRemoveShareInfo, tvUnsubscribe;
    private EditText etFirstName, etLastName, etCompanyName;
    private Spinner spCountry, spLanguage;
    private Button btnSaveProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        // getInstance is called before the static mConflictResources is read on the next line.
        ConflictResourcesSingleton.getInstance(baseActivity);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLinearLayoutUserInfoContainer = view.findViewById(R.id.scroll_user_info_container);
        mViewNetworkErrorMsg = view.findViewById(R.id.view_network_error_msg);
        mViewProgressBar = view.findViewById(R.id.view_progress_bar);
        mTxtErrorMsg = mViewNetworkErrorMsg.findViewById(R.id.tv_error_msg);
        mImgErrorMessage = mViewNetworkErrorMsg.findViewById(R.id.img_error_msg);

        tvEmail = view.findViewById(R.id.tv_email);
        etFirstName = view.findViewById(R.id.et_first_name);
        etLastName = view.findViewById(R.id.et_last_name);
        etCompanyName = view.findViewById(R.id.et_company_name);
        spCountry = view.findViewById(R.id.sp_country);
        spLanguage = view.findViewById(R.id.sp_language);
        btnSaveProfile = view.findViewById(R.id.btn_save_profile);
        tvRemoveShareInfo = view.findViewById(R.id.tv_remove_share_info);
        tvUnsubscribe = view.findViewById(R.id.tv_unsubscribe);

        btnSaveProfile.setOnClickListener(this);
        tvRemoveShareInfo.setOnClickListener(this);
        tvUnsubscribe.setOnClickListener(this);
        ((UserProfileFragment) getParentFragment()).imgEditProfile.setOnClickListener(this);

        // The fields start locked and the save button hidden until the user asks to edit.
        setEditMode(false);
        getProfileData();
    }

    private void setEditMode(boolean isEditMode) {
        etFirstName.setEnabled(isEditMode);
        etLastName.setEnabled(isEditMode);
        etCompanyName.setEnabled(isEditMode);
        spCountry.setEnabled(isEditMode);
        spLanguage.setEnabled(isEditMode);
        btnSaveProfile.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    private void getProfileData() {
        if (Utils.isInternetConnected(baseActivity)) {
            mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.VISIBLE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);
            // The three requests are not ordered. Only the profile reply, or its error, takes down
            // the progress bar. If the list replies arrive alone, the spinners get adapters but
            // the form stays hidden.
            new GenericDAO<>(this, USER_PROFILE, baseActivity).userProfile();
            new GenericDAO<>(this, COUNTRY_LIST, baseActivity).getCountryList(false);
            new GenericDAO<>(this, LANGUAGE_LIST, baseActivity).getLanguageList(false);
        } else {
            // When offline, no request is sent and the error screen stays up, since nothing in
            // this class retries.
            showErrorMessage(conflictResources.getPleaseCheckYourInternetConnection(), R.drawable.no_internet);
        }
    }

    private void showErrorMessage(String message, int imageResource) {
        mLinearLayoutUserInfoContainer.setVisibility(View.GONE);
        mViewProgressBar.setVisibility(View.GONE);
        mViewNetworkErrorMsg.setVisibility(View.VISIBLE);
        mTxtErrorMsg.setText(message);
        mImgErrorMessage.setImageResource(imageResource);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivEditProfile:
                // Editing is refused until a profile has loaded. Because the save button is shown
                // only in edit mode, saveProfile always finds profileData non-null.
                if (profileData != null) {
                    setEditMode(true);
                }
                break;
            case R.id.btn_save_profile:
                saveProfile();
                break;
            case R.id.tv_remove_share_info:
                confirmAndSend(getString(R.string.remove_share_info_prompt_message), REMOVE_SHARE_INFO);
                break;
            case R.id.tv_unsubscribe:
                confirmAndSend(getString(R.string.unsubscribe_prompt_message), UNSUBSCRIBE);
                break;
            default:
                break;
        }
    }

    private void saveProfile() {
        if (!Utils.isInternetConnected(baseActivity)) {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), baseActivity);
            return;
        }
        // The name is trimmed before the check, so a first name of only spaces counts as empty and
        // sets a field error. Last name and company may be empty.
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            etFirstName.setError(getString(R.string.first_name_required));
            return;
        }
        // Along with the three edited fields, the request carries the settings the form does not
        // show: gender and feature flags from the loaded profile, and sharing, e-mail and avatar
        // settings from Preferences.
        EditProfileReq.Builder builder = new EditProfileReq.Builder()
                .withFirstName(etFirstName.getText().toString().trim())
                .withLastName(etLastName.getText().toString().trim())
                .withCompanyName(etCompanyName.getText().toString().trim())
                .withUserGender(profileData.getUserGender())
                .setProConCloud(profileData.isProConCloud())
                .setInsights(profileData.isShowInsights())
                .setIsQPCC(profileData.isShowQPCC())
                .setIsGoogleFirebaseEnabled(Preferences.getIsGoogleFireBaseEnabled())
                .setAlwaysShareDecisionsAnonymously(Preferences.getAlwaysShareDecisionsAnonymously())
                .setReceivedHDMEmail(Preferences.getReceiveHDMEmail())
                .setAvatar(Preferences.getHarmonyAvatarSetting())
                .setAvatarGender(Preferences.getHarmonyAvatarGenderSetting());
        ProfileSpinnerContent country = (ProfileSpinnerContent) spCountry.getSelectedItem();
        // getSelectedItem is null while the country adapter is unset, for example when the list
        // failed to load, and then no country is sent. Choosing the placeholder row sends its id
        // 0.
        if (country != null) {
            EditProfileReq.Country requestCountry = new EditProfileReq.Country();
            requestCountry.setId(country.getId());
            builder.withCountry(requestCountry);
        }
        Data language = (Data) spLanguage.getSelectedItem();
        // If the language list never loaded, the profile's current language code is sent instead.
        builder.withLanguage(language != null ? language.getLanguageCode() : profileData.getLanguageCode());
        new GenericDAO<>(this, EDIT_PROFILE, baseActivity).editProfile(builder.build());
    }

    private void confirmAndSend(String message, final int requestCode) {
        PopUpUtils.showHarmonyDialog(baseActivity, "", message, getString(R.string.yes),
                getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // Connectivity is checked when Yes is pressed, not when the dialog opens.
                        // Cancel and the neutral button do nothing.
                        if (!Utils.isInternetConnected(baseActivity)) {
                            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), baseActivity);
                        } else if (requestCode == REMOVE_SHARE_INFO) {
                            new GenericDAO<>(PersonalInfoFragment.this, REMOVE_SHARE_INFO, baseActivity).removeShareInfo();
                        } else {
                            new GenericDAO<>(PersonalInfoFragment.this, UNSUBSCRIBE, baseActivity).unsubscribe(new UnsubscribeRequest(UNSUBSCRIBE_HDM_EMAIL));
                        }
                    }

                    @Override
                    public void onNegativeBtnClicked() { }

                    @Override
                    public void onNeutralBtnClicked() { }
                });
    }

    @Override
    public void onUpdate(int requestCode, RestResponse restResponse) {
        // Replies arriving after the fragment has left its activity are dropped, because the
        // handlers below update views and call getString.
        if (restResponse == null || getActivity() == null || !isAdded()) {
            return;
        }
        switch (requestCode) {
            case USER_PROFILE:
                handleUserProfileResponse((UserProfileResponse) restResponse);
                break;
            case COUNTRY_LIST:
                CountryListResponse countryListResponse = (CountryListResponse) restResponse;
                if (countryListResponse.getData() != null) {
                    countryList = countryListResponse.getData();
                    // The list is stored in Preferences before the placeholder is inserted, so the
                    // saved JSON holds only server entries.
                    Preferences.putString(Constants.COUNTRY_LIST_KEY, new Gson().toJson(countryList));
                    ProfileSpinnerContent countryLabel = new ProfileSpinnerContent();
                    countryLabel.setName(getString(R.string.country_label));
                    countryLabel.setId(0);
                    // Inserting the label at index 0 shifts every server country up by one. The
                    // selection loop scans this same list, so its indexes still match the spinner.
                    // For example, server entries A (id 5) and B (id 7) become [label, A, B], and
                    // a profile country of 7 selects position 2.
                    countryList.add(0, countryLabel);
                    ArrayAdapter<ProfileSpinnerContent> countryAdapter = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, countryList);
                    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCountry.setAdapter(countryAdapter);
                    selectProfileCountryAndLanguage();
                }
                break;
            case LANGUAGE_LIST:
                LanguageListResponse languageListResponse = (LanguageListResponse) restResponse;
                if (languageListResponse.getData() != null) {
                    // The language list gets no placeholder, so spinner positions equal the
                    // server's indexes.
                    languageList = languageListResponse.getData();
                    Preferences.putString(Constants.LANGUAGE_LIST_KEY, new Gson().toJson(languageList));
                    ArrayAdapter<Data> languageAdapter = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, languageList);
                    languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spLanguage.setAdapter(languageAdapter);
                    selectProfileCountryAndLanguage();
                }
                break;
            case EDIT_PROFILE:
            // All three actions reply with EditProfileResponse and share one handler, which uses
            // the request code to decide the follow-up.
            case REMOVE_SHARE_INFO:
            case UNSUBSCRIBE:
                handleEditProfileResponse(requestCode, (EditProfileResponse) restResponse);
                break;
            default:
                break;
        }
    }

    private void handleUserProfileResponse(UserProfileResponse userProfileResponse) {
        // A reply counts as success only with status 200 and data. After a failure, the error
        // screen appears only when no profile is on screen, so a failed reload after saving leaves
        // the current form in place.
        if (HttpURLConnection.HTTP_OK == userProfileResponse.getStatusCode() && userProfileResponse.getData() != null) {
            profileData = userProfileResponse.getData();
            Preferences.saveUserInfo(profileData);
            mLinearLayoutUserInfoContainer.setVisibility(View.VISIBLE);
            mViewProgressBar.setVisibility(View.GONE);
            mViewNetworkErrorMsg.setVisibility(View.GONE);
            tvEmail.setText(profileData.getEmail());
            etFirstName.setText(profileData.getFirstName());
            etLastName.setText(profileData.getLastName());
            etCompanyName.setText(profileData.getCompanyName());
            // This is called here too, because the country and language lists may have arrived
            // before the profile.
            selectProfileCountryAndLanguage();
        } else if (profileData == null) {
            String message = userProfileResponse.getMessage();
            showErrorMessage(TextUtils.isEmpty(message) ? getString(R.string.data_not_found) : message, R.drawable.no_data);
        }
    }

    private void selectProfileCountryAndLanguage() {
        if (profileData == null) {
            return;
        }
        if (profileData.getCountryInfo() != null) {
            // The loop has no break, so if several countries share the id the last match wins.
            // With no match, the spinner keeps its current selection, the placeholder at first.
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == profileData.getCountryInfo().getId()) {
                    spCountry.setSelection(i);
                }
            }
        }
        for (int i = 0; i < languageList.size(); i++) {
            // Null codes are skipped before equals is called. A profile language that matches none
            // of the codes leaves the spinner unchanged.
            if (languageList.get(i).getLanguageCode() != null && languageList.get(i).getLanguageCode().equals(profileData.getLanguageCode())) {
                spLanguage.setSelection(i);
            }
        }
    }

    private void handleEditProfileResponse(int requestCode, EditProfileResponse editProfileResponse) {
        String message = editProfileResponse.getMessage();
        // Any non-empty server message is shown as a toast, whatever the status code.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT).show();
        }
        if (HttpURLConnection.HTTP_OK == editProfileResponse.getStatusCode()) {
            if (requestCode == UNSUBSCRIBE) {
                // Clearing this preference also makes later profile saves send receive-HDM-email
                // as false, since saveProfile reads it.
                Preferences.setReceiveHDMEmail(false);
            } else if (requestCode == EDIT_PROFILE) {
                setEditMode(false);
                // The form is locked again and the profile fetched afresh, so the fields show what
                // the server stored. A successful share-info removal only shows the toast.
                new GenericDAO<>(this, USER_PROFILE, baseActivity).userProfile();
            }
        }
    }

    @Override
    public void onError(int requestCode, Object object) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // A profile failure shows the error screen only if nothing has loaded yet. List failures
        // stay silent and leave their spinners without an adapter. Failures of the three user
        // actions show a toast.
        if (requestCode == USER_PROFILE) {
            if (profileData == null) {
                showErrorMessage(getString(R.string.could_not_connect_try_again), R.drawable.no_data);
            }
        } else if (requestCode != COUNTRY_LIST && requestCode != LANGUAGE_LIST) {
            Toast.makeText(baseActivity, getString(R.string.could_not_connect_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // Handling of an expired authorization token is passed to the hosting activity.
        baseActivity.exitFromAppOnAuthorizationExpired();
    }
}
