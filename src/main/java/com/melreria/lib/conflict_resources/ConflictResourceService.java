/*
 * Refreshes the conflict resources kept in the local database each time an intent arrives. With a
 * network it asks the backend for them. On a 200 response with data, it merges them with a bundled
 * asset through JsonComparator before storing. Without a network, or when the request fails, it
 * stores the bundled asset as it is. Either path ends in a local UPDATE_DYNAMIC_RESOURCES
 * broadcast, and a conflict resources response then starts the decision criteria request, whose
 * data goes to Preferences.
 */
package com.melreria.lib.conflict_resources;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.melreria.lib.db_helpers.conflict.resources.ConflictResourcesQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.qpcc.DecisionCriteriaResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResourcesResponse;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConflictResourceService extends IntentService implements CallbackInterface {

    /**
     * Request ids given to GenericDAO and matched in onUpdate and onError to tell the two
     * responses apart.
     */
    private final int GET_CONFLICT_RESOURCES = 1;
    private final int GET_DECISION_CRITERIA = 2;
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Name of the bundled fallback asset, chosen per language in getConflictResources; a language
     * other than en or es keeps the last chosen value.
     */
    private String mLocalResourcesFile = "conflictresources";
    /**
     * Optional trigger label echoed in each broadcast; it lives on the instance, so it stays set
     * for later intents that lack the extra.
     */
    private String updateEvent = "";

    public ConflictResourceService() {
        super(ConflictResourceService.class.getName());
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.hasExtra("RESOURCE_UPDATE_ACTION")) {
            updateEvent = intent.getStringExtra("RESOURCE_UPDATE_ACTION");
        }

        getConflictResources();
    }

    private void getConflictResources(){
        String language = Preferences.getString("LANGUAGE","en");

        if ("en".equals(language)){
            mLocalResourcesFile = "conflictresources";
        }else if ("es".equals(language)){
            mLocalResourcesFile = "conflictresources_es";
        }
        // Clearing the cache means the next getInstance call rebuilds it from whatever the
        // database then holds.
        ConflictResourcesSingleton.setConflictResourcesSingletonEmpty();
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The DAO answers later through onUpdate or onError, with GET_CONFLICT_RESOURCES as
            // the requestId.
            GenericDAO<RestResponse> genericDAO = new GenericDAO<>(this, GET_CONFLICT_RESOURCES, getApplicationContext());
            genericDAO.getConflictResources(language);
        } else {
            insertLocalConflictResources();
        }
    }

    /**
     * Only called after a conflict resources response; without a network it does nothing.
     */
    private void getDecisionCriteria(){
        Preferences.getAccessToken();

        if (NetworkUtils.isNetworkAvailable(this)) {
            GenericDAO<RestResponse> genericDAO = new GenericDAO<>(this, GET_DECISION_CRITERIA, getApplicationContext());
            genericDAO.getDecisionCriteriaForQPCC();
        }
    }

    @Override
    public void onUpdate(int requestId, RestResponse response) {

        if (response != null) {
            switch (requestId) {

                case GET_CONFLICT_RESOURCES:

                    ConflictResourcesResponse conflictResourcesResponse = (ConflictResourcesResponse) response;
                    if (conflictResourcesResponse != null) {

                        // A non-200 status stores nothing and leaves the database as it was, but
                        // receivers are still notified below.
                        if (response.getStatusCode() == 200) {
                            if (conflictResourcesResponse.getData() != null) {
                                // The data is serialised back to JSON so that JsonComparator can
                                // fill its null or empty values from the bundled asset and write
                                // the merged result to the database.
                                Gson gson = new Gson();
                                String jsonObject = gson.toJson(conflictResourcesResponse.getData());
                                JsonComparator jsonComparator = new JsonComparator(this);
                                jsonComparator.init(jsonObject);
                            }

                        }
                        sendResourceUpdatedBroadcast();
                    } else {
                        insertLocalConflictResources();
                    }
                    // Decision criteria are requested only once conflict resources have answered,
                    // so the two requests run one after the other.
                    getDecisionCriteria();
                    break;
                case GET_DECISION_CRITERIA:
                    DecisionCriteriaResponse decisionCriteriaResponse = null;
                    // Responses of another class are skipped here rather than failing the cast.
                    if(response instanceof DecisionCriteriaResponse){
                        decisionCriteriaResponse = (DecisionCriteriaResponse)response;
                        if(decisionCriteriaResponse.getStatusCode() == 200 && decisionCriteriaResponse.getData() != null){
                            Preferences.setQPCCDecisionCriteria(decisionCriteriaResponse);
                        }
                    }
                    break;

            }
        }

    }

    /**
     * Only a failure of the conflict resources request stores the bundled asset and
     * broadcasts.
     */
    @Override
    public void onError(int requestId, Object error) {
        LocalLog.d("Harmony", "Error in request GET_CONFLICT_RESOURCES");
        if (requestId == GET_CONFLICT_RESOURCES) {
            insertLocalConflictResources();
        }
    }

    /**
     * Stores the bundled asset for the current language; a read failure is only printed, and the
     * broadcast goes out either way.
     */
    public void insertLocalConflictResources(){
        ConflictResourcesQueryHelper queryHelper = new ConflictResourcesQueryHelper(this);
        try {
            queryHelper.insertConflict(readFromAssets(this, mLocalResourcesFile), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendResourceUpdatedBroadcast();
    }

    private void sendResourceUpdatedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("UPDATE_DYNAMIC_RESOURCES");

        // Receivers get the trigger label only when onHandleIntent received one.
        if (!TextUtils.isEmpty(updateEvent))
            intent.putExtra("RESOURCE_UPDATE_ACTION", updateEvent);

        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onAuthorizationTokenExpire() {
        LocalLog.d("Harmony", "AuthorizationTokenExpire in request GET_CONFLICT_RESOURCES");
    }

    /**
     * Joins lines without separators, so line breaks are dropped; JSON still parses the same, but
     * words split across lines would run together.
     */
    public String readFromAssets(Context context, String name) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));

        // do reading, usually loop until end of file reading
        StringBuilder sb = new StringBuilder();
        String mLine = reader.readLine();
        while (mLine != null) {
            sb.append(mLine); // process line
            mLine = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

}
