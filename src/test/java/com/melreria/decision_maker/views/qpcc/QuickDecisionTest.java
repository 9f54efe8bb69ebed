package com.melreria.decision_maker.views.qpcc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.ServiceHelper;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import retrofit2.Response;

/** J14 quick decision: step 1, options, criteria, result and its save, on to planning. */
@RunWith(RobolectricTestRunner.class)
public class QuickDecisionTest extends ScreenTestBase {

    /** Next, then the time the screens' slides, insight delays and double-tap guard take. */
    private static void next(Activity screen) {
        click(screen, R.id.rl_step1_planning_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static ConflictVersion onServer(int id) throws Exception {
        Response<GetConflictDetailsResponse> details = ServiceHelper.getInstance().getConflictDetails(id).execute();
        return details.body().getConflictVersion();
    }

    @Test
    public void aQuickDecisionGoesFromStepOneThroughCriteriaAndResultToPlanning() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        Response<CreateConflictResponse> created = ServiceHelper.getInstance().createConflict(new CreateConflictRequest()
                .setTitle("New job?").setAnalysisMethod(1).setViewType(0)).execute();
        int id = created.body().getData().getId();
        ConflictVersion decision = onServer(id);
        decision.setConflictEditable(true);
        decision = new BaseDBHelper().insertNewConflict(RuntimeEnvironment.getApplication(), decision, false);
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
        for (int i = 0; i < 3; i++) {
            next(step1);
        }
        QPCCStep2Activity step2 = Robolectric.buildActivity(QPCCStep2Activity.class, nextStarted(QPCCStep2Activity.class)).setup().get();
        next(step2);
        next(step2);

        Intent toCriteria = nextStarted(DefineDecisionCriteriaActivity.class);
        DefineDecisionCriteriaActivity criteria = Robolectric.buildActivity(DefineDecisionCriteriaActivity.class, toCriteria).setup().get();
        next(criteria);
        assertEquals(criteria.getString(R.string.please_define_decision_type), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((CompoundButton) criteria.findViewById(R.id.radio_btn_tod_one1)).setChecked(true);
        ((CompoundButton) criteria.findViewById(R.id.radio_btn_my_own)).setChecked(true);
        next(criteria);
        assertEquals(Activity.RESULT_OK, shadowOf(criteria).getResultCode());
        shadowOf(step2).receiveResult(toCriteria, Activity.RESULT_OK, shadowOf(criteria).getResultIntent());

        QPCCResultActivity result = Robolectric.buildActivity(QPCCResultActivity.class, nextStarted(QPCCResultActivity.class)).setup().get();
        next(result);
        next(result);
        click(result, R.id.btn_qpcc_winning);
        nextStarted(QPCCStep4Activity.class);
        ConflictVersion saved = onServer(id);
        assertEquals(Integer.valueOf(1), saved.getDecisionType());
        assertEquals(6, saved.getListofCriteriaAndWeight().size());
        assertEquals("Revenue", saved.getListofCriteriaAndWeight().get(0).getName());
        assertEquals("My job is dull", saved.getUde().getValue());
    }
}
