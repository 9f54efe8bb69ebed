/*
 * Builds a decision whose side a is worked through to step 4, opens its story page with the extras
 * a decision list sends, switches on three step sections and collects all visible text by walking
 * the view tree. The checks cover texts from every step, the hidden side b, and a tap on a
 * resolved field that only shows a dialog. The quick (QPCC) story is then opened from an asset
 * example with nothing but the decision. The second test opens the quick story, destroys it at
 * once and lets later work on the looper run, and passes if nothing throws.
 */
package com.melreria.decision_maker.views.steps45;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.lib.model.conflict.step_four.Insufficiency;
import com.melreria.lib.model.conflict.step_four.Stakeholder;
import com.melreria.lib.model.conflict.step_four.Value1;
import com.melreria.lib.model.conflict.step_four.Value2;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J16 the story of a decision on one page, PCC and QPCC, opened as the decision lists open them. */
@RunWith(RobolectricTestRunner.class)
public class StoryOnOnePageTest extends StepsTestBase {

    /**
     * Walks the tree depth-first: a shown TextView adds its text and a newline, then a ViewGroup's
     * children follow in index order. isShown is false if the view or any ancestor is not visible,
     * so collapsed sections add nothing; EditText extends TextView, so entered values count too.
     * Example: a layout with shown TextViews "A" and "B" yields "A\nB\n".
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void storyShowsEveryStepReadOnlyAndOnlyTheResolvedSide() {
        arrangeCompletedPurchase();
        ConflictVersion decision = decisionAfterStep3();
        // An insufficiency with a stakeholder and a Value2 is added to rule 1's yes-but list so
        // step 4a has content; "The landlord" is later expected on the page. Value1 is set empty
        // but not null.
        Insufficiency reservation = new Insufficiency();
        Stakeholder landlord = new Stakeholder();
        landlord.setValue("The landlord");
        reservation.setStakeholder(landlord);
        reservation.setValue1(new Value1());
        Value2 deposit = new Value2();
        deposit.setValue("Offer a higher deposit");
        reservation.setValue2(deposit);
        decision.getRules().get(1).getResolution().getYesBut().getInsufficiency().add(reservation);
        // Marking step 4a completed and turning graphics on happens before the Intent is built,
        // because the decision is copied into it as a parcelable.
        decision.setStep4aCompleted(true);
        decision.setShowGraphics(true);

        // The extras follow how the decision lists open a story; rule_type 1 matches rule index 1,
        // the only rule decisionAfterStep3 resolved.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), StoryOnOnePageActivity.class)
                .putExtra("conflict_data", decision).putExtra("VIEW_TYPE", 0)
                .putExtra("conflict_type", 1).putExtra("rule_type", 1)
                .putExtra("IS_CONFLICT_EDITABLE", true).putExtra("IS_FROM_DASHBOARD", true)
                .putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        StoryOnOnePageActivity story = Robolectric.buildActivity(StoryOnOnePageActivity.class, fromList).setup().get();
        // Before each switch, one second of looper time runs, so work posted for the previous
        // section has finished; the sections are turned on in the order step 2b, step 1, step 2a.
        for (int page : new int[]{R.id.switch_step2b, R.id.switch_step1, R.id.switch_step2a}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((SwitchCompat) story.findViewById(page)).setChecked(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Reading from the window's decor view gathers every shown text on the page, whichever
        // container holds it.
        String page = texts(story.getWindow().getDecorView());
        // The first four texts come from the asset example, HOW_TO_1 from decisionAfterStep3 and
        // "The landlord" from the insufficiency added above.
        for (String expected : new String[]{"We want 20% more revenue next year", "Reach new local customers",
                "Sell to customers far away", "Sign a one-year lease", HOW_TO_1, "The landlord"}) {
            assertTrue(expected + " missing from:\n" + page, page.contains(expected));
        }
        // Only side a was resolved, so the step 4b container stays GONE.
        assertEquals(View.GONE, story.findViewById(R.id.container_step4b).getVisibility());

        // On the story page a tap on resolved data opens an AlertDialog and starts no screen,
        // which is how read-only is checked.
        story.findViewById(R.id.container_step4a).findViewById(R.id.et_resolved_data).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A null next started activity means the tap did not navigate anywhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // example(2) is the third decision in the test drive asset; the quick story gets only
        // conflict_data.
        ConflictVersion quick = example(2);
        QPCCStoryOnOnePageActivity qpcc = Robolectric.buildActivity(QPCCStoryOnOnePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPCCStoryOnOnePageActivity.class)
                        .putExtra("conflict_data", quick)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The quick page's texts are gathered the same way and must include both of the example's
        // entries.
        String quickPage = texts(qpcc.getWindow().getDecorView());
        assertTrue(quickPage, quickPage.contains("Choose a new supplier") && quickPage.contains("Customers complain about waiting"));
    }

    @Test
    public void leavingTheQuickStoryRightAfterItOpensDoesNotCrash() {
        ActivityController<QPCCStoryOnOnePageActivity> qpcc = Robolectric.buildActivity(QPCCStoryOnOnePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPCCStoryOnOnePageActivity.class)
                        .putExtra("conflict_data", example(2))).setup();
        // The whole lifecycle is torn down before any delayed work runs, so the delayed pass below
        // finds a destroyed activity; the test succeeds if that pass does not throw.
        qpcc.pause().stop().destroy();
        // the page works its heights out again 500 ms after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
