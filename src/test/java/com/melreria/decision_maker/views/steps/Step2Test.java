/*
 * Fills step 2's eight side A boxes in turn through the editor screen, declines the community
 * share question, and checks that step 3 receives the same eight values that were typed and that
 * the local DB holds them too. Because some Next presses only reveal the next box instead of
 * opening an editor, nextUntil keeps pressing before each edit until an activity start is pending.
 */
package com.melreria.decision_maker.views.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J10 PCC step 2: side A is filled box by box, the user declines to share, and step 3 opens with the rules. */
@RunWith(RobolectricTestRunner.class)
public class Step2Test extends StepsTestBase {

    /** Presses Next until the condition holds (some presses only reveal the next box). */
    private static void nextUntil(Step2Activity step2, BooleanSupplier condition) {
        // At most three presses, each followed by a wait of up to 1.5 s; if the condition still
        // fails, the method returns quietly and a later assertion fails instead.
        for (int press = 0; press < 3 && !condition.getAsBoolean(); press++) {
            click(step2, R.id.rl_step1_planning_next);
            idleUntil(condition, 1500);
        }
    }

    private static List<String> sideA(ConflictVersion conflict) {
        Rule mine = conflict.getRules().get(1);
        // Only rule index 1 is read; goal and threat plus three values per way must total eight to
        // equal the typed list, for example 2 + 3 × 2 ways = 8.
        List<String> values = new ArrayList<>(Arrays.asList(mine.getGoal().getValue(), mine.getThreat().getValue()));
        for (Way way : mine.getWays()) {
            values.addAll(Arrays.asList(way.getStrategy().getValue(), way.getTactic().getValue(), way.getRisk().getValue()));
        }
        // Sorting with null uses natural String order, so the comparison ignores the order in
        // which boxes were visited; "box 1" to "box 8" are already in that order because each has
        // one digit.
        values.sort(null);
        return values;
    }

    @Test
    public void sideAIsFilledAndStepThreeOpensAfterTheShareQuestion() {
        ConflictVersion created = createdDecision("Hire a second designer");
        ActivityController<Step2Activity> screen = Robolectric.buildActivity(Step2Activity.class, openFromList(Step2Activity.class, created)).setup();
        Step2Activity step2 = screen.get();

        List<String> typed = new ArrayList<>();
        for (int box = 1; box <= 8; box++) {
            // peekNextStartedActivity only looks at the pending start without taking it, so edit
            // can still pick up the editor.
            nextUntil(step2, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            typed.add("box " + box);
            edit(screen, "box " + box);
        }
        nextUntil(step2, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.btnNegative));
        assertEquals(step2.getString(R.string.share_decision_with_community), ((android.widget.TextView) share.findViewById(R.id.tvMessage)).getText().toString());
        share.findViewById(R.id.btnNegative).performClick();

        Intent step3 = nextStarted(Step3Activity.class);
        assertEquals(1, step3.getIntExtra("conflict_type", -1));
        assertEquals(typed, sideA(step3.getParcelableExtra("conflict_data")));
        // The DB copy is compared as well, so the values must have been saved locally and not only
        // passed in the intent.
        assertEquals(typed, sideA(new BaseDBHelper().getConflictFromDB(step2, created.getCId(), false)));
    }
}
