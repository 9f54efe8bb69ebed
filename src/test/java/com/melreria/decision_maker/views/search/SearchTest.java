/*
 * Checks that the dashboard's search entry opens the search screen with view type 0, that
 * searching "coast" among two newly created decisions lists only the matching one, and that
 * clicking that hit starts step 1 with the decision carried and editable. Both decisions are
 * created through the server call helper before any screen is built, so the search has one match
 * and one non-match to tell apart.
 */
package com.melreria.decision_maker.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22: search from the dashboard, and a hit opens the decision. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTestBase {

    /**
     * Creates a decision on the server with decision type 2 and analysis method 0 and returns the
     * id from the response, which the test later matches against the search hit.
     */
    static int create(String title) {
        CreateConflictResponse created = call(dao -> dao.createConflict(
                new CreateConflictRequest().setTitle(title).setDecisionType(2).setAnalysisMethod(0), false));
        return created.getData().getId();
    }

    @Test
    public void searchFromTheDashboardFindsMyDecisionAndOpensIt() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        int id = create("Move to the coast");
        // A second title without the search word gives the search something to leave out; the
        // count check below expects exactly one hit.
        create("Buy a new car");

        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        click(home, R.id.rlSearchConflict);
        Intent search = nextStarted(SearchActivity.class);
        // -1 is the fallback, so a missing extra fails instead of passing as 0.
        assertEquals(0, search.getIntExtra("VIEW_TYPE", -1));

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        type(screen, R.id.edt_search, "coast");
        click(screen, R.id.img_search);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        DecisionResultAdapter hits = (DecisionResultAdapter) list.getAdapter();
        // Waits up to 10 s for the list to hold one item, for that item to be the coast decision
        // and for its row to be laid out, because that row's view holder is clicked next and is
        // null before layout.
        assertTrue(idleUntil(() -> hits.getItemCount() == 1 && hits.getItem(0).getId() == id
                && list.findViewHolderForAdapterPosition(0) != null, 10_000));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_result_child_card_view).performClick();
        Intent step1 = nextStarted(Step1Activity.class);
        ConflictVersion opened = step1.getParcelableExtra("conflict_data");
        assertEquals(id, opened.getId());
        assertEquals("Move to the coast", opened.getTitle());
        assertTrue(step1.getBooleanExtra("IS_CONFLICT_EDITABLE", false));
    }
}
