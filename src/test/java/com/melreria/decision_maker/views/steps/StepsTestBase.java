package com.melreria.decision_maker.views.steps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A signed-in, licensed user's own decision, created and opened as the list does it. */
abstract class StepsTestBase extends ScreenTestBase {

    static ConflictVersion serverCopy(int id) {
        return ScreenTestBase.<GetConflictDetailsResponse>call(dao -> dao.getConflictDetails(id, false)).getConflictVersion();
    }

    /** MyConflictFragment: conflicts/create, then conflicts/{id}, stored editable as the user's own (saveCreatedConflictInDB). */
    static ConflictVersion createdDecision(String title) {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        CreateConflictResponse created = ScreenTestBase.<CreateConflictResponse>call(dao -> dao.createConflict(
                new CreateConflictRequest().setTitle(title).setAnalysisMethod(0).setViewType(0).setDecisionType(0), false));
        ConflictVersion conflict = serverCopy(created.getData().getId());
        conflict.setViewType(0);
        conflict.setConflictEditable(true);
        conflict.setLockConflictEditable(false);
        return new BaseDBHelper().insertNewConflict(RuntimeEnvironment.getApplication(), conflict, false);
    }

    /** The extras launchProcessConflict gives a decision opened right after its creation. */
    static Intent openFromList(Class<? extends Activity> screen, ConflictVersion conflict) {
        Preferences.setStep1IntroShowcase(true);
        Preferences.resetHintDisplayedStatus();
        Preferences.setHistoryModeEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("TAG_NEED_TO_SHOW_THREE_OPTIONS", false);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        intent.putExtra("conflict_data", conflict);
        intent.putExtra("VIEW_TYPE", 0);
        intent.putExtra("conflict_type", 1);
        intent.putExtra("rule_type", 1);
        return intent;
    }

    /**
     * The editor a box opened: the text is typed and Done pressed, and the result reaches the step
     * screen as it comes to the front again (where the shared-element views are shown again).
     */
    static Intent edit(ActivityController<? extends Activity> screen, String text) {
        Intent editor = nextStarted(PopUpDataEntryActivity.class);
        screen.pause().stop();
        PopUpDataEntryActivity popUp = Robolectric.buildActivity(PopUpDataEntryActivity.class, editor).setup().get();
        type(popUp, R.id.et_planning_data, text);
        click(popUp, R.id.tv_done_toolbar_);
        screen.restart().start();
        shadowOf(screen.get()).receiveResult(editor, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        screen.resume();
        return editor;
    }

    static void edit(ActivityController<? extends Activity> screen, int box, String text) {
        assertEquals(box, edit(screen, text).getIntExtra("viewIdDataEntry", 0));
    }
}
