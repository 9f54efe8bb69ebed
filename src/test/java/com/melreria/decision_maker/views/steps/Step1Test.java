/*
 * Drives step 1 of a new decision: the problem box is filled through the editor screen, saved with
 * the menu action and checked on the server and in the local DB, then the two impact boxes are
 * filled and Next carries the decision to step 2. Each box edit goes through StepsTestBase.edit,
 * which asserts that the editor was opened for the named box, so the order of Next presses and
 * edits must match the order the screen offers its boxes. A last block reopens step 1 from the
 * carried decision and checks that a filled box reopens the editor with its text.
 */
package com.melreria.decision_maker.views.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J9 PCC step 1: the problem is typed in the editor, saved to the server and the DB, and carried
 * to step 2; a filled box of the reopened decision opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class Step1Test extends StepsTestBase {

    @Test
    public void theProblemIsEditedSavedAndCarriedToStepTwo() {
        ConflictVersion created = createdDecision("Move the office");
        ActivityController<Step1Activity> screen = Robolectric.buildActivity(Step1Activity.class, openFromList(Step1Activity.class, created)).setup();
        Step1Activity step1 = screen.get();

        // This Next press is what starts the editor for the problem box; edit below expects that
        // start to be pending.
        click(step1, R.id.rl_step1_planning_next);
        // The typed text has leading and trailing spaces, and the box is expected to show it
        // trimmed.
        edit(screen, R.string.my_problem, "  Our lease ends in June ");
        TextView problem = step1.findViewById(R.id.layout_my_problem).findViewById(R.id.txt_details);
        assertEquals("Our lease ends in June", problem.getText().toString());
        assertTrue(step1.isDataUpdated());

        shadowOf(step1).clickMenuItem(R.id.img_menu_save);
        String saved = step1.getString(R.string.conflict_saved_successfully);
        // The save finishes asynchronously, so the test waits up to 10 s for the success toast
        // before reading the server and DB copies.
        assertTrue(idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("Our lease ends in June", serverCopy(created.getId()).getUde().getValue());
        assertEquals("Our lease ends in June", new BaseDBHelper().getConflictFromDB(step1, created.getCId(), false).getUde().getValue());

        click(step1, R.id.rl_step1_planning_next);
        // Text for this box is later read back through getGap, while the next box's text is read
        // through getImpact.
        edit(screen, R.string.impact_on_me, "We lose our clients nearby");
        click(step1, R.id.rl_step1_planning_next);
        edit(screen, R.string.impact_on_others, "The team commutes longer");
        click(step1, R.id.rl_step1_planning_next);
        Intent step2 = nextStarted(Step2Activity.class);
        ConflictVersion carried = step2.getParcelableExtra("conflict_data");
        assertEquals("Our lease ends in June", carried.getUde().getValue());
        assertEquals("The team commutes longer", carried.getImpact().getValue());
        assertEquals(1, step2.getIntExtra("rule_type", -1));
        assertEquals("We lose our clients nearby", new BaseDBHelper().getConflictFromDB(step1, created.getCId(), false).getGap().getValue());

        // Reopened, a filled box opens in the editor with its text and its hint.
        Step1Activity reopenedStep1 = Robolectric.buildActivity(Step1Activity.class, openFromList(Step1Activity.class, carried)).setup().get();
        click(reopenedStep1, R.id.layout_my_problem);
        Intent reopened = nextStarted(PopUpDataEntryActivity.class);
        assertEquals("Our lease ends in June", reopened.getStringExtra("dataEntryValue"));
        // The hint only has to be non-empty; its wording is not checked.
        assertFalse(reopened.getStringExtra("dataEntryHintText").isEmpty());
    }
}
