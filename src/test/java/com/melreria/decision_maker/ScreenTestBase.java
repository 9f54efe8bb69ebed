package com.melreria.decision_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apistub.ApiStubServer;

/** Screen tests with the API stand-in running: typing, clicking and waiting for what the screens start. */
public abstract class ScreenTestBase {

    protected static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiStubServer();
        System.setProperty("decisionapp.api", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("decisionapp.api");
    }

    /** Runs the main looper, where server replies and timers land, until the condition holds or the time is up. */
    protected static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The list's row that shows the decision title. */
    protected static View row(RecyclerView list, String title) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txt_conf_title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The next screen any activity starts (the splash waits three seconds before it starts one). */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10_000);
        assertNotNull("no screen was started", next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the data entry screen that screen has just started, and hands its result back to screen. */
    protected static void enterData(Activity screen, String text) {
        Intent request = nextStarted(DataEntryActivity.class);
        DataEntryActivity entry = Robolectric.buildActivity(DataEntryActivity.class, request).setup().get();
        type(entry, R.id.et_planning_data, text);
        click(entry, R.id.tv_done_toolbar);
        shadowOf(screen).receiveResult(request, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }

    /** Signs in on the sign-in screen; the stand-in's accounts have bought nothing, so it leads to the purchase screen. */
    /** One criterion with its rating and weight, as the rating dialog leaves it in a box. */
    protected static ArrayList<HDMDecisionCriteria> rated(Integer rating, int weight) {
        HDMDecisionCriteria criterion = new HDMDecisionCriteria();
        criterion.setName("Cost");
        criterion.setRating(rating);
        criterion.setWeight(weight);
        return new ArrayList<>(Collections.singletonList(criterion));
    }

    protected static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edt_login_email, email);
        type(login, R.id.edt_login_password, password);
        click(login, R.id.btn_login);
        return nextStarted(InAppPurchaseSubActivity.class);
    }

    /**
     * Test arrangement only: what a completed purchase leaves after sign-in, the flag the sign-in
     * stores and the paid twelve-month licence saveLicenseInformation keeps.
     */
    protected static void arrangeCompletedPurchase() {
        Preferences.putString(Preferences.IS_LICENSE_PURCHASED, "true");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        LicenseInfoData licence = new LicenseInfoData();
        licence.setLicenseId(1);
        licence.setProductId(11);
        licence.setPeriod(12);
        licence.setLicenseStatusId(2);
        licence.setEndDate(utc.format(new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000)));
        LicenseUtils.saveLicenseInformation(Collections.singletonList(licence));
    }

    /** One server call through the app's GenericDAO as the signed-in user; returns the answer. */
    @SuppressWarnings("unchecked")
    protected static <T extends RestResponse> T call(Consumer<GenericDAO<T>> request) {
        Object[] answer = new Object[1];
        request.accept(new GenericDAO<>(new CallbackInterface() {
            @Override
            public void onUpdate(int reqId, RestResponse response) {
                answer[0] = response;
            }

            @Override
            public void onError(int reqId, Object error) {
                answer[0] = error;
            }

            @Override
            public void onAuthorizationTokenExpire() {
                answer[0] = "expired";
            }
        }, 1, RuntimeEnvironment.getApplication()));
        assertTrue("no answer from the server", idleUntil(() -> answer[0] != null, 10_000));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof RestResponse);
        return (T) answer[0];
    }
}
