/*
 * Drives the export screen against the test server. It creates a decision, reads it back from the
 * server's list and starts ExportConflictActivity with that listed item. It waits for the screen
 * to ask for a document through ACTION_CREATE_DOCUMENT, then re-creates the activity before
 * delivering the picker's answer. It checks that the chosen file holds the decision's id and title
 * as JSON, and that the screen finishes with a confirmation toast.
 */
package com.melreria.decision_maker.views.import_export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.model.conflict.dashboard.CreateConflictRequest;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.CreateConflictResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.reponse.GetConflict.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

/** J24: a listed decision is fetched and written as JSON where the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends ScreenTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listedDecisionIsWrittenToThePickedDocument() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        // Decision type 2 with analysis method 0; the returned id is what the exported file must
        // carry.
        CreateConflictResponse created = call(dao -> dao.createConflict(
                new CreateConflictRequest().setTitle("Move to the coast").setDecisionType(2).setAnalysisMethod(0), false));
        GetConflictsResponse mine = call(dao -> dao.getConflict(new GetConflictRequest.Builder().build(), new ConflictPath(3, 10, 1)));
        // The test relies on the newly created decision being the first item of the listed page.
        Item listed = mine.getData().getItems().get(0);

        // As the list adapters' export option starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportConflictActivity.class).putExtra("SelectedItem", listed);
        ActivityController<ExportConflictActivity> controller = Robolectric.buildActivity(ExportConflictActivity.class, intent).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // A one-element array lets the lambda below keep the request it finds, since lambdas
        // capture only effectively final locals.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        Predicate<ShadowActivity.IntentForResult> isPicker = r -> r != null && Intent.ACTION_CREATE_DOCUMENT.equals(r.intent.getAction());
        // The stored request is tested first so a match found on an earlier poll is kept;
        // otherwise the next started-for-result activity is taken and stored, because each call
        // consumes one entry.
        assertTrue(idleUntil(() -> isPicker.test(picker[0]) || isPicker.test(picker[0] = shadow.getNextStartedActivityForResult()), 10_000));
        // The suggested name is the title plus ".json", so "Move to the coast" gives "Move to the
        // coast.json".
        assertEquals("Move to the coast.json", picker[0].intent.getStringExtra(Intent.EXTRA_TITLE));

        // The screen is re-created while the picker is open (rotation, or the process reclaimed).
        ExportConflictActivity export = controller.recreate().get();
        File target = folder.newFile("export.json");
        // The original picker intent is passed so the result matches the pending request; a file
        // Uri under the temporary folder lets the written bytes be read back.
        shadowOf(export).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        // Reading as UTF-8 and parsing as a JSON object fails the test if the file is empty or not
        // an object.
        JsonObject written = JsonParser.parseString(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(created.getData().getId(), written.get("id").getAsInt());
        assertEquals("Move to the coast", written.get("title").getAsString());
        assertTrue(export.isFinishing());
        assertEquals("Move to the coast was exported.", ShadowToast.getTextOfLatestToast());
    }
}
