/*
 * Drives the community library end to end: decisions are created and published through the base
 * class's direct API calls, then a signed-in viewer opens the dashboard's community tab and works
 * the screens. One test method runs in a fixed order: list and featured checks, a read-only open
 * with "save as", a country filter, and paging over more than one page. The server state builds up
 * across those steps, so later assertions depend on what earlier ones published and copied.
 */
package com.melreria.decision_maker.views.individual_conflicts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * J21 community library: a published decision that others copied is listed and featured, can be
 * filtered by country, opens read-only and is copied to my decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityLibraryTest extends DashboardTestBase {

    @Test
    public void featuredCommunityDecisionOpensReadOnlyAndIsSavedAsMine() throws Exception {
        // The copying user is registered here, while the owner and the viewer accounts are signed
        // in or called without being added in this test.
        server.addAccount("cat@example.com", "cat-secret-3", "Cat", "Cole");
        // Only this decision gets a country, so it is the single row the country filter should
        // keep further down.
        int madrid = createDecision("ann@example.com", "ann-secret-1", "Move to Madrid", "Spain");
        int garden = createDecision("ann@example.com", "ann-secret-1", "Plant a garden");
        createDecision("ann@example.com", "ann-secret-1", "Sell the car");
        // Two of the three decisions are published; the third stays private, which is why it must
        // be missing from the viewer's list.
        api("ann@example.com", "ann-secret-1", "POST", "conflicts/share/public",
                JsonParser.parseString("[{conflictId: " + garden + "}, {conflictId: " + madrid + "}]"));
        // A copy reported by another user is what should put this decision, and only this one,
        // into the featured strip.
        api("cat@example.com", "cat-secret-3", "POST", "conflicts/ConflictCopyStatus", JsonParser.parseString("{conflictId: " + garden + ", isCopied: true}"));

        signIn("ben@example.com", "ben-secret-2");
        arrangeCompletedPurchase();
        RecyclerView list = openList(2, "Plant a garden");
        assertNull(row(list, "Sell the car"));
        RecyclerView featured = list.getRootView().findViewById(R.id.rvFeaturedList);
        // Exactly one child means the published but uncopied decision is not featured.
        assertTrue(idleUntil(() -> featured.getChildCount() == 1, 10_000));
        assertEquals("Plant a garden", ((TextView) featured.getChildAt(0).findViewById(R.id.decisionNameTV)).getText().toString());

        row(list, "Plant a garden").findViewById(R.id.conf_lib_view_container).performClick();
        clickInDialog(R.id.tvLetsGo);
        Intent intent = nextStarted(Step2Activity.class);
        // A community decision must reach step two with the editable flag false.
        assertFalse(intent.getBooleanExtra("IS_CONFLICT_EDITABLE", false));
        Step2Activity step2 = Robolectric.buildActivity(Step2Activity.class, intent).setup().get();
        // Save-as opens a name dialog; its positive button stores a copy under the typed name as
        // one of the viewer's own decisions.
        shadowOf(step2).clickMenuItem(R.id.img_menu_save_as);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) saveAs.findViewById(R.id.edt_userInputDialog)).setText("My garden");
        saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A one-element array lets the polling lambda hand the last server answer out, and the
        // checked IOException is rethrown as an AssertionError because the condition cannot throw
        // it.
        JsonArray[] mine = new JsonArray[1];
        assertTrue(idleUntil(() -> {
            try {
                mine[0] = listed("ben@example.com", "ben-secret-2", 3);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return mine[0].size() == 1;
        }, 10_000));
        JsonObject copy = mine[0].get(0).getAsJsonObject();
        assertEquals("My garden", copy.get("title").getAsString());
        // The copy carries the decision's content, not only its new title.
        assertTrue(copy.get("latestVersionJson").getAsString().contains("Goal of side A"));
        // The owner still has exactly the three decisions created above, so the copy went to the
        // viewer and not to the owner.
        assertEquals(3, listed("ann@example.com", "ann-secret-1", 3).size());

        // The filter sheet offers the countries the dashboard fetched, after their label; filtered
        // by Spain, the list holds the server's one answer, once.
        assertTrue(idleUntil(() -> Preferences.getDecisionTagsList() != null, 10_000));
        list.getRootView().findViewById(R.id.imgFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner countries = ShadowDialog.getLatestDialog().findViewById(R.id.spinnerCountry);
        assertEquals(1 + 4, countries.getCount()); // the label and the stand-in's four countries
        // Index 0 is the label, so 2 selects one of the real countries; the test then expects only
        // the decision made with a country to remain.
        countries.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        assertTrue(idleUntil(() -> row(list, "Plant a garden") == null && row(list, "Move to Madrid") != null, 10_000));
        // Only decision rows carry a title view, so counting them shows the single match is listed
        // once and not duplicated.
        int titled = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            titled += list.getChildAt(i).findViewById(R.id.txt_conf_title) != null ? 1 : 0;
        }
        assertEquals(1, titled);

        // With more than a page (150) of public decisions, Reset lists the first page, and
        // scrolling to its end loads the next.
        JsonArray published = new JsonArray();
        // 158 new plus the 2 already public make 160 public decisions, one full page of 150 and a
        // second page of 10.
        for (int i = 0; i < 158; i++) {
            published.add(JsonParser.parseString("{conflictId: " + createDecision("ann@example.com", "ann-secret-1", "Decision " + i) + "}"));
        }
        api("ann@example.com", "ann-secret-1", "POST", "conflicts/share/public", published);
        list.getRootView().findViewById(R.id.imgFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset drops the country filter before Submit, so the list reloads with all public
        // decisions.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() >= 150, 10_000));
        // The condition never holds, so this simply advances the clock 2.5 seconds, past the delay
        // before another page may load.
        idleUntil(() -> false, 2500); // paging waits two seconds after each answer
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The item count is the failure message, so a stalled page shows how many rows did arrive.
        assertTrue(String.valueOf(list.getAdapter().getItemCount()),
                idleUntil(() -> list.getAdapter().getItemCount() >= 160, 10_000));
    }
}
