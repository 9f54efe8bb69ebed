/*
 * Follows a guest through the test drive with Robolectric, reading each next screen from the
 * Intent the last one started. The first test opens an asset example two ways, creates a
 * device-only decision through the add card and the title dialog, leaves the steps, and is offered
 * registration for a second decision. The second seeds a stored guest decision in preferences,
 * presses back and walks the coach's buttons to the feedback dialog, which closes the activity and
 * clears the stored decision. The third checks that each coach answer hides the help popup. The
 * tap helper idles the main looper after each click so dialogs and started intents exist before
 * the next lookup.
 */
package com.melreria.decision_maker.views.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.onboarding.introduction.IntroductionActivity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 the guest test drive: examples, a do-it-yourself decision, and registration. */
@RunWith(RobolectricTestRunner.class)
public class TestDriveTest extends ScreenTestBase {

    /** The assistant overlay a screen lays over its own content (the same ids recur in the pages below it). */
    private static View assistant(View root) {
        // The root must be a ViewGroup with at least two children; the overlay is taken as the
        // child at index 1, so a change in child order breaks every lookup made through it.
        return ((ViewGroup) root).getChildAt(1);
    }

    /**
     * Idling after the click lets posted work run, so a dialog or started activity caused by the
     * click can be found right away.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestOpensAnExampleBuildsADecisionAndIsAskedToRegister() {
        IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
        click(intro, R.id.btn_intro_test_drive);
        // The test drive is built from the Intent the introduction started, so its extras come
        // from the real flow.
        TestDriveActivity drive = Robolectric.buildActivity(TestDriveActivity.class, nextStarted(TestDriveActivity.class)).setup().get();
        // The fragment in container_body holds the decision maker; its view contains both the
        // dashboard and the assistant overlay.
        Fragment maker = drive.getSupportFragmentManager().findFragmentById(R.id.container_body);
        View makerView = maker.requireView();

        // The examples come from the asset: the business one opens in the messenger, or in the steps, read only.
        tap(makerView.findViewById(R.id.dashOptionMenu));
        // Each example run opens the menu again, because choosing an option in the dialog closes
        // the assistant.
        tap(assistant(makerView).findViewById(R.id.btn_pcc_create_decision));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pcc));
        // btn_pcc leads to ChatBotActivity; the title comes from the asset's first example.
        assertEquals("Open a second shop or grow online sales", nextStarted(ChatBotActivity.class).<ConflictVersion>getParcelableExtra("conflict_data").getTitle());
        tap(makerView.findViewById(R.id.dashOptionMenu));
        tap(assistant(makerView).findViewById(R.id.btn_pcc_create_decision));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_qpcc));
        // btn_qpcc opens the same example in Step1Activity instead.
        Intent example = nextStarted(Step1Activity.class);
        assertEquals("Open a second shop or grow online sales", (example.<ConflictVersion>getParcelableExtra("conflict_data")).getTitle());
        // VIEW_TYPE 3 and TEST_DRIVE_CONFLICT_TYPE 2 mark the opened example; the guest's own
        // decision below carries TEST_DRIVE_CONFLICT_TYPE 3.
        assertEquals(3, example.getIntExtra("VIEW_TYPE", 0));
        assertEquals(2, example.getIntExtra("TEST_DRIVE_CONFLICT_TYPE", 0));

        // Do it yourself, in the steps the options choose by default: a decision kept on the device only.
        TestDriveMyConflictFragment mine = (TestDriveMyConflictFragment) maker.getChildFragmentManager().getFragments().get(0);
        tap(mine.requireView().findViewById(R.id.cardViewAddConflict));
        // tvLetsGo in the first dialog leads to the title dialog, whose positive button creates
        // the decision.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvLetsGo));
        AlertDialog title = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.edt_userInputDialog)).setText("Move to the coast");
        tap(title.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent own = nextStarted(Step1Activity.class);
        ConflictVersion created = own.getParcelableExtra("conflict_data");
        assertEquals("Move to the coast", created.getTitle());
        // An id of -1 shows the created decision has no server id.
        assertEquals(-1, created.getId());
        assertEquals(3, own.getIntExtra("TEST_DRIVE_CONFLICT_TYPE", 0));

        // Leaving the steps keeps the decision and returns the guest to the test drive.
        Step1Activity steps = Robolectric.buildActivity(Step1Activity.class, own).setup().get();
        // Back from the steps starts the test drive again and leaves the decision in preferences;
        // the check only looks for its title in the stored text.
        steps.onBackPressed();
        nextStarted(TestDriveActivity.class);
        assertTrue(Preferences.getSharedPreferences(Preferences.TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT).contains("Move to the coast"));

        // A second decision needs an account: the assistant offers registration.
        TestDriveActivity back = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
        Fragment maker2 = back.getSupportFragmentManager().findFragmentById(R.id.container_body);
        TestDriveMyConflictFragment mine2 = (TestDriveMyConflictFragment) maker2.getChildFragmentManager().getFragments().get(0);
        assertEquals("Move to the coast", ((TextView) mine2.requireView().findViewById(R.id.txt_conf_title)).getText().toString());
        tap(mine2.requireView().findViewById(R.id.cardViewAddConflict));
        // With one decision already stored, the registration offer is the overlay on the
        // activity's content root, not the one inside the fragment.
        View offer = assistant(((ViewGroup) back.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.VISIBLE, offer.getVisibility());
        tap(offer.findViewById(R.id.btn_qpcc));
        // The registration screen is told it was reached from the test drive.
        assertTrue(nextStarted(RegistrationActivity.class).getBooleanExtra("FROM_TEST_DRIVE", false));
    }

    @Test
    public void leavingWithAnUnsavedDecisionOffersSignUpThenSendsFeedbackAndCloses() {
        OfflineConflictCreationManagement offline = new OfflineConflictCreationManagement(RuntimeEnvironment.getApplication());
        // Storing an offline decision as JSON under the do-it-yourself key makes the activity
        // start with an unsaved guest decision.
        Preferences.setSharedPreferences(Preferences.TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT, new Gson().toJson(offline.createOfflineConflictDetails("Move to the coast")));
        TestDriveActivity drive = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
        View coach = assistant(((ViewGroup) drive.findViewById(android.R.id.content)).getChildAt(0));

        // Back offers to register and keep the decision; declining leads to the feedback question.
        drive.onBackPressed();
        assertEquals(View.VISIBLE, coach.getVisibility());
        // The coach's first message must equal the save-decision text from the activity's conflict
        // resources.
        assertEquals(drive.getConflictResources().getTestDriveSaveDecision(), ((TextView) coach.findViewById(R.id.txt_virtual_assistant_message_one)).getText().toString());
        // btn_pcc is pressed twice: the first press shows btn_other, the second opens the feedback
        // dialog.
        tap(coach.findViewById(R.id.btn_pcc));
        assertEquals(View.VISIBLE, coach.findViewById(R.id.btn_other).getVisibility());
        tap(coach.findViewById(R.id.btn_pcc));
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edt_dialogMsg)).setText("Too many steps");
        // btn_negative sends the typed feedback; the test idles up to 5000 ms for the "Thank you"
        // toast.
        tap(feedback.findViewById(R.id.btn_negative));
        assertTrue(idleUntil(() -> "Thank you".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(drive.isFinishing());
        // An empty string under the key shows the stored decision was cleared as the activity
        // finished.
        assertEquals("", Preferences.getSharedPreferences(Preferences.TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT));
    }

    @Test
    public void theHelpCoachAnswersItsButtonsAndGetsOutOfTheWay() {
        TestDriveActivity drive = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
        View makerView = drive.getSupportFragmentManager().findFragmentById(R.id.container_body).requireView();
        View coach = assistant(makerView);

        // Later, and then the tour, each close the show-me-around popup the help icon opens.
        for (int answer : new int[]{R.id.btn_pcc, R.id.btn_qpcc}) {
            tap(makerView.findViewById(R.id.imgDashHelp));
            assertEquals(View.VISIBLE, coach.getVisibility());
            tap(coach.findViewById(answer));
            assertEquals(View.GONE, coach.getVisibility());
        }
    }
}
