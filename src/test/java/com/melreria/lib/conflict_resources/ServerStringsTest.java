/*
 * Checks that UI strings loaded through ConflictResourcesSingleton change after
 * ConflictResourceService runs. The bundled values are read first, then two server values are
 * changed, one of them to an empty string. Utils.startConflictResourcesDownloader only asks for
 * the service; runService takes the recorded start Intent, runs the service itself and waits for
 * another UPDATE_DYNAMIC_RESOURCES local broadcast. A first run online expects the changed email
 * prompt and the bundled offline message; a second run with no active network expects the bundled
 * email prompt again.
 */
package com.melreria.lib.conflict_resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J27: UI strings come from the server, empty ones from the bundled asset, and offline the asset is used. */
@RunWith(RobolectricTestRunner.class)
public class ServerStringsTest extends ScreenTestBase {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * getInstance is called first so the static mConflictResources is loaded; the static field is
     * returned, so the newest load is always read.
     */
    private static ConflictResources strings(Context context) {
        ConflictResourcesSingleton.getInstance(context);
        return ConflictResourcesSingleton.mConflictResources;
    }

    /**
     * Robolectric records a service start without running it, so the service is built and started
     * here with the recorded Intent; count also serves as the start id.
     */
    private void runService(List<String> updates, int count) {
        Utils.startConflictResourcesDownloader(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ConflictResourceService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ConflictResourceService.class, start).create().startCommand(0, count);
        // updates keeps every broadcast of the test, so the first run waits for size 1 and the
        // second for size 2.
        assertTrue(idleUntil(() -> updates.size() == count, 10_000));
    }

    @Test
    public void stringsAreTakenFromTheServerAndFromTheAssetOffline() {
        // Bundled values are captured before the server is changed, to compare against after each
        // run.
        String bundledEmail = strings(app).getPleaseEnterEmail();
        String bundledOffline = strings(app).getPleaseCheckYourInternetConnection();
        assertFalse(bundledOffline.isEmpty());
        server.changeConflictResource("pleaseEnterEmail", "Type your e-mail address");
        // An empty server value must not replace the bundled one; the offline message checked
        // below proves it.
        server.changeConflictResource("pleaseCheckYourInternetConnection", "");

        List<String> updates = new ArrayList<>();
        // The receiver records the action of each UPDATE_DYNAMIC_RESOURCES broadcast so runService
        // can count finished runs.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getAction());
            }
        }, new IntentFilter("UPDATE_DYNAMIC_RESOURCES"));

        runService(updates, 1);
        assertEquals("Type your e-mail address", strings(app).getPleaseEnterEmail());
        assertEquals(bundledOffline, strings(app).getPleaseCheckYourInternetConnection());

        // A null active network makes the device appear offline, so the second run must fall back
        // to the asset.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        runService(updates, 2);
        assertEquals(bundledEmail, strings(app).getPleaseEnterEmail());
    }
}
