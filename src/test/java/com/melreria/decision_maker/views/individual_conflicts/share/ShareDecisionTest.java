/*
 * Covers the share button on the owner's list: sharing privately through the address screen,
 * keeping recipients apart for several selected decisions, and publishing to the community
 * anonymously and taking it back. Decisions are created through the base class's API calls, the UI
 * is driven through dialogs and started intents, and the outcome is confirmed both by toasts or
 * result intents and by listing what the server shows another user.
 */
package com.melreria.decision_maker.views.individual_conflicts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.individual_conflicts.PrivateConflictShareActivity;
import com.melreria.decision_maker.views.individual_conflicts.model.SharePrivateConflictBean;
import com.melreria.lib.reponse.GetConflict.SharedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** J18 share a decision privately, J19 share it with the community and take it back, from the share button of my list. */
@RunWith(RobolectricTestRunner.class)
public class ShareDecisionTest extends DashboardTestBase {

    @Test
    public void sharePrivatelyChecksTheAddressesThenSharesWithBen() throws Exception {
        // The decision is created on the server before sign-in so that the list fetches it when it
        // opens.
        createDecision("ann@example.com", "ann-secret-1", "Move to Lisbon");
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        RecyclerView list = openList(0, "Move to Lisbon");
        row(list, "Move to Lisbon").findViewById(R.id.img_shareconflict).performClick();
        // This button in the share dialog is the one that starts the private share screen, checked
        // by the intent and its title extra.
        clickInDialog(R.id.btnPublicShareThird);
        Intent intent = nextStarted(PrivateConflictShareActivity.class);
        assertEquals("Move to Lisbon", intent.getStringExtra("conflict_name"));

        PrivateConflictShareActivity share = Robolectric.buildActivity(PrivateConflictShareActivity.class, intent).setup().get();
        ExpandableListView people = share.findViewById(R.id.expandableListView);
        // An address without an account is refused: the screen shows an AlertDialog, which is
        // dismissed before a valid address is tried.
        type(share, R.id.edt_email, "nobody@example.com");
        click(share, R.id.txt_add_email);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(share, R.id.edt_email, "ben@example.com");
        click(share, R.id.txt_add_email);
        // One child under group 0 means the valid address was accepted as the single recipient of
        // this decision.
        assertTrue(idleUntil(() -> people.getExpandableListAdapter().getChildrenCount(0) == 1, 10_000));

        // Sharing asks for confirmation; the negative button of that dialog is the one the test
        // expects to carry out the share.
        click(share, R.id.txt_share);
        clickInDialog(R.id.btnNegative);
        assertTrue(idleUntil(share::isFinishing, 10_000));
        assertTrue(ShadowToast.showedToast("Decision shared"));
        // The screen must finish with result code 102 and hand back the decision list under
        // "conflict_id", its first entry marked as shared.
        assertEquals(102, shadowOf(share).getResultCode());
        ArrayList<SharePrivateConflictBean> result = shadowOf(share).getResultIntent().getParcelableArrayListExtra("conflict_id");
        assertTrue(result.get(0).getConflictShared());

        // List type 4 is the recipient's shared-with-me list, so the share is checked from the
        // other user's side of the server.
        JsonArray withBen = listed("ben@example.com", "ben-secret-2", 4);
        assertEquals(1, withBen.size());
        JsonObject shared = withBen.get(0).getAsJsonObject();
        assertEquals("Move to Lisbon", shared.get("title").getAsString());
        // A private share shows the owner's full name, unlike the anonymous public share in the
        // last test.
        assertEquals("Ann Archer", shared.get("createdByName").getAsString());
    }

    @Test
    public void twoSelectedDecisionsWithOneTitleKeepTheirOwnRecipients() {
        // No server decision is needed: the screen is started straight from an intent built the
        // way the list builds it for a multiple selection.
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        SharedList ben = new SharedList();
        ben.setEmail("ben@example.com");
        ben.setShared(true);
        // What the list hands on for two selected decisions, the first already shared with Ben.
        ArrayList<SharePrivateConflictBean> selected = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            SharePrivateConflictBean decision = new SharePrivateConflictBean();
            decision.setConflictId(id);
            decision.setConfTitle("Move to Lisbon");
            // Only the first decision has an existing recipient; the second starts with an empty,
            // not null, list.
            decision.setSharedList(id == 1 ? new ArrayList<>(Collections.singletonList(ben)) : new ArrayList<>());
            selected.add(decision);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateConflictShareActivity.class)
                .putExtra("conflict_name", "").putExtra("multi_select", true).putParcelableArrayListExtra("conflict_id", selected);
        PrivateConflictShareActivity share = Robolectric.buildActivity(PrivateConflictShareActivity.class, intent).setup().get();
        ExpandableListAdapter people = ((ExpandableListView) share.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // Each decision gets its own group, so equal titles must not merge recipients: group 0
        // keeps its one recipient and group 1 has none.
        assertEquals(1, people.getChildrenCount(0));
        assertEquals(0, people.getChildrenCount(1));
    }

    @Test
    public void sharePubliclyAnonymouslyThenUnshareFromTheCommunity() throws Exception {
        createDecision("ann@example.com", "ann-secret-1", "Learn to sail");
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        RecyclerView list = openList(0, "Learn to sail");
        row(list, "Learn to sail").findViewById(R.id.img_shareconflict).performClick();
        // In the share dialog this button publishes to the community, and the following positive
        // button confirms an anonymous share.
        clickInDialog(R.id.btnPublicShareFirst);
        clickInDialog(R.id.btnPositive);
        assertTrue(idleUntil(() -> ShadowToast.showedToast("Decision shared with the community"), 10_000));
        // List type 8 is the community list; seen by another user it holds the one decision with
        // its author hidden.
        JsonArray community = listed("ben@example.com", "ben-secret-2", 8);
        assertEquals(1, community.size());
        assertEquals("Anonymous", community.get(0).getAsJsonObject().get("createdByName").getAsString());

        String yes = list.getContext().getString(R.string.yes);
        // The row's shared label only changes once the list reloads, so the test waits for it to
        // read the app's yes string.
        assertTrue(idleUntil(() -> row(list, "Learn to sail") != null
                && yes.contentEquals(((TextView) row(list, "Learn to sail").findViewById(R.id.txt_shared)).getText()), 10_000));
        row(list, "Learn to sail").findViewById(R.id.img_shareconflict).performClick();
        // On an already public decision the same button unshares at once, with no confirmation
        // dialog, and the community list becomes empty.
        clickInDialog(R.id.btnPublicShareFirst);
        assertTrue(idleUntil(() -> ShadowToast.showedToast("Sharing changed"), 10_000));
        assertEquals(0, listed("ben@example.com", "ben-secret-2", 8).size());
    }
}
