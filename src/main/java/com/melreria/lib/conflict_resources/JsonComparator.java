/*
 * Merges backend conflict resources with the bundled English asset and stores the result. init
 * parses both, compareJson copies local values into backend keys whose value is JSON null or an
 * empty string, and the merged object is written through ConflictResourcesQueryHelper.
 * jsonObjectResult holds the backend object between the two methods, so compareJson relies on init
 * having set it.
 */
package com.melreria.lib.conflict_resources;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.lib.db_helpers.conflict.resources.ConflictResourcesQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Map;
import java.util.Set;

public class JsonComparator {

    private Context mContext;
    private final String mLocalResourcesFile = "conflictresources";
    private JsonObject jsonObjectResult;

    public JsonComparator(Context context) {
        mContext = context;
    }

    public static String readFromAssets(Context context, String name) throws IOException {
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

    /**
     * Expects jsonBackend to be a JSON object; an empty string stores the asset unchanged. If
     * reading the asset throws, jsonToSave stays empty and that empty string is what gets stored.
     */
    public void init(String jsonBackend) {

        JsonParser parser = new JsonParser();
        String jsonToSave = "";

        try {
            String JsonLocal = readFromAssets(mContext, mLocalResourcesFile);

            JsonElement jsonElemLocal = parser.parse(new StringReader(JsonLocal));

            if (!TextUtils.isEmpty(jsonBackend)) {
                JsonElement jsonElem = parser.parse(new StringReader(jsonBackend));
                jsonObjectResult = (JsonObject) jsonElem;
                compareJson(jsonElem, jsonElemLocal);
                if (jsonObjectResult != null && !TextUtils.isEmpty(jsonObjectResult.toString())) {
                    jsonToSave = jsonObjectResult.toString();
                } else {
                    jsonToSave = JsonLocal;
                }

            } else {
                jsonToSave = JsonLocal;
            }

        } catch (IOException e) {
            LocalLog.printStackTrace(e);
        }

        if (jsonToSave != null)
            new ConflictResourcesQueryHelper(mContext).insertConflict(jsonToSave, 1);
    }


    public void compareJson(JsonElement source, JsonElement cmp) {

        if (source == null || cmp == null) return;
        if (!(source.isJsonObject() && cmp.isJsonObject())) return;
        Set<Map.Entry<String, JsonElement>> col1 = ((JsonObject) source).entrySet();
        JsonObject jo = ((JsonObject) cmp);
        Set<Map.Entry<String, JsonElement>> col2 = jo.entrySet();
        // Merging happens only when both are objects with the same number of top-level keys;
        // otherwise the backend JSON is stored untouched. Only top-level keys are checked, and
        // nested objects are not walked.
        if (col1 == null || col2 == null || col1.size() != col2.size())
            return;
        for (Map.Entry<String, JsonElement> en : col1) {
            // Null or empty backend values are filled from the local resources
            try {
                // Example: backend {"title":"","body":"x"} with local {"title":"T","body":"y"}
                // gives {"title":"T","body":"x"}. A key missing from the local object, or a value
                // that getAsString rejects such as a nested object, throws into the catch and
                // keeps its backend value.
                if (en.getValue().isJsonNull() ||
                        (!en.getValue().isJsonNull() && en.getValue().getAsString().isEmpty())) {
                    LocalLog.d("Harmony", jo.get(en.getKey()).toString());
                    en.setValue(jo.get(en.getKey()));
                    jsonObjectResult.add(en.getKey(), jo.get(en.getKey()));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }
}
