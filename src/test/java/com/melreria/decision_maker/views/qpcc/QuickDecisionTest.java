/*
 * Drives the quick-decision screens one by one under Robolectric. Each decision is created on the
 * server through the app's client, read back in full and stored locally; each screen is then built
 * from the intent the previous one started, since Robolectric records started activities without
 * launching them. The helpers click Next and advance the main looper two seconds, dismiss the
 * community-sharing offer, and read the saved decision back from the server, so assertions check
 * what the screens saved as well as what they show.
 */
package com.melreria.decision_maker.views.qpcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.justdoit.QPCCJustDoItActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.network.request.ServiceHelper;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import retrofit2.Response;

/** J14 quick decision: step 1, options, criteria, result and its save, planning, summary and "just do it" to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class QuickDecisionTest extends ScreenTestBase {

    /** Next, then the time the screens' slides, insight delays and double-tap guard take. */
    private static void next(Activity screen) {
        // The Next button has this one id on every quick-decision screen, so the helper serves all
        // of them.
        click(screen, R.id.rl_step1_planning_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** "Not now" on the offer to share the decision with the community. */
    private static void notNow() {
        // The offer comes up asynchronously, so the test waits for a showing dialog with a
        // negative button before clicking it.
        assertTrue("no offer to share", idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
    }

    private static ConflictVersion onServer(int id) throws Exception {
        // The call runs synchronously; the decision is read from the response body, so a failed
        // call surfaces as an exception here.
        Response<GetConflictDetailsResponse> details = ServiceHelper.getInstance().getConflictDetails(id).execute();
        return details.body().getConflictVersion();
    }

    /** A signed-in, licensed user's quick decision, created on the server and kept locally. */
    private static ConflictVersion createdDecision(String title) throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // The decision is created with analysis method 1 and view type 0; the full version is then
        // fetched back from the server.
        Response<CreateConflictResponse> created = ServiceHelper.getInstance().createConflict(new CreateConflictRequest()
                .setTitle(title).setAnalysisMethod(1).setViewType(0)).execute();
        ConflictVersion decision = onServer(created.body().getData().getId());
        // It is marked editable before the local insert, and the version the insert returns is
        // what the tests work on.
        decision.setConflictEditable(true);
        return new BaseDBHelper().insertNewConflict(RuntimeEnvironment.getApplication(), decision, false);
    }

    /** Rates Cost on the two ways of the second rule, -5 in all for the first and +27 for the second, and opens the result screen. */
    private static QPCCResultActivity openRatedResult(ConflictVersion decision) {
        // Rule index 1 is the second rule, whose two ways are the two options the result screen
        // compares.
        List<Way> ways = decision.getRules().get(1).getWays();
        ways.get(0).getStrategy().setListOfCriteria(rated(-1, 5));
        ways.get(0).getRisk().setListOfCriteria(rated(0, 1));
        ways.get(1).getStrategy().setListOfCriteria(rated(3, 9));
        ways.get(1).getRisk().setListOfCriteria(rated(0, 1));
        // The result screen gets the decision itself in the intent and opens in edit mode.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QPCCResultActivity.class)
                .putExtra("conflict_data", decision).putExtra("rule_type", 1).putExtra("VIEW_TYPE", 0).putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        return Robolectric.buildActivity(QPCCResultActivity.class, open).setup().get();
    }

    @Test
    public void theScoreSummaryNamesTheOptionWithTheHigherTotal() throws Exception {
        ConflictVersion decision = createdDecision("Sell the house?");
        List<Way> ways = decision.getRules().get(1).getWays();
        ways.get(0).getTactic().setValue("Sell now");
        ways.get(1).getTactic().setValue("Keep it");
        QPCCResultActivity result = openRatedResult(decision);
        next(result);
        // the totals are shown once the result page has been worked out in the background
        assertTrue(idleUntil(() -> "-5".equals(((TextView) result.findViewById(R.id.tv_option_value3)).getText().toString()), 5000));
        next(result);
        String summary = ((TextView) result.findViewById(R.id.txt_virtual_assistant_message_one_winning)).getText().toString();
        // The summary must name only the winner and show the winning +27 before the losing -5.
        assertTrue(summary, summary.contains("Keep it") && !summary.contains("Sell now") && summary.indexOf("+27") < summary.indexOf("-5"));
    }

    @Test
    public void aRatingChangedAfterTheCriteriaScreenCountsInTheTotal() throws Exception {
        ConflictVersion decision = createdDecision("Move abroad?");
        // Decision type and criteria are set up front so the criteria screen can be passed through
        // without changes.
        decision.setDecisionType(1);
        decision.setCriteriaType(0);
        decision.setListofCriteriaAndWeight(rated(-1, 5));
        QPCCResultActivity result = openRatedResult(decision);

        // the criteria screen, left as it is; it gets its own copy of the decision, as it does when Android starts it
        click(result, R.id.fb_action_vs);
        Intent toCriteria = nextStarted(DefineDecisionCriteriaActivity.class);
        Parcel parcel = Parcel.obtain();
        toCriteria.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DefineDecisionCriteriaActivity criteria = Robolectric.buildActivity(DefineDecisionCriteriaActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        next(criteria);
        // The criteria screen's result intent is delivered back to the result screen as if the
        // criteria screen had returned.
        shadowOf(result).receiveResult(toCriteria, Activity.RESULT_OK, shadowOf(criteria).getResultIntent());
        // then "much better" for Cost on the pros of the change
        click(result, R.id.layout_plus_of_change);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RecyclerView) rating.findViewById(R.id.rvRating)).getChildAt(0).findViewById(R.id.rbRatingOptionThree).performClick();
        rating.findViewById(R.id.tv_done_toolbar).performClick();

        next(result);
        TextView total = result.findViewById(R.id.tv_option_value3);
        // The wait result is ignored so that the assertion below reports the actual text if the
        // total never changes.
        idleUntil(() -> "+15".equals(total.getText().toString()), 5000);
        // The expected total of +15 holds only if the rating made after the criteria screen is
        // counted.
        assertEquals("+15", total.getText().toString());
    }

    @Test
    public void aQuickDecisionGoesFromStepOneThroughCriteriaResultAndPlanningToDone() throws Exception {
        ConflictVersion decision = createdDecision("New job?");
        int id = decision.getId();
        decision.getUde().setValue("My job is dull");
        decision.getGap().setValue("I am bored");
        decision.getImpact().setValue("My family hears about it");
        decision.getRules().get(1).getWays().get(0).getTactic().setValue("Take the new job");
        decision.getRules().get(1).getWays().get(1).getTactic().setValue("Stay");

        // opened from the list as MyConflictFragment opens a freshly created QPCC decision
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QPCCStep1Activity.class)
                .putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true).putExtra("VIEW_TYPE", 0).putExtra("IS_CONFLICT_EDITABLE", true)
                .putExtra("IS_FROM_DASHBOARD", true).putExtra("conflict_data", decision).putExtra("DecisionId", id);
        QPCCStep1Activity step1 = Robolectric.buildActivity(QPCCStep1Activity.class, open).setup().get();
        // Step one takes three Nexts before it starts step two.
        for (int i = 0; i < 3; i++) {
            next(step1);
        }
        QPCCStep2Activity step2 = Robolectric.buildActivity(QPCCStep2Activity.class, nextStarted(QPCCStep2Activity.class)).setup().get();
        next(step2);
        // The second Next on step two opens the criteria screen for a result.
        next(step2);

        Intent toCriteria = nextStarted(DefineDecisionCriteriaActivity.class);
        DefineDecisionCriteriaActivity criteria = Robolectric.buildActivity(DefineDecisionCriteriaActivity.class, toCriteria).setup().get();
        next(criteria);
        // Next without a decision type only shows this toast and keeps the screen open.
        assertEquals(criteria.getString(R.string.please_define_decision_type), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((CompoundButton) criteria.findViewById(R.id.radio_btn_tod_one1)).setChecked(true);
        ((CompoundButton) criteria.findViewById(R.id.radio_btn_my_own)).setChecked(true);
        next(criteria);
        // With a type and own criteria chosen, the screen finishes with RESULT_OK, which step two
        // needs in order to open the result screen.
        assertEquals(Activity.RESULT_OK, shadowOf(criteria).getResultCode());
        shadowOf(step2).receiveResult(toCriteria, Activity.RESULT_OK, shadowOf(criteria).getResultIntent());

        QPCCResultActivity result = Robolectric.buildActivity(QPCCResultActivity.class, nextStarted(QPCCResultActivity.class)).setup().get();
        next(result);
        next(result);
        // Choosing the winner opens planning, and by then the decision must already be stored on
        // the server with the criteria and step-one text.
        click(result, R.id.btn_qpcc_winning);
        QPCCStep4Activity step4 = Robolectric.buildActivity(QPCCStep4Activity.class, nextStarted(QPCCStep4Activity.class)).setup().get();
        ConflictVersion saved = onServer(id);
        assertEquals(Integer.valueOf(1), saved.getDecisionType());
        // The type and own criteria chosen above must save six criteria, the first named Revenue.
        assertEquals(6, saved.getListofCriteriaAndWeight().size());
        assertEquals("Revenue", saved.getListofCriteriaAndWeight().get(0).getName());
        assertEquals("My job is dull", saved.getUde().getValue());

        // planning, summary (node texts from Utils.initStep5QPCC) and "just do it", whose Done saves and leads home
        click(step4, R.id.rl_step4_planning_next);
        // Leaving planning brings up the sharing offer before the summary screen starts.
        notNow();
        QPCCStep5Activity step5 = Robolectric.buildActivity(QPCCStep5Activity.class, nextStarted(QPCCStep5Activity.class)).setup().get();
        click(step5, R.id.rl_step5_next);
        QPCCJustDoItActivity justDoIt = Robolectric.buildActivity(QPCCJustDoItActivity.class, nextStarted(QPCCJustDoItActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(justDoIt, R.id.et_user_note, "Handed in my notice");
        // Done saves the note, shows a saved message, then the sharing offer again, and only then
        // returns to the dashboard.
        click(justDoIt, R.id.rl_step5_experiment_done);
        assertTrue("no saved message", idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        notNow();
        nextStarted(DashBoardActivity.class);
        ConflictVersion done = onServer(id);
        assertEquals("Handed in my notice", done.getExperimentNotes());
        String problem = done.getRules().get(1).getNode().getNecessaryAssumption().getValue();
        // The summary node's text is built from the step-one fields, so it must hold both the
        // problem and the impact typed in.
        assertTrue(problem, problem.contains("My job is dull") && problem.contains("My family hears about it"));
    }

    @Test
    public void aSummaryEditIsKeptWhenViewModeIsTurnedOnBeforeNext() throws Exception {
        ConflictVersion decision = createdDecision("Buy a car?");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QPCCStep5Activity.class)
                .putExtra("conflict_data", decision).putExtra("conflict_type", 1).putExtra("VIEW_TYPE", 0).putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        QPCCStep5Activity step5 = Robolectric.buildActivity(QPCCStep5Activity.class, open).setup().get();
        ExpandableListView summary = step5.findViewById(R.id.step_five_expandable_list_view);
        // A view is made for the first child of the first group, and clicking its field opens the
        // entry that enterData fills.
        summary.getExpandableListAdapter().getChildView(0, 0, true, null, summary).findViewById(R.id.et_resolved_data).performClick();
        enterData(step5, "The bus takes too long");

        // View mode is turned on after the edit and before Next; the edit must still be saved.
        click(step5, R.id.action_view_mode_menus);
        click(step5, R.id.rl_step5_next);
        ConflictVersion toJustDoIt = nextStarted(QPCCJustDoItActivity.class).getParcelableExtra("conflict_data");
        assertEquals("The bus takes too long", toJustDoIt.getRules().get(1).getNode().getNecessaryAssumption().getValue());
        // The edit must reach both the intent for the next screen and the local database row found
        // by cId.
        ConflictVersion stored = new BaseDBHelper().getConflictFromDB(step5, decision.getCId(), false);
        assertEquals("The bus takes too long", stored.getRules().get(1).getNode().getNecessaryAssumption().getValue());
    }
}
