/*
 * Drives one decision from its stored after-step-3 state through the step 5 screen and the
 * just-do-it screen, then opens it again from the dashboard list. Each screen is built by
 * Robolectric from the Intent the screen before it started, so the test carries exactly the extras
 * the app passes on. The main looper is idled after setup and after each input so that work the
 * screens post has run before the next lookup. The final checks read the decision back from the
 * device database by its cId rather than trusting the intents.
 */
package com.melreria.decision_maker.views.steps45;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.justdoit.JustDoItActivity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J13 PCC step 5 and "just do it": the edited summary goes on, the note is saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class Step5JustDoItTest extends StepsTestBase {

    @Test
    public void editedSummaryAndNoteAreSavedAndTheDashboardFollows() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // decisionAfterStep3 stores the decision and fills the step 5 node of rule index 1, which
        // is why the step intent below passes conflict_type 1.
        ConflictVersion decision = decisionAfterStep3();
        // conflict_type 1 points the screen at rule 1, and the dashboard is later expected to
        // resume with the same value.
        StepFiveHomeActivity step5 = Robolectric.buildActivity(StepFiveHomeActivity.class,
                stepIntent(StepFiveHomeActivity.class, decision, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Groups 1 (strategy) and 3 (tactic) open expanded: the first text on view is the strategy.
        step5.findViewById(R.id.step_five_expandable_list_view).findViewById(R.id.et_resolved_data).performClick();
        // The typed text becomes the strategy of rule 1, so it must appear in the decision handed
        // to the next screen.
        enterData(step5, "Open a second shop near the station");
        shadowOf(Looper.getMainLooper()).idle();

        // Next starts JustDoItActivity; nextStarted takes that Intent so the test can build the
        // screen from it.
        click(step5, R.id.rl_step5_next);
        Intent justDoIt = nextStarted(JustDoItActivity.class);
        // Reading the parcelable extra shows the edit reached the decision object passed on, not
        // just the field on screen.
        ConflictVersion summed = justDoIt.getParcelableExtra("conflict_data");
        assertEquals("Open a second shop near the station",
                summed.getRules().get(1).getNode().getStrategy().getValue());

        // The just-do-it screen is built from the very Intent step 5 started, so it works on the
        // edited decision.
        JustDoItActivity screen = Robolectric.buildActivity(JustDoItActivity.class, justDoIt).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.et_user_note, "Lease signed on Monday");
        click(screen, R.id.rl_step5_experiment_done);
        // The confirmation is not shown at once, so the test idles up to 10 000 ms until the
        // latest dialog is an AlertDialog, then presses its positive button.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The share offer must be declined before the app moves on; only then is the dashboard
        // started.
        declineCommunityShare();
        nextStarted(DashBoardActivity.class);

        // A fresh BaseDBHelper reads by cId, so the note and the step 5a flag are checked as
        // stored on the device.
        ConflictVersion stored = new BaseDBHelper().getConflictFromDB(app(), decision.getCId(), false);
        assertEquals("Lease signed on Monday", stored.getExperimentNotes());
        assertTrue(stored.isStep5aCompleted());

        // Tapped in My decisions, the decision resumes at its furthest done step: step 5.
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The list fills only after the looper runs, so finding the row with the decision's title
        // is the wait condition, bounded at 10 000 ms.
        assertTrue(idleUntil(() -> row(list, decision.getTitle()) != null, 10_000));
        row(list, decision.getTitle()).findViewById(R.id.cardView_parent).performClick();
        // Tapping the card opens a dialog; the wait holds until that dialog contains the tvLetsGo
        // button.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvLetsGo) != null, 10_000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLetsGo).performClick();
        // The default of -1 would mean the extra is missing; 1 matches the rule the step 5 screen
        // was first opened for.
        assertEquals(1, nextStarted(StepFiveHomeActivity.class).getIntExtra("conflict_type", -1));
        // The strategy edited at step 5 is also found in the stored copy's rule 1 node.
        assertEquals("Open a second shop near the station",
                stored.getRules().get(1).getNode().getStrategy().getValue());
    }
}
