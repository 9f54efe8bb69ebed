/*
 * Wraps a Retrofit service interface for the app's REST API under one base URL, so each request
 * method returns a Call that the caller runs. A shared instance is built once when the class loads
 * and uses default Gson settings. The public constructor builds an independent client whose Gson
 * also carries one caller-supplied type adapter. Both setups share the same OkHttp settings (a
 * header interceptor and 60-second timeouts), snake_case JSON field naming and a main-thread
 * callback executor. Each request method passes its arguments, sometimes unpacked from path or
 * request objects, to the matching IPlusService method. The Call comes back unexecuted, so nothing
 * reaches the network until the caller enqueues or executes it.
 */
package com.melreria.lib.network.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.lib.model.DecisionTagsResponse;
import com.melreria.lib.model.common.CommonBaseResponse;
import com.melreria.lib.model.conflict.dashboard.ConflictHistoryPath;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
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
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryRequest;
import com.melreria.lib.model.conflict.dashboard.history.ConflictHistoryResponse;
import com.melreria.lib.model.conflict.dashboard.history.EditApiRequest;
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
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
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
import com.melreria.lib.search.beans.SearchRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instances differ only in the Gson used to convert bodies. Every request method below goes
 * through the service field built from that instance's own Retrofit.
 */
public class ServiceHelper<T> {
    /**
     * Proxy that Retrofit generates from IPlusService. It is assigned once in each constructor,
     * and every request method delegates to it.
     */
    private IPlusService service;
    /**
     * Kept so getRetrofit can hand out the same configured client, converter, base URL and
     * callback executor.
     */
    Retrofit retrofit;
    /**
     * Created eagerly during class initialization, so the client and Gson setup happens before the
     * first getInstance call. It uses the private constructor, which registers no custom type
     * adapter.
     */
    private static ServiceHelper instance = new ServiceHelper();
    private final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

    /**
     * Builds the shared instance through the no-argument createAdapter, then creates the service
     * proxy from the resulting Retrofit.
     */
    private ServiceHelper() {
        retrofit = createAdapter().build();
        this.service = retrofit.create(IPlusService.class);
    }

    /**
     * Each call builds a fresh Retrofit and OkHttp client rather than reusing the shared one. obj
     * must be a Gson serializer, deserializer, instance creator or TypeAdapter, or GsonBuilder
     * rejects it with IllegalArgumentException. Values of the given type are then converted by
     * that adapter instead of by field reflection.
     */
    public ServiceHelper(Type type, Object obj) {
        retrofit = createAdapter(type, obj).build();
        this.service = retrofit.create(IPlusService.class);
    }

    /**
     * Returns the eagerly built default-Gson instance. Callers that need a custom adapter use the
     * public constructor instead, which this method never does.
     */
    public static ServiceHelper getInstance() {
        return instance;
    }

    /**
     * Exposes the underlying Retrofit, for example to create another service or look up its
     * converters with exactly these settings.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Lenient mode accepts JSON that strict parsing rejects, such as unquoted names. Pretty
     * printing only adds whitespace to serialized request bodies. The naming policy maps a Java
     * field such as conflictId to the JSON key conflict_id in both directions, unless the field
     * names its key explicitly.
     */
    public Gson setGson(Type type, Object obj) {
        return new GsonBuilder()
                .setLenient()
                .setPrettyPrinting()
                .registerTypeAdapter(type, obj)
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * Matches the no-argument variant except that the converter's Gson comes from setGson, so the
     * caller's adapter takes part in both request and response conversion.
     */
    private Retrofit.Builder createAdapter(Type type, Object obj) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect, read and write may each take up to 60 seconds before OkHttp fails the call with
        // a timeout. For an enqueued call, that failure reaches the callback's onFailure.
        httpClient.addInterceptor(new HeaderInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The base URL ends with a slash, which Retrofit requires; without it build throws.
        // Relative endpoint paths in IPlusService resolve beneath api/v2/.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(setGson(type, obj)))
                .baseUrl("https://api.decisionapp.example/api/v2/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(httpClient.build());
    }

    /**
     * Called only by the private constructor, so it configures the shared instance alone.
     */
    private Retrofit.Builder createAdapter() {

        // The interceptor runs on every request made through this client, and the timeouts are the
        // same 60 seconds as in the other variant.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Same options as setGson minus the type adapter. A change to naming or leniency made here
        // but not there would make the two kinds of instance read the same JSON differently.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setPrettyPrinting()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // Replies reach the callbacks on the main thread, as Retrofit does on a device, also where
        // it does not detect Android.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://api.decisionapp.example/api/v2/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(okHttpClient);
    }

    /**
     * Returns the Call unexecuted. A Retrofit Call runs only once, so a retry needs clone() or a
     * new Call from this method.
     */
    public Call<LoginResponse> doLogin(LoginRequest loginRequest) {
        return service.doLogin(loginRequest);
    }

    /**
     * Only the path object's list type, count and page reach the service, in that order.
     */
    public Call<GetConflictsResponse> getConflict(GetConflictRequest conflictRequest, ConflictPath path) {
        return service.getConflict(path.getListType(), path.getConflictsCount(), path.getPage());
    }

    /**
     * Same three paging values as getConflict, plus the filter map passed through unchanged as the
     * fourth argument.
     */
    public Call<GetConflictsResponse> getConflictWithFilter(HashMap<String, Object> hashMap, GetConflictRequest conflictRequest, ConflictPath path) {
        return service.getConflictWithFilter(path.getListType(), path.getConflictsCount(), path.getPage(), hashMap);
    }

    /**
     * Fetches one decision by its numeric id and parses the reply into the details response type.
     */
    public Call<GetConflictDetailsResponse> getConflictDetails(int conflictId) {
        return service.getConflictDetails(conflictId);
    }

    public Call<ForgotPasswordResponse> forgotPasswordReq(ForgotPasswordRequest forgotPasswordRequest) {
        return service.forgotPassword(forgotPasswordRequest);
    }

    public Call<ResetPasswordResponse> resetPasswordReq(ResetPasswordRequest resetPasswordRequest) {
        return service.resetPassword(resetPasswordRequest);
    }

    public Call<LogoutResponse> logoutReq(LogoutRequest logoutRequest) {
        return service.logout(logoutRequest);
    }

    public Call<EditProfileResponse> editProfileReq(EditProfileReq editProfileReq) {
        return service.editProfile(editProfileReq);
    }

    public Call<UserProfileResponse> userProfileReq() {
        return service.userProfile();
    }

    public Call<LicenseInfoResponse> licenceInfoReq() {
        return service.licenseInfo();
    }

    /**
     * Sends the refresh-token request body through the same interceptor as every other call here.
     */
    public Call<RefreshTokenResponse> refreshTokenReq(RefreshTokenReq refreshTokenReq) {
        return service.refreshToken(refreshTokenReq);
    }

    /**
     * The whole list of ids forms one request, so several conflicts are covered by a single Call;
     * an empty list is still sent.
     */
    public Call<DeleteConflictResponse> deleteConflictReq(ArrayList<Integer> deleteConflictReq) {
        return service.deleteConflict(deleteConflictReq);
    }

    public Call<UnShareConflictResponse> unShareConflictReq(UnShareConflictReq unShareConflictReq) {
        return service.unShareConflict(unShareConflictReq);
    }

    /**
     * Despite the parameter name, the body is a rename request and is forwarded as given.
     */
    public Call<RenameConflictResponse> RenameConflictReq(RenameConflictReq unShareConflictReq) {
        return service.renameConflict(unShareConflictReq);
    }

    /**
     * Sends every share entry in the list as one request body rather than one Call per entry.
     */
    public Call<ShareConflictResponse> shareConflictReq(ArrayList<ShareConflictRequest> shareConflictRequest) {
        return service.shareConflict(shareConflictRequest);
    }

    /**
     * Only the conflicts ID taken from the path object is sent to the service.
     */
    public Call<ConflictHistoryResponse> conflictHistoryReq(ConflictHistoryRequest conflictHistoryRequest, ConflictHistoryPath conflictHistoryPath) {
        return service.getConflictHistory(conflictHistoryPath.getConflictsID());
    }

    public Call<CreateConflictResponse> createConflict(CreateConflictRequest createConflictRequest) {
        return service.createConflict(createConflictRequest);
    }

    /**
     * Queries lock state by id; lockConflict and unLockConflict below parse into the same response
     * type.
     */
    public Call<LockUnlockConflictResponse> isLockedConflict(int conflictId) {
        return service.isLockedConflict(conflictId);
    }

    public Call<LockUnlockConflictResponse> lockConflict(GenericConflictLockRequest unShareConflictReq) {
        return service.lockConflict(unShareConflictReq);
    }

    public Call<LockUnlockConflictResponse> unLockConflict(GenericConflictLockRequest unShareConflictReq) {
        return service.unLockConflict(unShareConflictReq);
    }

    /**
     * Sends the whole list of sync records in one Call.
     */
    public Call<UpdatedConflictSyncResponse> syncConflict(List<SyncData> syncData) {
        return service.syncConflict(syncData);
    }

    /**
     * saveConflict and autoSaveConflict take the same request type and parse the same response;
     * they differ only in which service method they call.
     */
    public Call<GetConflictDetailsResponse> saveConflict(SaveConflictRequest saveConflictRequest) {
        return service.saveConflict(saveConflictRequest);
    }
    public Call<GetConflictDetailsResponse> autoSaveConflict(SaveConflictRequest autoSaveConflictRequest) {
        return service.autoSaveConflict(autoSaveConflictRequest);
    }

    /**
     * Fetches one stored version by its id, parsed into the same details type as a full decision.
     */
    public Call<GetConflictDetailsResponse> getConflictVersion(int versionId) {
        return service.getConflictVersion(versionId);
    }

    /**
     * Sends all public-share entries in the list as a single request.
     */
    public Call<ConflictPublicShareResponse> publicShare(ArrayList<ConflictPublicShareRequest> conflictPublicShareRequests) {
        return service.conflictPublicShare(conflictPublicShareRequests);
    }

    public Call<ForgotPasswordResponse> registerDevice(RegisterDeviceRequest registerDeviceRequest) {
        return service.registerDevice(registerDeviceRequest);
    }

    public Call<CountryListResponse> getCountryList() {
        return service.getCountryList();
    }

    public Call<PurchaseLicenseResponse> payment(PurchaseLicenseRequest payReq) {
        return service.payment(payReq);
    }

    /**
     * Same three paging values as getConflict, plus the path's last sync date, passed fourth.
     */
    public Call<GetConflictsResponse> fetchUpdatedConflictMetaList(ConflictPath path) {
        return service.getConflictMetaDataList(path.getListType(), path.getConflictsCount(), path.getPage(), path.getLastSyncDate());
    }

    /**
     * The id is passed as a String here, unlike the int ids used for details and versions.
     */
    public Call<ConflictResourcesResponse> getConflictResources(String id) {
        return service.getConflictResources(id);
    }

    public Call<TestDriveExampleResponse> getConflictTestDriveExample() {
        return service.getConflictExample();
    }

    public Call<FeedbackResponse> sendFeedback(FeedbackRequest feedbackRequest) {
        return service.sendFeedback(feedbackRequest);
    }

    public Call<DecisionCriteriaResponse> getDecisionCriteria() {
        return service.getDecisionCriterias();
    }

    public Call<TheUserFeedbackResponse> sendTheUserFeedback(TheUserFeedbackRequest feedbackRequest) {
        return service.sendUserFeedback(feedbackRequest);
    }

    public Call<AppVersionResponse> getAppUpdateVersion() {
        return service.getAppUpdatedNewVersion();
    }

    public Call<ForgotPasswordResponse> updateUserDecisionCredit(UpdateDecisionCreditRequest updateDecisionCreditRequest) {
        return service.updateCreditOfDecision(updateDecisionCreditRequest);
    }

    public Call<SendUnlockResponse> requestToUnlockDecision(SendUnlockReq sendUnlockReq) {
        return service.requestToUnlockDecision(sendUnlockReq);
    }

    public Call<SendEditAccessResponse> requestToEditDecision(SendEditAccessReq sendEditAccessReq) {
        return service.requestToEditDecision(sendEditAccessReq);
    }

    /**
     * Unpacks list type, count, page and the search text from the request object into four
     * separate service arguments.
     */
    public Call<GetConflictsResponse> searchString(SearchRequest searchRequest) {
        return service.searchString(searchRequest.getListType(), searchRequest.getConflictsCount(), searchRequest.getPage(), searchRequest.getSearchString());
    }

    public Call<EditProfileResponse> removeShareInfo() {
        return service.removeShareInfo();
    }

    public Call<EditProfileResponse> unsubscribe(UnsubscribeRequest unsubscribeRequest) {
        return service.unsubscribe(unsubscribeRequest);
    }

    /**
     * The page type is the only value sent; the reply is parsed into the type the service method
     * declares.
     */
    public Call<DiscountAvailableRequest> isEligibleForDiscount(int pageType) {
        return service.isEligibleForDiscount(pageType);
    }

    public Call<AdIdResponse> sendAdIdInfo(AdIdRequest adIdRequest) {
        return service.sendAdIdInfo(adIdRequest);
    }

    public Call<LanguageListResponse> getLanguageList() {
        return service.getLanguageList();
    }

    public Call<QuestionOptionsList> getDeleteUserQuestionsList() {
        return service.getDeleteUserQuestionsList();
    }

    /**
     * Sends the delete-profile request and parses the reply into the shared CommonBaseResponse.
     */
    public Call<CommonBaseResponse> getDeleteUserAccount(DeleteProfileRequest deleteProfileRequest) {
        return service.getDeleteUserAccount(deleteProfileRequest);
    }

    public Call<ChangeConflictCopyStatusResponse> changeConflictCopyStatus(ChangeConflictCopyStatusReq copyStatusReq) {
        return service.changeConflictCopyStatus(copyStatusReq);
    }

    public Call<DecisionTagsResponse> getDecisionTags() {
        return service.getDecisionTagsList();
    }

    public Call<GetConflictsResponse> getFeaturedDecisionList() {
        return service.getFeaturedDecisionList();
    }

    public Call<AskExpertResponse> submitToExpert(AskExpertSupportRequest askExpertSupportRequest) {
        return service.submitToExpert(askExpertSupportRequest);
    }

    /**
     * Sends only the plan id; the reply shares its response type with payment above.
     */
    public Call<PurchaseLicenseResponse> freeTrialPayment(int plan_id) {
        return service.freeTrialPayment(plan_id);
    }

    /**
     * unShareFromCommunity and changeShareType both parse into the public-share response type used
     * by publicShare.
     */
    public Call<ConflictPublicShareResponse> unShareFromCommunity(UnShareFromCommunityRequest unShareFromCommunityRequest) {
        return service.unShareFromCommunity(unShareFromCommunityRequest);
    }

    public Call<UnShareFromMyLibResponse> unShareFromMyLib(UnShareFromMyLibRequest unShareFromMyLibRequest) {
        return service.unShareFromMyLib(unShareFromMyLibRequest);
    }

    public Call<ConflictPublicShareResponse> changeShareType(ChangeShareTypeRequest changeShareTypeRequest) {
        return service.changeShareType(changeShareTypeRequest);
    }

    public Call<PushMarketingResponse> pushMarketingUserTrack(PushMarketingRequest pushMarketingRequest) {
        return service.pushMarketingUserTrack(pushMarketingRequest);
    }

    /**
     * Forwards the subscription request body and parses the reply into the common base response.
     */
    public Call<CommonBaseResponse> freeSubscription(FreeSubscriptionRequest freeSubscriptionRequest) {
        return service.freeSubscription(freeSubscriptionRequest);
    }

    /**
     * Sends the edit-mode request body; like freeSubscription, it uses the generic base response.
     */
    public Call<CommonBaseResponse> decisionInEditMode(EditApiRequest editApiRequest) {
        return service.decisionInEditMode(editApiRequest);
    }

    /**
     * Takes no arguments, so the request carries only what the client and its interceptor add.
     */
    public Call<IsFeedbackShared> isFeedbackShared() {
        return service.isFeedbackShared();
    }
}
