/*
 * Stores and reads a Resolution's YesBut record in the yesbut table, where each row is keyed by
 * rs_id and hm_cv_id. The three lists (insufficiencies, undesirable effects and obstacles) are
 * each saved as a Gson JSON string column and parsed back with TypeTokens. Every method calls
 * open() from SQliteDBhelper, works on db, and closes in finally. Exceptions are logged and
 * swallowed, so callers get rsData back, possibly without a YesBut id, or false from the deletes.
 * Insert and update copy the row's yb_id onto the YesBut so that later history deletes can target
 * it.
 */
package com.melreria.lib.db_helpers.conflict.step_four;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_four.Insufficiency;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_four.UnDesirableEffect;
import com.melreria.lib.model.conflict.step_four.YesBut;
import com.melreria.lib.model.conflict.step_three.Resolution;

import java.util.List;

public class StepFourQueryHelper extends SQliteDBhelper {


    public StepFourQueryHelper(Context ctx) throws SQLException {
        super(ctx);
    }


    /**
     * When rsData carries no YesBut, a blank one is built so that a row is still created.
     * Gson.toJson(null) writes the text "null" into each of the three columns.
     */
    public Resolution insertStepFourYesBut(Resolution rsData, String cvId) {

        try {

            open();

            YesBut yesBut=rsData.getYesBut();

            if (yesBut==null)
            {
                yesBut=new YesBut();
                yesBut.setInsufficiency(null);
                yesBut.setUnDesirableEffects(null);
                yesBut.setObstacles(null);

            }


            ContentValues insert_yesbut = new ContentValues();
            insert_yesbut.put("hm_cv_id", cvId);
            insert_yesbut.put("rs_id",rsData.getPkRSId());
            insert_yesbut.put("insufficiency",new Gson().toJson(yesBut.getInsufficiency()));
            insert_yesbut.put("undesirableeffects",new Gson().toJson(yesBut.getUnDesirableEffects()));
            insert_yesbut.put("obstacles",new Gson().toJson(yesBut.getObstacles()));

            long l = db.insert("yesbut", null, insert_yesbut);
            LocalLog.d("Inserted", "SUCCESS : " + l);


            // The new key is read back as the largest yb_id in the table, not taken from the
            // insert's return value l.
            String last_pk_query = "SELECT yb_id FROM yesbut ORDER BY yb_id DESC LIMIT 1";

            // l is -1 when the insert fails, so the lookup is skipped and pkYBId stays unset.
            Cursor c2 = l == -1 ? null : db.rawQuery(last_pk_query, null);

            if (c2 != null ) {
                c2.moveToFirst();
                int id=c2.getInt(0);
                c2.close();
                yesBut.setPkYBId(id);
                LocalLog.d("TABLE_METHODS Last inserted id : ",""+id);
            }

            rsData.setYesBut(yesBut);

            close();

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }

        return rsData;
    }

    /**
     * If no row matches rsId and cvId, an empty YesBut is still attached, so callers never receive
     * a null YesBut from here.
     */
    public Resolution getStep4YesButData(Context ctx, Resolution rsData, String cvId) {

        int rsId=rsData.getPkRSId();
        try {

            open();
            String selectQuery = "select * from yesbut"
                    + " where rs_id=" + rsId +
                    " and hm_cv_id=?";


            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cvId)});
            YesBut yesBut = new YesBut();


            // Only the first matching row is read; any further rows with the same keys are
            // ignored.
            if ((c.moveToFirst())) {

                yesBut.setPkYBId(c.getInt(c.getColumnIndex("yb_id")));

                String insufficJson=c.getString(c.getColumnIndex("insufficiency"));
                // A null column becomes "", which Gson.fromJson turns into null, so the list ends
                // up null rather than empty.
                insufficJson=insufficJson==null?"":insufficJson;
                yesBut.setInsufficiency(new Gson().fromJson(insufficJson, new TypeToken<List<Insufficiency>>() {}.getType()));

                String unDesirableJson=c.getString(c.getColumnIndex("undesirableeffects"));
                unDesirableJson=unDesirableJson==null?"":unDesirableJson;
                yesBut.setUnDesirableEffects(new Gson().fromJson(unDesirableJson, new TypeToken<List<UnDesirableEffect>>() {}.getType()));


                String obstaclesJson=c.getString(c.getColumnIndex("obstacles"));
                obstaclesJson=obstaclesJson==null?"":obstaclesJson;
                yesBut.setObstacles(new Gson().fromJson(obstaclesJson, new TypeToken<List<Obstacle>>() {}.getType()));

            }


            rsData.setYesBut(yesBut);

            c.close();

            close();

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }

        return rsData;
    }

    public Resolution updateStepFourYesBut(Resolution rsData, String cvId) {

        try {

            open();

            // The YesBut must not be null here; otherwise the toJson calls below throw, the
            // exception is logged, and nothing is written.
            YesBut yesBut=rsData.getYesBut();


            ContentValues content_values = new ContentValues();
            content_values.put("insufficiency",new Gson().toJson(yesBut.getInsufficiency()));
            content_values.put("undesirableeffects",new Gson().toJson(yesBut.getUnDesirableEffects()));
            content_values.put("obstacles",new Gson().toJson(yesBut.getObstacles()));

            String whereForMethods = "rs_id=" + rsData.getPkRSId() + " and hm_cv_id=?";
            String[] whereArgs = new String[]{String.valueOf(cvId)};
            // l is the number of rows changed, which is 0 when no row matches. In that case the id
            // lookup below also finds nothing and pkYBId keeps its old value.
            long l = db.update("yesbut", content_values, whereForMethods, whereArgs);
            LocalLog.d("Updated", "yesbut: SUCCESS : " + l);



            // Getting primary key id of the updated row
            String query = "SELECT yb_id FROM yesbut where "+ whereForMethods;

            // The lookup reuses the same where clause and args as the update, so the id comes from
            // the first row the update matched.
            Cursor c2 = db.rawQuery(query, whereArgs);

            if (c2 != null ) {

                if (c2.moveToFirst()) {
                    int id=c2.getInt(0);
                    yesBut.setPkYBId(id);
                    LocalLog.d("TABLE_YES_BUT setPkYBId : ",""+id);
                }
                c2.close();
            }

            rsData.setYesBut(yesBut);
            close();

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }

        return rsData;
    }

    // Delete all yes-but rows of the given conflict
    public boolean deleteStep4Data(String hmCVId) {
        // Returns true only if at least one row was removed, so a conflict with no yes-but rows
        // gives false.
        boolean isDeleted = false;
        try {

            open();

            String where_clear_sequence_table = "hm_cv_id=?";
            long l = db.delete("yesbut", where_clear_sequence_table, new String[]{String.valueOf(hmCVId)});
            LocalLog.d("DELETED TABLE_YES_BUT Data", "Rows deleted : " + l);


            if (l > 0) {
                isDeleted = true;
            }


        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }


    /**
     * Deletes the single row with this yb_id, but only if it also belongs to hmCVId.
     */
    public boolean deleteStep4DataForHistory(String hmCVId, int ybId) {
        boolean isDeleted = false;
        try {

            open();

            String where_clear_sequence_table = "hm_cv_id=? and yb_id="+ybId;
            long l = db.delete("yesbut", where_clear_sequence_table, new String[]{String.valueOf(hmCVId)});
            LocalLog.d("DELETED TABLE_YES_BUT Data", "Rows deleted : " + l);


            // Unlike deleteStep4Data, a result of zero rows still counts as success, so false
            // means only that an exception occurred.
            if (l >= 0) {
                isDeleted = true;
            }


        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }
}
