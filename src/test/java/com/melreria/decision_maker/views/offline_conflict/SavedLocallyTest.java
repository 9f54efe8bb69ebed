/*
 * Checks the offline path: a decision is written straight into the local database as
 * unsynchronised, the saved-locally screen lists it, and Sync All starts the sync service, which
 * the test runs itself. Afterwards the local row, the pending count, the server's list and the
 * local broadcasts must all show the decision sent and matched to its server id.
 */
package com.melreria.decision_maker.views.offline_conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.sync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J25: a decision saved offline is listed on the saved-locally screen and Sync All sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class SavedLocallyTest extends ScreenTestBase {

    @Test
    public void syncAllSendsTheOfflineDecisionToTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // What saving a decision created offline leaves: a local copy without a server id, marked pending.
        ConflictVersion offline = new ConflictVersion();
        // An id of -1 means no server id yet; the local copy is found by its cId instead.
        offline.setId(-1);
        offline.setCId("offline-7");
        offline.setTitle("Learn to sail");
        new BaseDBHelper().insertNewConflict(app, offline, false);
        // Status 1 marks the row as waiting to be synchronised, which is what puts it on the
        // screen and counts it as pending.
        new StepOneQueryHelper(app).updateSyncDBStatus(-1, "offline-7", 1);

        List<String> updates = new ArrayList<>();
        // The receiver is registered before the screen and the service run, so neither broadcast
        // sent during the sync is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getAction());
            }
        }, new IntentFilter() {{ addAction("OFFLINE_CONFLICT_SYNC_UPDATE"); addAction("RELOAD_CONFLICT_LIST"); }});

        SavedLocallyActivity screen = Robolectric.buildActivity(SavedLocallyActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10_000));
        click(screen, R.id.txt_sync_all);

        // Sync All only starts the service; Robolectric records the intent, and the test builds
        // and runs the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), start.getComponent().getClassName());
        SyncService service = Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1).get();
        // The service stops itself once its work is done, so this marks the end of the sync.
        assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf(), 10_000));

        StepOneQueryHelper db = new StepOneQueryHelper(app);
        assertTrue(db.isConflictSynchronized("offline-7"));
        assertEquals(0, db.getPendingSyncCount());
        // List type 3 is the user's own decisions, fetched through the app's own API client.
        GetConflictsResponse mine = call(dao -> dao.getConflict(new GetConflictRequest.Builder().build(), new ConflictPath(3, 10, 1)));
        assertEquals("Learn to sail", mine.getData().getItems().get(0).getTitle());
        // After the sync the local row carries the server's id in place of -1.
        assertEquals(mine.getData().getItems().get(0).getId(), new BaseDBHelper().getConflictFromDB(app, "offline-7", false).getId());
        assertTrue(updates.contains("OFFLINE_CONFLICT_SYNC_UPDATE"));
        assertTrue(updates.contains("RELOAD_CONFLICT_LIST"));
    }
}
