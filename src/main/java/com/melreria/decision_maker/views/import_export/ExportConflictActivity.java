/*
 * Gets a ConflictVersion for the selected decision, either from the local database or through a
 * server request. It then launches the system's create-document picker and writes the decision as
 * Gson JSON to the URI the user picks. mConflictVersion carries the decision from picking to
 * writing, and it survives recreation as JSON in the saved state. Every path ends the activity:
 * either an error toast and finish, or finish once the picker returns, whether or not a file was
 * written.
 */
package com.melreria.decision_maker.views.import_export;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.Item;

import java.io.OutputStream;

/**
 * Exports the decision passed as "SelectedItem" as a JSON file to a place the user picks through
 * the system's document picker (a cloud drive or the device). The local copy is exported when
 * there is one; otherwise the decision is fetched first.
 */
public class ExportConflictActivity extends BaseActivity implements CallbackInterface {

    /**
     * Request id given to GenericDAO; onUpdate only acts on responses with this id.
     */
    private final int GET_CONFLICT_DETAILS = 11;

    /**
     * Set only in exportConflict with a non-null value; writeConflict reads it after the picker
     * returns.
     */
    private ConflictVersion mConflictVersion;

    /**
     * Registered in a field initialiser, so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private final ActivityResultLauncher<Intent> createDocumentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Cancelling the picker gives a result code other than RESULT_OK or no URI.
                // Nothing is written then, but the screen still closes.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    writeConflict(result.getData().getData());
                }
                // Runs after writeConflict returns, so its success or error toast is already
                // posted.
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.export_conflict_title);
        // Only on first creation is the decision loaded. After recreation the saved JSON is
        // restored instead, and the picker started earlier still delivers to
        // createDocumentLauncher.
        if (savedInstanceState == null) {
            Item selectedItem = getIntent().getParcelableExtra("SelectedItem");
            loadConflict(selectedItem);
        } else {
            // With no saved key, getString yields null and Gson returns null for it, so
            // mConflictVersion stays unset.
            mConflictVersion = new Gson().fromJson(savedInstanceState.getString("ConflictVersion"), ConflictVersion.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mConflictVersion != null) {
            outState.putString("ConflictVersion", new Gson().toJson(mConflictVersion));
        }
    }

    private void loadConflict(Item selectedItem) {
        StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(this);
        // The local copy is used when the cid is set and the local database has it. A null cid
        // always goes to the server path.
        if (selectedItem.getCid() != null && stepOneQueryHelper.isConflictExist(selectedItem.getCid())) {
            // A null result from the database reaches the null check in exportConflict and ends
            // with the error toast.
            exportConflict(new BaseDBHelper().getConflictFromDB(this, selectedItem.getCid(), false));
        } else if (Utils.isInternetConnected(this)) {
            // The answer arrives in onUpdate or onError with GET_CONFLICT_DETAILS.
            new GenericDAO<GetConflictDetailsResponse>(this, GET_CONFLICT_DETAILS, this).getConflictDetails(selectedItem.getId(), true);
        } else {
            // With no local copy and no connection there is nothing to export, so the screen
            // closes.
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            finish();
        }
    }

    /**
     * Asks the user where to save the file, named after the decision's title.
     */
    private void exportConflict(ConflictVersion conflictVersion) {
        // Null stands for a decision neither the database nor the server could supply.
        if (conflictVersion == null) {
            Utils.showToastInCenter(getString(R.string.alert_export_conflict), this);
            finish();
            return;
        }
        // Stored before the picker opens, so writeConflict and onSaveInstanceState can reach it
        // while the picker is in front.
        mConflictVersion = conflictVersion;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/json");
        // Suggested file name: a decision titled "Budget" is offered as "Budget.json", and the
        // user may still change it.
        intent.putExtra(Intent.EXTRA_TITLE, conflictVersion.getTitle() + ".json");
        // If no app on the device handles ACTION_CREATE_DOCUMENT, launch throws
        // ActivityNotFoundException, which ends in the error toast and finish.
        try {
            createDocumentLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            LocalLog.printStackTrace(e);
            Utils.showToastInCenter(getString(R.string.alert_export_conflict), this);
            finish();
        }
    }

    private void writeConflict(Uri uri) {
        // try-with-resources closes the stream. Any failure, including a null stream or a write
        // error, lands in the catch below and shows the export alert.
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
            // getBytes uses the platform's default charset, which on Android is UTF-8.
            outputStream.write(new Gson().toJson(mConflictVersion).getBytes());
            Utils.showToastInCenter(mConflictVersion.getTitle() + " " + conflictResources.getExportDecisionFromSDCARDOrGoogleDriveSuccess(), this);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            Utils.showToastInCenter(getString(R.string.alert_export_conflict), this);
        }
    }

    @Override
    public void onUpdate(int reqId, RestResponse response) {
        // Responses for any other request id are ignored.
        if (reqId == GET_CONFLICT_DETAILS) {
            GetConflictDetailsResponse detailsResponse = (GetConflictDetailsResponse) response;
            // The status text must equal "Success" in any letter case and the code must be 200.
            // Anything else takes the same error path as a missing decision.
            if (detailsResponse != null && "Success".equalsIgnoreCase(detailsResponse.getStatus())
                    && 200 == detailsResponse.getStatusCode()) {
                // A success without a conflict version passes null here, which exportConflict
                // reports as an error.
                exportConflict(detailsResponse.getConflictVersion());
            } else {
                exportConflict(null);
            }
        }
    }

    @Override
    public void onError(int reqId, Object error) {
        // Every network error ends in the same alert and closes the screen.
        exportConflict(null);
    }

    @Override
    public void onAuthorizationTokenExpire() {
        exitFromAppOnAuthorizationExpired();
    }
}
