/*
 * Checks who receives an edit request for a decision shared with the signed-in user. The owner
 * shares one decision with three recipients through the API, one of them locks it, and then two
 * recipients in turn open it from the shared tab and send the request, each confirmed by the toast
 * naming the person it went to.
 */
package com.melreria.decision_maker.views.individual_conflicts.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step2.Step2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J20 decisions shared with me: a viewer asks the owner for edit access, an editor asks whoever locked it to unlock. */
@RunWith(RobolectricTestRunner.class)
public class SharedWithMeTest extends DashboardTestBase {

    /** Opens the decision from the shared tab and agrees to send the request; the decision opens read-only. */
    private static void openAndSendRequest(String title) {
        // Tab 1 holds the decisions shared with the signed-in user.
        RecyclerView list = openList(1, title);
        row(list, title).findViewById(R.id.shared_conf_container).performClick();
        clickInDialog(R.id.tvLetsGo);
        clickInDialog(R.id.btnPositive);
        // The default is true, so the assertion fails unless the started intent carries the flag
        // and sets it to false.
        assertFalse(nextStarted(Step2Activity.class).getBooleanExtra("IS_CONFLICT_EDITABLE", true));
    }

    @Test
    public void viewerAsksOwnerForEditAccessAndEditorAsksLockerToUnlock() throws Exception {
        server.addAccount("cat@example.com", "cat-secret-3", "Cat", "Cole");
        server.addAccount("dan@example.com", "dan-secret-4", "Dan", "Dunn");
        int van = createDecision("ann@example.com", "ann-secret-1", "Buy a van");
        // Each address is followed by a flag; the outcomes below show that false makes a viewer
        // and true an editor.
        api("ann@example.com", "ann-secret-1", "POST", "conflicts/share/bulk", JsonParser.parseString("[{conflictId: " + van
                + ", email: 'ben@example.com:false;cat@example.com:true;dan@example.com:true', isSharedAnonymously: false}]"));
        JsonObject lock = new JsonObject();
        lock.addProperty("conflictId", van);
        // One editor locks the decision, so another editor's request has to go to that editor
        // rather than to the owner.
        api("dan@example.com", "dan-secret-4", "POST", "conflicts/lock", lock);

        signIn("ben@example.com", "ben-secret-2");
        arrangeCompletedPurchase();
        openAndSendRequest("Buy a van");
        // The viewer's request goes to the owner.
        assertTrue(ShadowToast.showedToast("Your request was sent to Ann Archer"));

        signIn("cat@example.com", "cat-secret-3");
        arrangeCompletedPurchase();
        openAndSendRequest("Buy a van");
        // The other editor's request goes to the editor holding the lock.
        assertTrue(ShadowToast.showedToast("Your request was sent to Dan Dunn"));
    }
}
