/*
 * Exercises step 3 of the decision flow. The main test fills side A of rule index 1 in memory,
 * resolves option one through the simple resolution screen, skips the remaining three options
 * through the offer dialog, and checks that the resolution reaches both the selection screen's
 * intent and the local DB. Two shorter tests check that option four is addressed by index 3 when
 * its simple resolution opens, and that an assumption entered on the option four screen comes back
 * in the result. Screens started from step 3 are built by hand, and their results are delivered
 * back with receiveResult after the step 3 controller is restarted.
 */
package com.melreria.decision_maker.views.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionFourActivity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step3.activities.SimpleResolutionActivity;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step3.fragments.Step3_2ContainerFrag;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J11 PCC step 3: option 1 is resolved the simple way, options 2 to 4 are skipped, and the resolution selection opens. */
@RunWith(RobolectricTestRunner.class)
public class Step3Test extends StepsTestBase {

    /** Next, then the answer in the resolution choice Next offers on an unresolved option (no choice: nothing is shown). */
    private static void next(Step3Activity step3, int choice) {
        // The dialog shown before the press is kept so that a new offer can be told apart from one
        // left over from an earlier press.
        Dialog before = ShadowDialog.getLatestDialog();
        click(step3, R.id.rl_next_nav_container);
        if (choice != 0) {
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer != before && offer.isShowing());
            offer.findViewById(choice).performClick();
            // Runs posted main-thread work so that the effect of the dialog button, such as
            // starting a screen or moving to another option, has happened before the caller checks
            // it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Method optionOne(ConflictVersion conflict) {
        return (Method) conflict.getRules().get(1).getResolution().getMethods().get(0);
    }

    @Test
    public void optionOneIsResolvedSimplyAndTheSelectionOpens() {
        ConflictVersion conflict = createdDecision("Open a second shop");
        Rule mine = conflict.getRules().get(1);
        // Side A of rule index 1 gets values in memory before the screen is built, so step 3 opens
        // on a decision whose goal, threat and ways are filled.
        mine.getGoal().setValue("Reach new customers");
        mine.getThreat().setValue("It ties up our savings");
        for (Way way : mine.getWays()) {
            way.getStrategy().setValue("Rent a shop");
            way.getTactic().setValue("Sign a lease");
            way.getRisk().setValue("Few customers come");
        }
        Intent fromStep2 = openFromList(Step3Activity.class, conflict);
        ActivityController<Step3Activity> screen = Robolectric.buildActivity(Step3Activity.class, fromStep2).setup();
        Step3Activity step3 = screen.get();

        // Option one is unresolved, so Next brings up the offer; the positive button picks the
        // simple way, whose screen is expected with option index 0.
        next(step3, R.id.btnPositive);
        Intent simpleIntent = nextStarted(SimpleResolutionActivity.class);
        assertEquals(0, simpleIntent.getIntExtra("optionId", -1));
        // Step 3 is paused and stopped as it would be while the simple resolution screen covers
        // it, then restarted below before the result arrives.
        screen.pause().stop();
        SimpleResolutionActivity simple = Robolectric.buildActivity(SimpleResolutionActivity.class, simpleIntent).setup().get();
        ExpandableListView answers = simple.findViewById(R.id.simple_resolution_list);
        // The field sits in group 1, child 0 of the answers list; that child view is built
        // straight from the adapter and clicked.
        answers.getExpandableListAdapter().getChildView(1, 0, true, null, answers).findViewById(R.id.txt_resolved_data).performClick();
        enterData(simple, "Lease a smaller shop for six months");
        click(simple, R.id.tv_done_toolbar);
        screen.restart().start();
        shadowOf(step3).receiveResult(simpleIntent, shadowOf(simple).getResultCode(), shadowOf(simple).getResultIntent());
        screen.resume();

        // With option one resolved, no offer is expected, so choice 0 only presses Next.
        next(step3, 0);
        // After recreation the step must still show the option two container fragment.
        screen.recreate();
        step3 = screen.get();
        assertEquals(Step3_2ContainerFrag.class, step3.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        // Each neutral press skips an unresolved option, here options two, three and four in turn;
        // after the third press the selection screen is expected to start.
        next(step3, R.id.btnNeutral);
        next(step3, R.id.btnNeutral);
        next(step3, R.id.btnNeutral);
        Intent selection = nextStarted(ResolutionSelectionActivity.class);
        assertEquals(1, selection.getIntExtra("conflict_type", -1));
        Method resolved = optionOne(selection.getParcelableExtra("conflict_data"));
        assertTrue(resolved.isResolved());
        assertEquals("Lease a smaller shop for six months", resolved.getData().get(0).getHowTo().getValue());
        Method stored = optionOne(new BaseDBHelper().getConflictFromDB(step3, conflict.getCId(), false));
        assertTrue(stored.isResolved());
        assertEquals("Lease a smaller shop for six months", stored.getData().get(0).getHowTo().getValue());
    }

    @Test
    public void editOnAnOptionFourWithAHowToOpensItsSimpleResolution() {
        ConflictVersion conflict = createdDecision("Change jobs");
        Method optionFour = (Method) conflict.getRules().get(1).getResolution().getMethods().get(3);
        optionFour.getData().get(0).getHowTo().setValue("Ask for a transfer first");
        Step3Activity step3 = Robolectric.buildActivity(Step3Activity.class,
                openFromList(Step3Activity.class, conflict).putExtra("OPTION", 4)).setup().get();

        click(step3, R.id.txt_step_3_option_resolve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Option four maps to index 3, since option numbers are one more than the zero-based index
        // in getMethods.
        assertEquals(3, nextStarted(SimpleResolutionActivity.class).getIntExtra("optionId", -1));
    }

    @Test
    public void anEditOpenedFromOptionFoursLabelIsKept() {
        ConflictVersion conflict = createdDecision("Move abroad");
        Intent open = openFromList(AdvanceResolutionFourActivity.class, conflict).putExtra("optionId", 3);
        AdvanceResolutionFourActivity four = Robolectric.buildActivity(AdvanceResolutionFourActivity.class, open).setup().get();

        click(four, R.id.ll_assumption_label_container);
        enterData(four, "We both find work there");
        click(four, R.id.tv_done_toolbar);

        ConflictVersion done = shadowOf(four).getResultIntent().getParcelableExtra("conflict_data");
        Method optionFour = (Method) done.getRules().get(1).getResolution().getMethods().get(3);
        // The value is read from the result intent of the option four screen, not from the DB.
        assertEquals("We both find work there", optionFour.getData().get(0).getAssumption().getValue());
    }
}
