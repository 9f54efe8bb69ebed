/*
 * Checks a decision's history screen. The test creates a decision and saves it again under a new
 * title so the server holds version "2", then starts MyConflictHistoryActivity with the id and
 * name extras the list's history button uses. Tapping the older row the first time must only
 * download it, shown by its delete icon appearing while no activity starts; a second tap opens
 * Step1Activity with the old title and editing turned off.
 */
package com.melreria.decision_maker.views.individual_conflicts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23: the history of a decision lists its versions; an old one is downloaded, then opens read-only. */
@RunWith(RobolectricTestRunner.class)
public class DecisionHistoryTest extends ScreenTestBase {

    @Test
    public void olderVersionIsDownloadedThenOpensReadOnly() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        CreateConflictResponse created = call(dao -> dao.createConflict(
                new CreateConflictRequest().setTitle("Move to the coast").setDecisionType(2).setAnalysisMethod(0), false));
        int id = created.getData().getId();
        GetConflictDetailsResponse details = call(dao -> dao.getConflictDetails(id, false));
        ConflictVersion latest = details.getConflictVersion();
        // Saving the latest version under a new title makes the server store a second version
        // while keeping the first.
        latest.setTitle("Move to the coast in spring");
        SaveConflictRequest save = new SaveConflictRequest();
        save.setData(latest);
        GetConflictDetailsResponse saved = call(dao -> dao.saveConflict(false, save));
        // Versions are compared as strings, so the second is "2".
        assertEquals("2", saved.getConflictVersion().getVersion());

        // As MyConflictAdapter's history button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyConflictHistoryActivity.class)
                .putExtra("conflict_name", "Move to the coast in spring").putExtra("conflict_id", id);
        MyConflictHistoryActivity history = Robolectric.buildActivity(MyConflictHistoryActivity.class, intent).setup().get();
        RecyclerView versions = history.findViewById(R.id.recycler_view);
        // Waits for both versions and for the row at position 1 to be bound; the test treats that
        // row as the older version.
        assertTrue(idleUntil(() -> versions.getAdapter().getItemCount() == 2 && versions.findViewHolderForAdapterPosition(1) != null, 10_000));

        View oldest = versions.findViewHolderForAdapterPosition(1).itemView;
        oldest.findViewById(R.id.card_view).performClick();
        // The holder is looked up again on each poll because the row may be re-bound once the
        // download finishes.
        assertTrue(idleUntil(() -> versions.findViewHolderForAdapterPosition(1) != null
                && versions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete_conflict).getVisibility() == View.VISIBLE, 10_000));
        // The first tap only downloads; it must not open the decision.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        versions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        Intent step1 = nextStarted(Step1Activity.class);
        ConflictVersion opened = step1.getParcelableExtra("conflict_data");
        // The opened copy carries the title from before the rename, which proves the older version
        // was opened.
        assertEquals("Move to the coast", opened.getTitle());
        assertFalse(opened.isConflictEditable());
    }
}
