/*
 * Keeps one text blob of conflict resources together with a version number in the
 * conflict_resources table. Inserting first clears the table and then writes a single row. Reading
 * returns that row's resources column, or "" when reading fails.
 */
package com.melreria.lib.db_helpers.conflict.resources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.helpers.logs.LocalLog;

/**
 * class for conflict_resources tbl queries
 *
 */
public class ConflictResourcesQueryHelper extends SQliteDBhelper {
    private Context mContext;

    /**
     * Constructor
     */
    public ConflictResourcesQueryHelper(Context context) throws SQLException {
        super(context);
        this.mContext = context;
    }

    public void insertConflict(String resources, int version) {
        try {
            open();
            // All existing rows are removed first, so after a successful insert the table holds
            // exactly one row.
            db.delete("conflict_resources", null, null);

            ContentValues values = new ContentValues();
            values.put("resources", resources);
            values.put("version", version);

            db.insert("conflict_resources", null, values);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase();
        }
    }

    public String getConflictResources() {
        String resources = "";
        Cursor cursor = null;
        try {
            open();
            cursor = db.rawQuery("SELECT * FROM conflict_resources", null);
            if (cursor != null) {
                cursor.moveToFirst();
                // On an empty table moveToFirst fails and getString throws; the exception is
                // caught and the method returns "".
                resources = cursor.getString(cursor.getColumnIndex("resources"));
                cursor.close();
            }
            closeDatabase();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return resources;
    }
}
