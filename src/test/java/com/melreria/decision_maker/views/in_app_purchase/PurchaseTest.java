/*
 * Covers the licence purchase screen when in-app billing cannot be set up, the check of a purchase
 * the store reports, the promo code screen and account deletion. Each test signs in through the
 * base class, opens screens with Robolectric and asserts on what they leave behind. Checks read
 * shown dialogs through ShadowDialog, toasts through ShadowToast, started activities through the
 * application's shadow and stored values through Preferences.
 */
package com.melreria.decision_maker.views.in_app_purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.delete.DeleteAccountActivity;
import com.melreria.decision_maker.views.promo.PromoCodeActivity;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** J29 buy a licence, J30 promo code and delete account. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends ScreenTestBase {

    /**
     * Scans every dialog shown so far and matches on message text; only platform
     * android.app.AlertDialog instances are checked, so other dialog classes are never matched
     * here.
     */
    private static boolean alertShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void purchaseScreenEndsUnpaidWithTheAppsMessage() {
        // signIn returns the intent used to launch the purchase screen.
        Intent intent = signIn("ben@example.com", "ben-secret-2");
        // Taken before setup so the five-second licence query below is timed from the moment the
        // screen opens.
        long opened = System.currentTimeMillis();
        ActivityController<InAppPurchaseSubActivity> purchase = Robolectric.buildActivity(InAppPurchaseSubActivity.class, intent).setup();
        InAppPurchaseSubActivity screen = purchase.get();
        // Without a working billing service the screen reports that set-up failed.
        assertTrue(idleUntil(() -> alertShown("Error: Problem setting up in-app billing"), 5000));

        click(screen, R.id.txt_buy_product);
        // With billing not set up, tapping buy must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(screen, R.id.tvFreeOptions);
        Intent freeIntent = nextStarted(InAppPurchaseFreeOptionActivity.class);
        InAppPurchaseFreeOptionActivity free = Robolectric.buildActivity(InAppPurchaseFreeOptionActivity.class, freeIntent).setup().get();
        click(free, R.id.btnContinueWithFree);
        // The server has no licence to sell, so continuing with the free option only shows this
        // toast and leaves the screen open.
        assertTrue(idleUntil(() -> "No licence can be purchased on this server".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(free.isFinishing());

        // The screen asks the server for the licence five seconds after it opens; that answer grants nothing.
        assertTrue(idleUntil(() -> System.currentTimeMillis() - opened > 5500 && !CustomProgressDialogDashBoard.isShowing(), 10_000));
        assertFalse(LicenseUtils.isAccessRightFull());

        click(free, R.id.imgClose);
        // The free-option screen runs under its own controller, so its cancelled result is handed
        // to the purchase screen by hand; that ends the purchase screen.
        shadowOf(screen).receiveResult(freeIntent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        // After teardown the test expects the access token and the licence flag to be left as
        // empty strings.
        purchase.pause().stop().destroy();
        assertEquals("", Preferences.getSharedPreferences(Preferences.CORE_ACCESS_TOKEN_KEY));
        assertEquals("", Preferences.getSharedPreferences(Preferences.IS_LICENSE_PURCHASED));
    }

    @Test
    public void aPurchaseTheStoreReportsReachesThePurchaseScreen() {
        InAppPurchaseSubActivity screen = Robolectric.buildActivity(InAppPurchaseSubActivity.class,
                signIn("ben@example.com", "ben-secret-2")).setup().get();
        assertTrue(idleUntil(() -> alertShown("Error: Problem setting up in-app billing"), 5000));

        // The store's broadcast of a purchase made for another account: the screen must check it.
        Intent report = new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                        "{\"orderId\":\"GPA.1\",\"productId\":\"month\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"obfuscatedAccountId\":\"someone\"}")))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature")));
        // Sent through the screen's context so the receiver it registered gets it.
        screen.sendBroadcast(report);
        // The mismatched purchase must be rejected with the authenticity error rather than
        // granting access.
        assertTrue(idleUntil(() -> alertShown("Error: " + screen.getString(R.string.authenticity_verification_failed)), 5000));
    }

    @Test
    public void promoCodeIsCopiedAndLeadsToSubscriptionsOrAccountDeletion() {
        PromoCodeActivity promo = Robolectric.setupActivity(PromoCodeActivity.class);
        click(promo, R.id.imgCopyPromoCode);
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The copy button must put exactly the displayed promo code on the clipboard.
        assertEquals(((TextView) promo.findViewById(R.id.txtOfferPromoCode)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(promo, R.id.btnGoToMySubscriptions);
        nextStarted(InAppPurchaseSubActivity.class);
        click(promo, R.id.txtContinueWithAccountDeletion);
        nextStarted(DeleteAccountActivity.class);
    }

    @Test
    public void deleteAccountDeletesItOnTheServerAndReturnsToSignIn() {
        // The deleted account is one added just for this test.
        server.addAccount("cat@example.com", "cat-secret-3", "Cat", "Cole");
        signIn("cat@example.com", "cat-secret-3");

        DeleteAccountActivity delete = Robolectric.setupActivity(DeleteAccountActivity.class);
        TextView question = delete.findViewById(R.id.txtWhatGoWrongQuestion);
        RecyclerView options = delete.findViewById(R.id.rvQuestionOption);
        // The reason options load asynchronously; the test waits for all three rows before
        // choosing the third.
        assertTrue(idleUntil(() -> options.getChildCount() == 3, 5000));
        assertEquals("Why do you want to delete your account?", question.getText().toString());
        options.getChildAt(2).findViewById(R.id.chkQuestionOptions).performClick();
        type(delete, R.id.edtComment, "Testing done");
        click(delete, R.id.btnSubmit);
        nextStarted(LoginActivity.class);
        // Submitting leads to the sign-in screen with the access token cleared.
        assertEquals("", Preferences.getSharedPreferences(Preferences.CORE_ACCESS_TOKEN_KEY));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edt_login_email, "cat@example.com");
        type(login, R.id.edt_login_password, "cat-secret-3");
        click(login, R.id.btn_login);
        // Signing in again with the deleted account's credentials must fail, which shows the
        // deletion reached the server.
        assertTrue(idleUntil(() -> "The e-mail address or the password is wrong".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
