/*
 * Sends real requests through GenericDAO to a server object started once for the class and named
 * by the decisionapp.api system property. Each call passes the Answers collector and a request id;
 * Retrofit delivers callbacks on the main looper, so Answers.await idles it until an answer for
 * that id arrives and then removes it. signIn stores the access and refresh tokens in Preferences
 * after a successful login, so every later call in a test runs as that account. The tests cover
 * login, token refresh, create, save, list and share, and refused licence calls.
 */
package com.melreria.lib.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictResponse;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.user.LoginResponse;
import com.melreria.lib.model.user.UserProfileResponse;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.network.request.license_management.PurchaseLicenseRequest;
import com.melreria.lib.network.request.license_management.PurchaseLicenseResponse;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.utils.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiStubServer;

/**
 * Server calls made through the app's GenericDAO and ServiceHelper, answered by the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * Static so one server serves every test of the class; BeforeClass starts it and AfterClass
     * stops it.
     */
    private static ApiStubServer server;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty Answers.
     */
    private final Answers answers = new Answers();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiStubServer();
        // The address returned by start(0) goes into the property before any request is made.
        System.setProperty("decisionapp.api", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps this server's address from later test classes.
        System.clearProperty("decisionapp.api");
    }

    @Test
    public void signInChecksThePassword() {
        LoginResponse ok = signIn("ann@example.com", "ann-secret-1");
        assertEquals(200, ok.getStatusCode());
        assertNotNull(ok.getData().getAccessToken());
        assertEquals("ann@example.com", ok.getData().getUserInfo().getEmail());
        // A fresh account has no completed in-app purchase.
        assertFalse(ok.getData().isInAppPurchaseCompleted());

        LoginResponse wrong = signIn("ann@example.com", "not-her-password");
        assertNotEquals(200, wrong.getStatusCode());
        // A wrong password gives a status other than 200 and a message that mentions the password.
        assertTrue(wrong.getMessage().contains("password"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() {
        signIn("ann@example.com", "ann-secret-1");
        String before = Preferences.getAccessToken();
        // After the server expires all access tokens, the profile call still returns 200, a new
        // token is stored and expired stays false, so the refresh and repeat happened inside
        // GenericDAO.
        server.expireAccessTokens();

        new GenericDAO<UserProfileResponse>(answers, 31, context).userProfile();
        UserProfileResponse profile = answers.await(31);

        assertEquals(200, profile.getStatusCode());
        assertEquals("Ann", profile.getData().getFirstName());
        assertNotEquals(before, Preferences.getAccessToken());
        assertFalse(answers.expired);

        // With a refresh token the server will not accept, refreshing fails: only
        // onAuthorizationTokenExpire fires and request 32 gets no answer.
        Preferences.setSharedPreferences(Collections.singletonMap("REFRESH_TOKEN", "not-a-refresh-token"));
        server.expireAccessTokens();
        new GenericDAO<UserProfileResponse>(answers, 32, context).userProfile();
        // idleUntil fails the test if the expiry callback never arrives.
        idleUntil(() -> answers.expired);
        assertFalse(answers.received.containsKey(32));
    }

    @Test
    public void decisionIsCreatedSavedListedAndShared() {
        signIn("ann@example.com", "ann-secret-1");
        new GenericDAO<CreateConflictResponse>(answers, 6, context)
                .createConflict(new CreateConflictRequest().setTitle("Move to the coast?").setDecisionType(2).setAnalysisMethod(0), false);
        // The new decision's server id links the details, save, list and share calls below.
        CreateConflictResponse created = answers.await(6);
        int id = created.getData().getId();
        assertEquals(200, created.getStatusCode());

        new GenericDAO<GetConflictDetailsResponse>(answers, 14, context).getConflictDetails(id, false);
        ConflictVersion version = answers.<GetConflictDetailsResponse>await(14).getConflictVersion();
        version.setTitle("Move to the coast in spring?");
        SaveConflictRequest save = new SaveConflictRequest();
        save.setData(version);
        new GenericDAO<GetConflictDetailsResponse>(answers, 11, context).saveConflict(false, save);
        GetConflictDetailsResponse saved = answers.await(11);
        assertEquals("Success", saved.getStatus());
        // One save moves the version from the created one to "2".
        assertEquals("2", saved.getConflictVersion().getVersion());

        // The owner finds the decision in list type 3; the recipient finds it in type 4 while
        // their type 3 is empty, so the share placed it only in the recipient's type 4 list.
        Item mine = find(list(3, 1), id);
        assertEquals("Move to the coast in spring?", mine.getTitle());

        ArrayList<ShareConflictRequest> share = new ArrayList<>();
        // The request's email carries a ":false" suffix, while the answer lists the plain address
        // under sharedSuccess.
        share.add(new ShareConflictRequest.Builder().withConflictId(id).withEmail("ben@example.com:false").withIsSharedAnonymously(false).build());
        new GenericDAO<ShareConflictResponse>(answers, 5, context).shareConflict(share);
        assertEquals("ben@example.com", answers.<ShareConflictResponse>await(5).getData().get(0).getSharedSuccess().get(0));

        signIn("ben@example.com", "ben-secret-2");
        assertEquals("Move to the coast in spring?", find(list(4, 2), id).getTitle());
        assertTrue(list(3, 3).getData().getItems().isEmpty());
    }

    @Test
    public void licencePurchaseAndTrialAreRefused() {
        signIn("ben@example.com", "ben-secret-2");
        PurchaseLicenseRequest purchase = new PurchaseLicenseRequest();
        purchase.setLicenseId(1);
        purchase.setReceiptToken("receipt");
        new GenericDAO<PurchaseLicenseResponse>(answers, 11, context).payment(purchase);
        // A purchase with this receipt is answered with a status other than 200 and a message.
        PurchaseLicenseResponse paid = answers.await(11);
        assertNotEquals(200, paid.getStatusCode());
        assertNotNull(paid.getMessage());

        new GenericDAO<PurchaseLicenseResponse>(answers, 20, context).freeTrialPayment(1);
        assertNotEquals(200, answers.<PurchaseLicenseResponse>await(20).getStatusCode());

        new GenericDAO<LicenseInfoResponse>(answers, 12, context).licenceInfo();
        // With purchase and trial refused, the licence info list is empty.
        assertTrue(answers.<LicenseInfoResponse>await(12).getData().isEmpty());
    }

    private LoginResponse signIn(String email, String password) {
        // Every sign-in uses request id 13; await removes each answer, so the id can be reused.
        new GenericDAO<LoginResponse>(answers, 13, context).doLogin(new LoginRequest.Builder().withEmail(email).withPassword(password).build(), false);
        LoginResponse response = answers.await(13);
        if (response.getStatusCode() == 200) {
            Map<String, String> prefs = new HashMap<>();
            // The access token is stored with a "Bearer " prefix, the refresh token as received.
            prefs.put("ACCESS_TOKEN", "Bearer " + response.getData().getAccessToken());
            prefs.put("REFRESH_TOKEN", response.getData().getRefreshToken());
            Preferences.setSharedPreferences(prefs);
        }
        return response;
    }

    private GetConflictsResponse list(int listType, int reqId) {
        // Waits for the list answer of the given type with the builder's default filters.
        new GenericDAO<GetConflictsResponse>(answers, reqId, context).getConflict(new GetConflictRequest.Builder().build(), new ConflictPath(listType, 10, 1));
        return answers.await(reqId);
    }

    /**
     * Throws an AssertionError naming the id, so a missing decision fails with a clear message.
     */
    private static Item find(GetConflictsResponse response, int id) {
        for (Item item : response.getData().getItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new AssertionError("decision " + id + " is not listed");
    }

    /** Retrofit hands its callbacks to the main looper: idle it until the condition holds (at most about five seconds). */
    private static void idleUntil(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 10 ms sleep: about 500 × 10 ms = 5000 ms besides
        // idle time. An interrupt restores the flag and the loop keeps going.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop so the last idle still counts before
        // the test fails.
        if (!condition.getAsBoolean()) {
            fail("no answer from the server");
        }
    }

    /** Collects what reaches the CallbackInterface, by request id. */
    private static class Answers implements CallbackInterface {
        /**
         * Holds responses and errors alike by request id; a second answer for the same id
         * overwrites the first.
         */
        final Map<Integer, Object> received = new HashMap<>();
        /**
         * Set only by onAuthorizationTokenExpire; the refresh test reads it to tell a silent
         * refresh from a failed one.
         */
        boolean expired;

        @Override
        public void onUpdate(int reqId, RestResponse response) {
            received.put(reqId, response);
        }

        @Override
        public void onError(int reqId, Object error) {
            received.put(reqId, error);
        }

        @Override
        public void onAuthorizationTokenExpire() {
            expired = true;
        }

        @SuppressWarnings("unchecked")
        <T> T await(int reqId) {
            idleUntil(() -> received.containsKey(reqId));
            Object answer = received.remove(reqId);
            if (answer instanceof Throwable) {
                throw new AssertionError("request " + reqId + " failed", (Throwable) answer);
            }
            return (T) answer;
        }
    }
}
