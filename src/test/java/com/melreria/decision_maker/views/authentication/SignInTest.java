/*
 * Drives the sign-in, registration and forgot-password screens by typing into fields and clicking,
 * then checks the errors, toasts, stored preferences and the next started screen. Successful
 * sign-in and registration both lead to the purchase screen. Its intent carries the user as a
 * serializable extra, which user converts to JSON to read the fields. The last test checks
 * ValidationHelper.isValidEmail directly on accepted and rejected addresses.
 */
package com.melreria.decision_maker.views.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.helpers.ValidationHelper;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.lib.model.user.UserAccessRight;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2 sign in, J3 register, J4 forgot password, and the e-mail rule they share. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ScreenTestBase {

    /** The sign-in body the purchase screen is handed, as it would be sent. */
    private static JsonObject user(Intent purchase) {
        // Serializing through Gson as LoginRequest gives the field names that would go over the
        // wire, so the tests read "email" and "password" from it.
        return new Gson().toJsonTree(purchase.getSerializableExtra("USER_REG_OBJECT"), LoginRequest.class).getAsJsonObject();
    }

    @Test
    public void signInChecksTheFormThenThePasswordAndLeadsToThePurchaseScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Only the password is filled, so the empty e-mail must be rejected before any request is
        // made.
        type(login, R.id.edt_login_password, "ann-secret-1");
        click(login, R.id.btn_login);
        assertEquals(login.getConflictResources().getPleaseEnterEmail(), ((EditText) login.findViewById(R.id.edt_login_email)).getError().toString());

        type(login, R.id.edt_login_email, "ann@example.com");
        type(login, R.id.edt_login_password, "not-her-password");
        click(login, R.id.btn_login);
        assertTrue(idleUntil(() -> "The e-mail address or the password is wrong".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed sign-in starts no screen, keeps the login open and stores no access token.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getSharedPreferences(Preferences.CORE_ACCESS_TOKEN_KEY));

        // What opening the test drive leaves: full access, which an account without a licence must not keep.
        Preferences.setAccessRightInfo(UserAccessRight.FULL);
        // The e-mail typed before is kept. Only the password is replaced with the right one.
        type(login, R.id.edt_login_password, "ann-secret-1");
        click(login, R.id.btn_login);
        Intent purchase = nextStarted(InAppPurchaseSubActivity.class);
        // After signing in, the full access set above has been reduced to view only.
        assertTrue(LicenseUtils.isAccessRightViewOnly());
        assertEquals("ann@example.com", user(purchase).get("email").getAsString());
        assertTrue(purchase.getBooleanExtra("IS_SUBSCRIBING_ON_LOGIN", false));
        // The stored token carries the "Bearer " prefix.
        assertTrue(Preferences.getSharedPreferences(Preferences.CORE_ACCESS_TOKEN_KEY).startsWith("Bearer "));
        // Signing in alone does not mark a licence as purchased.
        assertEquals("", Preferences.getSharedPreferences(Preferences.IS_LICENSE_PURCHASED));
    }

    @Test
    public void registrationLeadsToThePurchaseScreenWithTheNewUser() {
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        type(registration, R.id.edt_reg_email, "dan@example.com");
        type(registration, R.id.edt_reg_password, "dan-secret-4");
        // The confirmation differs from the password by one character, so the form must flag the
        // confirmation field and start nothing.
        type(registration, R.id.edt_reg_confirm_password, "dan-secret-5");
        click(registration, R.id.btn_register);
        assertNotNull(((EditText) registration.findViewById(R.id.edt_reg_confirm_password)).getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(registration, R.id.edt_reg_confirm_password, "dan-secret-4");
        click(registration, R.id.btn_register);
        Intent purchase = nextStarted(InAppPurchaseSubActivity.class);
        JsonObject user = user(purchase);
        assertEquals("dan@example.com", user.get("email").getAsString());
        assertEquals("dan-secret-4", user.get("password").getAsString());
        // A registration hands over both the subscribe-on-login flag and the new-user flag, unlike
        // the sign-in path, which was only checked for the first.
        assertTrue(purchase.getBooleanExtra("IS_SUBSCRIBING_ON_LOGIN", false));
        assertTrue(purchase.getBooleanExtra("NEW_USER_WITHOUT_SUBSCRIPTION", false));
    }

    @Test
    public void forgotPasswordSendsTheRequestAndReturnsToSignIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edt_login_email, "ben@example.com");
        // The e-mail typed on the login screen is carried over to the forgot-password screen, as
        // the next check on its field shows.
        click(login, R.id.txt_forgot_password);
        Intent forgot = nextStarted(ForgotPasswordActivity.class);

        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        assertEquals("ben@example.com", ((EditText) screen.findViewById(R.id.edt_forgot_email)).getText().toString());
        click(screen, R.id.btn_submit);
        // Submitting returns to the login screen and shows the success text from the screen's
        // resources.
        nextStarted(LoginActivity.class);
        assertEquals(screen.getConflictResources().getForgetPasswordSuccess(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validationHelperAcceptsOnlyWholeAddresses() {
        // The accepted addresses cover dots and a plus tag in the local part, a multi-level
        // domain, and underscore, hyphen and digit characters.
        for (String valid : new String[]{"ann@example.com", "first.last+tag@mail.example.co.uk", "a_b-c@x1.io"}) {
            assertTrue(valid, ValidationHelper.isValidEmail(valid));
        }
        // The rejected inputs are null, empty, no @, no domain, no local part, a domain without a
        // dot, an inner space and a doubled @. String.valueOf turns null into a printable
        // assertion message.
        for (String invalid : new String[]{null, "", "ann", "ann@", "@example.com", "ann@example", "ann @example.com", "ann@@example.com"}) {
            assertFalse(String.valueOf(invalid), ValidationHelper.isValidEmail(invalid));
        }
    }
}
