/*
 * Tests the list of my decisions on the dashboard: which decisions it shows and in what order,
 * creation through the licence gate, opening with locking and resume, renaming, deleting and
 * taking over someone else's lock. Decisions are set up directly through the server client with
 * call, and the screen is read through its RecyclerView rows and the dialogs it shows. The tall
 * h2000dp screen keeps every row laid out as a child view, which the row helpers need because they
 * only read attached children. The last test bypasses the screen and feeds a table of cases to the
 * list fragment's routing method.
 */
package com.melreria.decision_maker.views.individual_conflicts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.justdoit.JustDoItActivity;
import com.melreria.decision_maker.views.justdoit.QPCCJustDoItActivity;
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.utils.Preferences;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J6 list my decisions, J7 create, J8 open or resume, J17 rename, delete, lock and unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyDecisionsTest extends ScreenTestBase {

    /**
     * View type 0 and decision type 1 on every created decision; the analysis method varies by
     * test.
     */
    private static Item create(String title, int method) {
        CreateConflictResponse created = call(dao -> dao.createConflict(new CreateConflictRequest()
                .setTitle(title).setAnalysisMethod(method).setViewType(0).setDecisionType(1), false));
        return created.getData();
    }

    private static DashBoardActivity dashboard() {
        // A fresh dashboard per call, fully set up, so its list loads from the server as the user
        // would see it.
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** The titles of the rows the list of my decisions shows, top first. */
    private static List<String> titles(DashBoardActivity home) {
        // Only attached children are read, so rows scrolled out of view would be missed; children
        // without a title view are skipped.
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_conf_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** My decisions as the server lists them. */
    private static List<Item> onServer() {
        // Reads the server's list directly, so checks do not depend on what the screen has shown.
        GetConflictsResponse list = call(dao -> dao.getConflict(new GetConflictRequest.Builder().build(), new ConflictPath(3, 30, 1)));
        return list.getData().getItems();
    }

    private static View row(DashBoardActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_conf_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails with the visible titles in the message to make a missing row easy to diagnose.
        throw new AssertionError("no row " + title + " in " + titles(home));
    }

    private static void clickText(View view, String text) {
        // Walks the view tree depth first and clicks every TextView whose text matches, not just
        // the first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Types into the text dialog on top and presses its OK. */
    private static void enterText(String text) {
        // The top dialog must be an appcompat AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles the main looper so work pending on the dialog has run before its input field is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.edt_userInputDialog)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a decision in the list and keeps the options the opening dialog offers. */
    private static void open(DashBoardActivity home, String title) {
        // Waits for the row to load, taps it, then waits for the opening dialog to offer its go
        // button before pressing it.
        assertTrue(idleUntil(() -> titles(home).contains(title), 10_000));
        row(home, title).findViewById(R.id.cardView_parent).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvLetsGo) != null, 10_000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLetsGo).performClick();
    }

    @Test
    public void listShowsOnlyMyDecisionsNewestFirstAndRefreshes() {
        signIn("ben@example.com", "ben-secret-2");
        // Created under another account, this decision must never appear in the list below.
        create("Ben's own decision", 0);
        server.addAccount("eve@example.com", "eve-secret-5", "Eve", "Evans");
        signIn("eve@example.com", "eve-secret-5");
        arrangeCompletedPurchase();
        create("Move to Lisbon", 0);
        create("Pick a laptop", 1);

        DashBoardActivity home = dashboard();
        assertTrue(String.valueOf(titles(home)), idleUntil(() -> titles(home).size() == 2, 10_000));
        // Newest first: the later decision "Pick a laptop" heads the list.
        assertEquals(List.of("Pick a laptop", "Move to Lisbon"), titles(home));

        create("Hire a designer", 0);
        // The local broadcast with action RELOAD_CONFLICT_LIST makes the list reload from the
        // server and pick up the new decision.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("RELOAD_CONFLICT_LIST"));
        assertTrue(String.valueOf(titles(home)), idleUntil(() -> titles(home).size() == 3, 10_000));
        assertEquals("Hire a designer", titles(home).get(0));
    }

    @Test
    public void createPassesTheLicenceGateThenTheAssistantAndTheTitleDialogLeadToQuickStepOne() {
        server.addAccount("fay@example.com", "fay-secret-6", "Fay", "Fox");
        signIn("fay@example.com", "fay-secret-6");
        Preferences.setShowQpccMethodSettings(true);
        DashBoardActivity home = dashboard();
        shadowOf(home).clickMenuItem(R.id.action_create);
        // Without a licence the quick-decision panel stays hidden and the method button leads to
        // the purchase screen instead.
        assertEquals(View.GONE, home.findViewById(R.id.ll_qpcc_create_decision).getVisibility());
        click(home, R.id.btn_qpcc);
        nextStarted(InAppPurchaseSubActivity.class);

        arrangeCompletedPurchase();
        shadowOf(home).clickMenuItem(R.id.action_create);
        click(home, R.id.btn_qpcc_create_decision);
        click(home, R.id.btn_qpcc);
        // After the purchase the same path reaches the title dialog, whose OK creates the
        // decision.
        enterText("Choose a school");

        Intent step1 = nextStarted(QPCCStep1Activity.class);
        ConflictVersion decision = step1.getParcelableExtra("conflict_data");
        assertEquals("Choose a school", decision.getTitle());
        // Analysis method 1 is what the quick step one screen receives.
        assertEquals(1, decision.getAnalysisMethod());
        assertTrue(step1.getBooleanExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false));
        assertTrue(step1.getBooleanExtra("IS_CONFLICT_EDITABLE", false));
        // The decision is on the server before step one opens.
        assertEquals("Choose a school", onServer().get(0).getTitle());
    }

    @Test
    public void openingLocksTheDecisionAndResumesAtTheLastCompletedStep() {
        server.addAccount("gus@example.com", "gus-secret-7", "Gus", "Gray");
        signIn("gus@example.com", "gus-secret-7");
        arrangeCompletedPurchase();
        Item item = create("Move to Lisbon", 0);
        ConflictVersion progress = new ConflictVersion();
        progress.setId(item.getId());
        progress.setTitle("Move to Lisbon");
        // Steps 1, 2a and 2b done on a method-0 decision, so opening it should resume at step two.
        progress.setStep1Completed(true);
        progress.setStep2aCompleted(true);
        progress.setStep2bCompleted(true);
        SaveConflictRequest save = new SaveConflictRequest();
        save.setData(progress);
        call(dao -> dao.saveConflict(false, save));

        DashBoardActivity home = dashboard();
        open(home, "Move to Lisbon");
        Intent step2 = nextStarted(Step2Activity.class);
        assertEquals(0, step2.getIntExtra("conflict_type", -1));
        assertEquals(item.getId(), step2.getIntExtra("DecisionId", -1));
        assertTrue(step2.getBooleanExtra("IS_CONFLICT_EDITABLE", false));
        // The first open starts outside the UI edit mode.
        assertFalse(step2.getBooleanExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true));
        // Opening locks the decision on the server.
        assertTrue(onServer().get(0).isLocked());

        // Opened again, a moment later (the list ignores taps in quick succession), the decision
        // offers the View chosen last time.
        long tapped = System.currentTimeMillis();
        // The result is ignored on purpose: the wait only lets 400 ms pass so the list accepts the
        // next tap.
        idleUntil(() -> System.currentTimeMillis() - tapped > 400, 1000);
        open(home, "Move to Lisbon");
        // The second open offers the same mode as the first.
        assertFalse(nextStarted(Step2Activity.class).getBooleanExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true));
    }

    @Test
    public void renameAndDeleteMyDecisionsAndUnlockOneSomeoneElseLocked() {
        signIn("ann@example.com", "ann-secret-1");
        create("Old title", 0);
        Item shared = create("Shared plan", 0);
        // One decision is shared with the second account, which then locks it; the first account
        // signs back in to find it locked by someone else.
        call(dao -> dao.shareConflict(new ArrayList<>(List.of(new ShareConflictRequest.Builder().withConflictId(shared.getId())
                .withEmail("ben@example.com:true").withIsSharedAnonymously(false).build()))));
        signIn("ben@example.com", "ben-secret-2");
        call(dao -> dao.lockConflict(new GenericConflictLockRequest().setConflictId(shared.getId()), false));
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();

        DashBoardActivity home = dashboard();
        assertTrue(idleUntil(() -> titles(home).size() == 2, 10_000));
        row(home, "Old title").findViewById(R.id.img_editconflict).performClick();
        View renameOption = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit icon opens a menu dialog; its rename entry is found by its text and leads to
        // the title dialog.
        clickText(renameOption, home.getString(R.string.rename_item));
        enterText("New title");
        assertTrue(idleUntil(() -> titles(home).contains("New title"), 10_000));
        assertEquals("New title", onServer().get(0).getTitle());

        row(home, "New title").findViewById(R.id.img_deleteconflict).performClick();
        // Deleting asks for confirmation; after it only the shared decision remains on screen and
        // on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(idleUntil(() -> titles(home).equals(List.of("Shared plan")), 10_000));
        assertEquals(1, onServer().size());

        open(home, "Shared plan");
        TextView question = home.findViewById(R.id.txt_virtual_assistant_message_one);
        // The assistant's message names the locked decision before offering to continue.
        assertTrue(idleUntil(() -> question.getText().toString().contains("Shared plan"), 10_000));
        click(home, R.id.btn_qpcc);
        Intent step1 = nextStarted(Step1Activity.class);
        assertTrue(step1.getBooleanExtra("IS_CONFLICT_EDITABLE", false));
        // Continuing passes the lock to the decision's creator, so its lockedById becomes the
        // creator's id.
        assertEquals(shared.getCreatedById(), onServer().get(0).getLockedById());
    }

    /**
     * Builds a list item with the given status and selected resolution options; each step label
     * marks that step complete, and any label other than 3a, 3b, 4a or 4b marks step 5b.
     */
    private static Item progress(int status, int optionA, int optionB, String... steps) {
        Item item = new Item();
        item.setStatus(status);
        item.setSelectedResolutonOptionA(optionA);
        item.setSelectedResolutonOptionB(optionB);
        for (String step : steps) {
            switch (step) {
                case "3a": item.setStep3aCompleted(true); break;
                case "3b": item.setStep3bCompleted(true); break;
                case "4a": item.setStep4aCompleted(true); break;
                case "4b": item.setStep4bCompleted(true); break;
                default: item.setStep5bCompleted(true);
            }
        }
        return item;
    }

    @Test
    public void resumeRoutesQuickDecisionsByStatusAndOthersByTheirFurthestStep() {
        signIn("ann@example.com", "ann-secret-1");
        DashBoardActivity home = dashboard();
        // The list fragment is the first child fragment of the fragment in container_body.
        BaseFragment list = (BaseFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_body)
                .getChildFragmentManager().getFragments().get(0);
        // Each row holds: value passed third, value passed second, the item, the expected activity
        // and the expected type extra. Rows with a first value of 1 route by status alone, for
        // example status 3 to QPCCResultActivity; rows with 0 follow completed steps, for example
        // status 4 with 4a and 5b done to StepFiveHomeActivity with type 0.
        Object[][] cases = {
                {1, 0, progress(0, -1, -1), QPCCStep1Activity.class, 1},
                {1, 0, progress(2, -1, -1), QPCCStep2Activity.class, 1},
                {1, 0, progress(3, -1, -1), QPCCResultActivity.class, 1},
                {1, 0, progress(4, -1, -1), QPCCStep4Activity.class, 1},
                {1, 0, progress(5, -1, -1), QPCCJustDoItActivity.class, 1},
                {0, 0, progress(0, -1, -1), Step1Activity.class, 1},
                {0, 0, progress(3, -1, -1, "3a", "3b"), Step3Activity.class, 0},
                {0, 0, progress(4, -1, -1, "3a", "4a"), Step4Activity.class, 1},
                {0, 0, progress(4, -1, -1, "4a", "5b"), StepFiveHomeActivity.class, 0},
                {0, 0, progress(5, -1, 2, "4b"), JustDoItActivity.class, 0},
                {0, 0, progress(5, -1, 2), JustDoItActivity.class, 0},
                {0, 3, progress(5, 1, -1), ResolutionSelectionActivity.class, 1},
                {0, 0, progress(5, -1, -1), ResolutionSelectionActivity.class, 1},
        };
        for (Object[] c : cases) {
            Intent route = list.getExpectedLastStep(new Intent(), (int) c[1], (int) c[0], (Item) c[2]);
            assertEquals(((Class<?>) c[3]).getName(), route.getComponent().getClassName());
            assertEquals((int) c[4], route.getIntExtra("conflict_type", -1));
            // Both extras must carry the same expected value, 0 or 1 depending on the row.
            assertEquals((int) c[4], route.getIntExtra("rule_type", -1));
        }
    }
}
