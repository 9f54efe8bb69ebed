package com.melreria.decision_maker.views.steps45;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Decisions as the steps leave them, and the extras the steps pass on. */
abstract class StepsTestBase extends ScreenTestBase {

    static final String HOW_TO_1 = "Ask the landlord for a six-month trial lease";
    static final String HOW_TO_2 = "Move the weekend staff to the new shop";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** One of the test drive's example decisions, as the test drive reads it from the assets. */
    static ConflictVersion example(int index) {
        String json = FileUtils.readFromAssets(app(), "test_drive_config_response");
        return new Gson().fromJson(json, TestDriveExampleResponse.class).getData().get(index).getConflictDetails();
    }

    /**
     * The business example as the signed-in user's own decision after step 3 of side a (rule 1):
     * option 1 resolved on the simple resolution screen with two answers, then chosen on the
     * resolution selection screen, which fills the rule's step 5 node (Utils.updateStep4). Stored
     * on the device like every decision the user works on.
     */
    static ConflictVersion decisionAfterStep3() {
        ConflictVersion decision = example(0);
        decision.setCId("pcc-" + System.nanoTime());
        decision.setConflictEditable(true);
        Method option1 = decision.getRules().get(1).getResolution().getMethods().get(0);
        option1.getData().get(0).getHowTo().setValue(HOW_TO_1);
        option1.getData().get(1).getHowTo().setValue(HOW_TO_2);
        option1.setResolved(true);
        option1.setResolvedBy("1");
        decision.setStep3aCompleted(true);
        decision.getRules().get(1).getResolution().setSelected(0);
        decision = new BaseDBHelper().insertNewConflict(app(), decision, false);
        ConflictResourcesSingleton.getInstance(app());
        return Utils.updateStep4(decision, 1, 0, app(), "1", 0, ConflictResourcesSingleton.mConflictResources);
    }

    /** The extras every step screen hands the next one (StepsBaseActivity.moveToStep4 and the rest). */
    static Intent stepIntent(Class<?> screen, ConflictVersion decision, int conflictType) {
        return new Intent(app(), screen)
                .putExtra("conflict_data", decision)
                .putExtra("conflict_type", conflictType)
                .putExtra("VIEW_TYPE", 0)
                .putExtra("TEST_DRIVE_CONFLICT_TYPE", 0)
                .putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
    }

    /** Answers "not now" on the offer to share the finished step with the community. */
    static void declineCommunityShare() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative) != null, 5000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull("no offer to share the decision", offer.findViewById(R.id.btnNegative));
        offer.findViewById(R.id.btnNegative).performClick();
    }
}
