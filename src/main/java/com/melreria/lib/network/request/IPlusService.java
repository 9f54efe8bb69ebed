/*
 * Declares the app's HTTP API as a Retrofit interface, where each method describes one request by
 * its HTTP verb, absolute URL, path and query parameters and body. Retrofit builds the
 * implementation at runtime, and every method returns a Call that sends nothing until a caller
 * runs it with execute or enqueue. Every URL is absolute, so the base URL of the Retrofit instance
 * is never used for these requests. Most calls go to one API host; crash reports and the email
 * check go to two other hosts. Bodies and replies are converted by whatever converter the Retrofit
 * instance is built with, which is set up outside this interface.
 */
package com.melreria.lib.network.request;

import com.melreria.lib.model.DecisionTagsResponse;
import com.melreria.lib.model.common.CommonBaseResponse;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.LockUnlockConflictResponse;
import com.melreria.lib.model.conflict.dashboard.RenameConflictReq;
import com.melreria.lib.model.conflict.dashboard.RenameConflictResponse;
import com.melreria.lib.model.conflict.dashboard.SendEditAccessReq;
import com.melreria.lib.model.conflict.dashboard.SendEditAccessResponse;
import com.melreria.lib.model.conflict.dashboard.SendUnlockReq;
import com.melreria.lib.model.conflict.dashboard.SendUnlockResponse;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictResponse;
import com.melreria.lib.model.conflict.dashboard.UnShareConflictReq;
import com.melreria.lib.model.conflict.dashboard.UnShareConflictResponse;
import com.melreria.lib.model.conflict.dashboard.delete_conflict.DeleteConflictResponse;
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryResponse;
import com.melreria.lib.model.conflict.dashboard.history.EditApiRequest;
import com.melreria.lib.model.crash_reporter.CrashReportSenderReq;
import com.melreria.lib.model.crash_reporter.CrashReportSenderResponse;
import com.melreria.lib.model.email_auth.EmailAuthResponse;
import com.melreria.lib.model.free_subscription.FreeSubscriptionRequest;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.password_managment.ForgotPasswordRequest;
import com.melreria.lib.model.password_managment.ForgotPasswordResponse;
import com.melreria.lib.model.password_managment.ResetPasswordRequest;
import com.melreria.lib.model.password_managment.ResetPasswordResponse;
import com.melreria.lib.model.pushmarketing.PushMarketingRequest;
import com.melreria.lib.model.pushmarketing.PushMarketingResponse;
import com.melreria.lib.model.qpcc.DecisionCriteriaResponse;
import com.melreria.lib.model.question.QuestionOptionsList;
import com.melreria.lib.model.question.request.DeleteProfileRequest;
import com.melreria.lib.model.sync.SyncData;
import com.melreria.lib.model.sync.UpdatedConflictSyncResponse;
import com.melreria.lib.model.token.RefreshTokenReq;
import com.melreria.lib.model.token.RefreshTokenResponse;
import com.melreria.lib.model.user.AskExpertSupportRequest;
import com.melreria.lib.model.user.ChangeShareTypeRequest;
import com.melreria.lib.model.user.CountryListResponse;
import com.melreria.lib.model.user.EditProfileReq;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.model.user.LoginResponse;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.model.user.UnShareFromCommunityRequest;
import com.melreria.lib.model.user.UnShareFromMyLibRequest;
import com.melreria.lib.model.user.UnShareFromMyLibResponse;
import com.melreria.lib.model.user.UnsubscribeRequest;
import com.melreria.lib.model.user.UserProfileResponse;
import com.melreria.lib.model.user.adIdInfo.AdIdRequest;
import com.melreria.lib.model.user.adIdInfo.AdIdResponse;
import com.melreria.lib.model.user.lang.LanguageListResponse;
import com.melreria.lib.model.utils.AppVersionResponse;
import com.melreria.lib.network.request.conflict_management.UpdateDecisionCreditRequest;
import com.melreria.lib.network.request.feedback.FeedbackRequest;
import com.melreria.lib.network.request.feedback.FeedbackResponse;
import com.melreria.lib.network.request.feedback.IsFeedbackShared;
import com.melreria.lib.network.request.feedback.TheUserFeedbackRequest;
import com.melreria.lib.network.request.feedback.TheUserFeedbackResponse;
import com.melreria.lib.network.request.license_management.PurchaseLicenseRequest;
import com.melreria.lib.network.request.license_management.PurchaseLicenseResponse;
import com.melreria.lib.network.request.notifications.RegisterDeviceRequest;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.AskExpertResponse;
import com.melreria.lib.reponse.GetConflict.ChangeConflictCopyStatusReq;
import com.melreria.lib.reponse.GetConflict.ChangeConflictCopyStatusResponse;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResourcesResponse;
import com.melreria.lib.reponse.GetConflict.shareconflict.ConflictPublicShareResponse;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit implements this interface from the annotations alone. Each returned Call can run only
 * once, so repeating the same request means cloning the Call first.
 */
public interface IPlusService {

    /**
     * Posts to a separate crash-log host rather than the main API, with the report object
     * serialized as the request body.
     */
    @POST("https://crashreports.example/crashlogs.json")
    Call<CrashReportSenderResponse> sendCrashReport(@Body CrashReportSenderReq request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/create")
    Call<CreateConflictResponse> createConflict(@Body CreateConflictRequest createConflictRequest);

    /**
     * Lock and unlock take the same request type and return the same response type, so only the
     * endpoint path decides which action the server performs.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/lock")
    Call<LockUnlockConflictResponse> lockConflict(@Body GenericConflictLockRequest request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/unlock")
    Call<LockUnlockConflictResponse> unLockConflict(@Body GenericConflictLockRequest request);

    /**
     * Takes no parameters, so the featured list is fetched in one call rather than page by page.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/featuredDecisions")
    Call<GetConflictsResponse> getFeaturedDecisionList();

    /**
     * The four list methods from here to searchString share one path template, into which
     * listType, pagesCount and page are substituted as integers; they differ only in the query
     * string each adds. For example, getConflict(1, 20, 0) requests the path ending in
     * conflicts/1/20/0 with no query.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/{listType}/{pagesCount}/{page}")
    Call<GetConflictsResponse> getConflict(@Path("listType") int listType, @Path("pagesCount") int pagesCount, @Path("page") int page);

    /**
     * Adds lastSyncDate as a query parameter. Retrofit leaves out a query parameter whose value is
     * null, so a null date produces the same request as getConflict.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/{listType}/{pagesCount}/{page}")
    Call<GetConflictsResponse> getConflictMetaDataList(@Path("listType") int listType, @Path("pagesCount") int pagesCount, @Path("page") int page, @Query("lastSyncDate") String lastSyncDate);

    /**
     * Each map entry becomes its own query parameter, with its value turned into a string, so
     * callers can vary filters without new methods.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/{listType}/{pagesCount}/{page}")
    Call<GetConflictsResponse> getConflictWithFilter(@Path("listType") int listType, @Path("pagesCount") int pagesCount, @Path("page") int page, @QueryMap Map<String, Object> map);

    /**
     * The same list request with searchString appended. Retrofit URL-encodes the value, so the
     * caller does not need to escape spaces or symbols in the search text.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/{listType}/{pagesCount}/{page}")
    Call<GetConflictsResponse> searchString(@Path("listType") int listType, @Path("pagesCount") int pagesCount, @Path("page") int page, @Query("searchString") String searchString);

    /**
     * saveConflict and autoSaveConflict post the same body type to the same endpoint, so the
     * server can tell them apart only through the body contents, such as its Auto flag.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/save")
    Call<GetConflictDetailsResponse> saveConflict(@Body SaveConflictRequest saveConflictRequest);

    @POST("https://api.decisionapp.example/api/v2/conflicts/save")
    Call<GetConflictDetailsResponse> autoSaveConflict(@Body SaveConflictRequest saveConflictRequest);

    @GET("https://api.decisionapp.example/api/v2/conflicts/type")
    Call<TestDriveExampleResponse> getConflictExample();

    /**
     * Goes to an external email-check host rather than the main API. The access key, the address
     * and the two integer flags all travel as query parameters, so a null string argument drops
     * that parameter from the URL.
     */
    @GET("https://apilayer.net/api/check")
    Call<EmailAuthResponse> authenticateEmailID(@Query("access_key") String accessKey, @Query("email") String emailId, @Query("smtp") int smtp, @Query("format") int format);

    /**
     * The id fills the last path segment, so getConflictDetails(42) requests the path ending in
     * conflicts/42. The history, version and islocked calls use the same int-in-path pattern under
     * their own prefixes.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/{conflict_id}")
    Call<GetConflictDetailsResponse> getConflictDetails(@Path("conflict_id") int id);

    @POST("https://api.decisionapp.example/api/v2/license/licensefreeoption")
    Call<CommonBaseResponse> freeSubscription(@Body FreeSubscriptionRequest request);

    @GET("https://api.decisionapp.example/api/v2/conflicts/decisionCriteria")
    Call<DecisionCriteriaResponse> getDecisionCriterias();

    @GET("https://api.decisionapp.example/api/v2/conflicts/history/{conflict_id}")
    Call<ConflictHistoryResponse> getConflictHistory(@Path("conflict_id") int id);

    @GET("https://api.decisionapp.example/api/v2/conflicts/version/{conflict_id}")
    Call<GetConflictDetailsResponse> getConflictVersion(@Path("conflict_id") int id);

    /**
     * The reply is parsed into ForgotPasswordResponse, the type forgotPassword and
     * updateCreditOfDecision also use, so any change to that class affects all three calls.
     */
    @POST("https://api.decisionapp.example/api/v2/user/registerdevice")
    Call<ForgotPasswordResponse> registerDevice(@Body RegisterDeviceRequest request);

    @GET("https://api.decisionapp.example/api/v2/conflicts/islocked/{conflict_id}")
    Call<LockUnlockConflictResponse> isLockedConflict(@Path("conflict_id") int id);

    /**
     * This trailing slash, and the ones on requestUnlock, deletes and testdrive feedback, is sent
     * as part of the URL, so removing it changes the request path.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/editAccess/")
    Call<SendEditAccessResponse> requestToEditDecision(@Body SendEditAccessReq request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/requestUnlock/")
    Call<SendUnlockResponse> requestToUnlockDecision(@Body SendUnlockReq request);

    @POST("https://api.decisionapp.example/api/v2/user/login")
    Call<LoginResponse> doLogin(@Body LoginRequest request);

    @POST("https://api.decisionapp.example/api/v2/user/logout")
    Call<LogoutResponse> logout(@Body LogoutRequest request);

    /**
     * Sends the whole list as one body, so several share entries go out in a single request;
     * conflictPublicShare works the same way.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/share/bulk")
    Call<ShareConflictResponse> shareConflict(@Body ArrayList<ShareConflictRequest> request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/unshare")
    Call<UnShareConflictResponse> unShareConflict(@Body UnShareConflictReq request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/share/public")
    Call<ConflictPublicShareResponse> conflictPublicShare(@Body ArrayList<ConflictPublicShareRequest> request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/rename")
    Call<RenameConflictResponse> renameConflict(@Body RenameConflictReq request);

    @GET("https://api.decisionapp.example/api/v2/user/profile")
    Call<UserProfileResponse> userProfile();

    @POST("https://api.decisionapp.example/api/v2/user/profile/update")
    Call<EditProfileResponse> editProfile(@Body EditProfileReq request);

    /**
     * A POST with no body parameter, so the request carries only the URL and whatever headers the
     * HTTP client adds.
     */
    @POST("https://api.decisionapp.example/api/v2/user/profile/RemoveShareInfo")
    Call<EditProfileResponse> removeShareInfo();

    @POST("https://api.decisionapp.example/api/v2/user/profile/Unsubscribe")
    Call<EditProfileResponse> unsubscribe(@Body UnsubscribeRequest request);


    /**
     * Posts the DeleteProfileRequest and reads only the common base reply. The option list from
     * getDeleteUserQuestionsList comes from a separate GET.
     */
    @POST("https://api.decisionapp.example/api/v2/user/profile/DeleteProfile")
    Call<CommonBaseResponse> getDeleteUserAccount(@Body DeleteProfileRequest request);

    @GET("https://api.decisionapp.example/api/v2/util/QuestionOptions")
    Call<QuestionOptionsList> getDeleteUserQuestionsList();


    @POST("https://api.decisionapp.example/api/v2/password/forgot")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest passwordReq);

    @POST("https://api.decisionapp.example/api/v2/password/reset")
    Call<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest request);

    @GET("https://api.decisionapp.example/api/v2/conflicts/isHDMFeedbackShared")
    Call<IsFeedbackShared> isFeedbackShared();

    @GET("https://api.decisionapp.example/api/v2/util/appVersion/1")
    Call<AppVersionResponse> getAppUpdatedNewVersion();

    @GET("https://api.decisionapp.example/api/v2/user/profile/languagesOption")
    Call<LanguageListResponse> getLanguageList();

    @GET("https://api.decisionapp.example/api/v2/util/countries")
    Call<CountryListResponse> getCountryList();

    /**
     * changeShareType and unShareFromCommunity reply with ConflictPublicShareResponse, the same
     * type as conflictPublicShare, so one reply class covers these share-state changes.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/changeShareType")
    Call<ConflictPublicShareResponse> changeShareType(@Body ChangeShareTypeRequest request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/isEditMode")
    Call<CommonBaseResponse> decisionInEditMode(@Body EditApiRequest request);

    /**
     * Posts the given list of SyncData as the body. An empty list still sends a request, and the
     * server's reply decides what gets updated.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/sync")
    Call<UpdatedConflictSyncResponse> syncConflict(@Body List<SyncData> list);

    @POST("https://api.decisionapp.example/api/v2/conflicts/ConflictCopyStatus")
    Call<ChangeConflictCopyStatusResponse> changeConflictCopyStatus(@Body ChangeConflictCopyStatusReq request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/unshareFromMyLibrary")
    Call<UnShareFromMyLibResponse> unShareFromMyLib(@Body UnShareFromMyLibRequest request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/unshareFromCommununity")
    Call<ConflictPublicShareResponse> unShareFromCommunity(@Body UnShareFromCommunityRequest request);

    @GET("https://api.decisionapp.example/api/v2/conflicts/getDecisionTags")
    Call<DecisionTagsResponse> getDecisionTagsList();

    /**
     * languageCode becomes a query parameter, and a null code leaves it off the URL entirely.
     */
    @GET("https://api.decisionapp.example/api/v2/conflicts/conflictResources")
    Call<ConflictResourcesResponse> getConflictResources(@Query("languageCode") String languageCode);

    /**
     * licenseId fills the path. freeTrialPayment follows the same int-in-path pattern with GET and
     * returns the same reply type as payment.
     */
    @GET("https://api.decisionapp.example/api/v2/license/isEligibleForDiscount/{licenseId}")
    Call<DiscountAvailableRequest> isEligibleForDiscount(@Path("licenseId") int licenseId);

    @GET("https://api.decisionapp.example/api/v2/license/addTrialPeriod/{licenseId}")
    Call<PurchaseLicenseResponse> freeTrialPayment(@Path("licenseId") int licenseId);

    @POST("https://api.decisionapp.example/api/v2/util/marketing")
    Call<PushMarketingResponse> pushMarketingUserTrack(@Body PushMarketingRequest request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/decisionCoachFeedback")
    Call<TheUserFeedbackResponse> sendUserFeedback(@Body TheUserFeedbackRequest request);

    @POST("https://api.decisionapp.example/api/v2/conflicts/credit")
    Call<ForgotPasswordResponse> updateCreditOfDecision(@Body UpdateDecisionCreditRequest request);

    /**
     * The body is a bare list of integer ids, so several conflicts are deleted in one request; an
     * empty list still sends the call.
     */
    @POST("https://api.decisionapp.example/api/v2/conflicts/deletes/")
    Call<DeleteConflictResponse> deleteConflict(@Body ArrayList<Integer> id);

    @GET("https://api.decisionapp.example/api/v2/license/info")
    Call<LicenseInfoResponse> licenseInfo();

    @POST("https://api.decisionapp.example/api/v2/conflicts/submitToExpert")
    Call<AskExpertResponse> submitToExpert(@Body AskExpertSupportRequest request);

    @POST("https://api.decisionapp.example/api/v2/util/advertise")
    Call<AdIdResponse> sendAdIdInfo(@Body AdIdRequest request);

    @POST("https://api.decisionapp.example/api/v2/testdrive/feedback/")
    Call<FeedbackResponse> sendFeedback(@Body FeedbackRequest request);

    @POST("https://api.decisionapp.example/api/v2/payment")
    Call<PurchaseLicenseResponse> payment(@Body PurchaseLicenseRequest request);

    /**
     * Posts the refresh request and returns the new token reply. This interface does no retrying
     * or token attaching of its own, so any refresh-then-retry flow has to be built around these
     * Calls.
     */
    @POST("https://api.decisionapp.example/api/v2/token/refresh")
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenReq refreshTokenReq);

}
