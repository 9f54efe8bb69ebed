/*
 * Wraps each REST call of the app in a single Retrofit callback. A caller builds a GenericDAO with
 * its listener, a request id and a Context, then calls one of the request methods. Depending on
 * the method or its flag, that method puts the UI into a waiting state through
 * CustomProgressDialog, then enqueues the matching ServiceHelper call with this object as its
 * callback. When the call ends, onResponse or onFailure clears the waiting state and hands the
 * body or error to the listener, tagged with the same request id so one listener can tell several
 * requests apart. A 403 instead passes the call to RefreshToken, whether it comes as the HTTP
 * status or as the status code inside the body.
 */
package com.melreria.lib.network.request;

import android.content.Context;
import android.util.Log;

import com.melreria.lib.custom_exception.UnknownError;
import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.model.conflict.dashboard.ConflictHistoryPath;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.RenameConflictReq;
import com.melreria.lib.model.conflict.dashboard.SendEditAccessReq;
import com.melreria.lib.model.conflict.dashboard.SendUnlockReq;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.lib.model.conflict.dashboard.UnShareConflictReq;
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryRequest;
import com.melreria.lib.model.conflict.dashboard.history.EditApiRequest;
import com.melreria.lib.model.free_subscription.FreeSubscriptionRequest;
import com.melreria.lib.model.password_managment.ForgotPasswordRequest;
import com.melreria.lib.model.password_managment.ResetPasswordRequest;
import com.melreria.lib.model.pushmarketing.PushMarketingRequest;
import com.melreria.lib.model.question.request.DeleteProfileRequest;
import com.melreria.lib.model.sync.SyncData;
import com.melreria.lib.model.token.RefreshToken;
import com.melreria.lib.model.token.RefreshTokenReq;
import com.melreria.lib.model.user.AskExpertSupportRequest;
import com.melreria.lib.model.user.ChangeShareTypeRequest;
import com.melreria.lib.model.user.EditProfileReq;
import com.melreria.lib.model.user.UnShareFromCommunityRequest;
import com.melreria.lib.model.user.UnShareFromMyLibRequest;
import com.melreria.lib.model.user.UnsubscribeRequest;
import com.melreria.lib.model.user.adIdInfo.AdIdRequest;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.network.request.conflict_management.UpdateDecisionCreditRequest;
import com.melreria.lib.network.request.feedback.FeedbackRequest;
import com.melreria.lib.network.request.feedback.TheUserFeedbackRequest;
import com.melreria.lib.network.request.license_management.PurchaseLicenseRequest;
import com.melreria.lib.network.request.notifications.RegisterDeviceRequest;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.ChangeConflictCopyStatusReq;
import com.melreria.lib.search.beans.SearchRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// This class is used as delegate between Application and Rest API Service.
public class GenericDAO<T> implements Callback<T> {

    /**
     * Listener that receives every result and error; onUpdate and onError are called with reqId so
     * the caller can route each response.
     */
    private CallbackInterface mCallbackInterface;
    /**
     * Used only to show and hide the waiting UI and to build a RefreshToken when a 403 arrives.
     */
    private Context mContext;
    /**
     * Tag chosen by the caller and echoed back in each listener call; the value 403 also keeps
     * onResponse from clearing the waiting UI on a successful body.
     */
    private int reqId;

    /**
     * Nothing is sent until a request method is called; every call made through one instance
     * reports under the same reqId.
     */
    public GenericDAO(CallbackInterface callbackInterface, int reqId, Context context) {
        this.mCallbackInterface = callbackInterface;
        this.reqId = reqId;
        this.mContext = context;
    }


    /**
     * Branches first on whether Retrofit considered the HTTP status successful, then on the body.
     * Example: HTTP 200 with a body status code of 403 goes to token refresh; HTTP 200 with body
     * status 200 clears the waiting UI and calls onUpdate; HTTP 401 calls
     * onAuthorizationTokenExpire; HTTP 500 reports UnknownError.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {
            if (response.body() != null) {
                // The body is cast to RestResponse, so T must be RestResponse or a subtype for
                // every call routed here, otherwise the cast throws ClassCastException.
                if (((RestResponse) response.body()).getStatusCode() == 403) {
                    // On this path the waiting UI is not cleared and the listener is not called
                    // here; the original call, this callback and the listener are handed to
                    // RefreshToken instead.
                    new RefreshToken(mContext, call, this, mCallbackInterface).fetchNewToken();
                } else {
                    // When the request id is 403 the waiting UI stays on while onUpdate runs.
                    if (reqId != 403) {
                        CustomProgressDialog.setUIToWait(mContext, false);
                    }
                    mCallbackInterface.onUpdate(reqId, (RestResponse) response.body());
                }
            } else {
                // A successful status with no body is reported as UnknownError rather than passed
                // to onUpdate.
                CustomProgressDialog.setUIToWait(mContext, false);
                mCallbackInterface.onError(reqId, new UnknownError());
            }
        } else {
            // raw().code() is the HTTP status of the underlying OkHttp response; 403 here starts
            // the same refresh as the in-body 403 above.
            if (response.raw().code() == 403) {
                new RefreshToken(mContext, call, this, mCallbackInterface).fetchNewToken();
            } else if (response.raw().code() == 401) {
                // 401 goes to a separate listener method and, unlike other error statuses, does
                // not call onError.
                mCallbackInterface.onAuthorizationTokenExpire();
                CustomProgressDialog.setUIToWait(mContext, false);
            } else {
                // Any other non-2xx status, such as 404 or 500, reaches the listener only as
                // UnknownError; the status code and error body are not passed on.
                CustomProgressDialog.setUIToWait(mContext, false);
                mCallbackInterface.onError(reqId, new UnknownError());
            }
        }

    }

    /**
     * Retrofit calls this for network errors or exceptions while building the request or
     * processing the response; the throwable itself is given to onError.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {

        CustomProgressDialog.setUIToWait(mContext, false);
        mCallbackInterface.onError(reqId, t);
        // Logging runs after the listener, so an exception thrown from onError skips it.
        Log.d("Harmony", "GenericDAO : Error" + " : " + t);
        t.printStackTrace();
    }


    /**
     * Always shows the waiting UI; the two-argument overload lets the caller skip it.
     */
    public void doLogin(LoginRequest loginRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().doLogin(loginRequest).enqueue(this);
    }

    /**
     * Same request as the one-argument doLogin; only whether the waiting UI is shown differs.
     */
    public void doLogin(LoginRequest loginRequest, boolean showDialog) {
        if (showDialog) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().doLogin(loginRequest).enqueue(this);
    }

    /**
     * Shows no waiting UI, so any indicator is the caller's to show; onResponse still asks to hide
     * it when the call completes.
     */
    public void getConflict(GetConflictRequest getCNXRequest, ConflictPath conflictPath) {
        ServiceHelper.getInstance().getConflict(getCNXRequest, conflictPath).enqueue(this);
    }

    /**
     * The map is handed to ServiceHelper together with the request and path; how its entries
     * become request fields is decided there.
     */
    public void getConflictWithFilter(HashMap<String, Object> objectHashMap, GetConflictRequest
            getCNXRequest, ConflictPath conflictPath) {

        ServiceHelper.getInstance().getConflictWithFilter(objectHashMap, getCNXRequest, conflictPath).enqueue(this);
    }

    /**
     * The flag only controls showing the waiting UI; completion asks to hide it either way.
     */
    public void getConflictDetails(int id, boolean isNeedtoAddProgress) {
        if (isNeedtoAddProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }

        ServiceHelper.getInstance().getConflictDetails(id).enqueue(this);
    }

    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().forgotPasswordReq(forgotPasswordRequest).enqueue(this);
    }

    public void resetPassword(ResetPasswordRequest forgotPasswordRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().resetPasswordReq(forgotPasswordRequest).enqueue(this);
    }

    public void logout(LogoutRequest logoutRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().logoutReq(logoutRequest).enqueue(this);
    }

    public void logout(LogoutRequest logoutRequest, boolean needToShowProgress) {
        if (needToShowProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().logoutReq(logoutRequest).enqueue(this);
    }

    public void editProfile(EditProfileReq editProfileReq) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().editProfileReq(editProfileReq).enqueue(this);
    }

    public void editProfile(EditProfileReq editProfileReq, boolean needCustomProgress) {
        if (needCustomProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().editProfileReq(editProfileReq).enqueue(this);
    }

    public void userProfile() {
        ServiceHelper.getInstance().userProfileReq().enqueue(this);
    }

    public void licenceInfo() {
        ServiceHelper.getInstance().licenceInfoReq().enqueue(this);
    }

    /**
     * A refresh sent through here reports to the listener like any other call; a 403 on it would
     * itself lead onResponse to start a RefreshToken.
     */
    public void refreshToken(RefreshTokenReq req) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().refreshTokenReq(req).enqueue(this);
    }

    /**
     * All ids go in one call, so the listener gets a single result for the whole list.
     */
    public void deleteConflict(ArrayList<Integer> conflictId) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().deleteConflictReq(conflictId).enqueue(this);
    }

    public void unShareConflict(UnShareConflictReq req) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().unShareConflictReq(req).enqueue(this);
    }

    public void renameConflict(RenameConflictReq conflictReq) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().RenameConflictReq(conflictReq).enqueue(this);

    }

    public void shareConflict(ArrayList<ShareConflictRequest> shareConflictRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().shareConflictReq(shareConflictRequest).enqueue(this);
    }

    public void getConflictHistory(ConflictHistoryRequest conflictHistoryRequest, ConflictHistoryPath conflictHistoryPath) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().conflictHistoryReq(conflictHistoryRequest, conflictHistoryPath).enqueue(this);
    }

    /**
     * With the flag false this sends exactly what createConflictWithoutProgress sends.
     */
    public void createConflict(CreateConflictRequest createConflictRequest, boolean isNeedToShowProgressBar) {
        if (isNeedToShowProgressBar) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().createConflict(createConflictRequest).enqueue(this);
    }

    public void createConflictWithoutProgress(CreateConflictRequest createConflictRequest) {

        ServiceHelper.getInstance().createConflict(createConflictRequest).enqueue(this);
    }

    public void changeConflictCopyStatus(ChangeConflictCopyStatusReq changeConflictCopyStatusReq) {

        ServiceHelper.getInstance().changeConflictCopyStatus(changeConflictCopyStatusReq).enqueue(this);
    }

    public void isLockedConflict(int conflictId, boolean showDialog) {
        if (showDialog) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().isLockedConflict(conflictId).enqueue(this);
    }

    public void lockConflict(GenericConflictLockRequest lockConflictRequest, boolean needToShowProgress) {
        if (needToShowProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().lockConflict(lockConflictRequest).enqueue(this);
    }

    public void unLockConflict(GenericConflictLockRequest unLockRequest, boolean needToShowProgress) {
        if (needToShowProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().unLockConflict(unLockRequest).enqueue(this);
    }

    /**
     * The flag only decides the waiting UI; autSaveConflict sends the same request with no UI at
     * all.
     */
    public void saveConflict(boolean isSaveConflict, SaveConflictRequest saveConflictRequest) {
        if (isSaveConflict) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().saveConflict(saveConflictRequest).enqueue(this);
    }

    public void syncConflictDetails(List<SyncData> request) {
        ServiceHelper.getInstance().syncConflict(request).enqueue(this);
    }

    /**
     * Never shows the waiting UI, so a background save does not block the screen; completion still
     * calls setUIToWait with false.
     */
    public void autSaveConflict(SaveConflictRequest saveConflictRequest) {
        ServiceHelper.getInstance().saveConflict(saveConflictRequest).enqueue(this);
    }

    public void getConflictVersion(int conflictId) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().getConflictVersion(conflictId).enqueue(this);
    }

    public void publicShare(ArrayList<ConflictPublicShareRequest> arrayList, boolean isNeedToCustomProgress) {
        if (isNeedToCustomProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().publicShare(arrayList).enqueue(this);
    }

    /**
     * Sent with no waiting UI, though completion still asks to hide it.
     */
    public void registerDevice(RegisterDeviceRequest registerDeviceRequest) {
        ServiceHelper.getInstance().registerDevice(registerDeviceRequest).enqueue(this);
    }

    public void getCountryList(boolean isNeedToShowDialogue) {
        if (isNeedToShowDialogue) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().getCountryList().enqueue(this);
    }

    public void payment(PurchaseLicenseRequest purchaseLicenseRequest) {
        ServiceHelper.getInstance().payment(purchaseLicenseRequest).enqueue(this);
    }

    public void fetchUpdatedConflictMetaList(ConflictPath conflictPath) {
        ServiceHelper.getInstance().fetchUpdatedConflictMetaList(conflictPath).enqueue(this);
    }

    /**
     * The url string is passed unchanged to ServiceHelper, which decides how it becomes the
     * endpoint.
     */
    public void getConflictResources(String url) {
        ServiceHelper.getInstance().getConflictResources(url).enqueue(this);
    }

    public void getConflictExampleTestDrive() {
        ServiceHelper.getInstance().getConflictTestDriveExample().enqueue(this);
    }

    public void sendFeedback(FeedbackRequest feedbackRequest) {
        ServiceHelper.getInstance().sendFeedback(feedbackRequest).enqueue(this);
    }

    public void getDecisionCriteriaForQPCC() {
        ServiceHelper.getInstance().getDecisionCriteria().enqueue(this);
    }

    public void sendTheUserFeedback(TheUserFeedbackRequest theUserFeedbackRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().sendTheUserFeedback(theUserFeedbackRequest).enqueue(this);
    }

    public void getAppUpdateVersion() {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().getAppUpdateVersion().enqueue(this);
    }

    /**
     * Only the user id is taken; it is wrapped in an UpdateDecisionCreditRequest built inline.
     */
    public void updateUserDecisionCredit(int userId) {

        ServiceHelper.getInstance().updateUserDecisionCredit(new UpdateDecisionCreditRequest().setUserId(userId)).enqueue(this);
    }

    public void sendUnlockDecisionRequest(SendUnlockReq sendUnlockReq) {

        ServiceHelper.getInstance().requestToUnlockDecision(sendUnlockReq).enqueue(this);
    }

    public void sendEditDecisionRequest(SendEditAccessReq editAccessReq) {

        ServiceHelper.getInstance().requestToEditDecision(editAccessReq).enqueue(this);
    }

    public void searchString(SearchRequest searchRequest) {
        ServiceHelper.getInstance().searchString(searchRequest).enqueue(this);
    }

    public void removeShareInfo() {
        ServiceHelper.getInstance().removeShareInfo().enqueue(this);
    }

    public void unsubscribe(UnsubscribeRequest unsubscribeRequest) {
        ServiceHelper.getInstance().unsubscribe(unsubscribeRequest).enqueue(this);
    }

    /**
     * Only the id is sent; the flag decides whether the waiting UI is shown.
     */
    public void isEligibleForDiscount(int UserId, boolean needToShowProgressBar) {

        if (needToShowProgressBar) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().isEligibleForDiscount(UserId).enqueue(this);
    }

    public void sendAdIdInfo(AdIdRequest adIdRequest) {

        ServiceHelper.getInstance().sendAdIdInfo(adIdRequest).enqueue(this);
    }

    public void getLanguageList(boolean showProgress) {
        if (showProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().getLanguageList().enqueue(this);
    }

    public void getDeleteUserQuestionsList() {

        ServiceHelper.getInstance().getDeleteUserQuestionsList().enqueue(this);
    }

    /**
     * Sends the DeleteProfileRequest through ServiceHelper.getDeleteUserAccount without showing
     * the waiting UI.
     */
    public void setDeleteUserAccount(DeleteProfileRequest deleteProfileRequest) {

        ServiceHelper.getInstance().getDeleteUserAccount(deleteProfileRequest).enqueue(this);
    }

    public void getDecisionTags(boolean isShowProgress) {
        if (isShowProgress) {
            CustomProgressDialog.setUIToWait(mContext, true);
        }
        ServiceHelper.getInstance().getDecisionTags().enqueue(this);

    }

    public void getFeaturedDecisionList() {
        ServiceHelper.getInstance().getFeaturedDecisionList().enqueue(this);
    }

    public void submitToExpert(AskExpertSupportRequest askExpertSupportRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().submitToExpert(askExpertSupportRequest).enqueue(this);
    }

    public void unShareFromCommunity(UnShareFromCommunityRequest unShareFromCommunityRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().unShareFromCommunity(unShareFromCommunityRequest).enqueue(this);
    }

    public void unShareFromMyLib(UnShareFromMyLibRequest unShareFromMyLibRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().unShareFromMyLib(unShareFromMyLibRequest).enqueue(this);
    }

    public void changeShareType(ChangeShareTypeRequest changeShareTypeRequest) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().changeShareType(changeShareTypeRequest).enqueue(this);
    }

    /**
     * Only the license id is sent, and the waiting UI stays up until the call completes.
     */
    public void freeTrialPayment(int licenseId) {
        CustomProgressDialog.setUIToWait(mContext, true);
        ServiceHelper.getInstance().freeTrialPayment(licenseId).enqueue(this);
    }

    public void pushMarketingUserTrack(PushMarketingRequest pushMarketingRequest) {
        ServiceHelper.getInstance().pushMarketingUserTrack(pushMarketingRequest).enqueue(this);
    }

    public void freeSubscription(FreeSubscriptionRequest freeSubscriptionRequest) {
        ServiceHelper.getInstance().freeSubscription(freeSubscriptionRequest).enqueue(this);
    }

    public void decisionInEditMode(EditApiRequest editApiRequest) {
        ServiceHelper.getInstance().decisionInEditMode(editApiRequest).enqueue(this);
    }

    /**
     * Takes no input; the answer arrives through onUpdate under this instance's reqId.
     */
    public void isFeedbackShared() {
        ServiceHelper.getInstance().isFeedbackShared().enqueue(this);
    }
}
