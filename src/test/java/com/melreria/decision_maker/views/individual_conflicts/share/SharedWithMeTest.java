package com.melreria.decision_maker.views.individual_conflicts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    /** Opens the decision from the shared tab, agrees to send the request, and returns the toast once the decision opens read-only. */
    private static String openAndSendRequest(String title) {
        RecyclerView list = openList(1, title);
        row(list, title).findViewById(R.id.shared_conf_container).performClick();
        clickInDialog(R.id.tvLetsGo);
        clickInDialog(R.id.btnPositive);
        assertFalse(nextStarted(Step2Activity.class).getBooleanExtra("IS_CONFLICT_EDITABLE", true));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void viewerAsksOwnerForEditAccessAndEditorAsksLockerToUnlock() throws Exception {
        server.addAccount("cat@example.com", "cat-secret-3", "Cat", "Cole");
        server.addAccount("dan@example.com", "dan-secret-4", "Dan", "Dunn");
        int van = createDecision("ann@example.com", "ann-secret-1", "Buy a van");
        api("ann@example.com", "ann-secret-1", "POST", "conflicts/share/bulk", JsonParser.parseString("[{conflictId: " + van
                + ", email: 'ben@example.com:false;cat@example.com:true;dan@example.com:true', isSharedAnonymously: false}]"));
        JsonObject lock = new JsonObject();
        lock.addProperty("conflictId", van);
        api("dan@example.com", "dan-secret-4", "POST", "conflicts/lock", lock);

        signIn("ben@example.com", "ben-secret-2");
        arrangeCompletedPurchase();
        assertEquals("Your request was sent to Ann Archer", openAndSendRequest("Buy a van"));

        signIn("cat@example.com", "cat-secret-3");
        arrangeCompletedPurchase();
        assertEquals("Your request was sent to Dan Dunn", openAndSendRequest("Buy a van"));
    }
}
