/*
 * Covers step 4: a stakeholder's reservation is entered on its input screen, the plan's how-to
 * text is checked to include both how-to constants and the stakeholder, and the plan is edited and
 * saved. Next, with the share question declined, then opens step 5. The answer helper carries out
 * the round trip to each input screen: it builds the screen from the started intent, types,
 * presses Done and hands the result back to step 4. A second test sets VIEW_TYPE 3 and checks that
 * pressing Next alone still marks step 4a done in the carried decision.
 */
package com.melreria.decision_maker.views.steps45;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.decision_maker.views.step4.activities.StakeholderReservationInputActivity;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_four.Insufficiency;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12 PCC step 4: planning side a with a stakeholder's reservation, then on to step 5. */
@RunWith(RobolectricTestRunner.class)
public class Step4Test extends StepsTestBase {

    /** Opens the screen the step 4 fragment asks for, types into it and hands its answer back. */
    private static void answer(Activity step4, Class<? extends Activity> input, int[] fields, String... texts) {
        Intent request = nextStarted(input);
        Activity screen = Robolectric.buildActivity(input, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fields and texts are paired by index, so texts must have at least as many entries as
        // fields.
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], texts[i]);
        }
        click(screen, R.id.tv_done_toolbar);
        // Step 4 is not paused here; the result goes straight to it as the activity that made the
        // request.
        shadowOf(step4).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles so that the handled result has updated the step 4 views before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reservationAndEditedPlanTravelToStepFiveAndTheDevice() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        ConflictVersion decision = decisionAfterStep3();
        Step4Activity step4 = Robolectric.buildActivity(Step4Activity.class, stepIntent(Step4Activity.class, decision, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View reservations = step4.findViewById(R.id.step_four_reservation_Expandable_ListView);
        reservations.findViewById(R.id.iv_navigation_icon).performClick();
        answer(step4, StakeholderReservationInputActivity.class,
                new int[]{R.id.et_stakeholder, R.id.edt_change_insufficiency, R.id.edt_achieve_sufficiency},
                "The landlord", "Wants a two-year lease", "Offer a higher deposit");

        View plan = step4.findViewById(R.id.step_four_conf_resolution_exp_list_view);
        String how = ((TextView) plan.findViewById(R.id.et_resolved_data)).getText().toString();
        // The full how-to text is the failure message, so a mismatch shows what the plan held.
        assertTrue(how, how.contains(HOW_TO_1) && how.contains(HOW_TO_2) && how.contains("The landlord"));
        plan.findViewById(R.id.et_resolved_data).performClick();
        // The edited plan text later shows up as the tactic of rule index 1's node in the step 5
        // intent.
        answer(step4, DataEntryActivity.class, new int[]{R.id.et_planning_data}, "Sign with a higher deposit");
        shadowOf(step4).clickMenuItem(R.id.img_menu_save);

        click(step4, R.id.rl_step4_planning_next);
        declineCommunityShare();
        Intent step5 = nextStarted(StepFiveHomeActivity.class);
        assertEquals(1, step5.getIntExtra("conflict_type", -1));
        ConflictVersion planned = step5.getParcelableExtra("conflict_data");
        assertEquals("Sign with a higher deposit", planned.getRules().get(1).getNode().getTactic().getValue());
        ConflictVersion saved = new BaseDBHelper().getConflictFromDB(app(), decision.getCId(), false);
        assertTrue(saved.isStep4aCompleted());
        Insufficiency stored = saved.getRules().get(1).getResolution().getYesBut().getInsufficiency().get(0);
        assertEquals("The landlord", stored.getStakeholder().getValue());
        // value2 holds the text typed into the achieve-sufficiency field, the third of the three
        // fields.
        assertEquals("Offer a higher deposit", stored.getValue2().getValue());
    }

    @Test
    public void inTheTestDriveReachingStepFourMarksItDoneToo() {
        Intent intent = stepIntent(Step4Activity.class, decisionAfterStep3(), 1).putExtra("VIEW_TYPE", 3);
        Step4Activity step4 = Robolectric.buildActivity(Step4Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the first test, no reservation is entered and no share question is declined
        // before step 5 is expected.
        click(step4, R.id.rl_step4_planning_next);
        ConflictVersion carried = nextStarted(StepFiveHomeActivity.class).getParcelableExtra("conflict_data");
        assertTrue(carried.isStep4aCompleted());
    }
}
