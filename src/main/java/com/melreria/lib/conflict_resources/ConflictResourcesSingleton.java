/*
 * Holds one process-wide ConflictResources object, built lazily from the JSON stored in the
 * database or, if that yields null, from the English bundled asset. ConflictResourceService calls
 * setConflictResourcesSingletonEmpty before each refresh, so the next getInstance rebuilds the
 * object.
 */
package com.melreria.lib.conflict_resources;

import android.content.Context;

import com.google.gson.Gson;
import com.melreria.lib.db_helpers.conflict.resources.ConflictResourcesQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConflictResourcesSingleton {
    private static ConflictResourcesSingleton mConflictResourcesSingleton = null;
    /**
     * Public and static, so callers read it directly after getInstance; getInstance fills it only
     * when it is null.
     */
    public static ConflictResources mConflictResources;
    private static final String mLocalResourcesFile = "conflictresources";

    private ConflictResourcesSingleton() {
    }

    public static ConflictResourcesSingleton getInstance(Context context) {
        if (mConflictResourcesSingleton == null) {
            Gson gson = new Gson();
            mConflictResourcesSingleton = new ConflictResourcesSingleton();
            // A value assigned while the instance was cleared is kept rather than reloaded.
            if (mConflictResources == null) {
                ConflictResourcesQueryHelper queryHelper = new ConflictResourcesQueryHelper(context);
                mConflictResources = gson.fromJson(queryHelper.getConflictResources(), ConflictResources.class);
                if (mConflictResources == null) {
                    try {
                        // An asset failure is logged and leaves mConflictResources null while the
                        // instance stays created, so later calls don't retry until the singleton
                        // is cleared again.
                        mConflictResources = gson.fromJson(readFromAssets(context, mLocalResourcesFile), ConflictResources.class);
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }
                }
            }
        }
        return mConflictResourcesSingleton;
    }

    public static void setConflictResourcesSingletonEmpty() {
        mConflictResourcesSingleton = null;
        mConflictResources = null;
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
}
