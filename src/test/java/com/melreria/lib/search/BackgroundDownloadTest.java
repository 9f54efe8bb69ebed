/*
 * Checks the whole background download. Two accounts work against the server: the first shares one
 * decision with the second, and the second holds one decision with unsent local edits. A dashboard
 * is set up and running, then the downloader service is started through Utils and run until it
 * stops itself. Its broadcasts, the dashboard's downloaded lists, the local database and the
 * stored sync date are then compared with what each decision should have become.
 */
package com.melreria.lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictResponse;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J26: the background download stores my and shared decisions, but keeps a local copy with unsent
 * changes; the running dashboard marks them downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest extends ScreenTestBase {

    /**
     * Creates a decision on the server for whoever is signed in, then reads it back through the
     * details call. The returned version carries the id and cId that the later sharing, local
     * edits and assertions are keyed on.
     */
    private static ConflictVersion create(String title) {
        CreateConflictResponse created = call(dao -> dao.createConflict(
                new CreateConflictRequest().setTitle(title).setDecisionType(2).setAnalysisMethod(0), false));
        GetConflictDetailsResponse details = call(dao -> dao.getConflictDetails(created.getData().getId(), false));
        return details.getConflictVersion();
    }

    @Test
    public void decisionsAreDownloadedExceptLocallyChangedOnes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        signIn("ben@example.com", "ben-secret-2");
        ConflictVersion bens = create("Sell the boat");
        ArrayList<ShareConflictRequest> share = new ArrayList<>();
        // The share goes to Ann by address, with the entry written as the address followed by
        // ":false". The 200 check confirms the share was accepted before the account is switched.
        share.add(new ShareConflictRequest.Builder().withConflictId(bens.getId()).withEmail("ann@example.com:false").withIsSharedAnonymously(false).build());
        ShareConflictResponse shared = call(dao -> dao.shareConflict(share));
        assertEquals(200, shared.getStatusCode());

        // Signing in as Ann switches the account, so the two decisions below belong to her. Ben's
        // decision can reach her only through the share.
        signIn("ann@example.com", "ann-secret-1");
        ConflictVersion mine = create("Move to the coast");
        ConflictVersion edited = create("Buy a new car");
        // The rename changes only the local copy inserted below, so the server keeps the old
        // title. The final title check therefore shows whether the download overwrote the local
        // edit.
        edited.setTitle("Buy a used car");
        new BaseDBHelper().insertNewConflict(app, edited, false);
        // Sync status 1 on the local row marks it as changed but unsent. The assertions expect the
        // downloader to skip it, neither broadcasting it nor replacing its title.
        new StepOneQueryHelper(app).updateSyncDBStatus(edited.getId(), edited.getCId(), 1);

        List<String> downloaded = new ArrayList<>();
        // The receiver is registered before the dashboard and service exist, so no download
        // broadcast is missed. Each broadcast is recorded as view type and cId, with 0 in place of
        // a missing view type extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloaded.add(intent.getIntExtra("DECISION_VIEW_TYPE", 0) + ":" + intent.getStringExtra("DECISION_CID_KEY"));
            }
        }, new IntentFilter("DECISION_DOWNLOADED_ACTION"));

        // The dashboard, while it runs, marks what was downloaded in its lists.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Draining the started-service queue means the next read returns only the downloader's
        // start request. Otherwise the class-name check could see a service the dashboard started
        // during setup.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the dashboard started on its own
        }
        Utils.startConflictDownloader(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ConflictUpdaterService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run the service by itself, so it is built with the captured intent,
        // created and given one start command (flags 0, start id 1). The wait then lasts until the
        // service stops itself or the 15_000 limit passes.
        ConflictUpdaterService service = Robolectric.buildService(ConflictUpdaterService.class, start).create().startCommand(0, 1).get();
        assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf(), 15_000));

        // Own decisions are expected with view type 3 and shared ones with 4, both in the
        // broadcasts and in the dashboard's two lists.
        assertTrue(downloaded.contains("3:" + mine.getCId()));
        assertTrue(downloaded.contains("4:" + bens.getCId()));
        assertFalse(downloaded.contains("3:" + edited.getCId()));
        assertTrue(dashboard.getDownloadedMyDecisionList().contains(mine.getCId()));
        assertTrue(dashboard.getDownloadedSharedDecisionList().contains(bens.getCId()));
        assertFalse(dashboard.getDownloadedMyDecisionList().contains(edited.getCId()));
        BaseDBHelper db = new BaseDBHelper();
        assertEquals("Move to the coast", db.getConflictFromDB(app, mine.getCId(), false).getTitle());
        // The shared decision is stored locally with view type 1, which differs from the 4 carried
        // in its broadcast.
        assertEquals(1, db.getConflictFromDB(app, bens.getCId(), false).getViewType());
        assertEquals("Buy a used car", db.getConflictFromDB(app, edited.getCId(), false).getTitle());
        // The default is empty, so a non-empty value here can only come from the download having
        // stored a sync date.
        assertFalse(Preferences.getString("LAST_SYNC_DATE", "").isEmpty());
    }
}
