/*
 * Checks where the splash screen sends the user and what push notifications open. launch builds
 * the splash, optionally with an intent, and returns the intent of the screen it must start, as
 * taken by nextStarted. The routing tests vary the sign-in, purchase and onboarding state before
 * each launch. The push tests feed messages straight into the messaging service, read the posted
 * notification, and launch the splash with the intent it carries.
 */
package com.melreria.decision_maker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.push_notifications.MyFirebaseMessagingService;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.onboarding.introduction.IntroductionActivity;
import com.melreria.decision_maker.views.onboarding.introduction.OnBoardingActivity;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** J1 launch and the splash's routing, J32 push notifications. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ScreenTestBase {

    /**
     * Passing null builds the splash with Robolectric's default intent, which is how a plain app
     * start is simulated.
     */
    private static Intent launch(Intent intent, Class<? extends android.app.Activity> expected) {
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        return nextStarted(expected);
    }

    @Test
    public void firstStartReachesTheIntroductionWhichLeadsToSignInAndRegistration() {
        // With nobody signed in, the first start reaches the introduction.
        Intent intro = launch(null, IntroductionActivity.class);

        IntroductionActivity screen = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        // Both buttons are pressed on the same screen. Each started intent is consumed by
        // nextStarted before the next click, so the second check sees only the registration start.
        click(screen, R.id.btn_intro_sign_in);
        nextStarted(LoginActivity.class);
        click(screen, R.id.btn_intro_register);
        nextStarted(RegistrationActivity.class);
    }

    @Test
    public void purchasedUserIsLedThroughOnboardingToTheDashboard() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // This is a precondition: without full access the splash would not pick onboarding.
        assertTrue(LicenseUtils.isAccessRightFull());

        Intent onboarding = launch(null, OnBoardingActivity.class);
        // The default of true makes a missing extra fail too, so the extra must be present and
        // false.
        assertFalse(onboarding.getBooleanExtra("NAVIGATED_FROM_LOGIN_SCREEN", true));
        OnBoardingActivity pages = Robolectric.buildActivity(OnBoardingActivity.class, onboarding).setup().get();
        click(pages, R.id.tx_skip);

        Intent dashboard = nextStarted(DashBoardActivity.class);
        // Skipping both opens the dashboard and closes the onboarding pages.
        assertTrue(pages.isFinishing());
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
        assertNotNull(home.findViewById(R.id.container_body));
    }

    @Test
    public void splashRoutesBySignInPurchaseAndOnboardingChoice() {
        signIn("ben@example.com", "ben-secret-2");
        // Signed in but without a purchase, the splash still sends the user to the introduction,
        // as on a first start. With a purchase and onboarding dismissed, it sends them to the
        // dashboard instead.
        launch(null, IntroductionActivity.class);

        arrangeCompletedPurchase();
        Preferences.setOnBoardingDismissed(true);
        launch(null, DashBoardActivity.class);
    }

    @Test
    public void splashClosedDuringItsDelayStartsNoScreen() {
        // The splash is destroyed right after setup, before its delay can elapse.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().destroy();
        // Waits as long as nextStarted does for the splash's three seconds.
        assertFalse("the closed splash started a screen", idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
    }

    @Test
    public void pushMessageOpensTheSplashWithItsAction() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // The service is created through Robolectric. A message is then handed to
        // onMessageReceived directly, with a data map and a notification body.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("actionId", "LICENSE");
        data.put("objectId", "7");
        service.onMessageReceived(new RemoteMessage("server", data, new RemoteMessage.Notification("Licence", "Your licence was renewed", null)));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Only one message was sent, so the first posted notification is the one it produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your licence was renewed", shadowOf(notification).getContentText());
        // getSavedIntent unwraps the intent held by the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("LICENSE", open.getAction());
        // The default of false means a missing extra fails this check.
        assertTrue(open.getBooleanExtra("FROM_FCM_SERVICE", false));

        // The message's objectId reaches the dashboard inside the PUSH_DATA bundle, with the
        // action as PUSH_ACTION.
        Intent dashboard = launch(open, DashBoardActivity.class);
        assertEquals("LICENSE", dashboard.getStringExtra("PUSH_ACTION"));
        assertEquals("7", dashboard.getBundleExtra("PUSH_DATA").getString("objectId"));
    }

    @Test
    public void secondPushWithTheSameActionOpensWithItsOwnData() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Two messages share the LICENSE action and differ only in objectId, 7 and then 8. Intents
        // that differ only in extras are equal when matching PendingIntents.
        for (String objectId : new String[]{"7", "8"}) {
            Map<String, String> data = new HashMap<>();
            data.put("actionId", "LICENSE");
            data.put("objectId", objectId);
            service.onMessageReceived(new RemoteMessage("server", data, new RemoteMessage.Notification("Licence", "Licence " + objectId + " was renewed", null)));
        }

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first listed notification must carry the second message's text. Its intent must lead
        // to objectId 8, not the 7 from the earlier message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Licence 8 was renewed", shadowOf(notification).getContentText());
        Intent dashboard = launch(shadowOf(notification.contentIntent).getSavedIntent(), DashBoardActivity.class);
        assertEquals("8", dashboard.getBundleExtra("PUSH_DATA").getString("objectId"));
    }
}
